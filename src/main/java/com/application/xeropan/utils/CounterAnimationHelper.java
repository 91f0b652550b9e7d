/*
 * Animates an integer shown in a TextView from a start value to a target, rewriting the text on
 * each frame. All three methods build a ValueAnimator with a rounding integer evaluator. They
 * differ only in where the start value comes from and how long the run lasts.
 */
package com.application.xeropan.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

public class CounterAnimationHelper {

    /**
     * Starts from the number the view currently shows. If the text is not a plain integer (empty,
     * decimal or grouped), the parse throws and the count starts at 0. The run lasts one second.
     */
    public static void animateCounterFromInitialValue(final TextView view, final int targetValue) {
        final ValueAnimator valueAnimator = new ValueAnimator();
        int initialValue = 0;
        try {
            initialValue = Integer.parseInt(view.getText().toString());
        }catch (Exception e){}
        valueAnimator.setObjectValues(initialValue, targetValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Linear interpolation rounded to the nearest whole number; from 10 to 25 at
                // fraction 0.5 this gives 17.5, which rounds to 18.
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Always counts up from 0 over one second and ignores the view's current text.
     */
    public static void animateCounter(final TextView view, final int targetValue) {
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, targetValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * duration is in milliseconds. When the target is not above the old value, the time is forced
     * to 0 and the view jumps straight to the target: 50 to 40 shows 40 at once, while 40 to 50
     * counts up over the whole duration.
     */
    public static void animateCounterFromTo(final TextView view, final int duration, final int oldValue, final int targetValue) {
        int animationTime = duration;
        if(targetValue - oldValue < 1){
            animationTime = 0;
        }
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(oldValue, targetValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(animationTime);
        valueAnimator.start();
    }
}
