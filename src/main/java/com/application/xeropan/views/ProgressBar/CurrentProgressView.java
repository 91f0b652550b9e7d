/*
 * Horizontal progress bar in a layout that advances one step per call with a one-second
 * decelerating animation. Each step is scaled by maxMultiplier to span 100 bar units, which keeps
 * the animation smooth. refresh builds the bar in code once the layout is bound; setMax, next, max
 * and toCompleted then drive it, and next reports when the last step is reached.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_current_progress)
public class CurrentProgressView extends LinearLayout {

    /**
     * Not bound from the layout: refresh creates it, so it is null until refresh has run and is
     * replaced each time refresh runs.
     */
    ProgressBar progress;
    @ViewById LinearLayout root;

    private int maxMultiplier = 100;
    private int max = 0;
    /**
     * Count of steps taken by next; capped at max once the last step is reached.
     */
    private int percent = 0;

    public CurrentProgressView(Context context) {
        super(context);
    }

    public CurrentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init(){
        refresh();
    }

    /**
     * Returns true on the step that reaches max. Example with max 5: the fourth call sets percent
     * to 4 and animates progress from 300 to 400, returning false; the fifth sets percent to 5,
     * animates secondaryProgress from 400 to 500 and returns true.
     */
    public boolean next(){
        percent++;
        if(percent < max){
            ObjectAnimator animation = ObjectAnimator.ofInt(progress, "progress", (percent-1)*maxMultiplier, (percent)*maxMultiplier);
            animation.setDuration (1000);
            animation.setInterpolator (new DecelerateInterpolator());
            animation.start();
            return false;
        } else {
            ObjectAnimator animation = ObjectAnimator.ofInt(progress, "secondaryProgress", (percent-1)*maxMultiplier, max*maxMultiplier);
            animation.setDuration (1000);
            animation.setInterpolator (new DecelerateInterpolator());
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Fills the primary progress at the end so both layers show full, even if the
                    // animation is cancelled.
                    progress.setProgress(max*maxMultiplier);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    progress.setProgress(max*maxMultiplier);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animation.start();
            // Clamps the counter, so calls past the end animate from max to max and keep returning
            // true.
            percent = max;
            return true;
        }

    }

    public void max(){
        progress.setProgress(max*maxMultiplier);
        progress.setSecondaryProgress(max*maxMultiplier);
    }

    /**
     * Sets progress to value steps at once, without animation, and leaves percent unchanged.
     */
    public void toCompleted(int value){
        progress.setProgress(value*maxMultiplier);;
    }

    public void setMax(int max){
        this.max = max;
        progress.setMax(this.max*maxMultiplier);
    }

    public void refresh(){
        // Removes the previous bar, so progress already shown is lost; percent is not reset.
        root.removeAllViews();

        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_lesson));
        progress = progressBar;
        progress.setMax(max*maxMultiplier);
        root.addView(progressBar);
    }

    public int getPercent(){
        return percent;
    }
}
