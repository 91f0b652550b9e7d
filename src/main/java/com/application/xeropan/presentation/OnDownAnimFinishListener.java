package com.application.xeropan.presentation;

/**
 * Called when the down animation of the check button has finished.
 */
public interface OnDownAnimFinishListener {
    void onDownAnimFinish();
}
