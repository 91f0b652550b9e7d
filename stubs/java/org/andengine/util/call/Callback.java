// Stand-in for AndEngine's Callback: receives one value.
package org.andengine.util.call;

public interface Callback<T> {
    void onCallback(T pCallbackValue);
}
