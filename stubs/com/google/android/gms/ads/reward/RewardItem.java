// Stand-in for AdMob's RewardItem: what a watched rewarded video grants.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String toString() {
        return amount + " " + type;
    }
}
