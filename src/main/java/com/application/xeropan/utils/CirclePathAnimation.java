package com.application.xeropan.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view once round a circle of the given radius about its own place. A negative radius
 * goes the other way round.
 */
public class CirclePathAnimation extends Animation {

    private View view;
    private float radius;

    public CirclePathAnimation(View view, float radius) {
        this.view = view;
        this.radius = radius;
        setInterpolator(new android.view.animation.LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        double angle = 2 * Math.PI * interpolatedTime * Math.signum(radius);
        float r = Math.abs(radius);
        // Starts and ends at the view's own place: the circle's centre sits radius to the left.
        float dx = (float) (r * Math.cos(angle)) - r;
        float dy = (float) (r * Math.sin(angle));
        t.getMatrix().setTranslate(dx, dy);
    }
}
