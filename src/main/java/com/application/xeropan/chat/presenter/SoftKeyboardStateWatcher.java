/*
 * Registers itself on the root view's tree observer as soon as it is built, and on each layout
 * pass compares the root height with the window's visible frame. One flag remembers the last
 * reported state, so listeners hear each open or close once per change, in the order they were
 * added.
 */
package com.application.xeropan.chat.presenter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the root view's visible height and reports when the soft keyboard opens or closes. A
 * height loss of more than 100 px counts as an open keyboard.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int KEYBOARD_MIN_HEIGHT = 100;

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        // Height hidden below the visible frame: a root of 1920 with a visible frame of 1200 gives
        // 720, well over the threshold.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // Fires only on a change of state. Opening needs a loss above 100 and closing one below
        // 100, so a loss of exactly 100 changes nothing.
        if (!isSoftKeyboardOpened && heightDiff > KEYBOARD_MIN_HEIGHT) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                // The measured height loss is passed on as the keyboard height.
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < KEYBOARD_MIN_HEIGHT) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
