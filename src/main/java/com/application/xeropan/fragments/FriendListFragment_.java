/*
 * Concrete subclass of FriendListFragment that inflates the friend-list layout, finds the recycler
 * view once the view exists, and then calls init. onCreate registers the fragment with its own
 * view-change notifier, and onCreateView keeps the root view. onViewCreated fires the notifier,
 * which leads to onViewChanged. onDestroyView drops the references, so lookups return null until a
 * new view is made.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendListFragment_ extends FriendListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it rather than with
        // whichever notifier is current, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback for when the superclass supplies no view. attachToRoot is false because the
            // fragment manager adds the view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_friend_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        friendListRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendListFragment_.FragmentBuilder_ builder() {
        return new FriendListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view must be assigned before init, which dereferences it.
        friendListRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.friendListRecyclerView);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FriendListFragment_.FragmentBuilder_, FriendListFragment> {

        @Override
        public FriendListFragment build() {
            // Arguments collected by the builder are handed to the fragment before it is returned.
            FriendListFragment_ fragment_ = new FriendListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
