package com.ok.unitysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.sdk.facebook.FacebookAnalysis;
import com.sdk.firebase.FirebaseAnalysis;
import com.sdk.max.MaxAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host game's part, registering placements, creating the plug-ins and
 * forwarding a few of the game's calls, then prints what reached the game, Firebase and Facebook.
 * Run it with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The game's call parameters, given as key, value pairs. */
    public static Bundle params(String... keyValues)
    {
        Bundle bundle = new Bundle();
        // Reads the strings two at a time; an odd count throws when keyValues[i + 1] runs past the
        // end, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    private static void runMainLooper()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run()
    {
        // Sends all log lines, not only the prints, to standard output, so the run shows what each
        // SDK received.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GameADSDK ad = new MaxAD();
        ad.addPlacement("reward", GameADSDK.ADType.Reward, new GameADSDK.BasePlacementItem("0123456789abcdef"));
        ad.addPlacement("interstitial", GameADSDK.ADType.Interstitial, new GameADSDK.BasePlacementItem("fedcba9876543210"));
        ad.addPlacement("banner", GameADSDK.ADType.Banner, new GameADSDK.BannerPlacementItem("00112233445566ff", 320, 50));
        GameAnalysisSDK[] analyses = {new FirebaseAnalysis(), new FacebookAnalysis()};
        ad.onCreate(null, activity);
        for (GameAnalysisSDK analysis : analyses) {
            analysis.onCreate(null, activity);
        }

        System.out.println("--- preload of the rewarded ad, made before the SDK is ready");
        // ParamVideoInit "true" asks only for a preload, so no ad is shown.
        ad.playRewardAd(params("ParamVideoName", "reward", "ParamVideoInit", "true"));
        runMainLooper();

        System.out.println("--- rewarded show, then the ad is closed");
        ad.playRewardAd(params("ParamVideoName", "reward"));
        runMainLooper();
        // Closing the dialog stands for the user closing the ad; the next runMainLooper delivers
        // onAdHidden.
        ShadowDialog.getLatestDialog().dismiss();
        runMainLooper();

        System.out.println("--- interstitial show, then the ad is closed");
        ad.playInterstitialAd(params("ParamVideoName", "interstitial"));
        runMainLooper();
        ShadowDialog.getLatestDialog().dismiss();
        runMainLooper();

        System.out.println("--- banner show at Bottom, then its removal");
        ad.playBannerAd(params("ParamVideoName", "banner", "ParamBannerDir", "Bottom"));
        runMainLooper();
        // ParamBannerDestroy "true" removes the banner view instead of only hiding it.
        ad.removeBanner(params("ParamVideoName", "banner", "ParamBannerDestroy", "true"));
        runMainLooper();

        System.out.println("--- level 1 started, then won");
        for (GameAnalysisSDK analysis : analyses) {
            analysis.onCommitEvent(GameAnalysisSDK.AnalysisType.LevelStart, params("ParamLevel", "1"));
            analysis.onCommitEvent(GameAnalysisSDK.AnalysisType.LevelEnd, params("ParamLevel", "1", "ParamRes", "1"));
        }
    }
}
