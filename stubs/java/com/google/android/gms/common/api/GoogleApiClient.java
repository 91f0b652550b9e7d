// Stand-in for Google Play services' GoogleApiClient: connects locally at once and never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final Context context;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    /**
     * The local client holds no link to the activity, so there is nothing to release.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * An auto-managed client is connected as soon as it is built; the local connection never
         * fails, so the listener is not called.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            this.autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context);
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }
}
