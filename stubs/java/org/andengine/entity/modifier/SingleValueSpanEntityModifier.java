// Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value of an entity from a start to an end over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final float mFromValue;
    private final float mToValue;
    private final IEaseFunction mEaseFunction;

    public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
        super(pDuration);
        mFromValue = pFromValue;
        mToValue = pToValue;
        mEaseFunction = pEaseFunction;
        addModifierListener(pEntityModifierListener);
    }

    @Override
    protected void onModifierStarted(final IEntity pItem) {
        onSetValue(pItem, mFromValue);
        super.onModifierStarted(pItem);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        final float percentage = mDuration <= 0 ? 1 : mEaseFunction == null ? mSecondsElapsed / mDuration : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
        onSetValue(pItem, mFromValue + (mToValue - mFromValue) * percentage);
    }

    protected abstract void onSetValue(IEntity pItem, float pValue);
}
