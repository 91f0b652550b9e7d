// Stand-in for AndEngine's RenderSurfaceView: the engine's view; draws the scene as plain rectangles and passes touches to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * AndEngine's RenderSurfaceView is a GLSurfaceView drawn through OpenGL; this stub is a plain View
 * drawn on a Canvas, redrawn by invalidate after each engine update.
 */
public class RenderSurfaceView extends View {
    private Engine mEngine;
    private boolean mForScreenHeightUpdate;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    /** Shows the engine's scene, redrawn after every update. */
    public void setRenderer(final Engine pEngine) {
        mEngine = pEngine;
        pEngine.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(final float pSecondsElapsed) {
                invalidate();
            }

            @Override
            public void reset() {
            }
        });
    }

    /** While set, the view takes the whole space its parent offers instead of the resolution policy's size. */
    public void setForScreenHeightUpdate(final boolean pForScreenHeightUpdate) {
        mForScreenHeightUpdate = pForScreenHeightUpdate;
    }

    public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight) {
        setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        if (mEngine == null || mForScreenHeightUpdate) {
            setMeasuredDimension(MeasureSpec.getSize(pWidthMeasureSpec), MeasureSpec.getSize(pHeightMeasureSpec));
        } else {
            mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(final Canvas pCanvas) {
        final Scene scene = mEngine == null ? null : mEngine.getScene();
        if (scene == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final Camera camera = mEngine.getCamera();
        if (scene.getBackground() != null) {
            scene.getBackground().onDraw(pCanvas);
        }
        pCanvas.save();
        pCanvas.scale(getWidth() / camera.getWidth(), getHeight() / camera.getHeight());
        pCanvas.translate(-camera.getXMin(), -camera.getYMin());
        scene.onDraw(pCanvas);
        pCanvas.restore();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        if (mEngine == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        final Camera camera = mEngine.getCamera();
        final float x = camera.getXMin() + pMotionEvent.getX() * camera.getWidth() / getWidth();
        final float y = camera.getYMin() + pMotionEvent.getY() * camera.getHeight() / getHeight();
        mEngine.onTouchEvent(new TouchEvent(x, y, pMotionEvent.getActionMasked()));
        return true;
    }
}
