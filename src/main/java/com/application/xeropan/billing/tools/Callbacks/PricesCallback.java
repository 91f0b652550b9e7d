/*
 * Lets a price lookup return its prices, or fail without details.
 */
package com.application.xeropan.billing.tools.Callbacks;

public interface PricesCallback<T>
{
    void failure();
    void success(T prices);
}
