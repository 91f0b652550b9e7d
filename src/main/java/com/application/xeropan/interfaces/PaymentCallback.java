package com.application.xeropan.interfaces;

import retrofit.Callback;

/**
 * A purchase callback: success and failure as for any call, and paymentFailure when the server
 * answered but refused the purchase.
 */
public interface PaymentCallback<T> extends Callback<T> {
    void paymentFailure(T result);
}
