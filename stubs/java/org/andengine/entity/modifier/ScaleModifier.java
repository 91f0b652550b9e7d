// Stand-in for AndEngine's ScaleModifier: scales an entity.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends SingleValueSpanEntityModifier {
    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
        this(pDuration, pFromScale, pToScale, null);
    }

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEntityModifierListener pEntityModifierListener) {
        super(pDuration, pFromScale, pToScale, pEntityModifierListener, null);
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pScale) {
        pItem.setScale(pScale);
    }
}
