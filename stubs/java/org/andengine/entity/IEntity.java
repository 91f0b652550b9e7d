// Stand-in for AndEngine's IEntity: a node of the scene graph.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.IDisposable;
import org.andengine.util.color.Color;

public interface IEntity extends IDisposable {
    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

    void setRotation(float pRotation);

    void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

    void setColor(Color pColor);

    float getAlpha();

    void setAlpha(float pAlpha);

    boolean isVisible();

    void setVisible(boolean pVisible);

    int getZIndex();

    void setZIndex(int pZIndex);

    IEntity getParent();

    boolean hasParent();

    int getChildCount();

    IEntity getChildByIndex(int pIndex);

    IEntity getFirstChild();

    void attachChild(IEntity pEntity);

    boolean detachSelf();

    void detachChildren();

    void sortChildren();

    void registerUpdateHandler(IUpdateHandler pUpdateHandler);

    void clearUpdateHandlers();

    void registerEntityModifier(IEntityModifier pEntityModifier);

    float[] convertLocalToSceneCoordinates(float pX, float pY);

    float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY);

    float[] getSceneCenterCoordinates();

    void onUpdate(float pSecondsElapsed);

    void onAttached();

    void onDetached();

    void toString(StringBuilder pStringBuilder);
}
