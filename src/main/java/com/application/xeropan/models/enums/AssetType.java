/*
 * Lists four media kinds. Gson maps each constant to and from the lowercase string in its
 * annotation, and getValue returns that same string.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum AssetType {
    @SerializedName(value = "image") IMAGE ("image"),
    @SerializedName(value = "video") VIDEO ("video"),
    @SerializedName(value = "audio") AUDIO ("audio"),
    @SerializedName(value = "youtube") YOUTUBE ("youtube");

    private final String value;

    AssetType(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }
}
