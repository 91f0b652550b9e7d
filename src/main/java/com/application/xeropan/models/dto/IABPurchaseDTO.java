/*
 * Read-only answer holding the updated user and the purchase's name, category, price, currency,
 * coupon code and transaction id. Gson maps coupon_code and transaction_id onto the camelCase
 * fields.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an in-app purchase of coins: the updated user and the purchase's details.
 */
public class IABPurchaseDTO extends DTO {

    private UserDTO user;
    private String name;
    private String category;
    /**
     * Held as a double, so it can carry a fractional amount next to the currency.
     */
    private double price;

    @SerializedName(value = "coupon_code")
    private String couponCode;

    @SerializedName(value = "transaction_id")
    private String transactionId;

    private String currency;

    public UserDTO getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public double getPrice() {
        return price;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCurrency() {
        return currency;
    }
}
