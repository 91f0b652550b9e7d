/*
 * Hosts one ProfileFragment inside fContainer. It builds the fragment from the userDTO, position
 * and openFrom launch extras.
 */
package com.application.xeropan;

import android.widget.FrameLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fragment_container_no_titlebar)
public class ProfileFriendActivity extends XActivity {

    @Extra
    UserDTO userDTO;
    /**
     * -1 means no list position was supplied.
     */
    @Extra
    int position = -1;
    @Extra
    OpenFrom openFrom;
    @ViewById
    FrameLayout fContainer;

    @AfterViews
    void init() {
        // userDTO must be non-null, since getId is called on it in both branches. With position 3,
        // the fragment also gets friendPositionInList(3) and openFrom. If position stays -1, only
        // the userId and user are passed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fContainer, position != -1 ? ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).friendPositionInList(position).openFrom(openFrom).build() : ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).build()).commit();
    }

    public enum OpenFrom {
        NOT_LEAGUE, PODIUM_VIEW, PREVIOUS_WEEK, TOP_USERS, CONTENT_START, PROFILE, GENERAL, CONTACT_ACTIVITY
    }

}
