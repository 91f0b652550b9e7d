// Stand-in for Crashlytics: crash reports go nowhere; a logged line goes to logcat only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
