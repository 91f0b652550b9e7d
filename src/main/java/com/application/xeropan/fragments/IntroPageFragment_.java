/*
 * Subclass that carries out the injections declared on IntroPageFragment. In onCreate it attaches
 * itself to its own view-change notifier, loads the two string arrays and reads the page argument,
 * all before the base onCreate runs. onCreateView inflates the layout if the base returns no view,
 * and onViewCreated fires the notifier. onViewChanged then looks up the views, wires the close
 * click and calls init. FragmentBuilder_ writes the page into the arguments bundle that
 * injectFragmentArguments_ reads back, and onDestroyView drops every view reference.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroPageFragment_ extends IntroPageFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by FragmentBuilder_.page and injectFragmentArguments_; both sides must use
     * the same string.
     */
    public static final String PAGE_ARG = "page";
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so registerOnViewChangedListener
        // attaches this fragment to onViewChangedNotifier_; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so a lookup at those times
        // leaves the fields null.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation with attachToRoot false; the container adds the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_intro_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, so any base code that touches title, description or
        // icon before the next onViewChanged would fail.
        contentView_ = null;
        icon = null;
        title = null;
        description = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Resources come from the activity, which is available here because init_ runs inside
        // onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titles = resources_.getStringArray(R.array.Intro2_4_Titles);
        texts = resources_.getStringArray(R.array.Intro2_4_Texts);
        injectFragmentArguments_();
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
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        View view_closeIcon = hasViews.internalFindViewById(R.id.closeIcon);
        // The click binding is skipped if the layout has no closeIcon.
        if (view_closeIcon != null) {
            view_closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntroPageFragment_.this.closeClicked();
                }
            });
        }
        // init runs last, after title, description and icon are assigned, because it writes into
        // all three.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no "page" key, page keeps its default of 0, so the first intro page
        // is shown.
        if (args!= null) {
            if (args.containsKey(PAGE_ARG)) {
                page = args.getInt(PAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IntroPageFragment> {


        @Override
        public IntroPageFragment build() {
            IntroPageFragment_ fragment_ = new IntroPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ page(int page) {
            // Returns the builder itself so calls chain, for example builder().page(1).build()
            // shows the second page.
            args.putInt(IntroPageFragment_.PAGE_ARG, page);
            return this;
        }
    }
}
