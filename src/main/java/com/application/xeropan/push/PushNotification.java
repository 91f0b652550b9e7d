package com.application.xeropan.push;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON payload of a push message ("data" key): names the notification to download.
 */
public class PushNotification {

    @SerializedName(value = "notification_id")
    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }
}
