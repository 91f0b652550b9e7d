/*
 * Shows a horizontal strip of friends, led by an add-friend tile, and switches to an add-friends
 * panel when the list holds no real friends. bind strips mock entries and fills the adapter once
 * the views exist; before that it only stores the list, and init replays it. Tapping the tile
 * opens the contact list, while tapping a friend opens a bottom bar that can remove the friend or
 * open their profile. After a removal, refreshFriends compares the server's list with
 * storedFriendIds to insert and delete items with animation. The lists friends and storedFriendIds
 * stay index-aligned, and adapter position equals friend index plus one.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.ProfileFriendRecyclerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.models.BottomInfoBarVM;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.BottomInfoBarHelper;
import com.application.xeropan.views.AddFriendsView;
import com.application.xeropan.views.ProfileAddFriendView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_profile_friends)
public class ProfileFriendsFragment extends Fragment {

    /**
     * These three arguments are passed unchanged to the adapter constructor in bind and are not
     * read anywhere else here.
     */
    @FragmentArg
    protected boolean hideStars;
    @FragmentArg
    protected int maxPoints;
    @FragmentArg
    protected boolean isEvaluationFragment;

    @ViewById
    RecyclerView friendRecyclerView;
    @ViewById
    TextView titleFollow;
    @ViewById
    AddFriendsView addFriendsView;

    @Bean
    public BottomInfoBarHelper bottomInfoBarHelper;
    @Bean
    WebServerService webServerService;

    /**
     * Each tile is 21.5% of the display width; for example, a 1080 px wide display gives
     * (int)(1080 * 0.215) = 232 px.
     */
    private static final double RECYCLER_ITEM_SIZE_MODIFIER = 0.215;

    private int itemWidth;

    /**
     * Until init has run the view fields are unbound, so bind only caches the list while this is
     * false.
     */
    private boolean isAfterViews = false;

    private int displayWidth;
    private int displayHeight;
    /**
     * Separate from the isEvaluationFragment argument: it is set through setEvaluation and only
     * chooses the title text in bindUi.
     */
    private boolean isEvaluation = false;
    private ProfileFriendRecyclerAdapter adapter;
    /**
     * Real friends in adapter order: index i matches storedFriendIds index i and adapter position
     * i + 1, because position 0 is the add tile.
     */
    private List<FriendDTO> friends;
    private List<Integer> storedFriendIds = new ArrayList<>();
    /**
     * Handed to ProfileFriendActivity when a friend's profile is opened; it stays GENERAL unless
     * setOpenFrom is called.
     */
    private ProfileFriendActivity.OpenFrom openFrom = ProfileFriendActivity.OpenFrom.GENERAL;

    @AfterViews
    void init() {
        isAfterViews = true;
        itemWidth = (int) (displayWidth * RECYCLER_ITEM_SIZE_MODIFIER);

        // The screen size is read through the hosting activity, which must be an XActivity for
        // this cast to succeed.
        XActivity activity = (XActivity) getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Replaces the injected helper with a fresh instance, which the item-click listener then
        // uses.
        bottomInfoBarHelper = new BottomInfoBarHelper();

        displayWidth = size.x;
        displayHeight = size.y;

        setListener();

        // A list that reached bind before the views existed is bound now.
        if(friends != null) {
            bind(friends);
        }

    }

    @UiThread
    public void bind(List<FriendDTO> friendDTOs) {
        // The filtered list is cached even when the views are not ready, so init can bind it
        // later.
        friends = removeMockUsersFromList(friendDTOs);

        if(!isAfterViews ) {
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Each bind builds a new layout manager and adapter, so items from an earlier bind are not
        // carried over.
        adapter = new ProfileFriendRecyclerAdapter(getContext(), isEvaluationFragment, hideStars, maxPoints);

        friendRecyclerView.setLayoutManager(linearLayoutManager);
        friendRecyclerView.setAdapter(adapter);
        // The add tile pulses only while it is attached to the window, so its animation stops once
        // it scrolls out of view.
        friendRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if(view instanceof ProfileAddFriendView) {
                    ProfileAddFriendView addFriendView = (ProfileAddFriendView) view;
                    addFriendView.startPulseAnim();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if(view instanceof ProfileAddFriendView) {
                    ProfileAddFriendView addFriendView = (ProfileAddFriendView) view;
                    addFriendView.stopPulseAnim();
                }
            }
        });

        // Recomputed here because by now init has filled displayWidth from the real screen size.
        itemWidth = (int) (displayWidth * RECYCLER_ITEM_SIZE_MODIFIER);
        adapter.setItemWidth(itemWidth);
        fillRecyclerViewWithFriends(friends);

        // Clears the loading state on whichever view setLoading selects, either the add-friends
        // panel or the first tile.
        setLoading(false);
    }

    /**
     * showAddFriends true shows the add-friends panel and hides the list. With instant set the
     * visibilities change at once; otherwise views fade in over 300 ms and out over 500 ms,
     * skipping any view already in its target state. Outside evaluation mode the title is hidden
     * for the empty state and shown otherwise, with its text left unchanged.
     */
    private void bindUi(boolean showAddFriends, boolean instant) {
        if(addFriendsView != null) {

            if(showAddFriends)     //no friends
            {
                if(isEvaluation) {
                    setTitle(getString(R.string.EvaluationFriendFragment_title_nofriends));
                    titleFollow.setVisibility(View.VISIBLE);
                } else {
                    titleFollow.setVisibility(View.GONE);
                }
                if(instant) {
                    addFriendsView.setVisibility(View.VISIBLE);
                    friendRecyclerView.setVisibility(View.GONE);
                }
                else {
                    if(addFriendsView.getVisibility() != View.VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(addFriendsView, 300);
                    }
                    if(friendRecyclerView.getVisibility() != View.GONE) {
                        AnimationHelper.alphaFadeOutAnimation(friendRecyclerView, 500);
                    }
                }
            }
            else if(!showAddFriends) {
                if(isEvaluation) {
                    setTitle(getString(R.string.EvaluationFriendFragment_title));
                    titleFollow.setVisibility(View.VISIBLE);
                } else {
                    titleFollow.setVisibility(View.VISIBLE);
                }
                if(instant) {
                    addFriendsView.setVisibility(View.GONE);
                    friendRecyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    if(addFriendsView.getVisibility() != View.GONE) {
                        AnimationHelper.alphaFadeOutAnimation(addFriendsView, 500);
                    }
                    if(friendRecyclerView.getVisibility() != View.VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(friendRecyclerView, 300);
                    }
                }
            }
        }
    }

    public void fillRecyclerViewWithFriends(List<FriendDTO> friends) {
        // With no friends nothing is added, not even the add tile, so the item count stays 0 and
        // the empty panel is shown.
        if(friends.size() > 0) {
            ProfileFriendVM addFriend = new ProfileFriendVM();
            addFriend.setWidth(itemWidth);
            adapter.add(addFriend);

            for (FriendDTO friendDTO : friends) {
                ProfileFriendVM profileFriendVM = new ProfileFriendVM(friendDTO.getId(), friendDTO.getName(), friendDTO.getProfileImageUrl(), friendDTO.getLevelNumber(), friendDTO.getPoints(),
                        friendDTO.getActiveExpressionsCount(), friendDTO.getPassiveExpressionsCount(), friendDTO.isMock(), itemWidth,
                        friendDTO.getLevel(), friendDTO.getStars(), friendDTO.getBestResult());
                adapter.add(profileFriendVM);

                storedFriendIds.add(friendDTO.getId());
            }
        }
        // Fewer than two items means at most the add tile and no friend; for example, one friend
        // gives 2 items, so the list is shown.
        bindUi(adapter.getItemCount() < 2, true);
    }

    /**
     * Always returns a new list; a null input yields an empty one, so callers can call size()
     * without a null check.
     */
    private List<FriendDTO> removeMockUsersFromList(List<FriendDTO> friendDTOList) {
        List<FriendDTO> list = new ArrayList<>();
        if (friendDTOList != null) {
            for (FriendDTO f : friendDTOList) {
                if (f.isMock() == false) {
                    list.add(f);
                }
            }
        }
        return list;
    }
    public void setListener() {
        friendRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                if(view instanceof ProfileAddFriendView) {
                    // The add tile opens the contact list with CLEAR_TOP and NEW_TASK flags, with
                    // profile viewing allowed.
                    ContactListActivity_.intent(ProfileFriendsFragment.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).showProfileIsAllowed(true).start();
                } else if(friends.size() > 0 && !friends.get(position - 1).isMock()) {
                    BottomInfoBarVM bottomInfoBarVM =
                            new BottomInfoBarVM("show_profile", getResources().getString(R.string.ProfileFriendsFragment_show_friend_profile_text),
                                    "remove_friend", getResources().getString(R.string.ProfileFriendsFragment_info_bar_text));

                    // The first click listener removes the friend on the server; the second opens
                    // the friend's profile.
                    bottomInfoBarHelper.showInfoBar(bottomInfoBarVM, getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The id is read when the bar is clicked, using the position captured
                            // when the item was tapped.
                            final int friendId = friends.get(position - 1).getId();
                            webServerService.removeFriend(friendId, new Callback<ProfileFriendsDTO>() {
                                @Override
                                public void success(ProfileFriendsDTO profileFriendsDTO, Response response) {
                                    // Announces the unfollow to other listeners, then updates the
                                    // strip from the friend list the server returned.
                                    ServiceBus.triggerEvent(new FriendFollowEventFromProfile(false, -1, friendId, ProfileFriendActivity.OpenFrom.NOT_LEAGUE));
                                    refreshFriends(profileFriendsDTO.getFriends());
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // The fragment may be detached by the time the request fails,
                                    // so the error is reported only when a context is still
                                    // available.
                                    XActivity activity = (XActivity) getContext();
                                    if (activity != null) {
                                        activity.getErrorHandler().failure(activity, error, null);
                                    }
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            FriendDTO friend = friends.get(position - 1);
                            // The friend is marked as followed before being handed to the profile
                            // screen at position 0.
                            friend.setFollowed(true);
                            ProfileFriendActivity_.intent(getContext()).userDTO(friend).position(0).openFrom(openFrom).start();
                        }
                    });
                }
            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        }));
    }

    public void refreshFriends(List<FriendDTO> newFriends) {
        newFriends = removeMockUsersFromList(newFriends);
        List<Integer> newFriendIDs = createNewFriendIDList(newFriends);

        // List.equals compares element by element through FriendDTO.equals; if the lists match,
        // the adapter is left untouched.
        if(!newFriends.equals(friends)) {
            addFriends(newFriends);
            removeFriends(newFriendIDs);

            // The panel swap waits 300 ms, so the insert and remove animations have started before
            // the views fade.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindUi(adapter.getItemCount() < 2, false);
                }
            }, 300);
        }
        setLoading(false);
    }

    private void removeFriends(List<Integer> newFriendIDs) {
        // Walks backwards so that removing index i does not shift the indexes still to be visited.
        // For example, stored [4,7,9] with new ids [4,9]: i=2 keeps 9, i=1 removes 7 from both
        // lists and adapter position 2, and i=0 keeps 4.
        for(int i = storedFriendIds.size() - 1; i > -1; i--) {
            if(!newFriendIDs.contains(storedFriendIds.get(i))) {
                if(friends.get(i) != null) {
                    storedFriendIds.remove(i);
                    friends.remove(i);
                    adapter.remove(i + 1);
                    adapter.notifyItemRemoved(i + 1);
                }
            }

        }
    }

    private void addFriends(List<FriendDTO> newFriends) {
        if(newFriends.size() > 0) {

            // An empty adapter first gets a tile, so new friends start at position 1 and the
            // index-plus-one rule still holds.
            if (adapter.getItemCount() == 0) {
                adapter.add(new ProfileFriendVM());
            }

            for(FriendDTO friendDTO : newFriends) {
                // Ids already shown are skipped, so repeated refreshes add no duplicates; new
                // friends are appended at the end.
                if(!isFriendIdInStoredList(friendDTO.getId())) {
                    storedFriendIds.add(friendDTO.getId());
                    friends.add(friendDTO);
                    ProfileFriendVM newProfileFriendVM = new ProfileFriendVM(
                            friendDTO.getId(),
                            friendDTO.getName(),
                            friendDTO.getProfileImageUrl(),
                            friendDTO.getLevelNumber(),
                            friendDTO.getPoints(),
                            friendDTO.getActiveExpressionsCount(),
                            friendDTO.getPassiveExpressionsCount(),
                            friendDTO.isMock(),
                            itemWidth,
                            friendDTO.getLevel(),
                            friendDTO.getStars(),
                            friendDTO.getBestResult()
                    );
                    adapter.add(newProfileFriendVM);
                    adapter.notifyItemInserted(adapter.size() - 1);
                }
            }
        }

    }

    public List<Integer> createNewFriendIDList(List<FriendDTO> friendArray) {
        List<Integer> newList = new ArrayList<>();

        for(FriendDTO dto : friendArray) {
            newList.add(dto.getId());
        }
        return newList;
    }

    public boolean isFriendIdInStoredList(int id) {
        for(Integer data : storedFriendIds) {
            // The Integer is unboxed for ==, so values are compared rather than object identity.
            if(data == id)  {
                return true;
            }
        }
        return false;
    }

    public void setTitle(String title) {
        if(titleFollow != null) {
            titleFollow.setText(title);
        }
    }

    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    public void setOpenFrom(ProfileFriendActivity.OpenFrom openFrom) {
        this.openFrom = openFrom;
    }

    public void setLoading(boolean value) {
        // Loading goes to the add-friends panel when it is visible or when there is no adapter or
        // first item; otherwise it goes to the tile at position 0, which is then redrawn.
        if(addFriendsView.getVisibility() == View.VISIBLE || adapter == null || adapter.getItem(0) == null) {
            addFriendsView.setLoading(value);
        }
        else {
            adapter.getItem(0).setLoading(value);
            adapter.notifyItemChanged(0);
        }
    }
}
