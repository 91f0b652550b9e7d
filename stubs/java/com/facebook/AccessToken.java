// Stand-in for the Facebook SDK's AccessToken: a local token that never expires unless given an expiry.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;

    /**
     * Takes any token and user id as given, whereas the SDK's constructor rejects a null or empty
     * one.
     */
    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }
}
