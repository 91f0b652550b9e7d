/*
 * A composite view with two SeekArc rings, outer and inner, each linked to a percent label and a
 * legend label. It also has a clickable centre and a loading spinner that takes the place of the
 * centre image and text while shown. The generated subclass injects the child views and calls
 * init, which applies the default colours and links each arc to its label. onMeasure records the
 * centre point and radius. reset puts the view back to no click listener, no spinner and zero
 * progress on both rings.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_circle_progress_tracker)
public class CircleProgressTrackerView extends RelativeLayout {

    /**
     * The fade-out duration in milliseconds: 2 * 1000 = 2000.
     */
    private static final int FADE_OUT_TIME = 2 * 1000;

    /**
     * ViewGroups skip onDraw by default; clearing willNotDraw lets this view draw itself.
     */
    public CircleProgressTrackerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CircleProgressTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CircleProgressTrackerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressTrackerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Injected by CircleProgressTrackerView_.onViewChanged; null before init.
     */
    @ViewById
    SeekArc outterProgress, innerProgress;
    @ViewById
    TextView innerProgressPercent, outterProgressPercent, active, passive;
    @ViewById
    RelativeLayout centerCircle;
    @ViewById
    CircularProgressView progressView;
    @ViewById
    ImageView imageView;
    @ViewById
    TextView textView;

    /**
     * Sets green shades for the outer ring and orange shades for the inner ring. Because the
     * colour setters also call setTextView, each arc is linked to its percent label only from this
     * point on.
     */
    @AfterViews
    public void init() {
        setOutterProgressColor(getResources().getColor(R.color.progressGreen), getResources().getColor(R.color.progressLightGreen));
        setInnerProgressColor(getResources().getColor(R.color.progressOrange), getResources().getColor(R.color.progressLightOrange));
    }

    /**
     * Half the measured width and the centre of the measured area; for example, a 300 by 200 spec
     * gives point (150, 100) and radius 150.
     */
    int radius;
    Point point = new Point();

    /**
     * The values come from the incoming spec sizes, not the final measured size. invalidate
     * triggers a redraw that uses the new geometry.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        point.set(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.getSize(heightMeasureSpec) / 2);
        radius = MeasureSpec.getSize(widthMeasureSpec) / 2;
        invalidate();
    }

    public void setOuterProgress(final int progress) {
        outterProgress.setProgress(progress);
    }

    public void setInnerProgress(final int progress) {
        innerProgress.setProgress(progress);
    }

    /**
     * Both colours go to the arc, but only the first colours the percent label and the active
     * legend text. It also links the arc to outterProgressPercent.
     */
    public void setOutterProgressColor(int statPoint, int endPoint) {
        outterProgress.setProgressColor(statPoint, endPoint);
        outterProgress.setTextView(outterProgressPercent);
        outterProgressPercent.setTextColor(statPoint);
        active.setTextColor(statPoint);
    }

    /**
     * The same as the outer setter, for the inner arc, its percent label and the passive legend.
     */
    public void setInnerProgressColor(int statPoint, int endPoint) {
        innerProgress.setProgressColor(statPoint, endPoint);
        innerProgress.setTextView(innerProgressPercent);
        innerProgressPercent.setTextColor(statPoint);
        passive.setTextColor(statPoint);
    }

    /**
     * Only the centre circle receives the listener, not the whole view.
     */
    public void setCentralClickListener(View.OnClickListener clickListener) {
        centerCircle.setOnClickListener(clickListener);
    }

    public void clearCentralClickListener() {
        centerCircle.setOnClickListener(null);
    }

    /**
     * Starts the spinner and hides the centre image and text so that only the spinner is visible.
     */
    public void showLoadingView() {
        progressView.setVisibility(VISIBLE);
        progressView.startAnimation();
        imageView.setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    /**
     * Resets the spinner's alpha to 1 so that a later showLoadingView shows it fully opaque even
     * after a fade.
     */
    public void hideLoadingView() {
        progressView.setVisibility(GONE);
        progressView.stopAnimation();
        progressView.setAlpha(1);
        imageView.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Animates the spinner over FADE_OUT_TIME and then swaps it back for the image and text. The
     * null check skips that swap if progressView is null when the animation ends.
     */
    public void fadeOutLoadingView() {
        AnimationHelper.alphaFadeOutAnimation(this.progressView, FADE_OUT_TIME, new AnimationHelper.onAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if(progressView!=null) {
                    hideLoadingView();
                }
            }
        });
    }

    /**
     * This clears the listener set on this view itself; a listener set on centerCircle stays
     * attached.
     */
    public void reset(){
        this.setOnClickListener(null);
        hideLoadingView();
        setOuterProgress(0);
        setInnerProgress(0);
    }
}
