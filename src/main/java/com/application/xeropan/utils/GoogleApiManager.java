package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.core.XActivity;
import com.google.android.gms.auth.api.a_2;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.d_2;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class GoogleApiManager {
    @RootContext
    Context context;

    private d_2 mGoogleApiClient;
    private GoogleSignInOptions gso;

    protected int requestCode = 0;

    @AfterInject
    void init() {
        // Built once after injection and reused for every client.
        gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.d)
                .b()
                .c()
                .d();
    }

    public d_2 getApiClient(XActivity activity, d_2.c_2 onConnectionFailedListener) {
        // Any earlier client has g() called and is dropped, so only the latest client is held.
        if(mGoogleApiClient != null) {
            mGoogleApiClient.g();
            mGoogleApiClient = null;
        }
        // requestCode is passed and then incremented, so successive calls use 0, 1, 2 and so on.
        mGoogleApiClient = new d_2.a_2(context)
                .a(activity, requestCode++, onConnectionFailedListener)
                .a(a_2.e_3, gso)
                .b();

        return mGoogleApiClient;
    }
}
