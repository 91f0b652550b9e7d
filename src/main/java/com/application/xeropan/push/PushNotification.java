package com.application.xeropan.push;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON payload of a push message ("data" key): names the notification to download, with its subject and message.
 */
public class PushNotification {

    @SerializedName(value = "notification_id")
    private int notificationId;

    private String subject;

    private String message;

    public int getNotificationId() {
        return notificationId;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}
