package com.application.xeropan.models.enums;

/**
 * How a shop row is drawn: faded, or with its loading indicator shown or hidden.
 */
public enum ShopListItemViewType {
    FADE_CELL, SHOW_LOADING, HIDE_LOADING
}
