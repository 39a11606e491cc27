/*
 * Each test gives analysis events to a plug-in built fresh in setUp and compares the full list of
 * messages logged under that SDK's tag, so an event that must send nothing is proven by its
 * absence from the list. Expected lines are a Bundle's text, whose key order follows the bundle's
 * internal map rather than the order the keys were put in, which is why success comes before
 * level_name. Both plug-ins share one activity created for each test.
 */
package com.ok.unitysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ok.unitysdk.GameAnalysisSDK.AnalysisType;
import com.sdk.facebook.FacebookAnalysis;
import com.sdk.firebase.FirebaseAnalysis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The analysis jobs, fed through onCommitEvent as the host does; what Firebase and Facebook receive
 * is read from their log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    /**
     * Held as GameAnalysisSDK, so the tests reach the plug-ins only through the calls that type
     * offers, as the host does.
     */
    private GameAnalysisSDK firebase;
    private GameAnalysisSDK facebook;

    @Before
    public void setUp()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        firebase = new FirebaseAnalysis();
        facebook = new FacebookAnalysis();
        // Both are created before any commit, with null for the first argument as in HostExample.
        firebase.onCreate(null, activity);
        facebook.onCreate(null, activity);
    }

    /**
     * Wraps onCommitEvent with a Bundle of string values built from key, value pairs; an odd count
     * of strings throws inside params when it reads past the end.
     */
    private static void commit(GameAnalysisSDK analysis, AnalysisType type, String... keyValues)
    {
        analysis.onCommitEvent(type, HostExample.params(keyValues));
    }

    private static List<String> logged(String tag)
    {
        List<String> lines = new ArrayList<>();
        // Keeps only each item's message, in logging order, so the tag and log level take no part
        // in the comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void firebaseReceivesLevelStartAndEnd()
    {
        commit(firebase, AnalysisType.LevelStart, "ParamLevel", "3");
        // ParamRes "1" marks the level won, which Firebase is expected to receive as success=true.
        commit(firebase, AnalysisType.LevelEnd, "ParamLevel", "3", "ParamRes", "1");

        assertEquals(Arrays.asList("logEvent level_start Bundle[{level_name=3}]",
                "logEvent level_end Bundle[{success=true, level_name=3}]"), logged(FirebaseAnalytics.TAG));
    }

    @Test
    public void firebaseLevelEndSucceedsOnlyForOneAndRestartEndsThenStarts()
    {
        // The expectations treat only "1" as a win: "true" gives success=false.
        commit(firebase, AnalysisType.LevelEnd, "ParamLevel", "3", "ParamRes", "true");
        // A restart is expected to send level_end with success=false for level 4, then level_start
        // for the same level.
        commit(firebase, AnalysisType.LevelRestart, "ParamLevel", "4");

        assertEquals(Arrays.asList("logEvent level_end Bundle[{success=false, level_name=3}]",
                "logEvent level_end Bundle[{success=false, level_name=4}]",
                "logEvent level_start Bundle[{level_name=4}]"), logged(FirebaseAnalytics.TAG));
    }

    @Test
    public void firebaseEventsCarryTheirNamedParamsAndUnlistedOnesSendNothing()
    {
        // uid comes from ParamOpenID, duration from ParamLevelTime and multiple from
        // ParamIsMultiple, and the event name is the AnalysisType name.
        commit(firebase, AnalysisType.InterstitialClick, "ParamOpenID", "u1");
        commit(firebase, AnalysisType.LevelTip, "ParamOpenID", "u1", "ParamLevel", "5", "ParamLevelTime", "12");
        commit(firebase, AnalysisType.LevelSkip, "ParamOpenID", "u1", "ParamLevel", "6", "ParamLevelTime", "30");
        commit(firebase, AnalysisType.LevelGetReward, "ParamOpenID", "u1", "ParamLevel", "7", "ParamIsMultiple", "2");
        // CompletedRegistration is committed but missing from the expected list, so Firebase must
        // get nothing for it.
        commit(firebase, AnalysisType.CompletedRegistration, "ParamOpenID", "u1");

        assertEquals(Arrays.asList("logEvent InterstitialClick Bundle[{uid=u1}]",
                "logEvent LevelTip Bundle[{duration=12, uid=u1, level=5}]",
                "logEvent LevelSkip Bundle[{duration=30, uid=u1, level=6}]",
                "logEvent LevelGetReward Bundle[{uid=u1, level=7, multiple=2}]"), logged(FirebaseAnalytics.TAG));
    }

    @Test
    public void facebookReceivesAchievedLevel()
    {
        // A won level reaches Facebook as fb_mobile_level_achieved, with ParamLevel under
        // fb_level.
        commit(facebook, AnalysisType.LevelEnd, "ParamLevel", "3", "ParamRes", "1");

        assertEquals(Arrays.asList("logEvent fb_mobile_level_achieved Bundle[{fb_level=3}]"), logged(AppEventsLogger.TAG));
    }

    @Test
    public void facebookSendsLevelsOnlyWhenWonAndNothingForLogin()
    {
        // Only the LevelSkip with ParamRes "1" sends; ParamRes "0", a missing ParamRes and
        // LoginSuccess all send nothing.
        commit(facebook, AnalysisType.LevelEnd, "ParamLevel", "3", "ParamRes", "0");
        commit(facebook, AnalysisType.LevelSkip, "ParamLevel", "4");
        commit(facebook, AnalysisType.LevelSkip, "ParamLevel", "5", "ParamRes", "1");
        commit(facebook, AnalysisType.LoginSuccess);

        assertEquals(Arrays.asList("logEvent fb_mobile_level_achieved Bundle[{fb_level=5}]"), logged(AppEventsLogger.TAG));
    }

    @Test
    public void facebookReportsAdClicksAndImpressionsByAdType()
    {
        AnalysisType[] types = {AnalysisType.RewardADClick, AnalysisType.InterstitialClick, AnalysisType.BannerClick,
                AnalysisType.RewardADPlayStart, AnalysisType.InterstitialPlayStart, AnalysisType.BannerPlayStart};
        for (AnalysisType type : types) {
            // Committed with no parameters, so ad_type must come from the event type alone: click
            // types map to AdClick and play-start types to AdImpression.
            commit(facebook, type);
        }

        assertEquals(Arrays.asList("logEvent AdClick Bundle[{ad_type=Reward}]",
                "logEvent AdClick Bundle[{ad_type=Interstitial}]", "logEvent AdClick Bundle[{ad_type=Banner}]",
                "logEvent AdImpression Bundle[{ad_type=Reward}]", "logEvent AdImpression Bundle[{ad_type=Interstitial}]",
                "logEvent AdImpression Bundle[{ad_type=Banner}]"), logged(AppEventsLogger.TAG));
    }

    @Test
    public void facebookRegistrationAndTutorialDefaults()
    {
        // Without ParamRegisterMethod the method is expected as auto; without ParamTutorialRes
        // fb_success is 1, while "00" gives 0.
        commit(facebook, AnalysisType.CompletedRegistration);
        commit(facebook, AnalysisType.CompletedRegistration, "ParamRegisterMethod", "email");
        commit(facebook, AnalysisType.CompletedTutorial, "ParamTutorialID", "t1");
        commit(facebook, AnalysisType.CompletedTutorial, "ParamTutorialID", "t2", "ParamTutorialRes", "00");

        assertEquals(Arrays.asList("logEvent fb_mobile_complete_registration Bundle[{fb_registration_method=auto}]",
                "logEvent fb_mobile_complete_registration Bundle[{fb_registration_method=email}]",
                "logEvent fb_mobile_tutorial_completion Bundle[{fb_success=1, fb_content_id=t1}]",
                "logEvent fb_mobile_tutorial_completion Bundle[{fb_success=0, fb_content_id=t2}]"), logged(AppEventsLogger.TAG));
    }
}
