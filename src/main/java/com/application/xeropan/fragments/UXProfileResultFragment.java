/*
 * Shows a user's profile summary on an evaluation screen: photo, name, rank and an XP progress
 * bar, with shimmer placeholders until data arrives. init runs once the views exist: it adjusts
 * the layout for a friend's profile, starts the shimmers, binds any data handed over earlier and
 * prepares the Picasso target. bind either stores the view model when views are missing or fills
 * the views and animates the bar. animateWithCollapsingToolbar shrinks the photo and fades the
 * details from a scale factor. levelDetailsInitialHeight and progressBarInitialMargin are static,
 * so every instance overwrites values shared by all.
 */
package com.application.xeropan.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationViewFragment;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.AnimationHelper;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment (R.layout.fragment_ux_profile_fragment)
public class UXProfileResultFragment extends EvaluationViewFragment {

    private static final String TAG = UXProfileResultFragment.class.getSimpleName();


    // Lower bound for the photo scale; smaller scale values passed to animateWithCollapsingToolbar
    // are clamped to it.
    public static float profileMinScale = 0.27f;
    // Captured from the level details layout height in each init call.
    public static int levelDetailsInitialHeight = 0;

    private static final long FAST_PROGRESS_DURATION = 300;

    // Right margin of the progress bar as laid out, recorded at the end of each bind call.
    public static int progressBarInitialMargin;

    // Zero means the display has not been measured yet; sizeViewToScreen measures only in that
    // case.
    protected int displayWidth;

    private int lessonLevel;

    @ViewById
    LinearLayout root;

    @ViewById
    SharedUserCircularImage sharedUserCircularImage;

    // Kept in a field because Picasso holds only a weak reference to a Target, which could
    // otherwise be collected before the image arrives.
    protected Target target;

    @ViewById
    protected TextView currentXP;

    @ViewById
    TextView levelTextView;

    @ViewById
    TextView nameTextView;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    RelativeLayout profileImageContainer;

    @ViewById
    RelativeLayout profileInfoContainer;

    @ViewById
    RelativeLayout userInfoContainer;

    @ViewById
    RelativeLayout userDetailsContainer;
    @ViewById
    FrameLayout titleBarContainer;

    @ViewById
    RelativeLayout levelDetailsContainer;

    @ViewById
    ShimmerLayout nameShimmer;

    @ViewById
    ShimmerLayout levelShimmer;

    @ViewById
    ShimmerLayout userImageShimmer;

    @ViewById
    ShimmerLayout progressShimmer;

    @ViewById
    FrameLayout infoIconContainer;

    // Stays false when the fragment is created without this argument, giving the own-profile
    // layout.
    @FragmentArg
    protected boolean isFriendProfile = false;

    private ProfileFragmentVM profileFragmentVM;
    private boolean isHintMessage;
    // Set at the end of a full bind, so init does not bind the stored view model a second time.
    boolean isSetupComplete = false;

    @AfterViews
    @SuppressLint("NewApi")
    void init() {


        // Constant 1 is the uniform auto-size type, letting the XP text shrink to fit its box.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(currentXP, 1);
        sharedUserCircularImage.bindPlaceHolder(SharedUserCircularImage.Size.UX_PROFILE);

        // A friend's profile hides the title bar and info icon, tightens the detail and photo
        // margins, and fades the root in over 500 ms instead of showing it at once.
        if (isFriendProfile) {
            titleBarContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userDetailsContainer.getLayoutParams();
            RelativeLayout.LayoutParams imagelayoutParams = (RelativeLayout.LayoutParams) profileImageContainer.getLayoutParams();

            int left = (int) this.getResources().getDimension(R.dimen.gap_normal);
            int top = (int) this.getResources().getDimension(R.dimen.gap_mid_small);
            layoutParams.setMargins(left, top, 0, 0);

            int imageTop = (int) this.getResources().getDimension(R.dimen.gap_x_small);
            imagelayoutParams.setMargins(0, imageTop, 0, 0);
            // Needed so the changed margins take effect in the next layout pass.
            root.requestLayout();
            infoIconContainer.setVisibility(View.GONE);
            AnimationHelper.alphaFadeInAnimation(root, 500);
        } else {
            root.setVisibility(View.VISIBLE);
        }

        startShimming();

        // Covers bind having been called before the views existed; the stored model and hint flag
        // are applied now.
        if (!isSetupComplete && profileFragmentVM != null) {
            bind(profileFragmentVM, isHintMessage);
        }

        levelDetailsInitialHeight = levelDetailsContainer.getLayoutParams().height;

        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Guards against callbacks arriving after the views were released.
                if (sharedUserCircularImage == null) return;
                Log.d(TAG, "onBitmapLoaded: ");

                // An old level of 0 is treated as absent and leaves lessonLevel unchanged.
                if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldLevel() != 0) {
                    lessonLevel = profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldLevel();
                }

