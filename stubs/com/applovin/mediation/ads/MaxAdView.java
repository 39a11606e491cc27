package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner view: a solid bar in place of the ad's art, reloaded every
 * REFRESH_MILLIS while auto-refresh is on.
 */
public class MaxAdView extends View {
    private static final long REFRESH_MILLIS = 30000;
    private final AdUnit mUnit;
    private final Runnable mRefresh = this::loadAd;
    private boolean mIsAutoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity)
    {
        super(activity);
        mUnit = new AdUnit(adUnitId, activity);
        setBackgroundColor(Color.rgb(46, 125, 50));
        setOnClickListener(v -> mUnit.post("onAdClicked", () -> mUnit.listener.onAdClicked(mUnit.ad)));
    }

    public void setListener(MaxAdViewAdListener listener)
    {
        mUnit.listener = listener;
    }

    public void loadAd()
    {
        mUnit.handler.removeCallbacks(mRefresh);
        // Posted behind onAdLoaded, so that it sees the visibility the listener left.
        mUnit.load(() -> mUnit.handler.post(() -> {
            if (isShown()) {
                mUnit.post("onAdDisplayed", () -> mUnit.listener.onAdDisplayed(mUnit.ad));
            }
            if (mIsAutoRefresh) {
                mUnit.handler.postDelayed(mRefresh, REFRESH_MILLIS);
            }
        }));
    }

    public void startAutoRefresh()
    {
        if (!mIsAutoRefresh) {
            mIsAutoRefresh = true;
            mUnit.handler.postDelayed(mRefresh, REFRESH_MILLIS);
        }
    }

    public void stopAutoRefresh()
    {
        mIsAutoRefresh = false;
        mUnit.handler.removeCallbacks(mRefresh);
    }

    public void destroy()
    {
        stopAutoRefresh();
        mUnit.handler.removeCallbacksAndMessages(null);
    }
}
