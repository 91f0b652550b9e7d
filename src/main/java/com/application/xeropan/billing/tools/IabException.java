package com.application.xeropan.billing.tools;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
    /**
     * Keeps the result that caused this exception. The result's message also becomes the exception
     * message.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IabResult (and status code) that corresponds to this
     * exception.
     */
    public IabResult getResult() {
        return mResult;
    }
}
