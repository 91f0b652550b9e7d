/*
 * Circular user avatar view with a rank badge circle, a level number and a nationality flag, laid
 * out square at a size picked by the Size preset. The bind methods set the image and, from a
 * LevelDTO, the level, rank and badge, then call sizeViewToScreen. That method computes the root's
 * side from the screen width or a dimension and sets bottom margins on the image, flag and level
 * text. Fields level, rankDTO, color and smallCircleRes carry state between binds, levelUp and the
 * level-up animation. The @ViewById fields are set only after the layout is inflated, so binds
 * must come after that.
 */
package com.application.xeropan.profile.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LevelUpEvent;
import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.RankDTO;
import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.LevelUpHelper;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_shared_user_circular_image)
public class SharedUserCircularImage extends FrameLayout {

    /**
     * Screen width is divided by these to get the root side. For example, 1080 px / 2.5 = 432 px
     * for LARGE, and 1080 / 2.0 = 540 px for EXTRA_LARGE, so the smaller divisor gives the larger
     * image.
     */
    protected static final float PROFILE_IMAGE_LARGE_SCALE = 2.5f;
    protected static final float UX_PROFILE_IMAGE_LARGE_SCALE = 3.2f;
    protected static final float PROFILE_IMAGE_EXTRA_LARGE_SCALE = 2.f;
    protected static final float PROFILE_IMAGE_EXTRA_LARGE_MARGIN_SCALE = 1.2f;

    /**
     * Podium and small sizes multiply the width from UiUtils.getWidth instead of dividing. For
     * example, 1080 × 0.2777 = 299.9, which rounds to 300 px; 1080 × 0.2 gives 216 px for second
     * and third place.
     */
    protected static final float PODIUM_FIRST_PLACE_SCALE = 0.2777f;
    protected static final float PODIUM_FIRST_PLACE_MARGIN_SCALE = 0.69425f;
    protected static final int PODIUM_FIRST_PLACE_TEXT_SIZE = 22;
    protected static final float PODIUM_SILVER_OR_BRONZE_SCALE = 0.2f;
    protected static final float PODIUM_SILVER_OR_BRONZE_MARGIN_SCALE = 0.5f;
    protected static final int PODIUM_SILVER_OR_BRONZE_TEXT_SIZE = 15;

    /**
     * The margin scales multiply the large-gap dimension. The int result is truncated, so a 40 px
     * gap gives 15 px here.
     */
    protected static final float PROFILE_IMAGE_SMALL_MARGIN_SCALE = 0.3845f;
    protected static final float PROFILE_IMAGE_SMALL_SCALE = 0.1538f;
    protected static final float FRIEND_SMALL = 0.2f;
    protected static final float FRIEND_SMALL_SCALE = 1.4f;
    protected static final float FRIEND_TEXT_MARGIN_SCALE = 0.1f;
    protected static final float PODIUM_TEXT_MARGIN_SCALE = 0.2f;
    protected static final int LARGE_TEXT_SIZE = 22;
    protected static final int EXTRA_LARGE_TEXT_SIZE = 30;
    protected static final int SMALL_TEXT_SIZE = 12;
    protected static final int FRIEND_TEXT_SIZE = 14;
    /**
     * Milliseconds before the badge fades in when bound at LARGE size.
     */
    protected static final int SMALL_ICON_FADE_DELAY = 600;
    private static final String TAG = SharedUserCircularImage.class.getSimpleName();

    @App
    CodeYardApplication app;

    private static final long DELAY_ANIM_TIME = 1000;

    public interface BindingDoneCallback {
        void done();
    }

    /**
     * Each value selects one branch in sizeViewToScreen. Passing null to the bind methods skips
     * sizing entirely.
     */
    public enum Size {
        EXTRA_LARGE,
        LARGE,
        SMALL,
        PODIUM_FIRST_PLACE,
        PODIUM_SILVER_OR_BRONZE,
        EVALUATION,
        FRIEND_SMALL,
        UX_PROFILE, SMALLEST
    }

    @ViewById
    protected CircleImageView userImage;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected TextView lessonLevel;

    @ViewById
    protected RelativeLayout smallCircleContainer;

    @ViewById
    protected ImageView smallCircle;


    /**
     * Side length in px of the square root. It is set only by sizeViewToScreen and kept between
     * calls.
     */
    int userImageSize = 0;
    int smallCircleRes;
    /**
     * Level shown and used for color. It stays at its last value when a bind gets no LevelDTO, so
     * setUpColor then reuses it.
     */
    int level;
    int color;
    RankDTO rankDTO;

