package com.application.xeropan.presentation;

import com.application.xeropan.views.HudMenuItemView;

/**
 * Receives the click of a HUD menu item with its position.
 */
public interface HudItemClickListener {
    void onClick(int position, HudMenuItemView view);
}
