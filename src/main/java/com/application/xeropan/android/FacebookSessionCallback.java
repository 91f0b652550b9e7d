/*
 * Receives an access token once a Facebook session is ready.
 */
package com.application.xeropan.android;

import com.facebook.AccessToken;

public interface FacebookSessionCallback {
    void runWithAccessToken(AccessToken accessToken);
}
