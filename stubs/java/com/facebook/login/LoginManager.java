// Stand-in for the Facebook SDK's LoginManager: a login succeeds at once with a local account of this device.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The account is this device's: its user id is the device's Android id, and its token is made
     * from that id. The result reaches the registered callback on the main thread.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (userId == null) {
            userId = "0";
        }
        final AccessToken accessToken = new AccessToken("local-facebook-token-" + userId, userId, null);
        final FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }
}
