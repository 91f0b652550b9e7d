package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a piece of content can be opened, is locked, or can be bought with coins.
 */
public enum PaymentStatus {
    @SerializedName(value = "available") AVAILABLE,
    @SerializedName(value = "locked") LOCKED,
    @SerializedName(value = "purchasable") PURCHASABLE
}
