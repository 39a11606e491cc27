/*
 * Subclasses implement the four play and remove methods, read placements registered through
 * addPlacement, and report each outcome through notifyGameADEvent.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.os.Bundle;

import com.ok.unitycore.core.OKSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host game SDK's ad plug-in base: it keeps the game's activity and the placements
 * registered from the game's config, and hands each ad event to the game, which here is one log line.
 */
public abstract class GameADSDK {
    public enum ADType {Reward, Interstitial, Banner}

    public enum ADEvent {LoadedSuccess, LoadedFail, PlayStart, PlayEnd, PlayFail, Click, CallFinish}

    public enum ADBannerDir {Top, Bottom}

    public static class BasePlacementItem {
        public String placementId;

        public BasePlacementItem(String placementId)
        {
            this.placementId = placementId;
        }
    }

    public static class BannerPlacementItem extends BasePlacementItem {
        public int width;
        public int height;

        public BannerPlacementItem(String placementId, int width, int height)
        {
            super(placementId);
            this.width = width;
            this.height = height;
        }
    }

    protected boolean isDebug;
    private Activity mGameActivity;
    private final Map<String, BasePlacementItem> mPlacements = new HashMap<>();

    public void onCreate(Bundle savedInstanceState, Activity activity)
    {
        mGameActivity = activity;
    }

    public Activity getGameActivity()
    {
        return mGameActivity;
    }

    public void addPlacement(String name, ADType type, BasePlacementItem item)
    {
        mPlacements.put(type + "/" + name, item);
    }

    protected BasePlacementItem getPlacement(String name, ADType type)
    {
        return mPlacements.get(type + "/" + name);
    }

    public void notifyGameADEvent(ADType type, ADEvent event, String network, String placementId, String msg)
    {
        OKSDK.log("ad event: type=%s event=%s network=%s placement=%s msg=%s", type, event, network, placementId, msg);
    }

    protected abstract void playRewardAd(Bundle param);

    protected abstract void playInterstitialAd(Bundle param);

    protected abstract void playBannerAd(Bundle param);

    protected abstract void removeBanner(Bundle param);
}
