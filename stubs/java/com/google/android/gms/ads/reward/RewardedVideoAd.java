// Stand-in for AdMob's RewardedVideoAd: a video loads in half a second, shows nothing, reports its reward and closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static final long LOAD_MILLIS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears of the load on the main thread, a moment after this call returns (as a load over the
     * network does).
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A loaded video is used up: it reports opened, started, one reward and closed, in that
     * order, on the main thread.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
