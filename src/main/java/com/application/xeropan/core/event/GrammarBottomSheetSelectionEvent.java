package com.application.xeropan.core.event;

import com.application.xeropan.models.enums.BottomBarItemViewType;

/**
 * Carries the grammar filter chosen in the bottom sheet.
 */
public class GrammarBottomSheetSelectionEvent extends Event {

    private BottomBarItemViewType type;

    public GrammarBottomSheetSelectionEvent(BottomBarItemViewType type) {
        this.type = type;
    }

    public BottomBarItemViewType getType() {
        return type;
    }
}
