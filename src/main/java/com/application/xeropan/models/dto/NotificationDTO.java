/*
 * Describes one notification, built either locally through one of four constructors or by Gson
 * from a payload using the annotated keys. Each constructor fills a different subset: title and
 * message, message with cancel and ok labels, both of these together, or a push form. The push
 * form stores a profile image URL and the isPush flag instead of an icon. Fields a constructor
 * skips stay null, 0 or false, so readers must null-check the text fields they use.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.NotificationType;
import com.google.gson.annotations.SerializedName;

public class NotificationDTO extends DTO {
    private String icon;
    /**
     * Gson fills this from the JSON key subject, although the Java field and its accessors use the
     * name title.
     */
    @SerializedName(value = "subject")
    private String title;
    private String message;
    @SerializedName(value = "cancel_text")
    private String cancelText;
    @SerializedName(value = "ok_text")
    private String okText;
    @SerializedName(value = "notification_type")
    private NotificationType type;
    @SerializedName(value = "notification_group_type")
    private int notificationGroupType;
    /**
     * This field is public as well as exposed through getProfUrl and setProfUrl, so code can
     * change it directly without going through the setter.
     */
    @SerializedName(value = "profile_image_url")
    public String profUrl;
    /**
     * Starts false. Only the push constructor and setIsPush change it.
     */
    private boolean isPush = false;
    @SerializedName(value = "achieved_level")
    protected int achievedLevel;

    /**
     * Leaves cancelText and okText null, so a notification built this way carries no button
     * labels.
     */
    public NotificationDTO(NotificationType type, String icon, String title, String message) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.message = message;
    }

    /**
     * Takes no title, so title stays null for instances built here.
     */
    public NotificationDTO(NotificationType type, String icon, String message, String cancelText, String okText) {
        this.type = type;
        this.icon = icon;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    public NotificationDTO(NotificationType type, String icon, String title, String message, String cancelText, String okText) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    /**
     * The second argument goes into profUrl, not icon, so icon stays null for notifications built
     * this way.
     */
    public NotificationDTO(NotificationType type, String url, String title, String message, boolean isPush) {
        this.isPush = isPush;
        this.type = type;
        profUrl = url;
        this.title = title;
        this.message = message;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getOkText() {
        return okText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setIsPush(boolean push) {
        isPush = push;
    }

    /**
     * Prints only the type, for example NotificationDTO{type=X}, so titles and messages never
     * appear in output built from toString.
     */
    @Override
    public String toString() {
        return "NotificationDTO{" +
                "type=" + type +
                '}';
    }

    public int getNotificationGroupType() {
        return notificationGroupType;
    }

    public void setNotificationGroupType(int notificationGroupType) {
        this.notificationGroupType = notificationGroupType;
    }

    public String getProfUrl() {
        return profUrl;
    }

    public void setProfUrl(String profUrl) {
        this.profUrl = profUrl;
    }

    public int getAchievedLevel() {
        return achievedLevel;
    }

    public void setAchievedLevel(int achievedLevel) {
        this.achievedLevel = achievedLevel;
    }
}
