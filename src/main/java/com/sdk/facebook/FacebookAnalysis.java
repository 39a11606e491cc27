/*
 * Forwards game analytics events to the Facebook app-events logger. onCreate builds the logger
 * from the activity, and onCommitEvent maps each handled event type and its string parameters onto
 * a Facebook event name plus a fresh parameter Bundle. onCreate must run before any event, since
 * every logging branch dereferences the logger it stores. Event types with no branch, or with an
 * empty branch, log nothing.
 */
package com.sdk.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameAnalysisSDK;

public class FacebookAnalysis extends GameAnalysisSDK {
    /**
     * Created in onCreate and null until then.
     */
    private AppEventsLogger mLogger;

    @Override
    public void onCreate(Bundle params, Activity activity) {
        mLogger = AppEventsLogger.newLogger(activity);
    }

    @Override
    protected void onCommitEvent(AnalysisType type, Bundle params) {
        // params must be non-null; every read here uses getString with a default, so a missing key
        // becomes that default rather than null.
        switch (type) {
            case LoginSuccess:
                break;
            case LevelEnd:
            case LevelSkip:
                // Only a result of exactly "1" counts as reaching the level, for a finished or a
                // skipped level alike; a missing ParamRes defaults to "" and logs nothing, as does
                // any other value.
                if(params.getString("ParamRes", "").equals("1")){
                    Bundle bundle = new Bundle();
                    bundle.putString("fb_level", params.getString("ParamLevel",""));
                    mLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL,bundle);
                }
                break;
            case LevelTip:
                break;
            case LevelGetReward:
                break;
            // Clicks on all three ad kinds share the event name AdClick and differ only in
            // ad_type, which holds the string form of the matching ADType constant.
            case RewardADClick:
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", GameADSDK.ADType.Reward.toString());
                mLogger.logEvent("AdClick",bundle);
            }
            break;
            case InterstitialClick:
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", GameADSDK.ADType.Interstitial.toString());
                mLogger.logEvent("AdClick",bundle);
            }
            break;
            case BannerClick:
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", GameADSDK.ADType.Banner.toString());
                mLogger.logEvent("AdClick",bundle);
            }
            break;
            // Ad play starts are logged as AdImpression, with the same ad_type scheme as the
            // clicks.
            case RewardADPlayStart:
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", GameADSDK.ADType.Reward.toString());
                mLogger.logEvent("AdImpression",bundle);
            }
            break;
            case InterstitialPlayStart:
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", GameADSDK.ADType.Interstitial.toString());
                mLogger.logEvent("AdImpression",bundle);
            }
            break;
            case BannerPlayStart:
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", GameADSDK.ADType.Banner.toString());
                mLogger.logEvent("AdImpression",bundle);
            }
            break;
            case CompletedRegistration:
            {
                Bundle bundle = new Bundle();
                // The registration method falls back to "auto" when ParamRegisterMethod is absent.
                bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, params.getString("ParamRegisterMethod", "auto"));
                mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
            }
            break;
            case CompletedTutorial:
            {
                Bundle bundle = new Bundle();
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, params.getString("ParamTutorialID",""));
                // ParamTutorialRes is parsed as an int and defaults to "1"; for example "0" logs
                // success 0, while a non-numeric string throws NumberFormatException out of this
                // method.
                bundle.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, Integer.parseInt(params.getString("ParamTutorialRes", "1")));
                mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle);
            }
            break;
        }
    }

}
