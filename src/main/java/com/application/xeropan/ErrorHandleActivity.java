/*
 * Shows an error layout for five seconds, then restarts at the splash screen in a fresh task and
 * closes itself.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.utils.RunTask;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_error_handle)
public class ErrorHandleActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTimer();
    }

    @UiThread
    public void startSplash() {
        // The flags clear the existing task, so the splash screen becomes its only activity.
        SplashActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    private void startTimer() {
        // startSplash carries @UiThread, so the launch is posted to the main thread whichever
        // thread complete runs on.
        RunTask.startTask(5000, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                startSplash();
            }
        });
    }
}
