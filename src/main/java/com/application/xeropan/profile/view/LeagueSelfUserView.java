/*
 * Shows the current user's own row in a league: profile picture with level, name, score and table
 * placement. bind copies the league user from a ProfileDTO into the child views and starts a
 * Picasso download whose result arrives in the Target built by the constructors. That callback
 * reads the stored profile, so the picture is drawn only after bind has run. Child views are
 * filled in by LeagueSelfUserView_, which also calls init to show a placeholder picture and runs
 * bind on the main thread.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.views.ActiveExpressionView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_sellf_user)
public class LeagueSelfUserView extends FrameLayout {

    /**
     * Fraction of the display width passed as the score icon size; for 1080 px that is round(86.4)
     * = 86.
     */
    private static final float ACTIVE_EXPRESSION_IMAGE_SCALE = 0.08f;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected RelativeLayout leagueSelfUserContainerWithBackground;

    @ViewById
    protected SharedUserCircularImage leagueSelfUserIcon;

    @ViewById
    protected AutofitTextView leagueSelfUserName;

    @ViewById
    protected TextView leagueSelfUserRank;

    @ViewById
    protected ActiveExpressionView leagueSelfUserActiveExpressionView;

    protected int displayWidth;

    protected ProfileDTO profile;

    /**
     * Kept in a field because Picasso holds its targets only weakly; without this reference the
     * target could be collected and the loaded bitmap dropped.
     */
    private Target target;

    public LeagueSelfUserView(Context context) {
        super(context);
        createTargetForImageLoading();
    }

    public LeagueSelfUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTargetForImageLoading();
    }

    public LeagueSelfUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createTargetForImageLoading();
    }

    public LeagueSelfUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        createTargetForImageLoading();
    }

    @AfterViews
    protected void init() {
        leagueSelfUserIcon.bindPlaceHolder(SharedUserCircularImage.Size.SMALL);
    }

    @UiThread
    public void bind(ProfileDTO profile, int displayWidth, int userPlacementInTable) {
        Log.d("SelfUserImage", "prepare: has been called");
        // Stored before the download starts because the Target callback reads profile when the
        // bitmap arrives.
        this.profile = profile;
        this.displayWidth = displayWidth;
        // profile, its league and the league user must be non-null here. The picture replaces the
        // placeholder only when onBitmapLoaded fires; a failed load leaves the placeholder.
        MyPicasso.with(getContext()).load(profile.getLeague().getUser().getProfileImageUrl()).into(target);

        this.leagueSelfUserActiveExpressionView.bind(profile.getLeague().getUser().getScore(), Math.round(displayWidth * ACTIVE_EXPRESSION_IMAGE_SCALE));
        this.leagueSelfUserActiveExpressionView.setTextColor(getContext().getResources().getColor(R.color.white));

        //Set USERNAME:
        if (profile.getLeague().getUser().getName() != null) {
            // A null name leaves whatever text was shown before; names are trimmed of surrounding
            // spaces.
            this.leagueSelfUserName.setText(profile.getLeague().getUser().getName().trim());
        }

        //Set Rank:
        this.leagueSelfUserRank.setText(userPlacementInTable == 0
                ? getContext().getResources().getString(R.string.League_zero_point_rank_placeHolder)
                : userPlacementInTable > 999 ?
                getContext().getResources().getString(R.string.League_zero_point_rank_placeHolder)
                        :
                String.valueOf(getResources().getString(R.string.LeagueFragment_placement, String.valueOf(userPlacementInTable))));

        // The rank text above shows the placeholder for a placement of 0 or above 999, so 1000
        // shows the placeholder and 42 shows the formatted placement. For 0 the rank is also
        // pulled up by gap_mini through a negative top margin; any other value resets the margins
        // to zero.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.leagueSelfUserRank.getLayoutParams();
        if (userPlacementInTable == 0){
            params.setMargins(0, -(int)getResources().getDimension(R.dimen.gap_mini), 0, 0);
        }else{
            params.setMargins(0, 0, 0, 0);
        }

        this.leagueSelfUserActiveExpressionView.requestLayout();
    }

    private void createTargetForImageLoading() {
        // Built in the constructors, before any child view exists; it only touches
        // leagueSelfUserIcon and profile once a bitmap arrives.
        this.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d("SelfUserImage", "downloaded: ");
                // Picasso delivers Target callbacks on the main thread, so the circular icon can
                // be updated directly with the bitmap and the profile's level.
                leagueSelfUserIcon.bindWithSmallIcon(bitmap, profile.getUser().getLevel(), SharedUserCircularImage.Size.SMALL);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d("SelfUserImage", "failed: ");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d("SelfUserImage", "prepared: ");
            }
        };
    }
}
