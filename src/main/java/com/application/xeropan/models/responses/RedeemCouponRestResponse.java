package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.CouponType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer to redeeming a coupon: the updated user, the coupon, the friend who gave it (null when
 * none) and the message to show.
 */
public class RedeemCouponRestResponse extends DTO {

    private UserDTO user;
    private Coupon coupon;

    @SerializedName(value = "invited_user")
    private UserDTO invitedUser;

    private String title;
    private String message;

    public UserDTO getUser() {
        return user;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public UserDTO getInvitedUser() {
        return invitedUser;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The redeemed coupon: its type and its value in coins.
     */
    public static class Coupon implements Serializable {

        @SerializedName(value = "coupon_type")
        private CouponType couponType;
        private int value;

        public CouponType getCouponType() {
            return couponType;
        }

        public int getValue() {
            return value;
        }
    }
}
