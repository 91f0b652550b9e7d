// Stand-in for AndEngine's Scene: the root entity; a touch goes to its touch areas in registration order, then to its scene touch listener.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scene extends Entity {
    private Background mBackground;
    private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
    private IOnSceneTouchListener mOnSceneTouchListener;

    public Scene() {
    }

    public Background getBackground() {
        return mBackground;
    }

    public void setBackground(final Background pBackground) {
        mBackground = pBackground;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
        return mTouchAreas.remove(pTouchArea);
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    /** Called by the engine with a touch in scene coordinates; true when something took it. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final float x = pSceneTouchEvent.getX();
        final float y = pSceneTouchEvent.getY();
        for (final ITouchArea touchArea : mTouchAreas) {
            if (isShownHere(touchArea) && touchArea.contains(x, y)) {
                final float[] local = touchArea.convertSceneCoordinatesToLocalCoordinates(x, y);
                if (touchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                    return true;
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    /** Only areas attached to this scene, with every ancestor visible, take touches. */
    private boolean isShownHere(final ITouchArea pTouchArea) {
        IEntity entity = (IEntity) pTouchArea;
        while (entity != null && entity.isVisible()) {
            if (entity == this) {
                return true;
            }
            entity = entity.getParent();
        }
        return false;
    }
}
