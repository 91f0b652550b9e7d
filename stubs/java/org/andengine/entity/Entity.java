// Stand-in for AndEngine's Entity: a scene graph node (position, scale, rotation, colour, visibility, z-order, children, handlers, modifiers).
package org.andengine.entity;

import android.graphics.Canvas;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Entity implements IEntity {
    private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
        @Override
        public int compare(final IEntity pA, final IEntity pB) {
            return pA.getZIndex() - pB.getZIndex();
        }
    };

    protected float mX;
    protected float mY;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX;
    protected float mScaleCenterY;
    protected float mRotation;
    protected float mRotationCenterX;
    protected float mRotationCenterY;
    protected float mRed = 1;
    protected float mGreen = 1;
    protected float mBlue = 1;
    protected float mAlpha = 1;
    protected boolean mVisible = true;
    protected int mZIndex;
    protected boolean mDisposed;
    private Entity mParent;
    private final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final List<IEntityModifier> mEntityModifiers = new CopyOnWriteArrayList<IEntityModifier>();

    public Entity() {
    }

    public Entity(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setX(final float pX) {
        mX = pX;
    }

    @Override
    public void setY(final float pY) {
        mY = pY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public float getScaleX() {
        return mScaleX;
    }

    @Override
    public float getScaleY() {
        return mScaleY;
    }

    @Override
    public void setScale(final float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    @Override
    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    @Override
    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    @Override
    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        mRotationCenterX = pRotationCenterX;
        mRotationCenterY = pRotationCenterY;
    }

    @Override
    public void setColor(final Color pColor) {
        mRed = pColor.getRed();
        mGreen = pColor.getGreen();
        mBlue = pColor.getBlue();
        mAlpha = pColor.getAlpha();
    }

    @Override
    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    @Override
    public int getZIndex() {
        return mZIndex;
    }

    @Override
    public void setZIndex(final int pZIndex) {
        mZIndex = pZIndex;
    }

    @Override
    public IEntity getParent() {
        return mParent;
    }

    @Override
    public boolean hasParent() {
        return mParent != null;
    }

    @Override
    public int getChildCount() {
        return mChildren.size();
    }

    @Override
    public IEntity getChildByIndex(final int pIndex) {
        return mChildren.get(pIndex);
    }

    @Override
    public IEntity getFirstChild() {
        return mChildren.isEmpty() ? null : mChildren.get(0);
    }

    @Override
    public void attachChild(final IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException(pEntity + " already has a parent");
        }
        mChildren.add(pEntity);
        ((Entity) pEntity).mParent = this;
        pEntity.onAttached();
    }

    @Override
    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    private boolean detachChild(final IEntity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        ((Entity) pEntity).mParent = null;
        pEntity.onDetached();
        return true;
    }

    @Override
    public void detachChildren() {
        for (final IEntity child : mChildren) {
            detachChild(child);
        }
    }

    /** Orders the children by z-index, keeping the attach order among equal ones. */
    @Override
    public void sortChildren() {
        final ArrayList<IEntity> sorted = new ArrayList<IEntity>(mChildren);
        Collections.sort(sorted, Z_INDEX_COMPARATOR);
        mChildren.clear();
        mChildren.addAll(sorted);
    }

    @Override
    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    @Override
    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    @Override
    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    /** Scale around the scale centre, then rotation around the rotation centre, then the position. */
    private void convertLocalToParentCoordinates(final float[] pPoint) {
        float x = mScaleCenterX + (pPoint[0] - mScaleCenterX) * mScaleX;
        float y = mScaleCenterY + (pPoint[1] - mScaleCenterY) * mScaleY;
        if (mRotation != 0) {
            final double radians = Math.toRadians(mRotation);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
            y = mRotationCenterY + (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        }
        pPoint[0] = x + mX;
        pPoint[1] = y + mY;
    }

    private void convertParentToLocalCoordinates(final float[] pPoint) {
        float x = pPoint[0] - mX;
        float y = pPoint[1] - mY;
        if (mRotation != 0) {
            final double radians = Math.toRadians(-mRotation);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
            y = mRotationCenterY + (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        }
        pPoint[0] = mScaleX == 0 ? 0 : mScaleCenterX + (x - mScaleCenterX) / mScaleX;
        pPoint[1] = mScaleY == 0 ? 0 : mScaleCenterY + (y - mScaleCenterY) / mScaleY;
    }

    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        // Each call returns a new array here, unlike AndEngine, which returns a shared temporary
        // array that the next conversion overwrites.
        final float[] point = {pX, pY};
        for (Entity entity = this; entity != null; entity = entity.mParent) {
            entity.convertLocalToParentCoordinates(point);
        }
        return point;
    }

    @Override
    public float[] convertSceneCoordinatesToLocalCoordinates(final float pX, final float pY) {
        // This too builds a new array on each call, where AndEngine reuses one shared temporary
        // array.
        final float[] point = mParent == null ? new float[]{pX, pY} : mParent.convertSceneCoordinatesToLocalCoordinates(pX, pY);
        convertParentToLocalCoordinates(point);
        return point;
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return convertLocalToSceneCoordinates(0, 0);
    }

    /** One step of the update loop: handlers, modifiers, then the children. */
    @Override
    public void onUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler updateHandler : mUpdateHandlers) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        for (final IEntityModifier entityModifier : mEntityModifiers) {
            entityModifier.onUpdate(pSecondsElapsed, this);
            if (entityModifier.isFinished() && entityModifier.isAutoUnregisterWhenFinished()) {
                mEntityModifiers.remove(entityModifier);
            }
        }
        for (final IEntity child : mChildren) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /** Draws this entity and its children in child order onto the engine's view. */
    public void onDraw(final Canvas pCanvas) {
        if (!mVisible) {
            return;
        }
        pCanvas.save();
        pCanvas.translate(mX, mY);
        pCanvas.rotate(mRotation, mRotationCenterX, mRotationCenterY);
        pCanvas.scale(mScaleX, mScaleY, mScaleCenterX, mScaleCenterY);
        draw(pCanvas);
        for (final IEntity child : mChildren) {
            ((Entity) child).onDraw(pCanvas);
        }
        pCanvas.restore();
    }

    protected void draw(final Canvas pCanvas) {
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void dispose() {
        if (mDisposed) {
            throw new AlreadyDisposedException();
        }
        mDisposed = true;
    }

    @Override
    public boolean isDisposed() {
        return mDisposed;
    }

    @Override
    public void toString(final StringBuilder pStringBuilder) {
        pStringBuilder.append(getClass().getSimpleName());
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        toString(stringBuilder);
        return stringBuilder.toString();
    }
}
