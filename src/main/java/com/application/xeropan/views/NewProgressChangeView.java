/*
 * Shows a points gain as a progress bar and a counter. bind stores the model, writes the
 * before-gain point text, computes the before and after bar percentages, and then either animates
 * the gain or sets the bar without it. The gain is drawn as the secondary band growing from the
 * old percentage to the new one while the counter counts up to the achieved points; when that
 * band's animation ends, an EvolutionEvent carrying the level-up or rank-up choice made in bind is
 * sent on ServiceBus. customizeProgress recolors the bar's layers and sets the duration for later
 * animations.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.utils.CounterAnimationHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_progress_change)
public class NewProgressChangeView extends LinearLayout {
    /**
     * These child views are assigned when the layout is inflated and are null before that.
     */
    @ViewById
    TextView plusPoint, levelPoints, levelMaxPoints, rankText;
    @ViewById
    AppCompatTextView level, skillPoints;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    ImageView levelUpArrow;
    @ViewById
    LinearLayout levelContainer, pointContainer;
    /**
     * beforePoints is reset to 0 on each bind call, and bind only sets it from the data when
     * plusPoint is greater than 0.
     */
    int beforePoints, beforeProgressPercent, currentProgressPercent;
    /**
     * When true, animateProgressBar uses the 300 ms duration; the gain animation uses
     * progressDuration regardless.
     */
    boolean fastDuration;
    /**
     * Set by bind; calculatePercents and showTitle read it, so calling them before bind throws
     * NullPointerException.
     */
    private ProgressChangeVM progressChangeVM;

    private final int FAST_PROGRESS_DURATION = 300;
    /**
     * Milliseconds for the gain animation, the counter and the non-fast bar animation;
     * customizeProgress replaces it.
     */
    private int progressDuration = 1500;
    int max = 0;
    /**
     * Chosen in bind but read only when the gain animation ends, so a later bind before that end
     * changes the event that is sent.
     */
    LevelUpView.EvolutionType evolutionType = LevelUpView.EvolutionType.NONE;

    public NewProgressChangeView(Context context) {
        super(context);
    }

    public NewProgressChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NewProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * animateProgress matters only when there is no gain; with skipAnimation true the bar, arrow
     * and rank text are left as they were.
     */
    public void bind(final ProgressChangeVM progressChangeVM, boolean animateProgress, boolean skipAnimation, int position) {
        this.progressChangeVM = progressChangeVM;
        beforePoints = 0;

        if (progressChangeVM.getPlusPoint() > 0) {
            // Example: achieved 150 with a gain of 30 gives beforePoints 120.
            beforePoints = progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint();
            plusPoint.setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVM.getPlusPoint())));
            plusPoint.setVisibility(View.VISIBLE);
        }
        // When the gain is at least the achieved total, beforePoints is 0 or less and the achieved
        // points are shown instead; achieved 30 with gain 30 shows 30.
        levelPoints.setText(String.valueOf(beforePoints > 0 ? beforePoints : progressChangeVM.getAchievedPoint()));
        levelMaxPoints.setText(String.valueOf(progressChangeVM.getMaxPoint()));
        levelPoints.requestLayout();

        // Needs progressChangeVM set just above and fills both percentages the branches below use.
        calculatePercents();

        if (!skipAnimation) {
            if (progressChangeVM.getPlusPoint() > 0) {
                // Reset first so a level-up or rank-up from a previous bind does not carry over.
                evolutionType = LevelUpView.EvolutionType.NONE;
                levelUpArrow.setVisibility(View.GONE);
                rankText.setVisibility(View.GONE);
                if (progressChangeVM.getLevelDTO() != null && progressChangeVM.getLevelDTO().getOldLevel() != 0) {
                    levelUpArrow.setVisibility(View.VISIBLE);
                    evolutionType = LevelUpView.EvolutionType.LEVEL_UP;
                }

                // Checked after the level test, so a rank change overrides LEVEL_UP in the event,
                // while the arrow stays visible.
                if (progressChangeVM.getLevelDTO() != null && progressChangeVM.getLevelDTO().getOldRank() != null) {
                    rankText.setVisibility(View.VISIBLE);
                    evolutionType = LevelUpView.EvolutionType.RANK_UP;
                }

                animatePlusPoints();
            } else {
                if (!animateProgress) {
                    progressBar.setProgress(beforeProgressPercent);
                } else {
                    // With no gain both bands end on the same percentage, each animated up from 0.
                    animateProgressBar(beforeProgressPercent, beforeProgressPercent);
                }
                if(progressChangeVM.getPlusPoint() <= 0){
                    plusPoint.setVisibility(View.GONE);
                }
            }
        }
    }

    private void animatePlusPoints() {
        // Primary stays at the old percentage while the secondary band grows; with the example
        // numbers from calculatePercents it goes from 20 to 50.
        animateSecondaryProgressBar(beforeProgressPercent, currentProgressPercent);
        // Counts the text from beforePoints to the achieved points over the same duration as the
        // band.
        CounterAnimationHelper.animateCounterFromTo(levelPoints, progressDuration, beforePoints, progressChangeVM.getAchievedPoint());
    }

    /**
     * The subclass override posts this to the main thread, so the animation starts after the
     * caller returns.
     */
    @UiThread
    void animateProgressBar(int progress, int secondaryProgress) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both bands animate from 0, not from the bar's current values.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
        ObjectAnimator animator2 = ObjectAnimator.ofInt(progressBar, "secondaryProgress", 0, secondaryProgress);
        animatorSet.playTogether(animator, animator2);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(fastDuration ? FAST_PROGRESS_DURATION : progressDuration);
        animatorSet.start();
    }

    @UiThread
    void animateSecondaryProgressBar(int startProgress, int endProgress) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Primary jumps to the old percentage at once so only the gained part animates.
        progressBar.setProgress(startProgress);
        ObjectAnimator animator2 = ObjectAnimator.ofInt(progressBar, "secondaryProgress", startProgress, endProgress);
        animatorSet.playTogether(animator2);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(progressDuration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the event is sent in that
                // case too.
                ServiceBus.triggerEvent(new EvolutionEvent(evolutionType));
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

    public void calculatePercents() {
        Log.d("PROGRESS_CALCULATION", progressChangeVM.toString());
        // Example with min 100, max 200, achieved 150, plus 30: (150 - 30 - 100) * 100 / 100 = 20.
        // Negative results clamp to 0 and the int cast truncates toward zero.
        beforeProgressPercent = (int) Math.max(0f, (progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint() - progressChangeVM.getMinPoint()) * 100f / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()));
        // Adds the gain's share of the span, truncated on its own: 30 * 100 / 100 = 30, giving 50.
        // The sum is not clamped above 100.
        currentProgressPercent = beforeProgressPercent + (int) (progressChangeVM.getPlusPoint() * 100f / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()));
    }

    public void customizeProgress(int primary, int secondary, int duration) {
        // Assumes the progress drawable is a LayerDrawable with at least three layers, otherwise
        // the cast or getDrawable throws; layer 0 is left untouched.
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable firstProgress = layerDrawable.getDrawable(0);
        Drawable secondProgress = layerDrawable.getDrawable(1);
        Drawable thirdProgress = layerDrawable.getDrawable(2);

        // primary and secondary are color resource ids resolved here; layer 1 takes secondary and
        // layer 2 takes primary.
        secondProgress.setColorFilter(ContextCompat.getColor(getContext(), secondary),
                PorterDuff.Mode.SRC_IN);

        thirdProgress.setColorFilter(ContextCompat.getColor(getContext(), primary),
                PorterDuff.Mode.SRC_IN);
        progressDuration = duration;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getPlusPoint() {
        return plusPoint;
    }

    public void showTitle() {
        // Without a title the level number is shown through the level string.
        if (progressChangeVM.getTitle() == null) {
            level.setText(getResources().getString(R.string.level, String.valueOf(progressChangeVM.getLevel())));
        } else {
            level.setText(progressChangeVM.getTitle());
        }
        // Shows the achieved points over the maximum, not the before-gain value that bind writes
        // to levelPoints.
        skillPoints.setText(getResources().getString(R.string.points, String.valueOf(progressChangeVM.getAchievedPoint()), String.valueOf(progressChangeVM.getMaxPoint())));
        levelContainer.setVisibility(View.VISIBLE);
    }

    public void hidePlusPoints() {
        plusPoint.setVisibility(View.GONE);
        pointContainer.setVisibility(View.GONE);
    }

    public void setFastDuration(boolean fastDuration) {
        this.fastDuration = fastDuration;
    }
}
