// Stand-in for Flipboard bottomsheet's OnSheetDismissedListener: told when a BottomSheetLayout's sheet is gone.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {

    /** Called once the sheet has been dismissed and removed from the layout. */
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
