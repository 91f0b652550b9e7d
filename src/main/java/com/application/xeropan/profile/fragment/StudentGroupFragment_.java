/*
 * Wires the views and threading of StudentGroupFragment using AndroidAnnotations. onCreate
 * registers this fragment for view-change callbacks. onCreateView supplies fragment_study_group,
 * and onViewCreated then triggers onViewChanged, which looks up the five view fields and calls the
 * base init(). bindFragment is sent to the main thread, and onDestroyView clears all view
 * references.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentGroupFragment_
    extends StudentGroupFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to this fragment's notifier while it is installed. The
        // previous notifier is restored afterwards so that other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no content view exists, so lookups outside the view lifetime produce
        // null fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used when it returns one, and otherwise the layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_study_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields lets the old hierarchy be collected. It also makes bindFragment's
        // null checks return early until a new view is wired.
        contentView_ = null;
        studentRoot = null;
        friendFragmentContainer = null;
        gap = null;
        headerGap = null;
        contentShimmer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Nothing is injected here apart from this registration.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs after the base onViewCreated has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StudentGroupFragment_.FragmentBuilder_ builder() {
        return new StudentGroupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        studentRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.studentRoot));
        friendFragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.friendFragmentContainer));
        gap = ((View) hasViews.internalFindViewById(R.id.gap));
        headerGap = ((View) hasViews.internalFindViewById(R.id.headerGap));
        contentShimmer = ((ShimmerLayout) hasViews.internalFindViewById(R.id.contentShimmer));
        // The fields are assigned before init(), so a replay of pending evaluation data sees the
        // current views.
        init();
    }

    @Override
    public void bindFragment(final ProfileDTO profile, final boolean hideStars) {
        // The base bindFragment, which touches views and the child fragment manager, runs as a
        // main-thread task with zero delay whatever the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.bindFragment(profile, hideStars);
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StudentGroupFragment_.FragmentBuilder_, StudentGroupFragment>
    {


        @Override
        public StudentGroupFragment build() {
            // Returning the subclass gives the built fragment its view wiring, and the builder's
            // bundle is set as its arguments.
            StudentGroupFragment_ fragment_ = new StudentGroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
