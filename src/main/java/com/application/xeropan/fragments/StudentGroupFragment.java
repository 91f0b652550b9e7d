/*
 * Shows student partners and contact invites in a RecyclerView, and lets a host push data in
 * before or after the views exist. bindInviteFriends always stores its arguments and touches the
 * adapter only once init has run; init passes any data that arrived early back through
 * bindInviteFriends. init builds the layout manager, adapter, divider and header-pulse listener,
 * and sets isAfterViews to record that it has run. The InfoCloseController callbacks turn
 * scrolling off and add a transparent overlay to root, then turn scrolling back on and remove it.
 */
package com.application.xeropan.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.adapters.StudentGroupRecyclerAdapter;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.models.ContactListItemVM;
import com.application.xeropan.models.StudentPartnerItemVM;
import com.application.xeropan.presentation.ContactListDividerItemDecoration;
import com.application.xeropan.presentation.FollowController;
import com.application.xeropan.presentation.InfoCloseController;
import com.application.xeropan.utils.CustomLinearLayoutManager;
import com.application.xeropan.views.ContactListHeaderView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_student_group)
public class StudentGroupFragment extends Fragment implements InfoCloseController {
    @ViewById
    RecyclerView inviteFriendsRecycler;

    @ViewById
    FrameLayout root;

    /**
     * Last list passed to bindInviteFriends, kept so init can apply it when the data arrives
     * before the views.
     */
    private List<BaseStudentPartnerVM> inviteFriends;
    private FollowController followController;
    private StudentGroupRecyclerAdapter inviteAdapter;
    private CustomLinearLayoutManager inviteLayoutManager;
    private LinearLayout scrollIgnoreView;
    /**
     * Set by init; until it is true, bindInviteFriends only stores its arguments.
     */
    private boolean isAfterViews = false;
    private boolean isInvitedAllContacts = false;
    private boolean contactPermissionAllowed;

    @AfterViews
    void init() {
        isAfterViews = true;

        // This call comes before inviteAdapter is created, so it relies on the @UiThread posting
        // of bindInviteFriends to run its body later, after the adapter below exists.
        if (inviteFriends != null && followController != null) {
            bindInviteFriends(inviteFriends, isInvitedAllContacts, followController, contactPermissionAllowed);
        }

        inviteLayoutManager = new CustomLinearLayoutManager(getContext());

        inviteFriendsRecycler.setLayoutManager(inviteLayoutManager);

        // The adapter gets followController as it stands now, which may still be null;
        // bindInviteFriends swaps it in later through setFollowController.
        inviteAdapter = new StudentGroupRecyclerAdapter(getContext(), followController, this);

        inviteFriendsRecycler.setAdapter(inviteAdapter);

        // With no item animator, updateItem and notifyDataSetChanged redraw rows without change
        // animations.
        inviteFriendsRecycler.setItemAnimator(null);

        inviteAdapter.setInvitedAllContacts(isInvitedAllContacts);

        inviteFriendsRecycler.addItemDecoration(new ContactListDividerItemDecoration(getContext()));

        // A header row starts its pulse each time it attaches, including when it scrolls back into
        // view.
        inviteFriendsRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof ContactListHeaderView) {
                    ((ContactListHeaderView) view).startPulse();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    @UiThread
    public void bindInviteFriends(List<BaseStudentPartnerVM> inviteFriends, boolean isInvitedAllContacts, FollowController followController, boolean contactPermissionAllowed) {
        // The fields are stored before the isAfterViews check, so a call made before init is not
        // lost.
        this.inviteFriends = inviteFriends;
        this.followController = followController;
        this.isInvitedAllContacts = isInvitedAllContacts;
        this.contactPermissionAllowed = contactPermissionAllowed;

        if (isAfterViews) {
            // clear followed by addAll replaces the whole list, so binding the same list twice
            // leaves one copy of each item.
            inviteAdapter.clear();

            inviteAdapter.addAll(inviteFriends);

            inviteAdapter.setFollowController(followController);

            inviteAdapter.setInvitedAllContacts(isInvitedAllContacts);

            inviteAdapter.setContactPermissionAllowed(contactPermissionAllowed);


        }
    }

    /**
     * Sets the invited flag on every ContactListItemVM in the adapter and leaves
     * StudentPartnerItemVM entries alone; inviteAdapter is used without a null check, so init must
     * have run.
     */
    public void setInvitedAllContacts(boolean isInvitedAllContacts) {
        this.isInvitedAllContacts = isInvitedAllContacts;

        inviteAdapter.setInvitedAllContacts(isInvitedAllContacts);
        for (int i = 0; i < inviteAdapter.size(); i++) {
            BaseStudentPartnerVM item = inviteAdapter.getItem(i);

            if (item instanceof ContactListItemVM) {
                ((ContactListItemVM) item).setInvited(isInvitedAllContacts);
            }
            inviteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the item with a new view model that copies every field except the follow state,
     * which comes from isFollowing; a position holding neither type is left unchanged.
     */
    public void updateItemState(int pos, boolean isFollowing) {
        if(inviteAdapter.getItem(pos) instanceof StudentPartnerItemVM) {
            StudentPartnerItemVM item = (StudentPartnerItemVM)inviteAdapter.getItem(pos);
            inviteAdapter.updateItem(pos, new StudentPartnerItemVM(item.getId(), item.getName(), item.getProfileImageUrl(), item.getLevel(), item.getActiveVocab(), item.getPassiveVocab(), isFollowing, item.getLevelDTO(),item.getUserDTO()));

        } else if (inviteAdapter.getItem(pos) instanceof ContactListItemVM) {
            Log.d("INVITE_BUTTON", "updateInviteState, isFollowing: " + isFollowing);
            ContactListItemVM item = (ContactListItemVM)inviteAdapter.getItem(pos);
            // For contacts, isFollowing goes into the last constructor argument, the same slot the
            // copied fields leave open.
            inviteAdapter.updateItem(pos, new ContactListItemVM(item.getId(), item.getFirstName(), item.getLastName(), item.getEmail(), item.getPhoneNumber(),item.getImageInputStream(), isFollowing));
        }
    }

    public void cancelTimer() {
        // Acts only when position 0 has a laid-out view holder whose item view is a
        // ContactListHeaderView; otherwise nothing happens.
        if(inviteFriendsRecycler.findViewHolderForAdapterPosition(0) != null && inviteFriendsRecycler.findViewHolderForAdapterPosition(0).itemView instanceof  ContactListHeaderView) {
            ContactListHeaderView view = (ContactListHeaderView) inviteFriendsRecycler.findViewHolderForAdapterPosition(0).itemView;
            view.cancelTimer();
        }
    }



    /**
     * Does nothing before init, while inviteLayoutManager is still null.
     */
    @Override
    public void disableRecyclerViewScroll() {
        if (inviteLayoutManager != null) {
            inviteLayoutManager.setScrollEnabled(false);
            scrollIgnoreView = new LinearLayout(getContext());
            scrollIgnoreView.setOrientation(LinearLayout.VERTICAL);
            scrollIgnoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollIgnoreView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Added last to the FrameLayout root at full size, so the overlay is drawn above the
            // recycler.
            root.addView(scrollIgnoreView);
        }
    }

    @Override
    public void enableRecyclerViewScroll() {
        if (inviteLayoutManager != null) {
            inviteLayoutManager.setScrollEnabled(true);
        }
        // Unlike the scroll flag, these two steps have no null guard, so init must have run before
        // this is called.
        inviteAdapter.setInfoContainerIsHidden(true);
        root.removeView(scrollIgnoreView);
    }
}
