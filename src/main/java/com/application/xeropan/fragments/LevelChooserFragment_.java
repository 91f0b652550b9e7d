/*
 * Adds view lookup and click wiring on top of LevelChooserFragment. During onCreate it makes its
 * own notifier the current one, so `init_` registers the fragment as that notifier's listener.
 * `onCreateView` takes the parent's view or inflates `fragment_level_chooser`. `onViewCreated`
 * then fires the notifier, which calls `onViewChanged` to fill the parent's text fields, attach
 * handlers to three level containers and run the parent's `init()`. `onDestroyView` drops every
 * view reference, and `builder()` creates instances with preset arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelChooserFragment_
    extends LevelChooserFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in `init_` goes to whichever notifier is current. Swapping in
        // this fragment's notifier first, and restoring the previous one afterwards, keeps the
        // listener on this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` and after `onDestroyView`. Lookups made at those
        // times yield null fields, and the container null checks below skip the click wiring.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence. The layout is inflated only when the parent returns
        // null, with attachToRoot false because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_level_chooser, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references stops the fragment from holding a destroyed view tree. They
        // are filled again on the next `onViewChanged`.
        contentView_ = null;
        languageChooserText = null;
        beginnerText = null;
        advancedText = null;
        professionalText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires `onViewChanged` on this fragment, which was registered in `init_`, so field
        // binding happens only after the parent's `onViewCreated` has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LevelChooserFragment_.FragmentBuilder_ builder() {
        return new LevelChooserFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        languageChooserText = ((TextView) hasViews.internalFindViewById(R.id.languageChooserText));
        beginnerText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.beginnerText));
        advancedText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.advancedText));
        professionalText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.professionalText));
        View view_beginner_container = hasViews.internalFindViewById(R.id.beginnerContainer);
        View view_advanced_container = hasViews.internalFindViewById(R.id.advancedContainer);
        View view_professional_container = hasViews.internalFindViewById(R.id.professionalContainer);
        // A container absent from the layout is skipped rather than causing a
        // NullPointerException.
        if (view_beginner_container!= null) {
            view_beginner_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LevelChooserFragment_.this.beginnerButtonIsClicked();
                }

            }
            );
        }
        if (view_advanced_container!= null) {
            view_advanced_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LevelChooserFragment_.this.advanceButtonIsClicked();
                }

            }
            );
        }
        if (view_professional_container!= null) {
            view_professional_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LevelChooserFragment_.this.professionalButtonIsClicked();
                }

            }
            );
        }
        // Runs last so `init()` sees every field and click listener already in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LevelChooserFragment_.FragmentBuilder_, LevelChooserFragment>
    {


        @Override
        public LevelChooserFragment build() {
            // Builds the subclass rather than the parent, so the wiring above applies, and hands
            // over the arguments collected by the builder.
            LevelChooserFragment_ fragment_ = new LevelChooserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
