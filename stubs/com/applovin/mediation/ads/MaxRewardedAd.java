package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX's rewarded ad: one per ad unit id, rewarding the user when the ad is
 * closed.
 */
public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity)
    {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity)
    {
        MaxRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            sInstances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener)
    {
        mUnit.listener = listener;
    }

    /**
     * Rewards whenever the ad is dismissed, while MAX rewards on completion instead.
     */
    @Override
    void onDismissed()
    {
        final MaxReward reward = new MaxReward() {
            @Override
            public String toString()
            {
                return "MaxReward{adUnitId=" + mUnit.adUnitId + "}";
            }
        };
        mUnit.post("onUserRewarded", () -> ((MaxRewardedAdListener) mUnit.listener).onUserRewarded(mUnit.ad, reward));
    }
}
