// Stand-in for AdColony 2.x's AdColonyV4VCListener.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
