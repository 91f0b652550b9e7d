package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.application.xeropan.ErrorHandleActivity_;

/**
 * Handles a crash of the app while the activity is shown: logs the error, opens the error screen
 * in a fresh task (it restarts the app at the splash screen) and ends this process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public ExceptionHandler(Activity a) {
        activity = a;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ExceptionHandler", "Uncaught exception in " + thread.getName(), ex);
        Intent intent = new Intent(activity, ErrorHandleActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
