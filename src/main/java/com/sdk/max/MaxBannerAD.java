/*
 * Shows one MAX banner for a single placement, inside a full-screen RelativeLayout overlay added
 * over the activity content. On first use play creates the MaxAdView and starts a load; later
 * calls reveal a hidden view or mark it to be shown when a load ends. mIsLoadingAD blocks
 * overlapping loads, mIsPlayADAfterLoad holds a pending show, and mIsInAutoRefresh is true while
 * the banner is visible and refreshing. removeBanner either hides the view and keeps it for the
 * next play, or destroys it. Failed loads retry with backoff, and events go to the MaxAD set
 * through setListener.
 */
package com.sdk.max;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import java.util.concurrent.TimeUnit;

public class MaxBannerAD extends MaxBaseAD implements MaxAdViewAdListener {
    private MaxAdView mADView;
    private ViewGroup mBannerContainer;
    /**
     * Consecutive load failures, reset by any successful load; sets the retry delay.
     */
    private int mRetryAttempt;
    private String mPlacementId;
    private boolean mIsInAutoRefresh;
    private boolean mIsPlayADAfterLoad;
    private boolean mIsLoadingAD;

    public MaxBannerAD(String placementId)
    {
        mPlacementId = placementId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * isVideoInit true preloads without showing, false asks to show. setListener must come first,
     * since the activity comes from mMaxAD.
     */
    public void play(int width, int height, GameADSDK.ADBannerDir dir, boolean isVideoInit)
    {
        // A show asked for while a load is running is kept and carried out by onAdLoaded.
        if (mIsLoadingAD && !isVideoInit) {
            mIsPlayADAfterLoad = true;
        }
        if (mADView == null)
        {
            Activity activity = mMaxAD.getGameActivity();
            mADView = new MaxAdView(mPlacementId, activity);
            mADView.setListener(this);
            // Full screen width, height keeps the placement's aspect ratio
            int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // Example: a 320x50 placement on a 1080-pixel-wide display gives a ratio of 6.4, so
            // the height is 1080 / 6.4 = 168.75, cast down to 168.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, (int) (displayWidth / ((float) width / height)));
            switch (dir)
            {
                case Top:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case Bottom:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                // Other directions add no alignment rule, so the view sits where RelativeLayout
                // puts children without rules, at the top-left.
                default:
                    break;
            }
            // One overlay per wrapper, kept after the view is destroyed, so a recreated view goes
            // back into the same container.
            if (mBannerContainer == null) {
                mBannerContainer = new RelativeLayout(activity);
                activity.addContentView(mBannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mBannerContainer.addView(mADView, params);
            if (!isVideoInit)
            {
                mIsPlayADAfterLoad = true;
            }
            if (!mIsLoadingAD) {
                mIsLoadingAD = true;
                mADView.loadAd();
            }
        }
        else
        {
            // A loaded banner that was hidden by removeBanner or by a preload is shown again
            // without a new load.
            if (!isVideoInit && View.INVISIBLE == mADView.getVisibility()) {
                mIsInAutoRefresh = true;
                mADView.setVisibility(View.VISIBLE);
                mADView.startAutoRefresh();
            } else if (!isVideoInit && !mIsInAutoRefresh) {
                // Not loaded yet, e.g. a retry is waiting: show when the load ends.
                mIsPlayADAfterLoad = true;
            }
        }
    }

    public void removeBanner(boolean isDestroy)
    {
        // Cancels a show still waiting on a load, so a load that lands after this keeps the banner
        // hidden.
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
        }
        if (mADView != null)
        {
            if (isDestroy)
            {
                mIsInAutoRefresh = false;
                // A load still in flight dies with the view, so the next view must start its own.
                mIsLoadingAD = false;
                mBannerContainer.removeView(mADView);
                mADView.destroy();
                mADView = null;
            }
            else
            {
                // The hide path keeps the view and its ad; the next show request finds it
                // INVISIBLE and reveals it.
                mIsInAutoRefresh = false;
                mADView.stopAutoRefresh();
                mADView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
    }

    @Override
    public void onAdCollapsed(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        mRetryAttempt = 0;
        // A load while not refreshing was started by play or by a retry, so here it is decided
        // whether the banner is shown or stays hidden.
        if (!mIsInAutoRefresh) {
            OKSDK.log("load: %s", ad.toString());
            mIsLoadingAD = false;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.LoadedSuccess, ad.getNetworkName(), ad.getAdUnitId(), null);
            if (mIsPlayADAfterLoad) {
                mIsPlayADAfterLoad = false;
                mIsInAutoRefresh = true;
                mADView.setVisibility(View.VISIBLE);
                mADView.startAutoRefresh();
            } else {
                mIsInAutoRefresh = false;
                mADView.stopAutoRefresh();
                mADView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // Loaded by auto-refresh while the banner is shown
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.LoadedSuccess, ad.getNetworkName(), ad.getAdUnitId(), null);
            OKSDK.log("refresh: %s", ad.toString());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.PlayStart, ad.getNetworkName(), ad.getAdUnitId(), null);
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        OKSDK.log("%s", ad.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.Click, ad.getNetworkName(), ad.getAdUnitId(), null);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        OKSDK.log("%s", error.getMessage());
        mIsLoadingAD = false;
        // A failed load has no MaxAd, so the event carries "max" and this wrapper's placement id.
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.LoadedFail, "max", mPlacementId, error.getMessage());
        // The pending show is dropped; if a retry then succeeds, the banner stays hidden unless
        // play is called again.
        mIsPlayADAfterLoad = false;
        // Retry with an exponentially growing delay, capped at 64 seconds
        mRetryAttempt++;
        // Delay = 2^min(6, attempt) seconds: attempts 1, 2 and 3 wait 2, 4 and 8 s; attempt 6 and
        // later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mRetryAttempt ) ) );
        // The no-argument Handler posts to the Looper of the thread this callback runs on.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                // Skipped if the view was destroyed in the meantime or another load has already
                // started.
                if (!mIsLoadingAD && mADView != null) {
                    mIsLoadingAD = true;
                    mADView.loadAd();
                }
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        OKSDK.log("%s", error.getMessage());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.PlayFail, "max", mPlacementId, error.getMessage());
    }
}
