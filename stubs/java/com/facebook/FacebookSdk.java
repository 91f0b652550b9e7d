// Stand-in for the Facebook SDK's FacebookSdk: nothing to set up, no service is reached.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
