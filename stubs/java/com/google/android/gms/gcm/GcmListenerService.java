// Stand-in for Google Cloud Messaging's GcmListenerService: passes each received message to onMessageReceived off the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(String from, Bundle data) {
    }

    /**
     * The message's extras, less the sender under "from", are the data; the service stops itself
     * once the message has been handled.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !GcmReceiver.ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String from = data.getString("from");
                data.remove("from");
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
