// Stand-in for AndEngine's RatioResolutionPolicy: the largest view size with the given width to height ratio.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View;

import org.andengine.opengl.view.RenderSurfaceView;

public class RatioResolutionPolicy implements IResolutionPolicy {
    private final float mRatio;

    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
        mRatio = pWidthRatio / pHeightRatio;
    }

    @Override
    public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        // Measure spec modes are not checked here, unlike AndEngine, which throws unless both are
        // EXACTLY.
        int width = View.MeasureSpec.getSize(pWidthMeasureSpec);
        int height = View.MeasureSpec.getSize(pHeightMeasureSpec);
        if (width < height * mRatio) {
            height = Math.round(width / mRatio);
        } else {
            width = Math.round(height * mRatio);
        }
        pRenderSurfaceView.setMeasuredDimensionProxy(width, height);
    }
}