                sharedUserCircularImage.bindWithSmallIcon(bitmap, profileFragmentVM.getProgressChangeVM().getLevelDTO(), SharedUserCircularImage.Size.UX_PROFILE);
                userImageShimmer.stopShimmerAnimation();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (sharedUserCircularImage == null) return;
                Log.d(TAG, "onBitmapFailed: ");
                // On a failed download the bundled silhouette image is shown with the same level
                // badge, and the photo shimmer stops either way.
                final Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.profil_siluett);

                sharedUserCircularImage.bindWithSmallIcon(bitmap, profileFragmentVM.getProgressChangeVM().getLevelDTO(), SharedUserCircularImage.Size.UX_PROFILE);
                userImageShimmer.stopShimmerAnimation();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");
            }
        };
        sizeViewToScreen();
    }

    @UiThread
    public void startShimming() {
        // levelTextView stands in for the whole view set; if it is null nothing is touched.
        if (levelTextView != null) {
            levelTextView.setVisibility(View.INVISIBLE);
            nameTextView.setVisibility(View.INVISIBLE);
            nameShimmer.setVisibility(View.VISIBLE);
            levelShimmer.setVisibility(View.VISIBLE);

            nameShimmer.startShimmerAnimation();
            levelShimmer.startShimmerAnimation();

            userImageShimmer.startShimmerAnimation();
            progressShimmer.startShimmerAnimation();
        }
    }

    // Unlike startShimming, this assumes all views are bound.
    @UiThread
    public void stopShimming() {
        levelTextView.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.VISIBLE);
        nameShimmer.setVisibility(View.GONE);
        levelShimmer.setVisibility(View.GONE);

        nameShimmer.stopShimmerAnimation();
        levelShimmer.stopShimmerAnimation();
        userImageShimmer.stopShimmerAnimation();
        progressShimmer.stopShimmerAnimation();
    }

    @UiThread
    public void bind(ProfileFragmentVM profileFragmentVM, boolean isHintMessage) {
        this.profileFragmentVM = profileFragmentVM;
        // Views not ready yet: keep the data so init() can bind it later
        if (nullCheck(nameTextView, sharedUserCircularImage)) {
            this.profileFragmentVM = profileFragmentVM;
            this.isHintMessage = isHintMessage;
            return;
        }

        // A remote image is loaded asynchronously into target; the photo then appears in
        // onBitmapLoaded or onBitmapFailed.
        if (profileFragmentVM.getProfileImage() != null) {
            MyPicasso.with(getContext())
                    .load(profileFragmentVM.getProfileImage())
                    .into(target);
        } else if (profileFragmentVM.getProfileImageDrawable() != 0) {
        }

        nameTextView.setVisibility(View.VISIBLE);

        String name = profileFragmentVM.getName().trim();
        nameTextView.setText(name);

        nameShimmer.stopShimmerAnimation();
        nameShimmer.setVisibility(View.GONE);

        currentXP.setText(getResources().getString(R.string.xp_format, String.valueOf(profileFragmentVM.getProgressChangeVM().getAchievedPoint())));
        ProgressChangeVM progressChangeVM = profileFragmentVM.getProgressChangeVM();
        // Progress within the current level before the newly earned points
        int percentage = (int) Math.max(0f, 100f * (progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint() - progressChangeVM.getMinPoint()) / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()));

        // Example: achieved 150, plus 30, min 100, max 200 gives 100*(150-30-100)/100 = 20, so the
        // bar runs from 0 to 20. If the new points crossed the level start, e.g. achieved 110, the
        // value is negative and clamps to 0.
        animateProgressBar(percentage, 0);


        // Prefers the old rank's name, then the current rank's name, and hides the label when
        // neither exists.
        if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank() != null) {
            levelTextView.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank().getName());
        } else if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank() == null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank() != null) {
            levelTextView.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
        } else
            levelTextView.setVisibility(View.GONE);

        // Whenever a current rank exists it overwrites the text chosen above and turns the label
        // grey1, so the old rank's name stays only when there is no current rank.
        if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank() != null) {
            levelTextView.setVisibility(View.VISIBLE);
            levelTextView.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
            levelTextView.setTextColor(getResources().getColor(R.color.grey1));
        }


        levelShimmer.stopShimmerAnimation();
        levelShimmer.setVisibility(View.GONE);

        // The info icon appears only on the user's own profile and only when a hint was requested.
        if (isHintMessage && !isFriendProfile) {
            infoIconContainer.setVisibility(View.VISIBLE);
            infoIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOverlayInfo();
                }
            });
        }
        isSetupComplete = true;

        // Read here, after binding, so the stored margin is the one from the layout.
        ViewGroup.MarginLayoutParams progressBarParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
        progressBarInitialMargin = progressBarParams.rightMargin;

    }

    @Click({R.id.infoIconContainer, R.id.assess_info})
    protected void showOverlayInfo() {

        // Opens the overlay with message code 1 and the current level, clearing activities above
        // it, and expects a result under INFO_ACTIVITY_REQUEST_CODE; the analytics event is sent
        // on every click.
        OverlayActivity_.intent(getActivity())
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .messageCode(1)
                .level(profileFragmentVM.getProgressChangeVM().getLevel())
                .startForResult(INFO_ACTIVITY_REQUEST_CODE);

        AnalyticsManager_.getInstance_(this.getContext()).trackEvent(AnalyticsManager.CTAEvent.PROFILE_INFO);
    }

    public static final int INFO_ACTIVITY_REQUEST_CODE = 456;

    // Measures only once; later calls keep the first width.
    protected void sizeViewToScreen() {
        if (displayWidth == 0)
            setDisplayWidth();
    }

    public void setDisplayWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        // Width in pixels of the default display, excluding nothing the display itself reports as
        // unusable.
        display.getSize(size);
        displayWidth = size.x;
    }

    public void setLessonLevel(int lessonLevel) {
        this.lessonLevel = lessonLevel;
    }

    public SharedUserCircularImage getSharedImageView() {
        return sharedUserCircularImage;
    }

    @UiThread
    public void animateWithCollapsingToolbar(float scale, boolean isLoggedIn) {
        final float position;
        if (getActivity() != null && sharedUserCircularImage != null) {
            // Pivot at the left edge keeps the photo anchored on the left while it shrinks; the
            // vertical pivot depends on whether the user is logged in.
            sharedUserCircularImage.setPivotX(sharedUserCircularImage.getLeft());

            if (isLoggedIn) {
                position = getResources().getDimension(R.dimen.ux_animation_position_modifier_with_login);
            } else {
                position = getResources().getDimension(R.dimen.ux_animation_position_modifier);
            }

            sharedUserCircularImage.setPivotY(position);

            // Example: scale 0.5 with an image size of 200 scales the photo to half and shifts the
            // details left by 200*(1-0.5) = 100, into the freed space.
            if (scale >= profileMinScale) {

                sharedUserCircularImage.setScaleY(scale);

                sharedUserCircularImage.setScaleX(scale);

                userDetailsContainer.setTranslationX(-(sharedUserCircularImage.getUxUserImageSize() * (1 - scale)));

            } else if (sharedUserCircularImage.getScaleX() != profileMinScale) {

                sharedUserCircularImage.setScaleY(profileMinScale);

                sharedUserCircularImage.setScaleX(profileMinScale);

                userDetailsContainer.setTranslationX(-(sharedUserCircularImage.getUxUserImageSize() * (1 - profileMinScale)));
            }
            // The badge and details receive the raw scale, so they keep fading even after the
            // photo has stopped shrinking.
            sharedUserCircularImage.animateBadgeAlpha(scale);
            animateDetailsAlphaAndScale(scale);
        }
    }

    public void animateDetailsAlphaAndScale(float scale) {
        // Cubing makes these views fade faster than the level details: scale 0.5 gives alpha 0.125
        // for them but 0.5 for levelDetailsContainer.
        float cubedScale = scale * scale * scale;
        progressBar.setAlpha(cubedScale);
        currentXP.setAlpha(cubedScale);
        levelDetailsContainer.setAlpha(scale);

        infoIconContainer.setAlpha(cubedScale);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
        }
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public SharedUserCircularImage getSharedUserCircularImage() {
        return sharedUserCircularImage;
    }

    public LinearLayout getRoot() {
        return root;
    }

    @UiThread
    void animateProgressBar(int progress, int delay) {
        // Skips the animation when the fragment is not attached, such as when bind is delivered
        // after removal.
        if (!isAdded()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Animates the bar's progress property from 0 up to the target over FAST_PROGRESS_DURATION
        // with ease-in-out timing, so each call restarts from empty.
        set.playTogether(
                ObjectAnimator.ofInt(progressBar, "progress", 0, progress)
        );
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(FAST_PROGRESS_DURATION);
        set.start();


        // The progress shimmer stops as soon as the animation starts, not when it ends.
        if (progressShimmer != null) {
            progressShimmer.stopShimmerAnimation();
        }
    }
}
