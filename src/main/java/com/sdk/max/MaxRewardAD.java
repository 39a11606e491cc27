/*
 * Drives one AppLovin MAX rewarded ad and reports each stage to the game through
 * mMaxAD.notifyGameADEvent. play either shows a ready ad or starts a load; a show request (isInit
 * false) sets mIsPlayADAfterLoad so that onAdLoaded shows the ad once it arrives. onElapsedTime,
 * called from the base class, counts down the load wait. The listener callbacks clear the loading
 * flag, and both hiding an ad and a failed load start the next load, the failed load after a
 * growing delay.
 */
package com.sdk.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import java.util.concurrent.TimeUnit;

/**
 * One rewarded ad per placement. A show request waits up to 3000 ms for a load before the game is
 * told "time out".
 */
public class MaxRewardAD extends MaxBaseAD implements MaxRewardedAdListener {
    private MaxRewardedAd mRewardedAd;
    /**
     * Load failures since the last successful load; onAdLoadFailed turns it into the retry delay.
     */
    private int mRetryAttempt;
    private String mPlacementId;
    /**
     * True from a loadAd call until onAdLoaded or onAdLoadFailed; each loadAd here checks it
     * first, so that two loads never overlap.
     */
    private boolean mIsLoadingAD;
    /**
     * Set by a show request while no ad is ready; the load result or the timeout clears it, so the
     * request is answered once.
     */
    private boolean mIsPlayADAfterLoad;
    private boolean mIsRewarded;
    /**
     * Milliseconds left to wait for a load; zero or below means no wait is running.
     */
    private int mWaitLoadTime;

    public MaxRewardAD(String placementId)
    {
        mPlacementId = placementId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * isInit true only preloads; false also asks for the ad to be shown now or as soon as it
     * loads.
     */
    public void play(boolean isInit)
    {
        // While a load is running, a show request arms showing when the load ends and opens the
        // 3000 ms window; preloads add nothing.
        if (mIsLoadingAD) {
            if (!isInit) {
                mWaitLoadTime = 3000;
                mIsPlayADAfterLoad = true;
            }
            return;
        }

        if (mRewardedAd != null && mRewardedAd.isReady())
        {
            if (!isInit) {
                mRewardedAd.showAd();
            }
        }
        else
        {
            // Created on first use with the game activity, and then reused for every later load.
            if (mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance(mPlacementId, mMaxAD.getGameActivity());
                mRewardedAd.setListener(this);
            }
            if (!isInit) {
                // Opens the 3000 ms window counted down by onElapsedTime.
                mWaitLoadTime = 3000;
                mIsPlayADAfterLoad = true;
            }
            if (!mIsLoadingAD) {
                mIsLoadingAD = true;
                mRewardedAd.loadAd();
            }
        }
    }

    /**
     * Each tick subtracts its time: with 1000 ms ticks, 3000 reaches 0 on the third tick, and a
     * show request still pending then gets CallFinish with "time out".
     */
    @Override
    public void onElapsedTime(int elapsedMillisec) {
        super.onElapsedTime(elapsedMillisec);
        if (mWaitLoadTime > 0) {
            mWaitLoadTime -= elapsedMillisec;
            if (mWaitLoadTime <= 0) {
                OKSDK.log("time out");
                if (mIsPlayADAfterLoad) {
                    mIsPlayADAfterLoad = false;
                    mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, "time out");
                }
            }
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        OKSDK.log( "%s", ad.toString());
        // -1 stops the countdown, so a load that finishes in time never reports "time out".
        mWaitLoadTime = -1;
        mRetryAttempt = 0;
        mIsLoadingAD = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.LoadedSuccess, ad.getNetworkName(), ad.getAdUnitId(), null);
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
            mRewardedAd.showAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
        // Cleared at each display so that this display's reward can be reported.
        mIsRewarded = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.PlayStart, ad.getNetworkName(), ad.getAdUnitId(), null);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        OKSDK.log("%s %s", ad.toString(), reward);
        // mIsRewarded makes PlayEnd, the reward, fire once per display.
        if (!mIsRewarded) {
            mIsRewarded = true;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.PlayEnd, ad.getNetworkName(), ad.getAdUnitId(), null);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
        // Rewarded ad is hidden. Pre-load the next ad.
        if (!mIsLoadingAD) {
            mIsLoadingAD = true;
            mRewardedAd.loadAd();
        }
        // Sent last, after the next preload has started.
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, ad.getNetworkName(), ad.getAdUnitId(), null);
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.Click, ad.getNetworkName(), ad.getAdUnitId(), null);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        OKSDK.log("%s", error.getMessage());
        mWaitLoadTime = -1;
        mIsLoadingAD = false;
        // No MaxAd exists for a failed load, so the reports carry "max" and the placement id.
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.LoadedFail, "max", mPlacementId, error.getMessage());
        // Answers a pending show request so that the game is not left waiting for a show.
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, error.getMessage());
        }
        // Retry with an exponentially growing delay, capped at 64 seconds
        mRetryAttempt++;
        // 2^min(6, attempts) seconds: 2 s after the first failure, then 4, 8, 16, 32, and 64 s
        // from the sixth failure on; onAdLoaded resets the count.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mRetryAttempt ) ) );

        // A Handler built without a Looper posts to the calling thread's looper, so the retry runs
        // on the thread that reported the failure.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                // Skips the retry if a show request has already started a load in the meantime.
                if (!mIsLoadingAD) {
                    mIsLoadingAD = true;
                    mRewardedAd.loadAd();
                }
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        OKSDK.log("%s", error.getMessage());
        // The game hears PlayFail and then CallFinish, both with the error message and the
        // placement id.
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.PlayFail, "max", mPlacementId, error.getMessage());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, error.getMessage());
    }
}
