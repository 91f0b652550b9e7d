// Stand-in for Flipboard bottomsheet's BottomSheetLayout: a FrameLayout that adds the sheet view at its bottom and removes it again, with no slide animation.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArraySet;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PREPARING,
        PEEKED,
        EXPANDED
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<OnSheetDismissedListener> onSheetDismissedListeners = new CopyOnWriteArraySet<>();
    private State state = State.HIDDEN;
    private View sheetView;
    private boolean dismissing;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given view as the sheet. A sheet already showing is dismissed first, and the new one shows once that
     * dismissal (and its listeners) has run.
     */
    public void showWithSheetView(final View sheetView) {
        if (state != State.HIDDEN) {
            dismissSheet(new Runnable() {
                @Override
                public void run() {
                    showWithSheetView(sheetView);
                }
            });
            return;
        }
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        if (sheetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheetView.getParent()).removeView(sheetView);
        }
        this.sheetView = sheetView;
        addView(sheetView, params);
        state = State.PEEKED;
    }

    /**
     * Dismisses the sheet. As in the library, where this happens at the end of the slide-out animation, the view is
     * removed and the dismissed listeners are called on the next turn of the main looper, so a listener added right
     * after this call is still told.
     */
    public void dismissSheet() {
        dismissSheet(null);
    }

    private void dismissSheet(final Runnable runAfterDismiss) {
        if (state == State.HIDDEN || dismissing) {
            if (runAfterDismiss != null) {
                handler.post(runAfterDismiss);
            }
            return;
        }
        dismissing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeView(sheetView);
                sheetView = null;
                state = State.HIDDEN;
                dismissing = false;
                for (OnSheetDismissedListener listener : onSheetDismissedListeners) {
                    listener.onDismissed(BottomSheetLayout.this);
                }
                if (runAfterDismiss != null) {
                    runAfterDismiss.run();
                }
            }
        });
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        if (onSheetDismissedListener == null) {
            throw new NullPointerException("onSheetDismissedListener == null");
        }
        onSheetDismissedListeners.add(onSheetDismissedListener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        if (onSheetDismissedListener == null) {
            throw new NullPointerException("onSheetDismissedListener == null");
        }
        onSheetDismissedListeners.remove(onSheetDismissedListener);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    public View getSheetView() {
        return sheetView;
    }
}
