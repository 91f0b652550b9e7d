/*
 * Shows one daily-challenge row: bind() stores a DailyChallengeItemDTO and its two controllers,
 * fills in the icon, description and reward texts, then calls playAnim() to pick one of three
 * animation sequences. A claimed reward fills the ring, fades in a green circle and shrinks it to
 * the image size with the pipe appearing. Progress of 100 fills the ring, stretches the green
 * background across the row and reveals a pulsing collect button. Any other progress only animates
 * the ring. Clicks on plus_coin either collect the coin through the controller and reverse the
 * stretch, or start the challenge's action. Boolean fields carry state between the nested
 * animation callbacks, blocking restarts and clicks that would collide mid-sequence.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.CustomCTAEvent;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.utils.UiUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_task_item)
public class TaskItemView extends RelativeLayout {

    /**
     * The constructors only pass through to RelativeLayout; the injected view fields are still
     * null when they return.
     */
    public TaskItemView(Context context) {
        super(context);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Injected by matching each field name to a view id; all of these are null until init() runs.
     */
    @ViewById
    RelativeLayout imageContainer, root;

    @ViewById
    LinearLayout circularProgressBarContainer, greenBackground, pipe;

    @ViewById
    CircularProgressBar circularProgressBar;

    @ViewById
    AutofitTextView challengeText, plusCoin;

    @ViewById
    ImageView challengeImage;

    @ViewById
    TextView getCoinText;

    @ViewById
    PercentRelativeLayout getCoinContainer, plusCoinContainer, challengeImageContainer;

    /**
     * Pixel sizes of the green background: the current square side, plus the narrow and stretched
     * widths recorded in the progress-100 sequence so getPlusCoin() can reverse the stretch.
     */
    private int greenBackgroundSize, originalGreenBgSize, extendedGreenBgSize;
    /**
     * Offset that centres the green background inside imageContainer; it is also reused as root's
     * right margin and subtracted from root's width to get the stretched width.
     */
    private int leftMargin;

    /**
     * Durations in milliseconds for the ring fill (long) and the width stretch and collapse
     * (short).
     */
    final int ANIM_DURATION_LONG = 600;
    final int ANIM_DURATION_SHORT = 400;

    /**
     * isAnimationEnded becomes true only when the collect button has appeared, and collection
     * requires it; isAfterViews stops bind() from touching views before injection.
     */
    private boolean isAnimationEnded = false;
    private boolean isCoinCollected = false;
    private boolean isAfterViews = false;
    /**
     * Set while the collect sequence runs so a second tap cannot call collectCoin again.
     */
    private boolean isGreenbackgroundAnimationPlaying = false;

    /**
     * Local record of a completed collection, so a later playAnim() takes the claimed path even if
     * the DTO still reports the reward as unclaimed.
     */
    private boolean isRewardClaimed = false;
    /**
     * True from the start of the progress-100 sequence until the collect button pulses;
     * getPlusCoin() ignores every click in that window.
     */
    private boolean isGreenBackgroundOpening = false;
    /**
     * Stops playAnim() from restarting a sequence in progress; each path clears it at a different
     * point.
     */
    private boolean isAnimationPlaying = false;

    private DailyChallengeItemDTO dailyChallengeItemDTO;

    private MotivationalController controller;
    private ActionController actionController;

    /**
     * Runs after injection; if bind() arrived earlier it only stored its arguments, so the call is
     * replayed here with the stored values.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        if(dailyChallengeItemDTO != null) {
            bind(dailyChallengeItemDTO, controller, actionController);
        }
    }

    /**
     * Callers may call this before or after injection; only the field assignments happen before
     * it, and each later call adds another one-shot layout listener and tries playAnim().
     */
    public void bind(final DailyChallengeItemDTO dailyChallengeItemDTO,
                     MotivationalController controller,
                     ActionController actionController) {
        this.dailyChallengeItemDTO = dailyChallengeItemDTO;
        this.controller = controller;
        this.actionController = actionController;

        if(isAfterViews) {
            // getContext() must be an Activity here, or the cast below throws ClassCastException.
            Point size = new Point();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(size);

            // Forces a fixed row height from the dimension resource regardless of the layout XML.
            root.getLayoutParams().height = (int) getResources().getDimension(R.dimen.TaskItemView_height);

            // Turns the DTO's icon value into a drawable id used for the image.
            int iconId = UiUtils.getDrawableResName(getContext(), dailyChallengeItemDTO.getIcon());
            challengeImage.setImageDrawable(getResources().getDrawable(iconId));
            challengeText.setText(dailyChallengeItemDTO.getChallengeDescription());
            // The same formatted reward string goes to the plus button and to the collect button
            // revealed later.
            plusCoin.setText(getResources().getString(R.string.TaskItemView_plus_coin, dailyChallengeItemDTO.getReward()));
            getCoinText.setText(getResources().getString(R.string.TaskItemView_plus_coin, dailyChallengeItemDTO.getReward()));

            // Measured sizes are zero until layout has run, so the green background is sized in
            // the first global layout pass instead of here.
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removes itself at once so the resize runs a single time per
                            // registration.
                            XActivity.removeOnGlobalLayoutListener(root, this);
                            // Sizes the green square to the ring and computes leftMargin, which
                            // the next lines need.
                            setGreenBackgroundSize(true);

                            RelativeLayout.LayoutParams params = (LayoutParams) root.getLayoutParams();
                            // Mirrors the centring offset as root's right margin; for example
                            // imageContainer 200 px wide and ring 120 px tall give leftMargin 40
                            // px on both sides.
                            params.setMargins(0, 0, leftMargin, 0);
                            root.setLayoutParams(params);
                            root.requestLayout();
                        }
                    });
            // Started right away; the width-dependent steps inside run in animator callbacks that
            // fire after the start delay.
            playAnim();
        }
    }

    /**
     * Picks one sequence from the claimed flags and progress, and returns without doing anything
     * while isAnimationPlaying is set.
     */
    public void playAnim() {
        if(!isAnimationPlaying) {
            isAnimationPlaying = true;
            // Cancels view Animations left over from an earlier run so they do not overlap the new
            // one; Animators started before are not cancelled by these calls.
            root.clearAnimation();
            greenBackground.clearAnimation();
            circularProgressBar.clearAnimation();
            pipe.clearAnimation();
            getCoinContainer.clearAnimation();
            plusCoinContainer.clearAnimation();
    
            // Either the server-side DTO or a collection made in this view counts as claimed.
            if(dailyChallengeItemDTO.isRewardClaimed() || isRewardClaimed) {
                circularProgressBar.setProgress(0);
                circularProgressBarContainer.setVisibility(VISIBLE);
                plusCoinContainer.setVisibility(INVISIBLE);
                greenBackground.setVisibility(INVISIBLE);
                pipe.setVisibility(INVISIBLE);
                getCoinContainer.setVisibility(INVISIBLE);
    
                // This animator's end, after the 100 ms delay plus 600 ms, starts the next stage;
                // the visible fill to 100 comes from setProgressWithAnimation below.
                ObjectAnimator animator = ObjectAnimator.ofInt(circularProgressBar, "progress", 100, 600);
                animator.setDuration(ANIM_DURATION_LONG);
                animator.setStartDelay(100);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                circularProgressBar.setProgressWithAnimation(100, ANIM_DURATION_LONG);
    
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final AnimatorSet set = new AnimatorSet();
                        ArrayList<Animator> animatorList = new ArrayList<>();
                        // Resets the green square to ring size before fading it in from fully
                        // transparent over 300 ms.
                        setGreenBackgroundSize(true);
                        greenBackground.setVisibility(VISIBLE);
                        animatorList.add(ObjectAnimator.ofFloat(greenBackground, "alpha", 0f, 1f));
                        set.setDuration(300);
                        set.playTogether(animatorList);
                        set.start();
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
    
                            }
    
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Once the circle is opaque the ring is hidden, the square shrinks
                                // to image size, and the pipe scales in 300 ms later.
                                circularProgressBarContainer.setVisibility(GONE);
                                setGreenBackgroundSize(false);
                                Animation pipeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_in_anim);
                                pipeAnimation.setStartOffset(300);
                                pipe.setVisibility(VISIBLE);
                                pipe.startAnimation(pipeAnimation);
                                // The flag is cleared here, while the shrink and pipe animations
                                // are still running.
                                isAnimationPlaying = false;
                            }
    
                            @Override
                            public void onAnimationCancel(Animator animation) {
    
                            }
    
                            @Override
                            public void onAnimationRepeat(Animator animation) {
    
                            }
                        });
                    }
    
                    @Override
                    public void onAnimationCancel(Animator animation) {
    
                    }
    
                    @Override
                    public void onAnimationRepeat(Animator animation) {
    
                    }
                });
            } else {
    
                // Progress 100 means the reward is ready but unclaimed: the ring fills, then the
                // background stretches and reveals the collect button.
                if (dailyChallengeItemDTO.getProgress() == 100) {
                    // Blocks clicks until the reveal finishes at the pulse stage below.
                    isGreenBackgroundOpening = true;
                    getCoinContainer.clearAnimation();
                    greenBackground.clearAnimation();
                    // A collect button still visible from an earlier run is removed before the
                    // sequence starts over.
                    if(getCoinContainer.getVisibility() == VISIBLE)
                        getCoinContainer.setVisibility(GONE);
                    circularProgressBarContainer.setVisibility(VISIBLE);
                    setGreenBackgroundSize(true);
                    // Serves as the timer for the stages; the ring itself is reset to 0 and
                    // animated to the DTO's progress.
                    ObjectAnimator animator = ObjectAnimator.ofInt(circularProgressBar, "progress", 0, 600);
                    animator.setDuration(ANIM_DURATION_LONG);
                    animator.setStartDelay(100);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                    circularProgressBar.setProgress(0);
                    circularProgressBar.setProgressWithAnimation(dailyChallengeItemDTO.getProgress(), ANIM_DURATION_LONG);
    
                    if (dailyChallengeItemDTO.getProgress() == 100) {
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // greenBackgroundAnim() cross-fades the plus button and ring out
                                // and the green background in while the ring fills.
                                getCoinContainer.clearAnimation();
                                greenBackgroundAnim();
                                getCoinContainer.setVisibility(INVISIBLE);
                            }
    
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // From here on the green background, not the ring, carries the
                                // state.
                                circularProgressBarContainer.setVisibility(GONE);
    
    
                                // Both widths are stored for the reverse in getPlusCoin(); for
                                // example root 1000 px and leftMargin 40 px give 960 px, and a 120
                                // px square gives 120 px.
                                extendedGreenBgSize = root.getMeasuredWidth() - leftMargin;
                                originalGreenBgSize = greenBackground.getMeasuredWidth();
    
    
                                // Widens the green background frame by frame from its square width
                                // to the stretched width over 400 ms; only the width changes, the
                                // height stays.
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(greenBackground.getMeasuredWidth(),
                                        root.getMeasuredWidth() - leftMargin);
    
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int widthAnimationValue = (int) animation.getAnimatedValue();
                                        ViewGroup.LayoutParams params = greenBackground.getLayoutParams();
                                        params.width = widthAnimationValue;
                                        greenBackground.setLayoutParams(params);
                                    }
                                });
                                valueAnimator.setDuration(ANIM_DURATION_SHORT);
                                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                valueAnimator.start();
                                // The plus button is removed and the collect button kept invisible
                                // until the stretch ends.
                                plusCoinContainer.setVisibility(GONE);
                                getCoinContainer.setVisibility(INVISIBLE);
    
                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        getCoinContainer.clearAnimation();
                                        getCoinContainer.setVisibility(INVISIBLE);
                                    }
    
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // After the stretch the collect button scales and fades in
                                        // over the wide background.
                                        getCoinContainer.setVisibility(VISIBLE);
                                        Animation getCoinAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_in_anim);
                                        getCoinContainer.startAnimation(getCoinAnim);
                                        getCoinAnim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
    
                                            }
    
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // Alpha runs from 1 to 1, so nothing changes on
                                                // screen; it only waits 300 ms before the pulse
                                                // starts.
                                                final Animator dummy = ObjectAnimator.ofFloat(getCoinContainer, "alpha", 1f, 1f);
                                                dummy.setDuration(300);
                                                dummy.start();
                                                dummy.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
    
                                                    }
    
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        Animation pulseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.coin_pulse);
                                                        getCoinContainer.startAnimation(pulseAnim);
                                                        // The reveal is complete: collection is allowed,
                                                        // clicks are accepted and playAnim() may run again.
                                                        isAnimationEnded = true;
                                                        isGreenBackgroundOpening = false;
                                                        isAnimationPlaying = false;
                                                    }
    
                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {
    
                                                    }
    
                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {
    
                                                    }
                                                });
                                            }
    
                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
    
                                            }
                                        });
                                    }
    
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
    
                                    }
    
                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
    
                                    }
                                });
                            }
    
                            @Override
                            public void onAnimationCancel(Animator animation) {
    
                            }
    
                            @Override
                            public void onAnimationRepeat(Animator animation) {
    
                            }
                        });
    
    
                    }
    
                } else {
                    // Below 100 the ring only animates from 0 to the progress, e.g. 40 fills 40%
                    // over 600 ms; nothing is chained, so the flag is cleared at once.
                    circularProgressBar.setProgress(0);
                    circularProgressBar.setProgressWithAnimation(dailyChallengeItemDTO.getProgress(), ANIM_DURATION_LONG);
                    isAnimationPlaying = false;
                }
            }
        }
    }

    /**
     * With true the green square snaps to the ring's measured height and is centred; with false it
     * animates down to the image's height, recentring each frame.
     */
    public void setGreenBackgroundSize(boolean value) {

        // The cast requires greenBackground's parent to be a LinearLayout; these params are
        // applied at the end for both branches.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) greenBackground.getLayoutParams();

        if(value) {
            // Uses the ring's height as the square side so the green circle covers the ring
            // exactly.
            greenBackgroundSize = circularProgressBar.getMeasuredHeight();
            greenBackground.getLayoutParams().width = greenBackgroundSize;
            greenBackground.getLayoutParams().height = greenBackgroundSize;

            // Centres horizontally: imageContainer 200 px and ring 120 px give (200 − 120) / 2 =
            // 40 px.
            leftMargin = (imageContainer.getMeasuredWidth() - circularProgressBar.getMeasuredHeight()) / 2;
            params.setMargins(leftMargin, 0, 0, 0);
        } else {
            // Shrinks from ring height to image height over 300 ms; with ring 120, image 80 and
            // container 200, the margin moves from 40 to 60 px.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(circularProgressBar.getMeasuredHeight(), challengeImage.getMeasuredHeight());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int widthAnimationValue = (int)animation.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) greenBackground.getLayoutParams();
                    params.width = widthAnimationValue;
                    params.height = widthAnimationValue;
                    // Recomputing leftMargin every frame keeps the square centred and leaves the
                    // field holding the final offset.
                    leftMargin = (imageContainer.getMeasuredWidth() - widthAnimationValue) / 2;
                    params.setMargins(leftMargin, 0, 0, 0);
                    greenBackground.setLayoutParams(params);
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Sets the final size exactly to the image height after the last frame.
                    greenBackgroundSize = challengeImage.getMeasuredHeight();
                    greenBackground.getLayoutParams().width = greenBackgroundSize;
                    greenBackground.getLayoutParams().height = greenBackgroundSize;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
        // In the false branch this runs before any animation frame, so it applies the unchanged
        // params first.
        greenBackground.setLayoutParams(params);
        greenBackground.requestLayout();
    }

    /**
     * Handles taps on the plus button: collects a ready coin, or starts the challenge's action
     * otherwise.
     */
    @Click(R.id.plus_coin)
    void getPlusCoin() {
        // Every click during the opening sequence is ignored, analytics included.
        if(!isGreenBackgroundOpening) {

            // TRACK ANALYTICS
            AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("Daily Challenge", "Push Daily Challenge " + dailyChallengeItemDTO.getAction(), "Daily Challenge"));


            // Collection needs the reveal finished and no earlier collection.
            if (isAnimationEnded == true && !isCoinCollected) {
                // When this fails the tap does nothing, because the else-if below belongs to the
                // outer condition.
                if (!isGreenbackgroundAnimationPlaying) {

                    // The controller is told first; the sound and animations follow whatever it
                    // does.
                    controller.collectCoin(dailyChallengeItemDTO.getChallengeId());
                    EffectManager.playResource(getContext(), R.raw.coin_clank_sound);

                    isGreenbackgroundAnimationPlaying = true;

                    // Fades out the collect button, then collapses the stretched width.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_out_anim);
                    getCoinContainer.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getCoinContainer.setVisibility(GONE);

                            // Reverses the stretch using the stored widths, e.g. 960 px back to
                            // 120 px over 400 ms.
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(extendedGreenBgSize, originalGreenBgSize);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int widthAnimationValue = (int) animation.getAnimatedValue();
                                    ViewGroup.LayoutParams params = greenBackground.getLayoutParams();
                                    params.width = widthAnimationValue;
                                    greenBackground.setLayoutParams(params);
                                }
                            });
                            valueAnimator.setDuration(ANIM_DURATION_SHORT);
                            valueAnimator.start();
                            valueAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Then shrinks the square to image size and brings in the
                                    // pipe, as the claimed path does.
                                    setGreenBackgroundSize(false);
                                    Animation pipeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_in_anim);
                                    pipeAnimation.setStartOffset(300);
                                    pipe.setVisibility(VISIBLE);
                                    pipe.startAnimation(pipeAnimation);
                                    pipeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // These flags are set only when the pipe finishes;
                                            // isRewardClaimed sends a later playAnim() down the
                                            // claimed path, and the ring is reset and shown for
                                            // it.
                                            isCoinCollected = true;
                                            isGreenbackgroundAnimationPlaying = false;
                                            isRewardClaimed = true;
                                            circularProgressBar.setProgress(0);
                                            circularProgressBarContainer.setVisibility(VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            } else if (!isCoinCollected && !dailyChallengeItemDTO.isRewardClaimed()) {
                // Reached when the coin is not ready (progress below 100 or reveal not finished)
                // and neither the view nor the DTO marks the reward as claimed.
                actionController.startAction(dailyChallengeItemDTO.getAction());
            }
        }
    }

    /**
     * Cross-fades over 400 ms: the plus button and ring go transparent while the green background
     * goes opaque; it is made visible first so its fade can be seen.
     */
    public void greenBackgroundAnim() {

        final AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(plusCoinContainer, "alpha", 1f, 0f));
        animatorList.add(ObjectAnimator.ofFloat(greenBackground, "alpha", 0f, 1f));
        animatorList.add(ObjectAnimator.ofFloat(circularProgressBar, "alpha", 1f, 0f));
        greenBackground.setVisibility(VISIBLE);
        set.playTogether(animatorList);
        set.setDuration(ANIM_DURATION_SHORT);
        set.start();

    }

}
