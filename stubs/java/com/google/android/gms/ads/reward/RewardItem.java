// Stand-in for AdMob's RewardItem (its service can't be had here): what watching a rewarded video earned.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
