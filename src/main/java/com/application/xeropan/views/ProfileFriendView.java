/*
 * Displays one friend tile with a circular picture, a name line, a points line and optional stars,
 * or a grey placeholder layout when the friend model is a mock. bind() records its arguments and
 * sets the tile width at once, but fills the rest only after init() has set isAfterViews; init()
 * replays a stored bind. The picture comes from MyPicasso into one lazily built Target. That
 * callback reads the profileFriendVM field at load time, so the latest bound model decides between
 * the mock icon and the level icon.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_friend)
public class ProfileFriendView extends ProfileFriendBaseView {


    @ViewById
    PercentRelativeLayout root;

    @ViewById
    SharedUserCircularImage friendImage;

    @ViewById
    AutofitTextView pointsTextView;

    @ViewById
    AppCompatTextView userInfo;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    LinearLayout starsContainer;

    @ViewById
    RelativeLayout userInfoContainer;

    @ViewById
    ImageView star1;

    @ViewById
    ImageView star2;

    @ViewById
    ImageView star3;


    /**
     * Latest bound model; the click listener and the image callback read this field rather than
     * the model that was current when they were created.
     */
    private ProfileFriendVM profileFriendVM;
    private boolean isAfterViews = false;
    private boolean isEvaluationFragment;
    private boolean hideStars;
    private int maxPoints;
    private Target target;



    public ProfileFriendView(Context context) {
        super(context);
    }

    public ProfileFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileFriendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {

        isAfterViews = true;

        if (profileFriendVM != null) {
            bind(profileFriendVM, isEvaluationFragment, hideStars, maxPoints);
        }
    }

    @UiThread
    public void bind(ProfileFriendVM profileFriendVM, boolean isEvaluationFragment, boolean hideStars,
                     int maxPoints) {

        this.profileFriendVM = profileFriendVM;
        this.isEvaluationFragment = isEvaluationFragment;
        this.hideStars = hideStars;
        this.maxPoints = maxPoints;
        // set immediately the width
        int imageSize = profileFriendVM.getWidth();
        // root is dereferenced here before the isAfterViews check, so this line needs the view
        // fields to be assigned already.
        root.getLayoutParams().width = imageSize;

       if (isAfterViews) {


           // The size passed is the tile width minus the _26sdp dimension, rounded; a 300 px width
           // with a 52 px dimension gives 248.
           fetchFriendImage(profileFriendVM, Math.round(imageSize - getResources().getDimension(R.dimen._26sdp)));

           root.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {

                   // Only mock tiles react to clicks, opening the contact list with profile
                   // display allowed; taps on real friends do nothing here.
                   if (ProfileFriendView.this.profileFriendVM.isMock()) {
                       ContactListActivity_.intent(getContext()).showProfileIsAllowed(true).start();
                   }
               }
           });



           // Stars show only in evaluation mode when they are not suppressed; this class only ever
           // makes starsContainer visible and never hides it again.
           if (isEvaluationFragment && !hideStars) {
               showStars();
               UiUtils.setupStars(getContext(), star1, star2, star3, profileFriendVM.getStars(), true);

               starsContainer.requestLayout();
           }

           if (profileFriendVM.isMock()) {

               bindForMock();

           } else {

               root.setAlpha(1.0f);
               userInfo.setEllipsize(TextUtils.TruncateAt.END);

               // Evaluation mode formats lesson points against maxPoints, for example "7" and "10"
               // into ProfileFriendsView_correctAnswers; otherwise the level's points go into
               // xp_format.
               if (isEvaluationFragment) {
                   pointsTextView.setText(getResources().getString(R.string.ProfileFriendsView_correctAnswers, String.valueOf(profileFriendVM.getLessonPoints()), String.valueOf(maxPoints)));
               } else {
                   pointsTextView.setText(getResources().getString(R.string.xp_format, String.valueOf(profileFriendVM.getLevelDTO().getPoints())));
               }

               userInfo.setText(profileFriendVM.getName());
           }
       }
    }

    /**
     * Turns the tile into a placeholder: placeholder text with a grey background on both lines, a
     * smaller fixed pixel text size, and padding scaled from the _5sdp dimension.
     */
    private void bindForMock() {

        userInfo.setText(getResources().getString(R.string.Profile_PlaceHolderText));
        userInfo.setBackgroundColor(getResources().getColor(R.color.FriendView_placeholder_grey));
        pointsTextView.setText(getResources().getString(R.string.Profile_PlaceHolderText));
        pointsTextView.setBackgroundColor(getResources().getColor(R.color.FriendView_placeholder_grey));
        pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10ssp));
        userInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10ssp));
        int xs1padding = (int) getResources().getDimension(R.dimen._5sdp);
        // Paddings derive from one base by integer math: a 10 px base gives 40, 20 and 5, and a 7
        // px base gives 28, 14 and 3 because the half step rounds down.
        int xs8padding = xs1padding * 4;
        int xs4padding = xs1padding * 2;
        int xs5padding = xs1padding / 2;
        userInfoContainer.setPadding(xs4padding, 0, xs4padding, 0);
        textContainer.setPadding(xs8padding, xs5padding, xs8padding, xs5padding);

        pointsTextView.requestLayout();
    }

    protected void fetchFriendImage(ProfileFriendVM profileFriendVM, final int size) {
        createTarget();

        MyPicasso.with(getContext())
                .load(profileFriendVM.getProfileImage())
                .into(target);
    }

    /**
     * Built once and kept in a field, since Picasso holds targets only weakly; without this
     * reference the callback could be collected before the bitmap arrives.
     */
    private void createTarget() {

        if (target == null) {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    Log.d("ProfileFriendImage", "onBitmapLoaded: ");

                    if(profileFriendVM.isMock()) {
                        friendImage.bindMockWithOutSmallIcon(bitmap, SharedUserCircularImage.Size.FRIEND_SMALL);
                    } else {
                        friendImage.bindWithSmallIcon(bitmap, profileFriendVM.getLevelDTO(), SharedUserCircularImage.Size.FRIEND_SMALL);
                    }

                    // Fades the tile in only while it is not visible, so a reload on a tile
                    // already shown does not animate again.
                    if (root.getVisibility() != VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(root);
                    }
                }

                // A failure is only logged, and friendImage keeps its previous content.
                @Override
                public void onBitmapFailed(Drawable drawable) {
                    Log.d("ProfileFriendImage", "onBitmapFailed: ");
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    Log.d("ProfileFriendImage", "onPrepareLoad: ");
                }
            };
        }
    }

    public void showStars() {
        starsContainer.setVisibility(View.VISIBLE);
    }
}
