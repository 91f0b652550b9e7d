/*
 * Names the notification kinds by numeric string codes. Gson maps a JSON code to a constant
 * through @SerializedName, and getType() exposes the code stored in the constant. isDialog() and
 * isLevelUp() sort the kinds into display groups. The codes are not contiguous: they run from 1 to
 * 30 and then jump to values in the 100s, 500s and higher.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum NotificationType {

    @SerializedName(value = "1")
    NEW_LESSON("1"),

    @SerializedName(value = "2")
    RANDOM_TEST("2"),

    @SerializedName(value = "3")
    LEVEL_UP("3"),

    @SerializedName(value = "4")
    NEW_DISCOUNTS("4"),

    @SerializedName(value = "5")
    SOFTWARE_UPDATE("5"),

    @SerializedName(value = "6")
    RATE_APPLICATION("6"),

    @SerializedName(value = "7")
    NOT_ENOUGH_COIN("7"),

    @SerializedName(value = "8")
    PREREQUISITE_NOT_COMPLETED("8"),

    @SerializedName(value = "9")
    NOTIFICATION("9"),

    @SerializedName(value = "10")
    INVITE_FRIEND("10"),

    @SerializedName(value = "11")
    INVITATION_COMPLETED("11"),

    @SerializedName(value = "12")
    INVITER_GAINED_COINS("12"),

    @SerializedName(value = "13")
    INVITEE_GAINED_COINS("13"),

    @SerializedName(value = "14")
    GENERAL_MESSAGE("14"),

    @SerializedName(value = "15")
    ERROR_OCCURED("15"),

    @SerializedName(value = "16")
    NOT_ENOUGH_STORAGE("16"),

    @SerializedName(value = "17")
    GIVE_UP_TEST("17"),

    @SerializedName(value = "18")
    AUTHENTICATION_ERROR("18"),

    @SerializedName(value = "19")
    ACHIEVEMENT_UNLOCKED("19"),

    @SerializedName(value = "20")
    ACHIEVEMENT_GROUP_COMPLETED("20"),

    @SerializedName(value = "21")
    FREE_COINS("21"),

    @SerializedName(value = "22")
    FILL_SURVEY("22"),

    @SerializedName(value = "23")
    BOSS_FIGHT_REMINDER("23"),

    @SerializedName(value = "24")
    REGISTRATION_REWARD("24"),

    @SerializedName(value = "25")
    BUY_SUCCESS("25"),

    @SerializedName(value = "26")
    INVITATION_SENDING("26"),

    @SerializedName(value = "27")
    AD_FREE("27"),

    @SerializedName(value = "28")
    INVITATION_SENT("28"),

    @SerializedName(value = "29")
    NOT_ENOUGH_CONTACT("29"),

    @SerializedName(value = "30")
    ALL_CONTACT_INVITED("30"),

    @SerializedName(value = "130")
    LEAGUE_REWARD("130"),

	@SerializedName(value = "133")
    NEW_FRIEND_LOGIN("133"),

    @SerializedName(value = "134")
    SOMEBODY_FOLLOW_YOU("134"),

    // Client-side notifications, not mapped from JSON
    HUD_STAR_INFO("96"),
    HUD_XP_INFO("97"),
    ISLAND_LOCKED("98"),
    CONTENT_LOCKED("99"),

    @SerializedName(value = "101")
    NEW_LESSON_CLOSING("101"),

    @SerializedName(value = "103")
    LEAGUE_ACHIEVEMENT("103"),

    @SerializedName(value = "104")
    CEO_MESSAGE("104"),

    @SerializedName(value = "501")
    AD_COLONY_FAILED("501"),

    @SerializedName(value = "999")
    SILENT_PUSH("999"),

    @SerializedName(value = "666")
    COUPON_FROM_FRIEND("666");

    private NotificationType(String type) {
        this.type = type;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns true for every kind except the thirteen listed, so a new constant counts as a dialog
     * unless it is added here. The client-side ISLAND_LOCKED and CONTENT_LOCKED are dialogs, while
     * HUD_STAR_INFO and HUD_XP_INFO are not.
     */
    public boolean isDialog() {
        return this != LEVEL_UP && this != SOFTWARE_UPDATE && this != ACHIEVEMENT_UNLOCKED && this != ACHIEVEMENT_GROUP_COMPLETED
                && this != AD_FREE && this != NEW_FRIEND_LOGIN && this != SOMEBODY_FOLLOW_YOU && this != INVITATION_SENT
                && this != NOT_ENOUGH_CONTACT && this != ALL_CONTACT_INVITED && this != COUPON_FROM_FRIEND
                && this != HUD_STAR_INFO && this != HUD_XP_INFO;
    }

    /**
     * isDialog() excludes all three of these kinds, so any constant for which this returns true
     * has isDialog() false.
     */
    public boolean isLevelUp() {
        return this == ACHIEVEMENT_GROUP_COMPLETED || this == ACHIEVEMENT_UNLOCKED || this == LEVEL_UP;
    }


}
