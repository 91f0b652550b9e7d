/*
 * Lets a consume operation report success, or failure with a value.
 */
package com.application.xeropan.billing.tools.Callbacks;

public interface ConsumeCallbac<T>
{
    void success();
    void failure(T data);
}