    @ViewById
    protected ImageView nationalityFlag;

    @ViewById
    protected FrameLayout nationalityFlagContainer;

    public SharedUserCircularImage(Context context) {
        super(context);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //NO SMALL ICON
    public void bindWithoutSmallIcon(Bitmap userImage, int color, Size size) {
        // Sets only the bitmap and size. Badge and level visibility are left as they were.
        this.userImage.setImageBitmap(userImage);
        sizeViewToScreen(size);
    }

    @UiThread
    public void bindWithSmallIconAndCustomSize(Bitmap userImage, LevelDTO levelDTO, int size) {
        // A null size skips preset sizing. This method then forces small text and a square root of
        // the given pixel size.
        bindWithSmallIcon(userImage, levelDTO, null);
        lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_TEXT_SIZE);
        root.getLayoutParams().height = size;
        root.getLayoutParams().width = size;
        root.requestLayout();
    }

    @UiThread
    public void bindWithNationalityFlag(Bitmap userImageRequest, LevelDTO levelRequest, String nationality, Size size, BindingDoneCallback callback) {
        // A null bitmap is replaced with the silhouette drawable, so the avatar is never left
        // empty.
        if (userImageRequest == null) {
            userImageRequest = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
        }

        if (nationality == null) {
            nationality = "";
        }

        setNationalityFlag(nationality);
        bindWithSmallIcon(userImageRequest, levelRequest, size);
        // The callback fires after the flag, image, badge and size are set.
        if (callback != null) {
            callback.done();
        }
    }

    @UiThread
    public void bindPlaceHolder(Size size) {
        // Placeholder state uses the no-ranking color and the silhouette image, and it does not
        // touch the badge or level text.
        color = getResources().getColor(R.color.badgeNoRankingColor);
        Bitmap userImage = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
        this.userImage.setImageBitmap(userImage);
        sizeViewToScreen(size);
    }

    @UiThread
    public void bindWithSmallIcon(Bitmap userImage, LevelDTO levelRequest, Size size, BindingDoneCallback callback) {
        bindWithSmallIcon(userImage, levelRequest, size);
        sizeViewToScreen(size);
        // The callback is called unconditionally here, so it must not be null.
        callback.done();
    }

    @UiThread
    public void bindWithSmallIcon(Bitmap userImage, LevelDTO levelRequest, Size size) {
        if (levelRequest != null) {
            // A nonzero old level means a level-up is pending. The view shows the old level and
            // old rank (falling back to the current rank) so startLevelUpAnimation can later
            // switch to the new values. For example, oldLevel 4 and level 5 display 4.
            if (levelRequest.getOldLevel() != 0) {
                level = levelRequest.getOldLevel();
                rankDTO = levelRequest.getOldRank() != null ? levelRequest.getOldRank() : levelRequest.getRank();
            } else {
                level = levelRequest.getLevel();
                rankDTO = levelRequest.getRank();
            }

            // Badge drawable comes from the rank chosen above. Passing size lets LARGE use the
            // delayed fade.
            bindSmallCircle(UiUtils.getUserBadgeRes(getContext(), rankDTO), size);
            lessonLevel.setVisibility(VISIBLE);
            lessonLevel.setText(String.valueOf(level));
        }
        this.userImage.setImageBitmap(userImage);
        // Runs even when levelRequest is null, using whatever level is stored.
        setUpColor(level);
        if (size != null) {
            sizeViewToScreen(size);
        }
    }

    @UiThread
    public void bindMockWithOutSmallIcon(Bitmap userImage, Size size) {
        Log.d("UserCircleImage", "bindWithSmallIcon: ");
        // Hides the badge and level text, leaving only the image.
        smallCircleContainer.setVisibility(View.GONE);
        this.userImage.setImageBitmap(userImage);
        lessonLevel.setVisibility(View.GONE);
        if (size != null) {
            sizeViewToScreen(size);
        }
    }

