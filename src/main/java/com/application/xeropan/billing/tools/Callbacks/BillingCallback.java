/*
 * Defines the two outcomes a billing operation reports, each with its IabResult.
 */
package com.application.xeropan.billing.tools.Callbacks;

import com.application.xeropan.billing.tools.IabResult;

public abstract interface BillingCallback<T>
        {
            public abstract void success(IabResult result, T data);
            public abstract void failure(IabResult result);
        }
