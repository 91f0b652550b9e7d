// Stand-in for AndEngine's ITouchArea: a region of the scene that can take touch events.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
    boolean contains(float pX, float pY);

    float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY);

    boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
