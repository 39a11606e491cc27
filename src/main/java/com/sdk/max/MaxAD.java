/*
 * Routes the game's reward, interstitial and banner requests to per-placement AppLovin MAX
 * wrappers, after starting the SDK in onCreate. Until the SDK init callback fires, requests wait
 * in mTodoArray, or for reward and interstitial shows are refused as "not ready", and doTodoTask
 * replays them in order. After init, each request looks up its placement by name through
 * getPlacement, then reuses or lazily creates one wrapper per placement id, with this object set
 * as the listener that receives its events. A Timer started once at init ticks every wrapper with
 * the real elapsed milliseconds about once a second.
 */
package com.sdk.max;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaxAD extends GameADSDK {
    public static final String TAG = "MaxAD";
    /**
     * Set the first time the SDK init callback runs; until then requests are queued or refused
     * rather than sent to wrappers.
     */
    private boolean isInitSDK = false;
    /**
     * Used by the timer thread: the elapsedRealtime of the previous tick, so each tick reports the
     * real gap instead of assuming 1000 ms.
     */
    private long mLastTime;

    /**
     * Requests received before init, each a Bundle holding an "operate" name plus the parameters
     * it needs, kept in arrival order.
     */
    private List<Bundle> mTodoArray;
    private List<MaxRewardAD> mRewardArray;
    private List<MaxInterstitialAD> mInterstitialArray;
    private List<MaxBannerAD> mBannerArray;

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        super.onCreate(savedInstanceState, activity);
        mTodoArray = new ArrayList<>();
        // The timer thread iterates these while the main thread adds to them.
        mRewardArray = new CopyOnWriteArrayList<>();
        mInterstitialArray = new CopyOnWriteArrayList<>();
        mBannerArray = new CopyOnWriteArrayList<>();

        if (isDebug)
        {
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        }
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Everything that needs the SDK waits for this callback, which runs initAllAD.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                initAllAD();
            }
        });
    }

    private void initAllAD()
    {
        if (!isInitSDK)
        {
            // Set before doTodoTask runs, so the replayed requests take the initialized path
            // instead of being queued again.
            isInitSDK = true;
            mLastTime = SystemClock.elapsedRealtime();
            // Delay 0 and period 1000: the first tick fires at once with about 0 ms elapsed, then
            // about every second on the Timer's own thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    long curTime = SystemClock.elapsedRealtime();
                    // Example: ticks at 5000 and 6020 ms give 1020, so the wrappers' countdowns
                    // follow real time even when a tick is late.
                    int elapsedMillisec = (int)(curTime - mLastTime);
                    for (MaxRewardAD item : mRewardArray)
                    {
                        item.onElapsedTime(elapsedMillisec);
                    }
                    for (MaxInterstitialAD item : mInterstitialArray)
                    {
                        item.onElapsedTime(elapsedMillisec);
                    }
                    for (MaxBannerAD item : mBannerArray)
                    {
                        item.onElapsedTime(elapsedMillisec);
                    }
                    mLastTime = curTime;
                }
            }, 0, 1000);
        }
        // Runs on every init callback, not only the first; with an empty queue it does nothing.
        doTodoTask();
    }

    @Override
    protected void playRewardAd(Bundle param)
    {
        String videoName = param.getString("ParamVideoName", "");
        String videoInit = param.getString("ParamVideoInit", "");
        // A null placement ends the call with CallFinish "not found", and no wrapper is created or
        // touched.
        BasePlacementItem placement =  getPlacement(videoName, ADType.Reward);
        if (placement == null)
        {
            OKSDK.log("can not find ad, key = %s", videoName);
            notifyGameADEvent(ADType.Reward, ADEvent.CallFinish, "max", "null", "not found");
            return;
        }
        // ParamVideoInit "true" in any case marks a preload; any other value, including an absent
        // one, is a show request.
        boolean needinit = videoInit.equalsIgnoreCase("true");
        if (isInitSDK)
        {
            MaxRewardAD reward = null;
            // Linear search by placement id keeps at most one wrapper per id, so repeated calls
            // reuse its loaded state.
            for (MaxRewardAD item :  mRewardArray)
            {
                if (item.getPlacementId().equals(placement.placementId))
                {
                    reward = item;
                    break;
                }
            }

            if (reward == null)
            {
                reward = new MaxRewardAD(placement.placementId);
                // The wrapper reports its events through this object, so the listener has to be
                // set before play.
                reward.setListener(this);
                mRewardArray.add(reward);
            }
            reward.play(needinit);
        }
        else
        {
            // Before init only preloads wait in the queue; a show is answered at once with
            // CallFinish "not ready" so the game is not left waiting.
            if (needinit)
            {
                Bundle todo = new Bundle();
                todo.putString("operate", "playRewardAd");
                todo.putString("ParamVideoName", param.getString("ParamVideoName", ""));
                todo.putString("ParamVideoInit", param.getString("ParamVideoInit", ""));
                mTodoArray.add(todo);
            }
            else
            {
                notifyGameADEvent(ADType.Reward, ADEvent.CallFinish, "max", placement.placementId, "not ready");
            }
        }
    }

    @Override
    protected void playInterstitialAd(Bundle param)
    {
        String videoName = param.getString("ParamVideoName", "");
        String videoInit = param.getString("ParamVideoInit", "");
        BasePlacementItem placement =  getPlacement(videoName, ADType.Interstitial);
        if (placement == null)
        {
            OKSDK.log("can not find ad, key = %s", videoName);
            notifyGameADEvent(ADType.Interstitial, ADEvent.CallFinish, "max", "null", "not found");
            return;
        }
        boolean needinit = videoInit.equalsIgnoreCase("true");
        if (isInitSDK)
        {
            MaxInterstitialAD interstitial = null;
            for (MaxInterstitialAD item :  mInterstitialArray)
            {
                if (item.getPlacementId().equals(placement.placementId))
                {
                    interstitial = item;
                    break;
                }
            }

            if (interstitial == null)
            {
                interstitial = new MaxInterstitialAD(placement.placementId);
                interstitial.setListener(this);
                mInterstitialArray.add(interstitial);
            }
            interstitial.play(needinit);
        }
        else
        {
            if (needinit)
            {
                Bundle todo = new Bundle();
                todo.putString("operate", "playInterstitialAd");
                todo.putString("ParamVideoName", param.getString("ParamVideoName", ""));
                todo.putString("ParamVideoInit", param.getString("ParamVideoInit", ""));
                mTodoArray.add(todo);
            }
            else
            {
                notifyGameADEvent(ADType.Interstitial, ADEvent.CallFinish, "max", placement.placementId, "not ready");
            }
        }
    }

    @Override
    protected void playBannerAd(Bundle param)
    {
        // Unlike reward and interstitial, banner requests before init are all queued, shows
        // included, and an unknown name after init is only logged, with no event.
        if (isInitSDK)
        {
            String videoName = param.getString("ParamVideoName", "");
            // The cast expects banner placements to be BannerPlacementItem, whose width and height
            // set the banner's aspect ratio.
            BannerPlacementItem placement =  (BannerPlacementItem)getPlacement(videoName, GameADSDK.ADType.Banner);
            if (placement == null)
            {
                OKSDK.log("can not find ad, key = %s", videoName);
                return;
            }
            MaxBannerAD banner = null;
            for (MaxBannerAD item :  mBannerArray)
            {
                if (item.getPlacementId().equals(placement.placementId))
                {
                    banner = item;
                    break;
                }
            }

            if (banner == null)
            {
                banner = new MaxBannerAD(placement.placementId);
                banner.setListener(this);
                mBannerArray.add(banner);
            }

            // ADBannerDir.valueOf needs the exact, case-sensitive constant name and throws
            // IllegalArgumentException for anything else; an absent value means "Bottom".
            String dir = param.getString("ParamBannerDir", "Bottom");
            banner.play(placement.width, placement.height, ADBannerDir.valueOf(dir), param.getString("ParamVideoInit", "").equalsIgnoreCase("true"));
        }
        else
        {
            Bundle todo = new Bundle();
            todo.putString("operate", "playBannerAd");
            todo.putString("ParamVideoName", param.getString("ParamVideoName", ""));
            todo.putString("ParamVideoInit", param.getString("ParamVideoInit", ""));
            todo.putString("ParamBannerDir", param.getString("ParamBannerDir", "Bottom"));
            mTodoArray.add(todo);
        }
    }

    @Override
    protected void removeBanner(Bundle param)
    {
        if (isInitSDK)
        {
            String videoName = param.getString("ParamVideoName", "");
            BasePlacementItem placement =  getPlacement(videoName, GameADSDK.ADType.Banner);
            if (placement == null)
            {
                OKSDK.log("can not find ad, key = %s", videoName);
                return;
            }
            for (MaxBannerAD item :  mBannerArray)
            {
                if (item.getPlacementId().equals(placement.placementId))
                {
                    // Only an exact "true" destroys the view; any other value hides it. A
                    // placement with no wrapper yet is ignored.
                    item.removeBanner(param.getString("ParamBannerDestroy", "").equals("true"));
                    break;
                }
            }
        }
        else
        {
            Bundle todo = new Bundle();
            todo.putString("operate", "removeBanner");
            todo.putString("ParamVideoName", param.getString("ParamVideoName", ""));
            todo.putString("ParamBannerDestroy", param.getString("ParamBannerDestroy", ""));
            mTodoArray.add(todo);
        }
    }

    /**
     * Replays queued requests through the same entry points in arrival order; bundles with an
     * unknown "operate" value are skipped.
     */
    private void doTodoTask()
    {
        for (Bundle todo : mTodoArray)
        {
            String operator = todo.getString("operate", "");
            if (operator.equalsIgnoreCase("playRewardAd"))
            {
                playRewardAd(todo);
            }
            else if (operator.equalsIgnoreCase("playInterstitialAd"))
            {
                playInterstitialAd(todo);
            }
            else if (operator.equalsIgnoreCase("playBannerAd"))
            {
                playBannerAd(todo);
            }
            else if (operator.equalsIgnoreCase("removeBanner"))
            {
                removeBanner(todo);
            }
        }
        // Cleared only after the loop; the replayed calls run with isInitSDK true, so they add
        // nothing to the list while it is iterated.
        mTodoArray.clear();
    }
}
