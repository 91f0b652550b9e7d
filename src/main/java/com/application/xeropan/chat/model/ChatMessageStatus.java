/*
 * Delivery state of a chat message; Gson reads it from the string codes "0", "1" and "2".
 */
package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

public enum ChatMessageStatus {

    @SerializedName(value = "0")
    UNREAD,
    @SerializedName(value = "1")
    READ,
    @SerializedName(value = "2")
    UNSENT

}
