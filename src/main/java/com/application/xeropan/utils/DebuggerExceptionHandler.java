/*
 * Uncaught-exception handler that prints the stack trace of any throwable that reaches it and does
 * nothing else.
 */
package com.application.xeropan.utils;

import android.app.Activity;

public class DebuggerExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public DebuggerExceptionHandler(Activity a) {
        activity = a;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
    }

}
