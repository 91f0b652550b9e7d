// Stand-in for AdColony 2.x's AdColony: its zones are available once configured; a video shows nothing, rewards once and finishes.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    private static String[] zoneIds = new String[0];
    private static String customId;

    /**
     * Each zone becomes available; the availability listeners hear of it on the main thread.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        // The app id and client options are ignored in this stub, unlike AdColony, which uses them
        // to start its session.
        AdColony.zoneIds = zoneIds;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String zoneId : AdColony.zoneIds) {
                    for (AdColonyAdAvailabilityListener l : new ArrayList<>(availabilityListeners)) {
                        l.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            }
        });
    }

    public static void setCustomID(String id) {
        customId = id;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        if (!availabilityListeners.contains(listener)) {
            availabilityListeners.add(listener);
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        if (!v4vcListeners.contains(listener)) {
            v4vcListeners.add(listener);
        }
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.remove(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.remove(listener);
    }

    /**
     * Does nothing in this stub, unlike AdColony, which needs pause and resume to follow the
     * activity's lifecycle.
     */
    public static void pause() {
    }

    public static void resume(Activity activity) {
    }

    /**
     * Started, one reward of 1 to the V4VC listeners, then finished, on the main thread.
     */
    static void show(final AdColonyAd ad, final AdColonyAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdColonyAdStarted(ad);
                }
                AdColonyV4VCReward reward = new AdColonyV4VCReward(true, 1);
                for (AdColonyV4VCListener l : new ArrayList<>(v4vcListeners)) {
                    l.onAdColonyV4VCReward(reward);
                }
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(ad);
                }
            }
        });
    }
}
