package com.application.xeropan.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.a_2;
import com.facebook.e;
import com.facebook.f;
import com.facebook.i;
import com.facebook.login.m;
import com.facebook.login.o;

import java.util.Arrays;
import java.util.List;

/**
 * Used by one activity; that activity must forward its results to onActivityResult or the
 * callbacks below never fire.
 */
public class FacebookManager {

    private e callbackManager;
    private Activity activity;
    private List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

    public FacebookManager(Activity activity) {
        this.activity = activity;
        this.callbackManager = e.a_2.a();
        a_2.a(null);
    }

    public FacebookManager(Activity activity, a_2 accessToken) {
        this.activity = activity;
        this.callbackManager = e.a_2.a();
        a_2.a(accessToken);
    }

    public void runQuery(final FacebookSessionCallback callback) {
        // The stored token is reused when present and l() is false. Otherwise a new login is
        // started, and the callback runs only if it succeeds.
        if (a_2.a() != null && !a_2.a().l()) {
            callback.runWithAccessToken(a_2.a());
        } else {
            m.a().a(this.callbackManager, new f<o>() {
                @Override
                public void onSuccess(o loginResult) {
                    // Stored first, so later calls reuse it without a new login.
                    a_2.a(loginResult.a());
                    callback.runWithAccessToken(loginResult.a());
                }

                @Override
                public void onCancel() {
                    Log.d("FACEBOOK_LOGIN", "canceled");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("FACEBOOK_LOGIN", exception.getMessage());
                }
            });
            // Runs after the callback is registered, so the result reaches it.
            m.a().a(this.activity, this.permissions);
        }
    }

    public void me(final i.c_2 callback) {
        runQuery(new FacebookSessionCallback() {

            @Override
            public void runWithAccessToken(a_2 accessToken) {
                i request = i.a(accessToken, callback);
                request.j();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.a(requestCode, resultCode, data);
    }
}
