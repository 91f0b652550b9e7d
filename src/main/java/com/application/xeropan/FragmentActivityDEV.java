/*
 * Hosts one fragment chosen by the fragmentType extra. After the views are bound, init builds a
 * library fragment, a profile fragment for userDTO, or a bare XFragment, and places it in
 * fragmentContainer with a replace transaction.
 */
package com.application.xeropan;

import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fragment_container)
public class FragmentActivityDEV extends XActivity{

    @Extra
    HudVM hudVM;

    @Extra
    FragmentType fragmentType;

    @Extra
    UserDTO userDTO;


    @ViewById
    FrameLayout fragmentContainer;

    @AfterViews
    void init() {
        FragmentTransaction supportFragmentManager = getSupportFragmentManager().beginTransaction();

        XFragment fragment;
        // fragmentType must be set, because a switch on a null enum throws NullPointerException;
        // EMPTY and any unlisted value fall through to the bare fragment.
        switch (fragmentType){
            case LIBRARY: {
                fragment = LibraryFragment_.builder().build();
                break;
            }
            case PROFILE: {
                // PROFILE needs the userDTO extra; both its id and the object itself are passed to
                // the builder.
                fragment = ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).build();
                break;
            }
            case EMPTY:
            default: {
                fragment = new XFragment();
            }
        }


        if(!fragment.isAdded()){
            // replace removes whatever fragment the container held, so running init again swaps in
            // a freshly built one.
            supportFragmentManager.replace(R.id.fragmentContainer, fragment).commit();
        }
    }

    public enum FragmentType{
        EMPTY,
        PROFILE,
        LIBRARY
    }
}
