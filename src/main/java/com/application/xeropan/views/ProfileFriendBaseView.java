package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Common type of the tiles in the profile's friend row: the add-friend tile and the friend tiles.
 */
public class ProfileFriendBaseView extends LinearLayout {

    public ProfileFriendBaseView(Context context) {
        super(context);
    }

    public ProfileFriendBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileFriendBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
