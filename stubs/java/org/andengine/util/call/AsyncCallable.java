// Stand-in for AndEngine's AsyncCallable: work that reports its result through callbacks.
package org.andengine.util.call;

public interface AsyncCallable<T> {
    void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback);
}
