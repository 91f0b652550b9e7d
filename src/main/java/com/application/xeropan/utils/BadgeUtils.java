package com.application.xeropan.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the unread count shown on the app's launcher icon, through the badge broadcast that
 * launchers supporting badges listen to.
 */
public class BadgeUtils {

    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
        // Without a launcher activity there is no icon to badge.
        if (component == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
