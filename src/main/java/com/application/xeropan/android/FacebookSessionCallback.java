package com.application.xeropan.android;

import com.facebook.a_2;

/**
 * Called by runQuery only with a usable token, never on cancel or error.
 */
public interface FacebookSessionCallback {
    void runWithAccessToken(a_2 accessToken);
}
