/*
 * Shows one statistic tile with a title, a counter and a circular spinner, colored by a mode.
 * initiate styles the tile, hides the counter and starts the spinner. bind then stops and hides
 * the spinner, reveals the counter and counts it up from 0 to the given number over one second.
 * The two are meant to run in that order, because bind stops the spinner that initiate started.
 * Both use the annotated view fields, so those must be assigned first.
 */
package com.application.xeropan.views;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_learner_stat_item)
public class ExpressionLearnerStatItemView extends LinearLayout {

    @ViewById
    CircularProgressView progressView;

    @ViewById
    LinearLayout lineSeperator;

    @ViewById
    LinearLayout lineIndicator;

    @ViewById
    TextView counter;

    @ViewById
    AutoResizeTextView title;

    /**
     * Chooses the tile's color, indicator background and whether the separator line shows;
     * initiate reads it.
     */
    public enum Mode {
        BLUE, GREEN, RED
    }

    public ExpressionLearnerStatItemView(Context context) {
        super(context);
    }

    public ExpressionLearnerStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionLearnerStatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {}

    @UiThread
    public void initiate(Mode mode, String titleString) {
        // These defaults serve BLUE; the switch only replaces them for GREEN and RED.
        int color = R.color.expressionLearnerCounter;
        int bg = R.drawable.expression_blue_background;
        // Size bounds are set and a resize requested before the title text is assigned.
        title.setMaxTextSize(getResources().getDimension(R.dimen.text_medium));
        title.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        title.resizeText();
        title.setText(titleString);
        counter.setText("0");
        progressView.setVisibility(VISIBLE);
        // BLUE hides the separator, while GREEN and RED show it and swap in their own color and
        // background resources.
        switch (mode) {
            case BLUE :
                lineSeperator.setVisibility(GONE);
                break;
            case GREEN :
                color = R.color.activeExpressionsColor;
                bg = R.drawable.expression_green_background;
                lineSeperator.setVisibility(VISIBLE);
                break;
            case RED:
                color = R.color.passiveExpressionsColor;
                bg = R.drawable.expression_red_background;
                lineSeperator.setVisibility(VISIBLE);
                break;
        }

        title.setTextColor(getResources().getColor(color));
        counter.setTextColor(getResources().getColor(color));
        // The counter stays invisible while the spinner runs; only bind makes it visible again.
        counter.setVisibility(INVISIBLE);
        progressView.setColor(getResources().getColor(color));
        progressView.startAnimation();

        Drawable dr = getResources().getDrawable(bg);
        // setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT < 16) {
            lineIndicator.setBackgroundDrawable(dr);
        } else {
            lineIndicator.setBackground(dr);
        }
    }

    @UiThread
    public void bind(int num) {
        counter.setVisibility(VISIBLE);
        progressView.stopAnimation();
        progressView.setVisibility(GONE);
        // Color 0 is fully transparent, so this clears any background color on the counter.
        counter.setBackgroundColor(0);
        counterAnimation(counter, num);
    }


    /**
     * Rewrites the given view's text on every animation frame, from 0 up to `to`; a negative `to`
     * counts down from 0 instead.
     */
    public void counterAnimation(final TextView textView, int to) {
        ValueAnimator animator = new ValueAnimator();
        // Boxed Integer object values have no default evaluator, which is why the integer
        // evaluator below is set.
        animator.setObjectValues(0, to);


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the Integer returned by the evaluator, so the text only
                // ever shows whole numbers.
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });

        // Interpolates linearly between the integer start and end values
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Example with to = 50: at fraction 0.33 this gives round(16.5) = 17, and at
                // fraction 1 it gives exactly 50.
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });

        // The count-up lasts 1000 ms.
        animator.setDuration(1000);
        animator.start();
    }
}
