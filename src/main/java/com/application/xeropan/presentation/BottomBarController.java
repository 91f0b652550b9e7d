package com.application.xeropan.presentation;

/**
 * Implemented by the screens that own a bottom bar; the bar asks them to dismiss it.
 */
public interface BottomBarController {
    void dismissBottomBar(boolean animated);
}
