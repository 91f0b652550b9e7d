package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.NotificationDTO;

/**
 * Carries a push notification that arrived while the app was in the foreground.
 */
public class PushNotificationReceived extends Event {

    private NotificationDTO notification;

    public PushNotificationReceived(NotificationDTO notification) {
        this.notification = notification;
    }

    public NotificationDTO getNotification() {
        return notification;
    }
}
