package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Part of the AppLovin MAX stand-in: what its ads share, the loading rule and the callbacks, each
 * posted to the main looper and logged when verbose logging is on.
 */
final class AdUnit {
    private static final String TAG = "AppLovinSdk";
    final String adUnitId;
    final Activity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    MaxAdListener listener;

    AdUnit(final String adUnitId, Activity activity)
    {
        this.adUnitId = adUnitId;
        this.activity = activity;
        ad = new MaxAd() {
            @Override
            public String getNetworkName()
            {
                return "AppLovin";
            }

            @Override
            public String getAdUnitId()
            {
                return adUnitId;
            }

            @Override
            public String toString()
            {
                return "MaxAd{adUnitId=" + adUnitId + ", network=AppLovin}";
            }
        };
    }

    static MaxError error(final String message)
    {
        return () -> message;
    }

    void post(final String callback, final Runnable call)
    {
        handler.post(() -> {
            if (AppLovinSdk.getInstance(activity).getSettings().isVerboseLoggingEnabled()) {
                Log.v(TAG, callback + " " + ad);
            }
            call.run();
        });
    }

    /**
     * A load succeeds when the ad unit id has the form of a MAX ad unit id, 16 hexadecimal
     * characters; onLoaded runs just before the listener hears of it.
     */
    void load(final Runnable onLoaded)
    {
        if (adUnitId != null && adUnitId.matches("[0-9a-fA-F]{16}")) {
            post("onAdLoaded", () -> {
                onLoaded.run();
                listener.onAdLoaded(ad);
            });
        } else {
            post("onAdLoadFailed", () -> listener.onAdLoadFailed(adUnitId,
                    error("invalid ad unit id \"" + adUnitId + "\": a MAX ad unit id has 16 hexadecimal characters")));
        }
    }
}
