// Stand-in for AdColony 2.x's AdColonyAd.
package com.jirbo.adcolony;

public class AdColonyAd {

    final String zoneId;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
