// Stand-in for AndEngine's ActivityUtils: runs work off the main thread behind a progress dialog.
package org.andengine.util;

import android.app.Activity;
import android.app.ProgressDialog;

import org.andengine.util.call.AsyncCallable;
import org.andengine.util.call.Callable;
import org.andengine.util.call.Callback;
import org.andengine.util.progress.IProgressListener;
import org.andengine.util.progress.ProgressCallable;

public class ActivityUtils {

    public static <T> void doAsync(final Activity pActivity, final int pTitleResID, final int pMessageResID, final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        final ProgressDialog dialog = ProgressDialog.show(pActivity, pActivity.getString(pTitleResID), pActivity.getString(pMessageResID), true, false);
        run(pActivity, dialog, new ProgressCallable<T>() {
            @Override
            public T call(final IProgressListener pProgressListener) throws Exception {
                return pCallable.call();
            }
        }, pCallback, pExceptionCallback);
    }

    public static <T> void doProgressAsync(final Activity pActivity, final int pTitleResID, final int pMessageResID, final ProgressCallable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        final ProgressDialog dialog = new ProgressDialog(pActivity);
        dialog.setTitle(pTitleResID);
        dialog.setMessage(pActivity.getString(pMessageResID));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        run(pActivity, dialog, pCallable, pCallback, pExceptionCallback);
    }

    public static <T> void doAsync(final Activity pActivity, final int pTitleResID, final int pMessageResID, final AsyncCallable<T> pAsyncCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        final ProgressDialog dialog = ProgressDialog.show(pActivity, pActivity.getString(pTitleResID), pActivity.getString(pMessageResID), true, false);
        pAsyncCallable.call(new Callback<T>() {
            @Override
            public void onCallback(final T pCallbackValue) {
                dialog.dismiss();
                pCallback.onCallback(pCallbackValue);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(final Exception pException) {
                dialog.dismiss();
                if (pExceptionCallback != null) {
                    pExceptionCallback.onCallback(pException);
                }
            }
        });
    }

    /** Runs the work on a new thread; the dialog closes and the callbacks run on the main thread. */
    private static <T> void run(final Activity pActivity, final ProgressDialog pDialog, final ProgressCallable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        // AndEngine runs this work through an AsyncTask; this stub starts a new Thread for each
        // call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = pCallable.call(new IProgressListener() {
                        @Override
                        public void onProgressChanged(final int pProgress) {
                            pActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.setProgress(pProgress);
                                }
                            });
                        }
                    });
                    pActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            pCallback.onCallback(result);
                        }
                    });
                } catch (final Exception e) {
                    pActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            // Without an exception callback the exception is dropped, where
                            // AndEngine logs it.
                            if (pExceptionCallback != null) {
                                pExceptionCallback.onCallback(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
