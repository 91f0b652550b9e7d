// Stand-in for AndEngine's BaseModifier: runs for a duration and tells its listeners when it starts and ends.
package org.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseModifier<T> implements IModifier<T> {
    protected final float mDuration;
    protected float mSecondsElapsed;
    protected boolean mStarted;
    protected boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;
    private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();

    protected BaseModifier(final float pDuration) {
        mDuration = pDuration;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final T pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed += used;
        onManagedUpdate(used, pItem);
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            onModifierFinished(pItem);
        }
        return used;
    }

    protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);

    protected void onModifierStarted(final T pItem) {
        // Listeners hear of the start in the order they were added, where AndEngine calls them
        // from the last added back.
        for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
            listener.onModifierStarted(this, pItem);
        }
    }

    protected void onModifierFinished(final T pItem) {
        for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
            listener.onModifierFinished(this, pItem);
        }
    }

    @Override
    public float getDuration() {
        return mDuration;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void reset() {
        mStarted = false;
        mFinished = false;
        mSecondsElapsed = 0;
    }

    @Override
    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    @Override
    public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }

    @Override
    public void addModifierListener(final IModifierListener<T> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }
}
