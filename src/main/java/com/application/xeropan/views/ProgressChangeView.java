/*
 * Shows a level's point progress as a two-layer progress bar. bind fills the level title and point
 * labels from a ProgressChangeVM, and calculatePercents turns its points into percent fields. The
 * animate methods then move the bar's primary and secondary progress to those values: the primary
 * layer shows the earlier points and the secondary layer extends it by the gain. reanimate
 * recomputes the percents and replays the fill from zero. customizeProgress recolors the layers
 * and sets the duration that later animations use. bind must run before calculatePercents or
 * reanimate, since both read the stored model.
 */
package com.application.xeropan.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_progress_change)
public class ProgressChangeView extends LinearLayout {
    int max=0;
    /**
     * Percent values written by calculatePercents; when the model's point range is empty they keep
     * their earlier values, which are 0 on a new view.
     */
    int beforeProgressPercent;
    int currentProgressPercent;
    @ViewById
    AutofitTextView levelPoints;
    @ViewById
    TextView plusPoint;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    LinearLayout levelContainer;
    @ViewById
    AutofitTextView level;
    private ProgressChangeVM progressChangeVM;
    protected int displayWidth;
    /**
     * Duration in milliseconds for every animation started here; customizeProgress replaces it.
     */
    private int progressDuration = 500;
    int beforePoints;

    public ProgressChangeView(Context context) {
        super(context);
    }

    public ProgressChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * With isFirst true the bar is left untouched and only the labels change. Otherwise a gain
     * animates the secondary layer from the before percent to the current percent. With no gain
     * the bar is set or animated to the before percent and the plus label is hidden.
     */
    public void bind(ProgressChangeVM progressChangeVM, boolean shouldAnimate, boolean isFirst) {
        this.progressChangeVM = progressChangeVM;
        // The plus label is filled and shown only for a positive gain; otherwise its visibility is
        // left as it is here.
        if (progressChangeVM.getPlusPoint() > 0) {
            beforePoints = progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint();
            plusPoint.setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVM.getPlusPoint())));
            plusPoint.setVisibility(View.VISIBLE);

        }

        levelPoints.setText(getResources().getString(R.string.points,
                String.valueOf(progressChangeVM.getAchievedPoint()), String.valueOf(progressChangeVM.getMaxPoint())));
        // Must come before the branches below, which read the percent fields it writes.
        calculatePercents();
        // A null title falls back to the formatted level number.
        if (progressChangeVM.getTitle() == null) {
            level.setText(getResources().getString(R.string.level, String.valueOf(progressChangeVM.getLevel())));
        } else {
            level.setText(progressChangeVM.getTitle());
        }
        if (!isFirst) {
            if (progressChangeVM.getPlusPoint() > 0) {
                animatePlusPoints();
            } else {
                if (!shouldAnimate) {
                    progressBar.setProgress(beforeProgressPercent);
                } else {
                    // Both layers animate from 0 to the same value, so no secondary band shows
                    // past the primary one.
                    animateProgressBar(beforeProgressPercent, beforeProgressPercent);
                }
                if (progressChangeVM.getPlusPoint() > 0) {

                } else {
                    plusPoint.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Maps points onto 0..100 of the min..max range, truncating toward zero. Example: min 100, max
     * 300, achieved 250 and plus 30 give before (150/200)*100 = 75 and current 75 +
     * (int)(3000/200) = 90. Achieved below min is clamped to 0, while achieved above max gives
     * more than 100.
     */
    public void calculatePercents() {
        Log.d("PROGRESS_CALCULATION", progressChangeVM.toString());
        // An empty range would divide by zero, so in that case the percent fields are not touched.
        if (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint() != 0) {

            beforeProgressPercent = (int) Math.max(0f,
                    (((float) (progressChangeVM.getAchievedPoint() - progressChangeVM.getMinPoint())) /
                            (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint())) * 100f);
            currentProgressPercent = beforeProgressPercent +
                    (int) (((float) progressChangeVM.getPlusPoint() * 100f /
                            (float) (progressChangeVM.getMaxPoint()-progressChangeVM.getMinPoint())));

        }
    }
    /**
     * The primary layer is set at once and only the secondary layer grows, so the gain shows as a
     * band moving past the earlier progress.
     */
    private void animatePlusPoints() {
        animateSecondaryProgressBar(beforeProgressPercent,currentProgressPercent);
    }
    @UiThread
    void animateProgressBar(int beforeProgressWidth, int currentProgressWidth) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofInt(progressBar, "progress", 0, beforeProgressWidth),
                ObjectAnimator.ofInt(progressBar,"secondaryProgress",0,currentProgressWidth));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(progressDuration);
        animatorSet.start();
    }

    @UiThread
    void animateSecondaryProgressBar(int beforeProgressWidth, int currentProgressWidth) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Set directly before the animator starts, so the primary layer jumps to its value instead
        // of animating.
        progressBar.setProgress(beforeProgressWidth);
        animatorSet.playTogether(
                ObjectAnimator.ofInt(progressBar,"secondaryProgress",beforeProgressWidth,currentProgressWidth));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.setDuration(progressDuration);
        animatorSet.start();
    }

    private void setProgressBar(int beforeProgressWidth, int currentProgressWidth){
        animateProgressBar(beforeProgressWidth,currentProgressWidth);
    }

    /**
     * Replays the full fill from zero for both layers, using the model stored by bind.
     */
    public void reanimate() {
        calculatePercents();
        setProgressBar(beforeProgressPercent,currentProgressPercent);
    }

    /**
     * Expects the progress drawable to be a LayerDrawable with at least three layers: index 1 is
     * tinted as the secondary layer and index 2 as the progress layer, while index 0 is read but
     * not tinted. SRC_IN keeps each layer's shape and replaces its color. The new duration applies
     * only to animations started afterwards.
     */
    public void customizeProgress(int progressColorResId, int secondaryProgressColorResId, int durationOfProgress) {
        LayerDrawable ld = (LayerDrawable)progressBar.getProgressDrawable();
        Drawable backgroundDraw = ld.getDrawable(0);
        Drawable secondaryDraw = ld.getDrawable(1);
        Drawable progressDraw = ld.getDrawable(2);

        secondaryDraw.setColorFilter(ContextCompat.getColor(getContext(), secondaryProgressColorResId), PorterDuff.Mode.SRC_IN);
        progressDraw.setColorFilter(ContextCompat.getColor(getContext(), progressColorResId), PorterDuff.Mode.SRC_IN);
        progressDuration = durationOfProgress;
    }

    public void hidePlusPoints() {
        plusPoint.setVisibility(GONE);
    }

    /**
     * Only views whose layout params support margins are changed; others are left as they are.
     * requestLayout makes the new margins take effect.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Gives the bar and the level container a gap_s_small right margin and sets their other
     * margins to zero.
     */
    public void setAllMargins() {
        setMargins(progressBar,0,0, (int) getResources().getDimension(R.dimen.gap_s_small),0);
        setMargins(levelContainer,0,0, (int) getResources().getDimension(R.dimen.gap_s_small),0);
    }
}
