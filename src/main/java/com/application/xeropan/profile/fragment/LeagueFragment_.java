/*
 * Subclass of LeagueFragment that supplies the view wiring. It inflates the league layout, looks
 * up each annotated view by id once the view exists, calls init(), and releases those references
 * when the view is destroyed. It also moves countdown() onto the UI thread and offers a builder
 * that creates instances with arguments.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.profile.view.LeagueSectionTitleView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances come from builder(). Views are reachable only between onCreateView and onDestroyView.
 */
public final class LeagueFragment_
    extends LeagueFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration lands on this
        // fragment's own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup at those times
        // leaves the fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the league layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_legaue, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the delayed callbacks in LeagueFragment find null views
        // and skip their work.
        contentView_ = null;
        leagueRoot = null;
        podiumViewContainer = null;
        thisWeekBestContainer = null;
        moreBestContainer = null;
        lastWeekTitle = null;
        thisWeekTitle = null;
        moreBestsTitle = null;
        gapAfterLeague = null;
        leagueSelfUserSeparator = null;
        remainingTimeContainer = null;
        remainingTime = null;
        selfUserViewContainer = null;
        contentShimmer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has handled the view, once for each
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LeagueFragment_ .FragmentBuilder_ builder() {
        return new LeagueFragment_ .FragmentBuilder_();
    }

    /**
     * All views are looked up before init() runs, since init() binds the section titles and starts
     * the shimmer.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        leagueRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.leagueRoot));
        podiumViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.podiumViewContainer));
        thisWeekBestContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.thisWeekBestContainer));
        moreBestContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.moreBestContainer));
        lastWeekTitle = ((LeagueSectionTitleView) hasViews.internalFindViewById(R.id.lastWeekTitle));
        thisWeekTitle = ((LeagueSectionTitleView) hasViews.internalFindViewById(R.id.thisWeekTitle));
        moreBestsTitle = ((LeagueSectionTitleView) hasViews.internalFindViewById(R.id.moreBestsTitle));
        gapAfterLeague = hasViews.internalFindViewById(R.id.gapAfterLeague);
        leagueSelfUserSeparator = hasViews.internalFindViewById(R.id.leagueSelfUserSeparator);
        remainingTimeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.remainingTimeContainer));
        remainingTime = ((TextView) hasViews.internalFindViewById(R.id.remainingTime));
        selfUserViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.selfUserViewContainer));
        contentShimmer = ((ShimmerLayout) hasViews.internalFindViewById(R.id.contentShimmer));
        init();
    }

    /**
     * Posts the superclass countdown to the main thread with no delay, so the CountDownTimer is
     * created there even when the caller is on another thread.
     */
    @Override
    public void countdown(final long seconds) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LeagueFragment_.super.countdown(seconds);
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LeagueFragment_.FragmentBuilder_, LeagueFragment>
    {


        @Override
        public LeagueFragment build() {
            // The arguments collected by the builder are attached to the new fragment before it is
            // returned.
            LeagueFragment_ fragment_ = new LeagueFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
