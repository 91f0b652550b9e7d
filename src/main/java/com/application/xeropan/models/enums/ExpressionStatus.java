/*
 * Status values an expression can carry: none, active and passive, plus four passive variants with
 * low, mid, advanced and high suffixes. Gson reads and writes the annotation strings, which
 * getValue also returns.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ExpressionStatus {
    @SerializedName(value = "none") NONE("none"),
    @SerializedName(value = "active") ACTIVE("active"),
    @SerializedName(value = "passive") PASSIVE("passive"),
    @SerializedName(value = "passive_low") PASSIVE_LOW("passive_low"),
    @SerializedName(value = "passive_mid") PASSIVE_MID("passive_mid"),
    @SerializedName(value = "passive_advanced") PASSIVE_ADVANCED("passive_advanced"),
    @SerializedName(value = "passive_high") PASSIVE_HIGH("passive_high");

    private final String value;

    ExpressionStatus(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }
}
