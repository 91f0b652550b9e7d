/*
 * Generated fragment subclass: onCreate registers it with its own view-change notifier and copies
 * the expressions from the arguments, onCreateView inflates the card layout, and onViewCreated
 * fires the notifier so onViewChanged binds cardPager and runs init. onDestroyView drops the view
 * references, so each new view repeats the binding.
 */
package com.application.xeropan.views;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete subclass built through builder(). It injects the expressions argument and the card
 * pager, then calls init.
 */
public final class WordCards_
    extends WordCards
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder and the argument injection.
     */
    public final static String EXPRESSION_DTOS_ARG = "expressionDTOs";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier in for the duration of init_ makes the registration land on
        // this fragment's notifier; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // WordCards does not supply a view itself, so the support Fragment's default null leads to
        // inflating the card layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_word_cards, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the pager keeps setContentActivityListener and notifyEndCardListener from
        // touching a destroyed view.
        cardPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WordCards_.FragmentBuilder_ builder() {
        return new WordCards_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardPager = ((ViewPager) hasViews.internalFindViewById(R.id.cardPager));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves expressionDTOs null, and init then builds no cards.
            if (args_.containsKey(EXPRESSION_DTOS_ARG)) {
                expressionDTOs = ((ArrayList<ExpressionDTO>) args_.getSerializable(EXPRESSION_DTOS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WordCards_.FragmentBuilder_, WordCards>
    {


        @Override
        public WordCards build() {
            // Always builds the subclass so the injection and binding above take place.
            WordCards_ fragment_ = new WordCards_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WordCards_.FragmentBuilder_ expressionDTOs(ArrayList<ExpressionDTO> expressionDTOs) {
            args.putSerializable(WordCards_.EXPRESSION_DTOS_ARG, expressionDTOs);
            return this;
        }

    }

}
