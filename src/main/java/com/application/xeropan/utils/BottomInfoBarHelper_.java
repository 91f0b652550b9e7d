package com.application.xeropan.utils;

import android.content.Context;

public final class BottomInfoBarHelper_
        extends BottomInfoBarHelper {
    private Context context_;

    private BottomInfoBarHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static BottomInfoBarHelper_ getInstance_(Context context) {
        return new BottomInfoBarHelper_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the context on an existing instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
