// Stand-in for AndEngine's Shape: an entity that can be a touch area.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements ITouchArea {
    public Shape(final float pX, final float pY) {
        super(pX, pY);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
