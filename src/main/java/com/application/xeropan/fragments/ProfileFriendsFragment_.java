/*
 * Extends ProfileFriendsFragment with its lifecycle wiring: during onCreate the fragment arguments
 * are copied into fields and two helper singletons are fetched, onCreateView inflates the friends
 * layout when the parent returns no view, and onViewCreated binds the three view fields before
 * running the parent's init. The fragment registers itself on its own OnViewChangedNotifier, which
 * is swapped in only while onCreate runs. bind is moved onto the UI thread. The nested builder
 * writes the same Bundle keys that injectFragmentArguments_ reads, so arguments only take effect
 * for instances made through builder().
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.BottomInfoBarHelper_;
import com.application.xeropan.views.AddFriendsView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFriendsFragment_
    extends ProfileFriendsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; renaming only one side silently drops that argument.
     */
    public final static String IS_EVALUATION_FRAGMENT_ARG = "isEvaluationFragment";
    public final static String HIDE_STARS_ARG = "hideStars";
    public final static String MAX_POINTS_ARG = "maxPoints";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener inside init_ attach to this fragment's
        // notifier; restoring the previous one after super.onCreate leaves the shared static slot
        // as it was before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups made in those windows
     * yield null views.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; only a null result falls back to
        // inflating fragment_profile_friends.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping view references after super lets the destroyed hierarchy be collected while the
        // fragment instance survives; onViewChanged refills them when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        friendRecyclerView = null;
        addFriendsView = null;
        titleFollow = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        bottomInfoBarHelper = BottomInfoBarHelper_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the parent's init runs only after friendRecyclerView,
        // addFriendsView and titleFollow are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileFriendsFragment_.FragmentBuilder_ builder() {
        return new ProfileFriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        friendRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.friendRecyclerView));
        addFriendsView = ((AddFriendsView) hasViews.internalFindViewById(R.id.addFriendsView));
        titleFollow = ((TextView) hasViews.internalFindViewById(R.id.titleFollow));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A key missing from the Bundle leaves that field at the parent's default, e.g. maxPoints
        // keeps its initial value unless the builder called maxPoints(int).
        if (args_!= null) {
            if (args_.containsKey(IS_EVALUATION_FRAGMENT_ARG)) {
                isEvaluationFragment = args_.getBoolean(IS_EVALUATION_FRAGMENT_ARG);
            }
            if (args_.containsKey(HIDE_STARS_ARG)) {
                hideStars = args_.getBoolean(HIDE_STARS_ARG);
            }
            if (args_.containsKey(MAX_POINTS_ARG)) {
                maxPoints = args_.getInt(MAX_POINTS_ARG);
            }
        }
    }

    @Override
    public void bind(final List<FriendDTO> friends) {
        // Posts the parent bind to the UI thread with delay 0, so a caller on a background thread
        // can pass the friend list and the views are still touched only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFriendsFragment_.super.bind(friends);
            }


        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileFriendsFragment_.FragmentBuilder_, ProfileFriendsFragment>
    {


        @Override
        public ProfileFriendsFragment build() {
            // The builder's args Bundle is attached as-is, so every value set through the chain
            // methods arrives in injectFragmentArguments_.
            ProfileFriendsFragment_ fragment_ = new ProfileFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileFriendsFragment_.FragmentBuilder_ isEvaluationFragment(boolean isEvaluationFragment) {
            args.putBoolean(IS_EVALUATION_FRAGMENT_ARG, isEvaluationFragment);
            return this;
        }

        public ProfileFriendsFragment_.FragmentBuilder_ hideStars(boolean hideStars) {
            args.putBoolean(HIDE_STARS_ARG, hideStars);
            return this;
        }

        public ProfileFriendsFragment_.FragmentBuilder_ maxPoints(int maxPoints) {
            args.putInt(MAX_POINTS_ARG, maxPoints);
            return this;
        }

    }

}
