// Stand-in for Google Cloud Messaging's GoogleCloudMessaging: registration gives a local token of this device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * The token is made from the sender ids, the package and the device's Android id, so the same
     * install always gets the same token.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "local-gcm-token-" + Integer.toHexString((TextUtils.join(",", senderIds) + "|" + context.getPackageName() + "|" + device).hashCode());
    }
}
