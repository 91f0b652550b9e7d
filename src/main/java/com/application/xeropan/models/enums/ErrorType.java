package com.application.xeropan.models.enums;

/**
 * Payment error codes the server sends in XError.code. They lie in the payment range 600–799.
 */
public enum ErrorType {
    PAYMENT_ERROR(600),
    NOT_ENOUGH_CASH(601),
    NOT_PURCHASABLE(602);

    private final int value;

    ErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
