/*
 * Four layout constants, one of which each ComicBook entry picks.
 */
package com.application.xeropan.models.enums;

public enum ComicBookLayout {
    HVVV, HVVH, VVNH, HHVV
}
