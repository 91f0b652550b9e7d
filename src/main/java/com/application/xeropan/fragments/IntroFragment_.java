/*
 * Subclass that carries out IntroFragment's annotation wiring: it inflates the dialog layout,
 * assigns the five views in onViewChanged, attaches click listeners that forward to
 * nextButtonClicked and prevButtonClicked, and then calls init. onCreate registers the view
 * listener, onCreateView inflates, onViewCreated triggers the lookup and init, and onDestroyView
 * drops the view references. builder() returns a builder that creates this subclass with an
 * arguments bundle; no arguments are read.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroFragment_
        extends IntroFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ registers the listener, then the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the view's lifetime, so lookups then leave the fields null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the dialog layout when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.dialog_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference with the hierarchy so the fragment does not hold destroyed
        // views.
        contentView_ = null;
        viewPager = null;
        okIcon = null;
        okText = null;
        okButton = null;
        cancelButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        okIcon = ((ImageView) hasViews.internalFindViewById(R.id.okIcon));
        okText = ((TextView) hasViews.internalFindViewById(R.id.okText));
        okButton = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.okButton));
        cancelButton = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.cancelButton));
        // Listeners are attached only to buttons actually found in the layout.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntroFragment_.this.nextButtonClicked();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntroFragment_.this.prevButtonClicked();
                }
            });
        }
        // init runs after all fields are assigned because it uses viewPager, okIcon, okText and
        // cancelButton.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, IntroFragment>
    {


        @Override
        public IntroFragment build() {
            // Builds this subclass so the view wiring applies, with whatever arguments were
            // collected.
            IntroFragment_ fragment_ = new IntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
