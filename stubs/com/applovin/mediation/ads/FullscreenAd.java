/*
 * MAX shows full-screen ads in an activity of its own; this stub opens a Dialog over the game's
 * activity instead, so tests find the ad with ShadowDialog and close it with dismiss.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Part of the AppLovin MAX stand-in: a full-screen ad, shown as a Dialog over the activity in place
 * of the ad's art.
 */
abstract class FullscreenAd {
    final AdUnit mUnit;
    private boolean mIsReady;

    FullscreenAd(String adUnitId, Activity activity)
    {
        mUnit = new AdUnit(adUnitId, activity);
    }

    public void loadAd()
    {
        mUnit.load(() -> mIsReady = true);
    }

    public boolean isReady()
    {
        return mIsReady;
    }

    public void showAd()
    {
        if (!mIsReady) {
            mUnit.post("onAdDisplayFailed", () -> mUnit.listener.onAdDisplayFailed(mUnit.ad, AdUnit.error("ad not ready")));
            return;
        }
        TextView view = new TextView(mUnit.activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> mUnit.post("onAdClicked", () -> mUnit.listener.onAdClicked(mUnit.ad)));
        Dialog dialog = new Dialog(mUnit.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> mUnit.post("onAdDisplayed", () -> mUnit.listener.onAdDisplayed(mUnit.ad)));
        dialog.setOnDismissListener(d -> {
            mIsReady = false;
            onDismissed();
            mUnit.post("onAdHidden", () -> mUnit.listener.onAdHidden(mUnit.ad));
        });
        dialog.show();
    }

    /**
     * Runs when the ad is closed, before onAdHidden is posted.
     */
    void onDismissed()
    {
    }
}
