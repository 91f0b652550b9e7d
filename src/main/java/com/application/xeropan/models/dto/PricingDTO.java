package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The price in coins of a tradable content, and the content's id used to buy it.
 */
public class PricingDTO extends DTO {

    private int price;

    @SerializedName(value = "tradable_content_id")
    private int tradableContentId;

    public PricingDTO(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public int getTradableContentId() {
        return tradableContentId;
    }
}
