/*
 * Keeps one interstitial ad at a time. requestNewAdWithListener drops any earlier ad and its
 * listeners, builds a new ad for the lesson ad unit and starts loading it. One forwarding listener
 * on the ad passes each event to every listener in the shared list, so callers can subscribe with
 * addListener at any point after the request. isHaveShowableAd and showInterstitialAd act only
 * once loading has finished.
 */
package com.application.xeropan.presentation;

import android.content.Context;

import com.application.xeropan.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.LinkedList;
import java.util.List;

public class AdManager {
    private InterstitialAd mInterstitialAd;
    /**
     * Subscribers for the current ad. The list is cleared whenever a new ad is requested, so
     * callers must register again after each request.
     */
    private List<AdListener> listeners = new LinkedList<>();
    private Context context;
    public AdManager(Context context){
        this.context = context;
    }

    public void requestNewAd() {
        requestNewAdWithListener(null);
    }
    public void requestNewAdWithListener(AdListener listener) {
        // The forwarding listener is detached first so late events from the old ad cannot reach
        // listeners registered for the new one.
        if (mInterstitialAd != null){
            mInterstitialAd.setAdListener((AdListener) null);
            mInterstitialAd = null;
            removeAllListener();
        }
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.LESSON_AD_UNIT_ID));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Forwards every ad event to all registered listeners
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                for(AdListener l : listeners)
                    l.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                for(AdListener l : listeners)
                    l.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                for(AdListener l : listeners)
                    l.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                for(AdListener l : listeners)
                    l.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                for(AdListener l : listeners)
                    l.onAdLoaded();
            }
        });
        // The listener is added after the clear above, so it stays registered for the new request;
        // a null listener just skips registration.
        if(listener != null)
            listeners.add(listener);
        mInterstitialAd.loadAd(adRequest);
    }

    public boolean isHaveShowableAd(){
        return mInterstitialAd!=null && mInterstitialAd.isLoaded();
    }
    /**
     * Does nothing if no ad was requested or loading has not finished, so callers can check
     * isHaveShowableAd first to know whether anything will show.
     */
    public void showInterstitialAd() {
        if(mInterstitialAd!=null)
            if(mInterstitialAd.isLoaded())
                mInterstitialAd.show();
    }

    public void addListener(AdListener listener){
        listeners.add(listener);
    }

    public void removeAllListener(){
        listeners.clear();
    }
    public void removeListener(AdListener listener){
        listeners.remove(listener);
    }
}
