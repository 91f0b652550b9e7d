package com.application.xeropan.presentation;

/**
 * Called once the awaited work has finished.
 */
public interface SimpleSuccessCallback {
    void success();
}