    @UiThread
    public void bindSmallCircle(int smallCircleResId, Size size) {
        Log.d("UserCircleImage", "bindSmallCircle: ");
        smallCircleRes = smallCircleResId;
        smallCircle.setImageDrawable(getResources().getDrawable(smallCircleRes));
        smallCircle.requestLayout();
        // Only LARGE waits 600 ms and then fades the badge in over 300 ms. Every other case,
        // including null, shows it at once. The Handler posts to the calling thread's looper.
        if (size != null && size.equals(Size.LARGE)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.alphaFadeInAnimation(smallCircleContainer, 300);
                }
            }, SMALL_ICON_FADE_DELAY);
        } else {
            smallCircleContainer.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void setCircleImage(Bitmap userImage) {
        this.userImage.setImageBitmap(userImage);
    }

    @UiThread
    public void setNationalityFlag(String iso) {
        // Any exception from the lookup or the drawable load falls back to the login_flag_en
        // drawable, so an unknown or null code still shows a flag.
        try {
            LanguageSelection option = LanguageSelection.findByIdentifier(iso);
            this.nationalityFlag.setImageBitmap(UiUtils.getScaledDrawable(this.getResources(), option.getDrawableId(), R.dimen.icon_large));
        } catch (Exception e) {
            this.nationalityFlag.setImageBitmap(UiUtils.getScaledDrawable(this.getResources(), R.drawable.login_flag_en, R.dimen.icon_large));
        }
    }

    @UiThread
    protected void sizeViewToScreen(Size size) {
        // Flag and level text get a bottom margin of marginValue × this scale. For example, 40 px
        // × 0.2 = 8 px; FRIEND_SMALL and SMALLEST use 0.1, giving 4 px.
        float textMarginScale = 0.2f;
        int marginValue;
        if (size != null) {
            switch (size) {
                case EXTRA_LARGE:
                    int extraLargeScreenWidth = getResources().getDisplayMetrics().widthPixels;
                    userImageSize = Math.round(((float) extraLargeScreenWidth) / PROFILE_IMAGE_EXTRA_LARGE_SCALE);
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, EXTRA_LARGE_TEXT_SIZE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    // Compound assignment converts the product back to int by truncation. For
                    // example, 33 × 1.2 = 39.6 becomes 39.
                    marginValue *= PROFILE_IMAGE_EXTRA_LARGE_MARGIN_SCALE;
                    break;
                case LARGE:
                    int largeScreenWidth = getResources().getDisplayMetrics().widthPixels;
                    userImageSize = Math.round(((float) largeScreenWidth) / PROFILE_IMAGE_LARGE_SCALE);
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LARGE_TEXT_SIZE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    break;

                case UX_PROFILE:
                    userImageSize = (int) getResources().getDimension(R.dimen.ux_header_profile_image_size);
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LARGE_TEXT_SIZE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    break;
                case SMALL:
                    userImageSize = Math.round(UiUtils.getWidth(this.getContext()) * PROFILE_IMAGE_SMALL_SCALE);
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_TEXT_SIZE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    marginValue *= PROFILE_IMAGE_SMALL_MARGIN_SCALE;
                    break;
                case PODIUM_FIRST_PLACE:
                    userImageSize = Math.round(UiUtils.getWidth(this.getContext()) * PODIUM_FIRST_PLACE_SCALE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    marginValue *= PODIUM_FIRST_PLACE_MARGIN_SCALE;
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, PODIUM_FIRST_PLACE_TEXT_SIZE);
                    break;
                case PODIUM_SILVER_OR_BRONZE:
                    userImageSize = Math.round(UiUtils.getWidth(this.getContext()) * PODIUM_SILVER_OR_BRONZE_SCALE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    marginValue *= PODIUM_SILVER_OR_BRONZE_MARGIN_SCALE;
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, PODIUM_SILVER_OR_BRONZE_TEXT_SIZE);
                    break;
                case EVALUATION:
                    userImageSize = (int) getResources().getDimension(R.dimen.ux_evaluation_profile_image_size);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    marginValue *= PODIUM_SILVER_OR_BRONZE_MARGIN_SCALE;
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, PODIUM_SILVER_OR_BRONZE_TEXT_SIZE);
                    break;
                case FRIEND_SMALL:
                    userImageSize = Math.round(UiUtils.getWidth(this.getContext()) * FRIEND_SMALL);
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, FRIEND_TEXT_SIZE);
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    marginValue *= FRIEND_SMALL_SCALE;
                    textMarginScale = FRIEND_TEXT_MARGIN_SCALE;
                    // Shrinks the badge to 80% around its left edge and the small circle's top.
                    // These positions come from the current layout, so before the first layout
                    // pass they read 0.
                    smallCircleContainer.setPivotX(smallCircleContainer.getLeft());
                    smallCircleContainer.setPivotY(smallCircle.getTop());
                    smallCircleContainer.setScaleX(0.8f);
                    smallCircleContainer.setScaleY(0.8f);
                    break;
                case SMALLEST:
                    textMarginScale = FRIEND_TEXT_MARGIN_SCALE;
                    // SMALLEST sizes from fixed dimensions rather than screen width.
                    userImageSize = (int) getResources().getDimension(R.dimen.icon_large);
                    marginValue = (int) getResources().getDimension(R.dimen.gap_mini_2x);
                    lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_TEXT_SIZE);
                    break;

                default:
                    marginValue = (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap);
                    break;
            }

            // Bottom margin on the avatar leaves room below it for the badge and level.
            UiUtils.setMargin(userImage, 0, 0, 0, marginValue);
            UiUtils.setMargin(nationalityFlagContainer, 0, 0, 0, (int) (marginValue * textMarginScale));
            UiUtils.setMargin(lessonLevel, 0, 0, 0, (int) (marginValue * textMarginScale));

            // Root is forced to a square of userImageSize. A branch that does not set the size
            // keeps the previous value, which starts at 0.
            root.getLayoutParams().height = userImageSize;
            root.getLayoutParams().width = userImageSize;
            root.requestLayout();
            root.setVisibility(View.VISIBLE);
        }
    }

    public int getGeneralUserImageSize() {
        int largeScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // Same width as EXTRA_LARGE minus one large gap. For example, 1080 / 2 = 540, and 540 − 40
        // gives 500 px.
        return Math.round(((float) largeScreenWidth) / PROFILE_IMAGE_EXTRA_LARGE_SCALE) - (((int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap))) * 1;
    }

    public int getGeneralUserImageWidth() {
        int largeScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // Matches the image size that EXTRA_LARGE computes.
        return Math.round(((float) largeScreenWidth) / PROFILE_IMAGE_EXTRA_LARGE_SCALE);
    }

    public int getUxUserImageSize() {
        int uxScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, 1080 / 3.2 = 337.5, which Math.round turns into 338 px.
        return Math.round(((float) uxScreenWidth) / UX_PROFILE_IMAGE_LARGE_SCALE);
    }

    public void setRootMatchParent() {
    }

    @UiThread
    public void animateBadgeAlpha(float alpha) {
        // Sets the opacity of the badge container directly, without animating it.
        smallCircleContainer.setAlpha(alpha);
    }

    public void hideBadge() {
        // Not marked @UiThread, so it must be called from the main thread.
        smallCircleContainer.setVisibility(View.GONE);
    }

    public void setUpColor(int level) {
        // Only stores the color for the given level; nothing here applies it to a view.
        color = LevelUpHelper.getUpColor(level);
    }

    @UiThread
    public void startLevelUpAnimation(LevelDTO levelDTO) {
        // Two 500 ms phases: the badge rises 50 px while growing to 1.1×, then it is swapped to
        // the new rank and level and returns. The pivot at the container's top keeps the growth
        // anchored there.
        AnimatorSet animatorSet = new AnimatorSet();
        smallCircleContainer.setPivotY(smallCircleContainer.getTop());
        // 1. Posunutie log vyssie
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(smallCircleContainer, "translationY", 0f, -50f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(smallCircleContainer, "scaleX", 1f, 1.1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(smallCircleContainer, "scaleY", 1f, 1.1f);
        animatorSet.setDuration(500);
        animatorSet.play(animatorTranslateY).with(animatorScaleX).with(animatorScaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The sound plays only when lesson sounds are enabled in the app settings.
                if (app.getSettings().getLessonSoundsEnabled()) {
                    EffectManager.playResource(getContext(), R.raw.level_rank_certificate);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The badge and level swap happens while the badge is raised, and LevelUpEvent is
                // sent right after.
                SharedUserCircularImage.this.levelUp(levelDTO);
                ServiceBus.triggerEvent(new LevelUpEvent(levelDTO));
                // A zero delay still posts, so the return animation starts after this callback
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet animatorSet = new AnimatorSet();
                        // 1. Posunutie log dole
                        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(smallCircleContainer, "translationY", -50f, 0f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(smallCircleContainer, "scaleX", 1.1f, 1f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(smallCircleContainer, "scaleY", 1.1f, 1f);
                        animatorSet.setDuration(500);
                        animatorSet.play(animatorTranslateY).with(animatorScaleX).with(animatorScaleY);
                        animatorSet.start();
                    }
                }, 0);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @UiThread
    public void levelUp(LevelDTO levelDTO) {
        // A null size shows the new badge at once, without the delayed fade.
        bindSmallCircle(UiUtils.getUserBadgeRes(getContext(), levelDTO.getRank()), null);
        lessonLevel.setText(String.valueOf(levelDTO.getLevel()));
        // Recomputes the color for the new level so it matches what is displayed.
        setUpColor(levelDTO.getLevel());
    }

    public CircleImageView getUserImage() {
        return userImage;
    }
}
