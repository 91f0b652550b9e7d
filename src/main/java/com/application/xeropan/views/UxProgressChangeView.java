/*
 * Shows a points total and a progress bar that animates a gain of points within a level range, and
 * announces an EvolutionEvent over ServiceBus. bind, called after the views are bound, sets
 * margins, computes the before and after percentages, picks an evolution type, starts one of two
 * bar animations and writes the total. NONE is announced during bind itself; any other type is
 * announced only when the evaluation fill ends.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.models.ProgressChangeVM;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_ux_progress_change)
public class UxProgressChangeView extends LinearLayout {

    @ViewById
    TextView currentXP;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    LinearLayout xpContainer;

    @ViewById
    ShimmerLayout shimmerLayout;

    private ProgressChangeVM progressChangeVM;

    int beforePoints;

    /**
     * Percentages of the level range, filled in by calculatePercents: progress before the gain and
     * progress after it.
     */
    int beforeProgressPercent;
    int currentProgressPercent;

    /**
     * Duration in ms that the evaluation animation always uses, and that the other animation uses
     * when fastDuration is set; otherwise that animation runs for progressDuration's 1500 ms.
     */
    private final int FAST_PROGRESS_DURATION = 300;
    private int progressDuration = 1500;
    boolean fastDuration;

    int max = 0;

    LevelUpView.EvolutionType evolutionType = LevelUpView.EvolutionType.NONE;


    public UxProgressChangeView(Context context) {
        super(context);
    }

    public UxProgressChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UxProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UxProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The shimmer runs from here until bind stops it; autosize type 1 is TextViewCompat's uniform
     * scaling for the points text.
     */
    @AfterViews
    void init() {
        shimmerLayout.startShimmerAnimation();
        TextViewCompat.setAutoSizeTextTypeWithDefaults(currentXP, 1);
    }

    public void bind(ProgressChangeVM progressChangeVM, boolean inEvaluation) {
        this.progressChangeVM = progressChangeVM;

        // The right margin is gap_normal in evaluation mode and gap_large otherwise; the cast
        // expects the container's layout params to support margins.
        int margin = (int) (inEvaluation ? getResources().getDimension(R.dimen.gap_normal) : getResources().getDimension(R.dimen.gap_large));
        ((ViewGroup.MarginLayoutParams) xpContainer.getLayoutParams()).setMargins(0, 0, margin, (int) getResources().getDimension(R.dimen.gap_mini_half_negative));

        calculatePercents();

        // Only a positive gain can set a type; a non-null old rank is checked after the old level,
        // so when both have changed the result is RANK_UP.
        if(progressChangeVM.getPlusPoint() > 0) {
            if(progressChangeVM.getLevelDTO() != null && progressChangeVM.getLevelDTO().getOldLevel() != 0) {
                evolutionType = LevelUpView.EvolutionType.LEVEL_UP;
            }
            if(progressChangeVM.getLevelDTO() != null && progressChangeVM.getLevelDTO().getOldRank() != null) {
                evolutionType = LevelUpView.EvolutionType.RANK_UP;
            }
        }

        // Outside evaluation mode, no event is sent for LEVEL_UP or RANK_UP, because only the
        // evaluation animation's end listener sends them.
        if(evolutionType.equals(LevelUpView.EvolutionType.NONE)) {
            ServiceBus.triggerEvent(new EvolutionEvent(evolutionType));
        }

        if(inEvaluation) {
            progressBar.setSecondaryProgress(beforeProgressPercent);
            animateEvaluationProgressBar(beforeProgressPercent, currentProgressPercent);
        }
        else {
            // Outside evaluation mode, the primary progress grows from 0 to the old percentage and
            // the secondary progress stays at 0.
            animateProgressBar(beforeProgressPercent, 0);
        }

        // The animate calls above are posted to the main thread, so the text is set and the
        // shimmer stopped before either animation starts.
        animateXp();
        shimmerLayout.stopShimmerAnimation();
    }

    private void animateXp() {
        currentXP.setText(getResources().getString(R.string.xp_format, String.valueOf(progressChangeVM.getAchievedPoint())));
    }

    @UiThread
    void animateProgressBar(int beforeProgressPercent, int currentProgressPercent) {

        AnimatorSet mapProgressBarSet = new AnimatorSet();
        ObjectAnimator beforeProgress = ObjectAnimator.ofInt(progressBar, "progress", 0, beforeProgressPercent);
        ObjectAnimator currentProgress = ObjectAnimator.ofInt(progressBar, "secondaryProgress", 0, currentProgressPercent);
        mapProgressBarSet.playTogether(beforeProgress, currentProgress);

        mapProgressBarSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mapProgressBarSet.setDuration(fastDuration ? FAST_PROGRESS_DURATION : progressDuration);
        mapProgressBarSet.start();
    }

    @UiThread
    void animateEvaluationProgressBar(int beforeProgressPercent, int currentProgressPercent) {
        AnimatorSet mapProgressBarSet = new AnimatorSet();
        // The primary progress jumps straight to the old percentage; only the secondary progress
        // animates, from the old value to the new one.
        progressBar.setProgress(beforeProgressPercent);
        ObjectAnimator currentProgress = ObjectAnimator.ofInt(progressBar, "secondaryProgress", beforeProgressPercent, currentProgressPercent);
        mapProgressBarSet.playTogether(currentProgress);

        mapProgressBarSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mapProgressBarSet.setDuration(FAST_PROGRESS_DURATION);

        mapProgressBarSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!evolutionType.equals(LevelUpView.EvolutionType.NONE)) {
                    ServiceBus.triggerEvent(new EvolutionEvent(evolutionType));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mapProgressBarSet.start();
    }


    /**
     * Reads progressChangeVM, so it must run after bind assigns it.
     */
    public void calculatePercents() {

        Log.d("PROGRESS_CALCULATION", progressChangeVM.toString());

        // For a range of min 100 to max 200, with 170 achieved and 30 gained: before = (170 - 30 -
        // 100) * 100 / 100 = 40, and current = 40 + 30 * 100 / 100 = 70. The cast truncates the
        // float results, before is clamped to 0 when the total before the gain lies below min, and
        // current is not clamped.
        beforeProgressPercent = (int)Math.max(0f, (progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint() - progressChangeVM.getMinPoint()) * 100f / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()));
        currentProgressPercent = beforeProgressPercent + (int) (progressChangeVM.getPlusPoint() * 100f / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()));

    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getCurrentXP() {
        return currentXP;
    }

    public void setFastDuration(boolean fastDuration) {
        this.fastDuration = fastDuration;
    }
}
