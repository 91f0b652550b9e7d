// Stand-in for AndEngine's SequenceEntityModifier: runs entity modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.SequenceModifier;

public class SequenceEntityModifier extends SequenceModifier<IEntity> implements IEntityModifier {
    public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
        super(pEntityModifiers);
    }
}
