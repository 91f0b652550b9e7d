package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

/**
 * A discount coupon lowers prices; a virtual cash coupon adds its value to the user's coins.
 */
public enum CouponType {
    @SerializedName(value = "discount") DISCOUNT,
    @SerializedName(value = "virtual_cash") VIRTUAL_CASH
}
