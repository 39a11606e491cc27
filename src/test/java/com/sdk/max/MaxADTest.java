package com.sdk.max;

import static com.ok.unitysdk.HostExample.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ad jobs through MaxAD as the host joins it; what reaches the game is read from the log lines
 * of notifyGameADEvent. Each test takes its own ad unit ids, as the MAX stand-in keeps one rewarded
 * ad per id for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxADTest {
    /**
     * Group 1 is the ad type, 2 the event, 3 the ad unit id and 4 the message; the network is
     * matched but not kept.
     */
    private static final Pattern EVENT = Pattern.compile("ad event: type=(\\w+) event=(\\w+) network=\\S+ placement=(\\S+) msg=(.*)");

    private Activity activity;
    private MaxAD maxAD;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        maxAD = new MaxAD();
        maxAD.onCreate(null, activity);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events that reached the game for one placement, as "type event" plus the message if any. */
    private static List<String> events(String placementId)
    {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OKSDK.TAG)) {
            Matcher m = EVENT.matcher(item.msg);
            // matches() needs the whole line to fit, so other OKSDK lines are skipped; a request
            // for an unknown placement logs placement=null, which events("null") selects.
            if (m.matches() && m.group(3).equals(placementId)) {
                // A message of null is dropped, so a success reads "Reward LoadedSuccess" while a
                // timeout reads "Interstitial CallFinish time out".
                events.add(m.group(1) + " " + m.group(2) + (m.group(4).equals("null") ? "" : " " + m.group(4)));
            }
        }
        return events;
    }

    private static void closeAd()
    {
        // Dismissing the latest dialog closes the full-screen ad; idle() then delivers onAdHidden
        // and the preload it starts.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    private RelativeLayout bannerContainer(int index)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counts back from the content view's last child, so index 0 is the container added most
        // recently and 1 the one before it; each banner is expected in a container of its own.
        return (RelativeLayout) content.getChildAt(content.getChildCount() - 1 - index);
    }

    @Test
    public void requestsBeforeTheSdkIsReadyAreQueuedOrAnswered()
    {
        // No idle() has run since setUp, so these calls reach MaxAD before the SDK is ready.
        maxAD.addPlacement("reward", GameADSDK.ADType.Reward, new GameADSDK.BasePlacementItem("a000000000000001"));
        maxAD.addPlacement("interstitial", GameADSDK.ADType.Interstitial, new GameADSDK.BasePlacementItem("b000000000000001"));

        maxAD.playRewardAd(params("ParamVideoName", "reward", "ParamVideoInit", "true"));
        maxAD.playInterstitialAd(params("ParamVideoName", "interstitial"));
        maxAD.playRewardAd(params("ParamVideoName", "unknown"));

        // Before idling, the preload has produced nothing, the interstitial show is answered at
        // once with not ready, and an unknown placement name gives not found with no ad unit id.
        assertEquals(Arrays.asList(), events("a000000000000001"));
        assertEquals(Arrays.asList("Interstitial CallFinish not ready"), events("b000000000000001"));
        assertEquals(Arrays.asList("Reward CallFinish not found"), events("null"));
        // Idling lets the queued preload run, and it succeeds.
        idle();
        assertEquals(Arrays.asList("Reward LoadedSuccess"), events("a000000000000001"));
    }

    @Test
    public void rewardedShowLoadsShowsRewardsAndPreloads()
    {
        maxAD.addPlacement("reward", GameADSDK.ADType.Reward, new GameADSDK.BasePlacementItem("a000000000000002"));
        idle();

        maxAD.playRewardAd(params("ParamVideoName", "reward"));
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        closeAd();

        // The last LoadedSuccess follows CallFinish because onAdHidden starts the next preload
        // before it sends CallFinish, and the load's result comes in a later looper task.
        assertEquals(Arrays.asList("Reward LoadedSuccess", "Reward PlayStart", "Reward Click", "Reward PlayEnd",
                "Reward CallFinish", "Reward LoadedSuccess"), events("a000000000000002"));
    }

    @Test
    public void interstitialSendsPlayEndOncePerDisplay()
    {
        maxAD.addPlacement("interstitial", GameADSDK.ADType.Interstitial, new GameADSDK.BasePlacementItem("b000000000000002"));
        idle();

        maxAD.playInterstitialAd(params("ParamVideoName", "interstitial"));
        idle();
        closeAd();
        maxAD.playInterstitialAd(params("ParamVideoName", "interstitial"));
        // This second show uses the ad preloaded after the first close, so no LoadedSuccess comes
        // between the two displays.
        idle();
        closeAd();

        List<String> display = Arrays.asList("Interstitial PlayStart", "Interstitial PlayEnd",
                "Interstitial CallFinish", "Interstitial LoadedSuccess");
        // One first load, then for each display PlayStart, a single PlayEnd, CallFinish and the
        // next preload's LoadedSuccess.
        List<String> expected = new ArrayList<>();
        expected.add("Interstitial LoadedSuccess");
        expected.addAll(display);
        expected.addAll(display);
        assertEquals(expected, events("b000000000000002"));
    }

    @Test
    public void bannerShowsAtFullWidthAlignedAsAskedAndPreloadStaysHidden()
    {
        maxAD.addPlacement("bottom", GameADSDK.ADType.Banner, new GameADSDK.BannerPlacementItem("c000000000000001", 320, 64));
        maxAD.addPlacement("top", GameADSDK.ADType.Banner, new GameADSDK.BannerPlacementItem("c000000000000002", 320, 64));
        maxAD.addPlacement("preload", GameADSDK.ADType.Banner, new GameADSDK.BannerPlacementItem("c000000000000003", 320, 64));
        idle();
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;

        maxAD.playBannerAd(params("ParamVideoName", "bottom", "ParamBannerDir", "Bottom"));
        maxAD.playBannerAd(params("ParamVideoName", "top", "ParamBannerDir", "Top"));
        idle();
        int[] rules = {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_TOP};
        for (int i = 0; i < 2; i++) {
            // The bottom banner was shown first, so it sits one container below the newest: i = 0
            // reads index 1 and i = 1 reads index 0.
            View banner = bannerContainer(1 - i).getChildAt(0);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            // The width is the display's, whatever the placement asks, and the height is a fifth
            // of it: a display 320 pixels wide gives 64.
            assertEquals(displayWidth, layout.width);
            assertEquals(displayWidth / 5, layout.height);
            assertEquals(RelativeLayout.TRUE, layout.getRule(rules[i]));
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
        // A shown banner reports LoadedSuccess and PlayStart once each.
        assertEquals(Arrays.asList("Banner LoadedSuccess", "Banner PlayStart"), events("c000000000000001"));

        maxAD.playBannerAd(params("ParamVideoName", "preload", "ParamVideoInit", "true"));
        idle();
        View preloaded = bannerContainer(0).getChildAt(0);
        // A preload adds the banner view but keeps it invisible.
        assertEquals(View.INVISIBLE, preloaded.getVisibility());
        maxAD.playBannerAd(params("ParamVideoName", "preload"));
        // Showing a preloaded banner needs no idle(), and, as the event list below shows, it sends
        // no PlayStart.
        assertEquals(View.VISIBLE, preloaded.getVisibility());
        assertEquals(Arrays.asList("Banner LoadedSuccess"), events("c000000000000003"));
    }

    @Test
    public void removeBannerDestroysOnlyForTrue()
    {
        maxAD.addPlacement("banner", GameADSDK.ADType.Banner, new GameADSDK.BannerPlacementItem("c000000000000004", 320, 50));
        idle();
        maxAD.playBannerAd(params("ParamVideoName", "banner"));
        idle();
        RelativeLayout container = bannerContainer(0);
        View banner = container.getChildAt(0);

        // Only the exact text "true" destroys; "TRUE" only hides the view, which the next show
        // makes visible again at once.
        maxAD.removeBanner(params("ParamVideoName", "banner", "ParamBannerDestroy", "TRUE"));
        assertEquals(View.INVISIBLE, banner.getVisibility());
        maxAD.playBannerAd(params("ParamVideoName", "banner"));
        assertEquals(View.VISIBLE, banner.getVisibility());

        maxAD.removeBanner(params("ParamVideoName", "banner", "ParamBannerDestroy", "true"));
        // Destroying detaches the view from its container.
        assertNull(banner.getParent());
        maxAD.playBannerAd(params("ParamVideoName", "banner"));
        // Destroyed again while its first load runs: the next view starts its own load.
        maxAD.removeBanner(params("ParamVideoName", "banner", "ParamBannerDestroy", "true"));
        maxAD.playBannerAd(params("ParamVideoName", "banner"));
        idle();
        // One child remains and it is a new view; the view destroyed mid-load sent no event, since
        // the list holds only two loads.
        assertEquals(1, container.getChildCount());
        assertNotSame(banner, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertEquals(Arrays.asList("Banner LoadedSuccess", "Banner PlayStart", "Banner LoadedSuccess", "Banner PlayStart"),
                events("c000000000000004"));
    }

    @Test
    public void bannerShownAgainAfterAFailedLoadAppearsWhenALaterLoadSucceeds()
    {
        MaxBannerAD banner = new MaxBannerAD("not-a-banner-id");
        banner.setListener(maxAD);
        banner.play(320, 50, GameADSDK.ADBannerDir.Bottom, false);
        idle();
        assertTrue(events("not-a-banner-id").get(0).startsWith("Banner LoadedFail"));

        banner.play(320, 50, GameADSDK.ADBannerDir.Bottom, false);
        // The retry's load succeeds, as MAX reports it.
        banner.onAdLoaded(new MaxAd() {
            @Override
            public String getNetworkName()
            {
                return "AppLovin";
            }

            @Override
            public String getAdUnitId()
            {
                return "not-a-banner-id";
            }
        });
        // The second show request outlives the failed load and is honoured when onAdLoaded
        // arrives, so the view becomes visible.
        assertEquals(View.VISIBLE, bannerContainer(0).getChildAt(0).getVisibility());
    }

    @Test
    public void failedLoadReportsThenRetriesAfterTwoSeconds()
    {
        maxAD.addPlacement("reward", GameADSDK.ADType.Reward, new GameADSDK.BasePlacementItem("not-a-max-id"));
        idle();

        maxAD.playRewardAd(params("ParamVideoName", "reward", "ParamVideoInit", "true"));
        idle();
        // The preload sends only LoadedFail, with no CallFinish, because no show was waiting.
        List<String> failed = events("not-a-max-id");
        assertEquals(1, failed.size());
        assertTrue(failed.get(0).startsWith("Reward LoadedFail invalid ad unit id"));

        // The first retry waits 2^min(6, 1) = 2 s: at 1999 ms it has not run, one more millisecond
        // runs it, and the load fails again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, events("not-a-max-id").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList(failed.get(0), failed.get(0)), events("not-a-max-id"));

        // A show with nothing ready arms the pending show and loads; that load fails and gives a
        // third LoadedFail, then CallFinish with the same message. The 4 s retry from the second
        // failure is still queued, since idle() runs only due tasks.
        maxAD.playRewardAd(params("ParamVideoName", "reward"));
        idle();
        assertEquals(Arrays.asList(failed.get(0), failed.get(0), failed.get(0),
                failed.get(0).replace("LoadedFail", "CallFinish")), events("not-a-max-id"));
    }

    @Test
    public void showWaitingPastThreeSecondsTimesOutAndLateLoadDoesNotShow() throws InterruptedException
    {
        maxAD.addPlacement("interstitial", GameADSDK.ADType.Interstitial, new GameADSDK.BasePlacementItem("b000000000000003"));
        idle();

        maxAD.playInterstitialAd(params("ParamVideoName", "interstitial"));
        // The clock moves 3001 ms, past the 3000 ms wait, without running the looper, so the
        // load's result stays queued.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3001));
        // The tick timer runs on its own thread about once a real second.
        for (int i = 0; i < 40 && events("b000000000000003").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The game is told time out before any load result arrives.
        assertEquals(Arrays.asList("Interstitial CallFinish time out"), events("b000000000000003"));

        idle();
        // Idling now delivers the load, yet no dialog opens because the pending show was dropped
        // at the timeout.
        assertEquals(Arrays.asList("Interstitial CallFinish time out", "Interstitial LoadedSuccess"), events("b000000000000003"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
