// Stand-in for reactivenetwork-rx2's DefaultErrorHandler: logs the error.
package com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error;

import android.util.Log;

public class DefaultErrorHandler implements ErrorHandler {
    private static final String LOG_TAG = "ReactiveNetwork";

    @Override
    public void handleError(Exception exception, String message) {
        Log.e(LOG_TAG, message, exception);
    }
}
