/*
 * Binds StudentGroupFragment to the fragment_student_group layout and moves bindInviteFriends onto
 * the UI thread. onCreate briefly installs this instance's notifier so init_ can register with it.
 * When onViewCreated fires, onViewChanged assigns inviteFriendsRecycler and root and then calls
 * init. bindInviteFriends posts the parent call through UiThreadExecutor, so when init calls it,
 * the body runs after init has created the adapter.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.presentation.FollowController;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentGroupFragment_
        extends StudentGroupFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view; null before onCreateView and after onDestroyView, when every lookup returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_ register this fragment with onViewChangedNotifier_; the previous
        // notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it supplies one; otherwise fragment_student_group is inflated
        // without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_student_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references after super.onDestroyView means the next view creation must go
        // through onViewChanged again before they are usable.
        contentView_ = null;
        inviteFriendsRecycler = null;
        root = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate made current, which is this instance's own.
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
        inviteFriendsRecycler = hasViews.internalFindViewById(R.id.inviteFriendsRecycler);
        root = hasViews.internalFindViewById(R.id.root);
        // init runs only after both view fields are assigned, since it configures
        // inviteFriendsRecycler directly.
        init();
    }

    @Override
    public void bindInviteFriends(final List<BaseStudentPartnerVM> inviteFriends, final boolean isInvitedAllContacts, final FollowController followController, final boolean contactPermissionAllowed) {
        // Arguments are captured as final so the posted runnable can pass them to the parent on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentGroupFragment_.super.bindInviteFriends(inviteFriends, isInvitedAllContacts, followController, contactPermissionAllowed);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StudentGroupFragment> {


        @Override
        public StudentGroupFragment build() {
            // Builds the subclass, so a fragment from this builder gets the view binding and
            // UI-thread posting above.
            StudentGroupFragment_ fragment_ = new StudentGroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
