// Stand-in for AndEngine's IModifier: a change applied to an item over time by the update loop.
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances by up to pSecondsElapsed and returns the seconds it used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    float getDuration();

    boolean isFinished();

    void reset();

    boolean isAutoUnregisterWhenFinished();

    void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

    void addModifierListener(IModifierListener<T> pModifierListener);

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
