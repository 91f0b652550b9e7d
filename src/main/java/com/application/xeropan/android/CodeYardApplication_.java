package com.application.xeropan.android;

import com.application.xeropan.utils.NotificationHelper_;

/**
 * Subclass that keeps the process-wide instance and fills in CodeYardApplication's beans before
 * its own onCreate runs.
 */
public final class CodeYardApplication_
    extends CodeYardApplication
{

    private static CodeYardApplication INSTANCE_;

    public static CodeYardApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(CodeYardApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        this.notificationHelper = NotificationHelper_.getInstance_(this);
    }
}
