// Stand-in for AndEngine's SmoothCamera: a camera that would glide with the given speeds; this game never moves it.
package org.andengine.engine.camera;

public class SmoothCamera extends Camera {
    public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
        super(pX, pY, pWidth, pHeight);
    }
}
