/*
 * Wraps Facebook login and the profile request for one activity. Each constructor sets the SDK's
 * process-wide current access token, either clearing it or replacing it with the one given, so the
 * choice of constructor decides whether runQuery can reuse a token. runQuery either hands a valid
 * token straight to the callback or starts a login. The login result arrives through
 * onActivityResult, which the host activity must forward. me builds on runQuery to issue an
 * asynchronous Graph "me" request.
 */
package com.application.xeropan.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class FacebookManager {

    private CallbackManager callbackManager;
    private Activity activity;
    private List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

    public FacebookManager(Activity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        // Clearing the global token makes the first runQuery always start a new login.
        AccessToken.setCurrentAccessToken(null);
    }

    public FacebookManager(Activity activity, AccessToken accessToken) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        AccessToken.setCurrentAccessToken(accessToken);
    }

    public void runQuery(final FacebookSessionCallback callback) {
        // The stored token is reused when present and not expired. Otherwise a new login is
        // started, and the callback runs only if it succeeds.
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            callback.runWithAccessToken(AccessToken.getCurrentAccessToken());
        } else {
            // The callback is registered on the shared LoginManager with this instance's
            // callbackManager, so only results passed to this object's onActivityResult reach it.
            LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    callback.runWithAccessToken(loginResult.getAccessToken());
                }

                // Cancel and error are only logged; the caller's callback is never run in these
                // cases.
                @Override
                public void onCancel() {
                    Log.d("FACEBOOK_LOGIN", "canceled");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("FACEBOOK_LOGIN", exception.getMessage());
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(this.activity, this.permissions);
        }
    }

    public void me(final GraphRequest.GraphJSONObjectCallback callback) {
        runQuery(new FacebookSessionCallback() {

            @Override
            public void runWithAccessToken(AccessToken accessToken) {
                // The response is delivered to callback on completion; executeAsync does not block
                // the calling thread.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, callback);
                request.executeAsync();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
