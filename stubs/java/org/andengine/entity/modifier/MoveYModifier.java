// Stand-in for AndEngine's MoveYModifier: moves an entity's y.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveYModifier extends SingleValueSpanEntityModifier {
    public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
        super(pDuration, pFromY, pToY, null, pEaseFunction);
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pY) {
        pItem.setY(pY);
    }
}
