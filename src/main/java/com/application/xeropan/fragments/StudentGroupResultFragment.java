/*
 * Shows a group result header, an add-friend button and a child FriendListFragment with the friend
 * list. bind stores the friends and flags and, once init has run, adds the child under
 * FRAGMENT_TAG if it is absent, sets up and sizes the button, and sets the header. init calls bind
 * again if data arrived before the views. refresh only rebinds an existing child and recomputes
 * the header. The header shows one of four states, chosen by whether every friend is a mock, by
 * hideAdditionalHeader, and by whether any real friend has a nonzero best result.
 */
package com.application.xeropan.fragments;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.views.InviteFriendButtonView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_student_group_result)
public class StudentGroupResultFragment extends Fragment {

    /**
     * Tag used both to add and to find the child list fragment, so at most one child is added
     * under it.
     */
    private final String FRAGMENT_TAG = "FRAGMENT_TAG";

    @ViewById
    InviteFriendButtonView addFriendButton;

    @ViewById
    AutofitTextView title;

    @ViewById
    AutofitTextView description;

    @ViewById
    LinearLayout titleContainer;

    private boolean isAfterViews = false;
    private boolean hideStars;
    private List<FriendDTO> friends;
    /**
     * Display height in pixels, read in init; the add-friend button's height is derived from it.
     */
    private int screenHeight;
    private boolean hideAdditionalHeader;

    @AfterViews
    void init() {
        final DisplayMetrics metrics = new  DisplayMetrics();
        ((XActivity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        isAfterViews = true;
        // Replays a bind that came before the views existed, using the stored values.
        if(friends != null) {
            bind(friends, hideStars, hideAdditionalHeader);
        }
    }

    public void bind(final List<FriendDTO> friends, boolean hideStars, boolean hideAdditionalHeader) {
        this.hideStars = hideStars;
        this.friends = friends;
        this.hideAdditionalHeader = hideAdditionalHeader;
        if(isAfterViews) {
            // Prevents a second child on repeated bind calls; when the child already exists its
            // list is not rebound here, which is what refresh does.
            if(!isFriendListFragmentAdded()) {
                FriendListFragment fragment = FriendListFragment_.builder().build();

                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragmentHolder, fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
                // The child is bound right after commit, before the transaction runs, so
                // FriendListFragment must accept data before its own views exist.
                fragment.bind(friends, hideStars);
            }


            addFriendButton.bind(getResources().getDrawable(R.drawable.tanulotarsak_hozzaadasa1), getResources().getString(R.string.InviteFriendButtonView_add_friend), InviteFriendButtonView.ButtonLeftIconType.ADD_FRIEND, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactListActivity_.intent(getContext()).showProfileIsAllowed(true).start();
                }
            });

            // For example, a screenHeight of 1920 gives 1920 × 0.08 = 153.6, truncated to 153
            // pixels.
            addFriendButton.getLayoutParams().height = (int)(screenHeight * 0.08f);

            controlHeaderText();
        }
    }

    public void controlHeaderText() {

        // Checks run in order: a null or all-mock list wins over hideAdditionalHeader, which wins
        // over nobody having solved; for example, all-mock friends show the no-friend text even
        // when hideAdditionalHeader is true.
        if(isAllFriendMock()) {
            titleContainer.setVisibility(View.VISIBLE);

            title.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.StudentGroupResultFragment_no_friend_title));
            description.setVisibility(View.VISIBLE);
            description.setText(getResources().getString(R.string.StudentGroupResultFragment_no_friend_text));
        } else if(hideAdditionalHeader) {
            titleContainer.setVisibility(View.GONE);
        } else if(isNobodySolved()) {
            titleContainer.setVisibility(View.VISIBLE);

            title.setText(getResources().getString(R.string.StudentGroupResultFragment_be_the_first));
            description.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null list counts as all mock, and so does an empty list, since a mock count of 0 equals
     * size 0.
     */
    public boolean isAllFriendMock() {
        boolean result = false;
        if(friends == null) {
            result = true;
        } else {
            int mockCount = 0;
            for(FriendDTO item: friends) {
                if(item.isMock()) {
                    mockCount++;
                }
            }
            result = mockCount == friends.size();
        }
        return result;
    }

    /**
     * Returns true for a null list or when every non-mock friend has a best result of 0; for
     * example, a mock with 5 and a real friend with 0 gives true, because mocks are skipped.
     */
    public boolean isNobodySolved() {
        if(friends != null) {
            for(FriendDTO item: friends) {
                if(!item.isMock() && item.getBestResult() != 0) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }


    /**
     * Does nothing until bind has added the child; a null list becomes empty, so isAllFriendMock
     * then returns true and the no-friend header is shown.
     */
    public void refresh(List<FriendDTO> friends, boolean hideStars) {
        if(isFriendListFragmentAdded()) {
            if(friends == null) {
                friends = new ArrayList<>();
            }

            FriendListFragment fragment = (FriendListFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            fragment.bind(friends, hideStars);
            this.friends = friends;

            controlHeaderText();
        }
    }

    /**
     * An IllegalStateException from getChildFragmentManager, thrown when the fragment is not
     * attached, is reported as not added.
     */
    public boolean isFriendListFragmentAdded() {
        try {
            if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
                return true;
            }
        } catch (IllegalStateException e) {
            return false;
        }

        return false;
    }
}
