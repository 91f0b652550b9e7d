package com.application.xeropan.net;

import android.content.Context;
import android.view.View;

import retrofit.RetrofitError;

/**
 * Shows the error of a failed call to the user, optionally with retry, ok and cancel buttons.
 */
public interface ErrorCallback {
    void failure(Context context, XErrorContainer xErrorContainer);
    void failure(Context context, RetrofitError retrofitError, View.OnClickListener retryListener);
    void failure(Context context, RetrofitError retrofitError, View.OnClickListener okListener, View.OnClickListener cancelListener);
    void failure(Context context, String message, View.OnClickListener okListener, View.OnClickListener cancelListener);
    void failure(Context context, String message, View.OnClickListener retryListener);
}
