/*
 * Shows one user row in a league table: rank, circular profile picture with level and nationality
 * flag, name and score. Tapping the row opens that user's profile. bind stores the user, position
 * and openFrom, draws a placeholder icon, starts an asynchronous picture download and fills the
 * texts; openProfile later reuses the stored values. The click wiring and child lookup come from
 * LeagueUserItemView_, so bind needs those fields to be set first.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.views.ActiveExpressionView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Target;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_league_user_item)
public class LeagueUserItemView extends FrameLayout {

    /**
     * Score icon size as a fraction of the display width: 1080 px gives round(86.4) = 86.
     */
    private static final float ACTIVE_EXPRESSION_IMAGE_SCALE = 0.08f;

    /**
     * Divisor for the side of the profile picture, using integer division: 1080 / 6 = 180 px and
     * 1000 / 6 = 166 px.
     */
    private static final int ICON_SCALE = 6;

    @ViewById
    protected LinearLayout root;

    @ViewById
    protected TextView rank;

    @ViewById
    protected SharedUserCircularImage userIcon;

    @ViewById
    protected AutofitTextView userName;

    @ViewById
    protected ActiveExpressionView activeExpressionView;

    private Target target;

    /**
     * Zero-based place in the table; it is shown as position + 1 and passed on to the profile
     * screen.
     */
    private int position;

    private UserDTO user;

    private ProfileFriendActivity.OpenFrom openFrom;

    public LeagueUserItemView(Context context) {
        super(context);
    }

    public LeagueUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeagueUserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final UserDTO user, final int position, int displayWidth, ProfileFriendActivity.OpenFrom openFrom) {
        // A null user leaves the row as it was, including any earlier binding.
        if(user!=null) {
            int imageSize = displayWidth / ICON_SCALE;
            this.user = user;
            this.position = position;
            this.openFrom = openFrom;
            // The placeholder is drawn first, so the row shows level and flag while the picture
            // loads, or if it never arrives.
            prepareView();

            //Set User Icon:
            if (user.getProfileImageUrl() != null && !TextUtils.isEmpty(user.getProfileImageUrl())) {
                fetchProfilePicture(user.getProfileImageUrl());
            }

            //Set USERNAME:
            if (user.getName() != null) {
                userName.setText(user.getName().trim());
            }

            //Set RANK:
            rank.setText(getResources().getString(R.string.LeagueExpandableView_rank, String.valueOf(position + 1)));
            // The rank above is one-based, so position 0 shows as 1.
            activeExpressionView.bind(user.getScore(), Math.round(displayWidth * ACTIVE_EXPRESSION_IMAGE_SCALE));

            // The params are edited in place with no requestLayout call here; the new square size
            // applies when the view is next measured.
            userIcon.getLayoutParams().height = imageSize;
            userIcon.getLayoutParams().width = imageSize;
        }
    }

    protected void fetchProfilePicture(String url) {
        // NonViewAware decodes to about 250x250 with cropping and ties the load to no view, so the
        // bitmap reaches the row only through onLoadingComplete.
        ImageLoader.getInstance().displayImage(url,
                new NonViewAware(
                        new ImageSize(250, 250)
                        , ViewScaleType.CROP)
                , new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        Log.d("UserCircularImage", "LeagueUser profile image started to load");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Log.d("UserCircularImage", "LeagueUser profile image failed to load");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Log.d("UserCircularImage", "LeagueUser profile image has been loaded");
                        // Replaces the placeholder picture with the downloaded bitmap.
                        userIcon.setCircleImage(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Logs the stored position so a cancelled load can be matched to its row.
                        Log.d("UserCircularImage", "Podium " + String.valueOf(position) + " loading cancelled");
                    }
                });
    }

    protected void prepareView() {
        // Reads the stored user, so it must run after bind has assigned it.
        userIcon.bindWithNationalityFlag(null, user.getLevel(), user.getLanguageCode(), SharedUserCircularImage.Size.SMALL, null);
    }

    @Click(R.id.root)
    void openProfile() {
        // Does nothing before the first bind with a non-null user. Otherwise it starts
        // ProfileFriendActivity with the stored user, openFrom and position.
        if(user!=null) {
            ProfileFriendActivity_.intent(getContext()).userDTO(user).openFrom(openFrom).position(position).start();
        }
    }
}
