// Stand-in for AdColony 2.x's AdColonyV4VCAd: shows nothing, reports its reward and finishes.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AdColony.show(this, listener);
    }
}
