package com.ok.unitysdk;

import android.app.Activity;
import android.os.Bundle;

import com.ok.unitycore.core.OKSDK;

/**
 * Stand-in for the host game SDK's analysis plug-in base: the game's events reach a plug-in through
 * onCommitEvent.
 */
public abstract class GameAnalysisSDK {
    public enum AnalysisType {
        OpenLoading, OpenMain, LoginSuccess, Exit,
        LevelStart, LevelEnd, LevelRestart, LevelTip, LevelSkip, LevelGetReward,
        RewardADLoaded, RewardADPlayStart, RewardADClick, RewardADPlayEnd,
        InterstitialLoaded, InterstitialPlayStart, InterstitialClick, InterstitialPlayEnd,
        BannerLoaded, BannerClick, BannerPlayStart,
        CompletedRegistration, CompletedTutorial
    }

    public void onCreate(Bundle params, Activity activity)
    {
    }

    /**
     * The base that sees every event.
     */
    protected void onCommitEvent(AnalysisType event, Bundle params)
    {
        OKSDK.log("analysis event: %s %s", event, params);
    }
}
