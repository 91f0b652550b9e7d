/*
 * Animates a TextView's number from the integer it shows now to a target, rewriting the text on
 * each frame along a decelerating curve. The constructor reads the start value only once, so the
 * text must already hold it when the animator is built. An optional string resource wraps the
 * number in formatted text.
 */
package com.application.xeropan.presentation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

public class CounterAnimator extends Animation {
    TextView textView;
    int currentValue;
    int targetValue;
    /**
     * Zero means the bare number is shown; any other value is used as a format string resource
     * whose single argument is the number.
     */
    int stringResWrapper;

    public CounterAnimator(TextView textView, int targetValue) {
        this(textView, targetValue, 0);
    }

    public CounterAnimator(TextView textView, int targetValue, int stringResWrapper) {
        setInterpolator(new DecelerateInterpolator());
        // A target of exactly 1 finishes almost at once in 50 ms; every other target, including 0,
        // runs for 500 ms.
        if(targetValue == 1){
            setDuration(50);
        }else{
            setDuration(500);
        }
        this.textView = textView;
        // Text that is not a plain integer, such as an empty view or one already showing a
        // formatted string, counts as 0.
        if(isInteger(textView.getText().toString())) {
            this.currentValue = Integer.parseInt(textView.getText().toString());
        }else{
            this.currentValue = 0;
        }
        // Stores the distance, not the target: a view showing "40" with target 100 stores 60, and
        // at interpolated time 0.5 the frame shows 40 + 30 = 70.
        this.targetValue = targetValue - this.currentValue;
        this.stringResWrapper = stringResWrapper;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        if(stringResWrapper == 0) {
            // The cast truncates toward zero, and at time 1 the product is the whole distance, so
            // the last frame lands exactly on the target.
            textView.setText(String.valueOf(currentValue + (int) (targetValue * interpolatedTime)));
        }else{
            textView.setText(textView.getResources().getString(stringResWrapper, String.valueOf(currentValue + (int) (targetValue * interpolatedTime))));
        }
        textView.invalidate();
        // requestLayout lets the view resize when the text grows, for example from 9 to 10.
        textView.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    /**
     * Returns false for null as well as for any text parseInt rejects, such as "", "1.5" or a
     * value outside the int range.
     */
    public static boolean isInteger(String input) {

        boolean flag;
        try {
            Integer.parseInt(input);
            flag = true;
        } catch (NumberFormatException|NullPointerException e) {
            flag = false;
        }

        return flag;

    }
}
