package com.application.xeropan.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a callback once after a delay, on a timer thread. Callers that touch views move to the UI
 * thread themselves (runOnUiThread or a @UiThread method).
 */
public class RunTask {

    public interface TimerCallback {
        void complete();
    }

    public static void startTask(long delayMillis, final TimerCallback callback) {
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    callback.complete();
                } finally {
                    timer.cancel();
                }
            }
        }, delayMillis);
    }
}
