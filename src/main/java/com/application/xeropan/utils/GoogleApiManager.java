/*
 * Singleton that hands out a GoogleApiClient set up for Google Sign-In (asking for email and
 * profile) and auto-managed by the calling activity. It holds at most one client at a time, and
 * each request replaces the previous one.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.core.XActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.lang.ref.WeakReference;

@EBean(scope = EBean.Scope.Singleton)
public class GoogleApiManager {
    @RootContext
    Context context;

    private GoogleApiClient mGoogleApiClient;
    private WeakReference<XActivity> mClientActivity;
    private GoogleSignInOptions gso;

    /**
     * Incremented for each new client, so successive enableAutoManage calls get the client ids 0,
     * 1, 2 and so on.
     */
    protected int requestCode = 0;

    /**
     * Runs after injection, so gso is built before any call to getApiClient.
     */
    @AfterInject
    void init() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
    }

    public GoogleApiClient getApiClient(XActivity activity, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Any earlier client is released from its activity, disconnected and dropped, so only the latest client is held.
        if(mGoogleApiClient != null) {
            XActivity previous = mClientActivity != null ? mClientActivity.get() : null;
            // stopAutoManage is skipped when the earlier activity has been collected or is
            // finishing; disconnect still runs in both cases.
            if (previous != null && !previous.isFinishing()) {
                mGoogleApiClient.stopAutoManage(previous);
            }
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(activity, requestCode++, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Held weakly so the singleton does not keep the activity alive.
        mClientActivity = new WeakReference<>(activity);

        return mGoogleApiClient;
    }
}
