/*
 * Interstitial ad with a settable callback listener.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's interstitial ad.
 */
public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity)
    {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener)
    {
        mUnit.listener = listener;
    }
}
