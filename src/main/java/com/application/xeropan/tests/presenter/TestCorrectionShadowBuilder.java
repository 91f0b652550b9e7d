/*
 * Builds a drag shadow the same size as the dragged view, drawn by the view itself, with the touch
 * point at its centre; for a 301 by 200 view the touch point is (150, 100) by integer division.
 */
package com.application.xeropan.tests.presenter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class TestCorrectionShadowBuilder extends View.DragShadowBuilder {

    private View view;
    private int width, height;

    public TestCorrectionShadowBuilder(View v) {
        super(v);
        view = v;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        width = getView().getWidth();
        height = getView().getHeight();

        size.set(width, height);
        touch.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        view.draw(canvas);
    }
}
