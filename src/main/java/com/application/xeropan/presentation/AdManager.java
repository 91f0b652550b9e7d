package com.application.xeropan.presentation;

import android.content.Context;

import com.application.xeropan.R;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

import java.util.LinkedList;
import java.util.List;

public class AdManager {
    private h mInterstitialAd;
    private List<a_2> listeners = new LinkedList<>();
    private Context context;
    public AdManager(Context context){
        this.context = context;
    }

    public void requestNewAd() {
        requestNewAdWithListener(null);
    }
    /**
     * Replaces any earlier ad object. It detaches the old forwarding callback and clears every
     * registered listener, so after this call the passed listener is the only one.
     */
    public void requestNewAdWithListener(a_2 listener) {
        if (mInterstitialAd != null){
            mInterstitialAd.a((a_2) null);
            mInterstitialAd = null;
            removeAllListener();
        }
        mInterstitialAd = new h(context);
        mInterstitialAd.a(context.getResources().getString(R.string.LESSON_AD_UNIT_ID));
        c_2 adRequest = new c_2.a_2().a();
        // Forwards every ad event to all registered listeners
        mInterstitialAd.a(new a_2() {
            @Override
            public void onAdClosed() {
                for(a_2 l : listeners)
                    l.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                for(a_2 l : listeners)
                    l.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                for(a_2 l : listeners)
                    l.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                for(a_2 l : listeners)
                    l.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                for(a_2 l : listeners)
                    l.onAdLoaded();
            }
        });
        // The listener is added after the forwarding callback is attached and before the request
        // is sent, so it is registered before any event can be forwarded.
        if(listener != null)
            listeners.add(listener);
        mInterstitialAd.a(adRequest);
    }

    public boolean isHaveShowableAd(){
        return mInterstitialAd!=null && mInterstitialAd.a();
    }
    public void showInterstitialAd() {
        // Does nothing when no ad object exists or when the same check as isHaveShowableAd fails.
        if(mInterstitialAd!=null)
            if(mInterstitialAd.a())
                mInterstitialAd.b();
    }

    public void addListener(a_2 listener){
        listeners.add(listener);
    }

    public void removeAllListener(){
        listeners.clear();
    }
    /**
     * Removes only the first matching entry; a listener added twice stays registered once.
     */
    public void removeListener(a_2 listener){
        listeners.remove(listener);
    }
}
