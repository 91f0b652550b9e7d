/*
 * Describes one shop list entry, identified by a ShopItem constant. The entry comes in one of two
 * forms: a priced form with price, currency, coin, saving, hot, discount and coupon fields, or a
 * reward form with obtainedCoins and display flags. Gson maps JSON id strings onto the enum
 * constants through their SerializedName keys. Fields that a given constructor does not take stay
 * at 0, false or null. Unlike the other models here, this class does not extend DTO.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.billing.tools.SkuDetails;
import com.application.xeropan.models.enums.ShopListItemViewType;
import com.google.gson.annotations.SerializedName;

public class ShopItemDTO {
    /**
     * Each constant carries its identifier twice: once in the SerializedName annotation, which
     * Gson uses when reading or writing the enum, and once in the name field, which getName
     * returns. For every constant the two strings are equal. Changing only one of them makes Gson
     * and getName disagree.
     */
    public static enum ShopItem {
        @SerializedName(value = "xc_s_pack")
        XC_S_PACKAGE("xc_s_pack"),
        @SerializedName(value = "xc_m_pack")
        XC_M_PACKAGE("xc_m_pack"),
        /**
         * The wire key is xc_large_pack even though the constant is XC_L_PACKAGE. Look entries up
         * by getName or by the annotation value, not by the constant name.
         */
        @SerializedName(value = "xc_large_pack")
        XC_L_PACKAGE("xc_large_pack"),
        @SerializedName(value = "xc_xl_pack")
        XC_XL_PACKAGE("xc_xl_pack"),
        @SerializedName(value = "ad_free")
        AD_FREE("ad_free"),
        @SerializedName(value = "free_xc")
        FREE_XC("free_xc"),
        @SerializedName(value = "invite_friends")
        INVITE_FRIENDS("invite_friends"),
        @SerializedName(value = "watch_ads")
        WATCH_ADS("watch_ads"),
        @SerializedName(value = "facebook_like")
        FACEBOOK_LIKE("facebook_like"),
        @SerializedName(value = "twitter_follow")
        TWITTER_FOLLOW("twitter_follow");

        /**
         * This field does not replace Enum's own name(), which still returns the constant name.
         * For example, XC_S_PACKAGE.name() is XC_S_PACKAGE, while getName() returns xc_s_pack.
         */
        private final String name;

        private ShopItem(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    private ShopItem id;
    private double price;
    private String currency;
    private int coin;
    private int saving;
    private boolean hot;
    /**
     * Gson fills this from the JSON key discount. It holds the percentage as a whole number.
     */
    @SerializedName(value = "discount")
    private int discountPercent;
    /**
     * Set only by the reward constructors. The priced constructor leaves it at 0 and fills coin
     * instead.
     */
    private int obtainedCoins;
    private boolean translatable;
    @SerializedName(value = "active_coupon")
    private boolean activeCoupon;
    private boolean isScaleDown;
    /**
     * The constructors never fill this field, so it stays null until a caller attaches billing
     * details through setSkuDetails.
     */
    private SkuDetails skuDetails;
    private boolean isDisabled;
    private ShopListItemViewType shopListItemViewType;

    public ShopItemDTO() {
    }

    /**
     * Priced-entry constructor. obtainedCoins, isScaleDown, isDisabled, skuDetails and
     * shopListItemViewType keep their defaults.
     */
    public ShopItemDTO(ShopItem id, double price, String currency, int coin, int saving, boolean hot, int discountPercent, boolean translatable, boolean activeCoupon) {
        this.id = id;
        this.price = price;
        this.currency = currency;
        this.coin = coin;
        this.saving = saving;
        this.hot = hot;
        this.discountPercent = discountPercent;
        this.translatable = translatable;
        this.activeCoupon = activeCoupon;
    }

    /**
     * Each of the four reward constructors adds one trailing parameter to the previous one's list.
     * In all of them, price, currency, coin, saving, hot, discountPercent and activeCoupon stay at
     * their defaults.
     */
    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
    }

    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable, boolean isScaleDown) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
        this.isScaleDown = isScaleDown;
    }

    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable, boolean isScaleDown, boolean isDisabled) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
        this.isScaleDown = isScaleDown;
        this.isDisabled = isDisabled;
    }

    /**
     * The only constructor that sets shopListItemViewType. Entries built any other way return null
     * from getShopListItemViewType unless the setter is called.
     */
    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable, boolean isScaleDown, boolean isDisabled, ShopListItemViewType shopListItemViewType) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
        this.isScaleDown = isScaleDown;
        this.isDisabled = isDisabled;
        this.shopListItemViewType = shopListItemViewType;
    }

    public ShopItem getId() {
        return id;
    }

    public void setId(ShopItem id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getSaving() {
        return saving;
    }

    public void setSaving(int saving) {
        this.saving = saving;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public int getObtainedCoins() {
        return obtainedCoins;
    }

    public void setObtainedCoins(int obtainedCoins) {
        this.obtainedCoins = obtainedCoins;
    }

    public boolean isTranslatable() {
        return translatable;
    }

    public void setTranslatable(boolean translatable) {
        this.translatable = translatable;
    }

    public boolean isActiveCoupon() {
        return activeCoupon;
    }

    public void setActiveCoupon(boolean activeCoupon) {
        this.activeCoupon = activeCoupon;
    }

    public boolean isScaleDown() {
        return isScaleDown;
    }

    public void setIsScaleDown(boolean isScaleDown) {
        this.isScaleDown = isScaleDown;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public ShopListItemViewType getShopListItemViewType() {
        return shopListItemViewType;
    }

    public void setShopListItemViewType(ShopListItemViewType shopListItemViewType) {
        this.shopListItemViewType = shopListItemViewType;
    }
}
