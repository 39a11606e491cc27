/*
 * Forwards game analytics events to Firebase Analytics. onCreate runs the base setup and then
 * fetches the FirebaseAnalytics instance for the activity. onCommitEvent first hands the event to
 * the base class and then translates it: login and the level lifecycle become Firebase's standard
 * LOGIN, LEVEL_START and LEVEL_END events, while the rest are logged under the event type's own
 * name with a small custom Bundle. onCreate must run before any event, because every branch uses
 * the instance it stores.
 */
package com.sdk.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ok.unitysdk.GameAnalysisSDK;

public class FirebaseAnalysis extends GameAnalysisSDK {

    /**
     * Set in onCreate; every logging branch of onCommitEvent reads it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle params, Activity activity) {
        super.onCreate(params,activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    protected void onCommitEvent(AnalysisType event, Bundle params) {
        // The base class handles the event before any Firebase logging happens here.
        super.onCommitEvent(event, params);
        switch (event)
        {
            case OpenLoading:
            case OpenMain:
            {
                // Logged under the enum constant's string form, with no parameters.
                mFirebaseAnalytics.logEvent(event.toString(), null);
            }
            break;
            case LoginSuccess:
            {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
            }
            break;
            case LevelRestart:
            {
                Bundle bundle = new Bundle();
                // getString without a default returns null for a missing key, and that null is
                // stored as the level name.
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, params.getString("ParamLevel"));
                bundle.putBoolean(FirebaseAnalytics.Param.SUCCESS, false);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);

                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.LEVEL_NAME, params.getString("ParamLevel"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle1);
            }
            break;
            case LevelStart:
            {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, params.getString("ParamLevel"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
            }
            break;
            case LevelEnd:
            {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, params.getString("ParamLevel"));
                // ParamRes must be present: success is true only for "1", and a missing key gives
                // null, on which equals would throw.
                bundle.putBoolean(FirebaseAnalytics.Param.SUCCESS, params.getString("ParamRes").equals("1"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
            }
            break;
            // Exit and the ad lifecycle events share one branch: each is logged under its own
            // constant name, with ParamOpenID copied into uid.
            case Exit:
            case RewardADLoaded:
            case RewardADPlayStart:
            case RewardADClick:
            case RewardADPlayEnd:
            case InterstitialLoaded:
            case InterstitialPlayStart:
            case InterstitialClick:
            case InterstitialPlayEnd:
            case BannerLoaded:
            case BannerClick:
            case BannerPlayStart:
            {
                Bundle bundle = new Bundle();
                bundle.putString("uid", params.getString("ParamOpenID"));
                mFirebaseAnalytics.logEvent(event.toString(), bundle);
            }
            break;
            // LevelTip and LevelSkip build the same three fields, uid, level and duration (taken
            // from ParamLevelTime), and differ only in the event name.
            case LevelTip:
            {
                Bundle bundle = new Bundle();
                bundle.putString("uid", params.getString("ParamOpenID"));
                bundle.putString("level", params.getString("ParamLevel"));
                bundle.putString("duration", params.getString("ParamLevelTime"));
                mFirebaseAnalytics.logEvent(event.toString(), bundle);
            }
            break;
            case LevelSkip:
            {
                Bundle bundle = new Bundle();
                bundle.putString("uid", params.getString("ParamOpenID"));
                bundle.putString("level", params.getString("ParamLevel"));
                bundle.putString("duration", params.getString("ParamLevelTime"));
                mFirebaseAnalytics.logEvent(event.toString(), bundle);
            }
            break;
            case LevelGetReward:
            {
                Bundle bundle = new Bundle();
                bundle.putString("uid", params.getString("ParamOpenID"));
                bundle.putString("level", params.getString("ParamLevel"));
                // ParamIsMultiple is passed through unchanged as a string under multiple.
                bundle.putString("multiple", params.getString("ParamIsMultiple"));
                mFirebaseAnalytics.logEvent(event.toString(), bundle);
            }
            break;
        }
    }
}
