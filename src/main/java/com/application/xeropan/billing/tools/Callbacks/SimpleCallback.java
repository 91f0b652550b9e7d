/*
 * Callback that either delivers a result value or signals failure.
 */
package com.application.xeropan.billing.tools.Callbacks;

public interface SimpleCallback<T>
{
    void failure();
    void success(T data);
}
