/*
 * Hands every broadcast straight to GcmReceiver's own handling, adding no behavior of its own.
 */
package com.application.xeropan.push;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;

public class XeropanGcmReceiver extends GcmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
