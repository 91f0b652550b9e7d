/*
 * Shows friends as a horizontal scrolling list whose items open that friend's profile when tapped.
 * bind stores the list and the grammar flag. If the views are not ready yet, init replays the
 * stored bind after it sets up the adapter and the layout manager, so bind may be called before or
 * after view creation. Each effective bind clears the adapter, adds one FriendListVM per friend
 * sized from the display width, and replaces the touch listener.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;

import com.application.xeropan.FriendProfileActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.FriendListRecyclerAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.viewmodel.FriendListVM;
import com.application.xeropan.presentation.RecyclerItemClickListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_friend_list)
public class FriendListFragment extends Fragment {

    @ViewById
    RecyclerView friendListRecyclerView;
    private FriendListRecyclerAdapter adapter;

    private int displayWidth;
    private int displayHeight;
    private List<FriendDTO> friends;
    private boolean isGrammar;

    /**
     * Until init has created the adapter, bind only records its arguments.
     */
    private boolean isAfterViews = false;
    /**
     * Kept so the previous listener can be removed on rebind; otherwise each bind would add
     * another, and one tap could start the profile several times.
     */
    private RecyclerItemClickListener itemClickListener;

    @AfterViews
    void init() {
        // Assumes the hosting context is an XActivity; the cast fails otherwise.
        Display display = ((XActivity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        adapter = new FriendListRecyclerAdapter(getContext());
        LinearLayoutManager topMenuLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        friendListRecyclerView.setAdapter(adapter);
        friendListRecyclerView.setLayoutManager(topMenuLayoutManager);
        isAfterViews = true;
        // Data bound before the views existed is applied now
        if (friends != null) {
            bind(friends, isGrammar);
        }
    }

    public void createVM() {
        // The item cell size is 22.2% of the screen width, truncated: a 1080-pixel wide display
        // gives 239 (1080 × 0.222 = 239.76).
        int cubeLength = (int) (displayWidth * 0.222);
        // Requires friends to be non-null and init to have run. Items are appended, so callers
        // clear the adapter first, as bind does, or entries would repeat.
        for (FriendDTO friend : friends) {
            adapter.add(new FriendListVM(
                    friend.getId(),
                    friend.getName(),
                    friend.getLanguageCode(),
                    friend.getProfileImageUrl(),
                    friend.getLevelNumber(),
                    friend.getStars(),
                    friend.getTestsNumber(),
                    friend.getBestResult(),
                    friend.isMock(),
                    cubeLength,
                    isGrammar));
        }
        // One full refresh after all items are added, rather than one per item.
        adapter.notifyDataSetChanged();
    }

    public void bind(List<FriendDTO> gamifiedVms, boolean isGrammar) {
        this.friends = gamifiedVms;
        this.isGrammar = isGrammar;
        if (isAfterViews) {
            adapter.clear();
            createVM();
            if (itemClickListener != null) {
                friendListRecyclerView.removeOnItemTouchListener(itemClickListener);
            }
            itemClickListener = new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the friends field at tap time by adapter position, which lines up
                    // because items were added in list order; mock entries do nothing when tapped.
                    if(!friends.get(position).isMock()) {
                        // CLEAR_TOP closes activities above an existing profile instance instead
                        // of stacking another; NEW_TASK allows starting from this context.
                        FriendProfileActivity_.intent(getContext())
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK).userId(friends.get(position).getId()).start();
                    }
                }

                @Override
                public void onItemTapped(View view, int position) {

                }

                @Override
                public void onItemReleased(View view, int position) {

                }
            });
            friendListRecyclerView.addOnItemTouchListener(itemClickListener);
        }

    }
}
