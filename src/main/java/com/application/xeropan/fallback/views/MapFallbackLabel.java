/*
 * Common contract letting MapFallbackItemView bind, enable and disable either label layout.
 */
package com.application.xeropan.fallback.views;

import com.application.xeropan.fallback.models.MapFallbackItemVM;

public interface MapFallbackLabel {
    void bind(MapFallbackItemVM model);

    void disable();

    void enable();
}
