// Stand-in for AdColony 2.x's AdColonyV4VCReward.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean success;
    private final int amount;

    AdColonyV4VCReward(boolean success, int amount) {
        this.success = success;
        this.amount = amount;
    }

    public boolean success() {
        return success;
    }

    public int amount() {
        return amount;
    }
}
