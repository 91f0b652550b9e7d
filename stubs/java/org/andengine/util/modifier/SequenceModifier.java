// Stand-in for AndEngine's SequenceModifier: runs its modifiers one after another.
package org.andengine.util.modifier;

public class SequenceModifier<T> extends BaseModifier<T> {
    private final IModifier<T>[] mModifiers;
    private int mCurrentIndex;

    @SafeVarargs
    public SequenceModifier(final IModifier<T>... pModifiers) {
        // AndEngine throws for an empty modifier list; this stub accepts one, giving duration 0
        // and an onUpdate that never finishes.
        super(totalDuration(pModifiers));
        mModifiers = pModifiers;
    }

    private static float totalDuration(final IModifier<?>[] pModifiers) {
        float duration = 0;
        for (final IModifier<?> modifier : pModifiers) {
            duration += modifier.getDuration();
        }
        return duration;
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
        float left = pSecondsElapsed;
        // The time one modifier leaves over goes on to the next; reset() inside onModifierFinished starts over.
        while (!mFinished && left > 0 && mModifiers.length > 0) {
            left -= mModifiers[mCurrentIndex].onUpdate(left, pItem);
            if (mModifiers[mCurrentIndex].isFinished() && ++mCurrentIndex == mModifiers.length) {
                mFinished = true;
                onModifierFinished(pItem);
            }
        }
        return pSecondsElapsed - left;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final T pItem) {
    }

    @Override
    public void reset() {
        super.reset();
        mCurrentIndex = 0;
        for (final IModifier<T> modifier : mModifiers) {
            modifier.reset();
        }
    }
}
