/*
 * Robolectric tests for the ad entry points of ControllerActivity, checked through the exact lines
 * NativeGame records and the views in the window. In the ads classes used here, a load answers
 * later on the main looper, and each full-screen ad shows once, posting shown, reward and
 * dismissed in one task; any later show of it fails. Timing is therefore controlled by idle, which
 * runs everything posted, or runOneTask, which runs only the next task. Each test starts from a
 * freshly launched activity.
 */
package com.almetix.platform.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.almetix.farmdiary.ControllerActivity;
import com.almetix.farmdiary.NativeGame;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementControllerTest {
    /**
     * Asks for all five formats for admob_mediation. The failure test instead passes an empty
     * parameters list, and with it every load fails, as its assertions show.
     */
    private static final String INIT = "[{\"platform\":\"admob_mediation\",\"parameters\":"
            + "[\"rewarded\",\"interstitial\",\"banner\",\"app_open\",\"rewarded_interstitial\"]}]";
    /**
     * Lines are compared as whole strings, so the key order of the JSON matters as much as the
     * values.
     */
    private static final String LOADED = "videoAdAction {\"status\":\"load\",\"result\":true,\"platform\":\"admob_mediation\",\"errorMsg\":\"\"}";

    private ControllerActivity activity;

    @Before
    public void launch() {
        // launch resets the statics and clears calls after setup, so each test sees only its own
        // native calls.
        activity = NativeGame.launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs just the next posted task, so state can be checked between a show and the loads that
     * follow it.
     */
    private static void runOneTask() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * The entry point runs on another thread, as it would from the game, and the call waits for
     * that thread to end. Work it posts still waits on the main looper until the test drains it.
     */
    private static void onGameThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    /**
     * The looper is drained so that the initial loads finish, then calls are cleared so that tests
     * assert only later reports.
     */
    private void init(String initJson) {
        ControllerActivity.initAdvertisement(initJson);
        idle();
        NativeGame.calls.clear();
    }

    private long bannersInWindow() {
        // Banners are added to the window manager rather than to the frame layout, so they are
        // counted as AdView instances among the window's views.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        List<View> views = windowManager.getViews();
        return views.stream().filter(view -> view instanceof AdView).count();
    }

    @Test
    public void initReportsAdmobAndLoadsRewardedVideo() {
        // With all five formats, only two reports reach native code: the init result, then the
        // rewarded load.
        ControllerActivity.initAdvertisement(INIT);
        idle();

        assertEquals(Arrays.asList(
                "videoAdAction {\"status\":\"init\",\"result\":true,\"platform\":\"admob_mediation\"}",
                LOADED), NativeGame.calls);
    }

    @Test
    public void malformedJsonAndUpltvAreIgnored() {
        // None of these reach native code: truncated JSON, the upltv platform, a non-JSON load and
        // a truncated show.
        ControllerActivity.initAdvertisement("[{\"platform\":");
        ControllerActivity.initAdvertisement("[{\"platform\":\"upltv\"}]");
        ControllerActivity.loadAdvertisement("not json");
        ControllerActivity.showAdvertisement("{");
        idle();

        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void rewardedVideoLoadsAndShowsWithReward() {
        init(INIT);
        ControllerActivity.loadAdvertisement("[{\"platform\":\"admob_mediation\"}]");
        idle();
        assertEquals(Arrays.asList(LOADED), NativeGame.calls);
        // When a rewarded ad is loaded, the ready check answers the platform name.
        assertEquals("admob_mediation", ControllerActivity.isAdvertisementReady(""));

        NativeGame.calls.clear();
        ControllerActivity.showAdvertisement("{\"platform\":\"admob_mediation\"}");
        idle();
        assertEquals(Arrays.asList(
                "videoAdAction {\"status\":\"show\",\"result\":true,\"platform\":\"admob_mediation\"}"), NativeGame.calls);

        // Shown once: the next poll answers "" and starts a load.
        NativeGame.calls.clear();
        assertEquals("", ControllerActivity.isAdvertisementReady(""));
        idle();
        assertEquals(Arrays.asList(LOADED), NativeGame.calls);
    }

    @Test
    public void rewardedFormatsThatFailToShowReportFailure() {
        init(INIT);
        // Each second request finds the same ad, already used, which then fails to show.
        ControllerActivity.showAdvertisement("{\"platform\":\"admob_mediation\"}");
        ControllerActivity.showAdvertisement("{\"platform\":\"admob_mediation\"}");
        ControllerActivity.showRewardedInterstitialAd();
        ControllerActivity.showRewardedInterstitialAd();
        // Draining runs all four posted shows in order. The first show of each format succeeds,
        // and the second finds its ad already used and reports false.
        idle();

        assertEquals(Arrays.asList(
                "videoAdAction {\"status\":\"show\",\"result\":true,\"platform\":\"admob_mediation\"}",
                "videoAdAction {\"status\":\"show\",\"result\":false,\"platform\":\"admob_mediation\"}",
                "rewardInterstitialAdAction {\"status\":\"show\",\"result\":true}",
                "rewardInterstitialAdAction {\"status\":\"show\",\"result\":false}"), NativeGame.calls);
    }

    @Test
    public void rewardedInterstitialShowsWithRewardAndLoadsNext() {
        init(INIT);
        // The rewarded interstitial was loaded during init.
        assertTrue(ControllerActivity.isLoadedRewardedInterstitialAd());

        ControllerActivity.showRewardedInterstitialAd();
        // Only the show task runs here, so the show report is checked before the next load. The
        // idle call then completes that load, and the ad is loaded again.
        runOneTask();
        assertEquals(Arrays.asList("rewardInterstitialAdAction {\"status\":\"show\",\"result\":true}"), NativeGame.calls);
        idle();
        assertTrue(ControllerActivity.isLoadedRewardedInterstitialAd());
    }

    @Test
    public void interstitialShowsAndLoadsNextAfterDismissal() {
        init(INIT);
        assertEquals("1", ControllerActivity.isIntersitialAdsReady());

        // "1" means an ad was there to show. Once its task runs, the dismissal leaves "0" until
        // the posted load answers.
        assertEquals("1", ControllerActivity.showIntersitialAds());
        runOneTask();
        assertEquals("0", ControllerActivity.isIntersitialAdsReady());
        idle();
        assertEquals("1", ControllerActivity.isIntersitialAdsReady());
    }

    @Test
    public void showAskedAgainWhileFirstIsShowingShowsNothingMore() throws InterruptedException {
        init(INIT);
        onGameThread(ControllerActivity::showIntersitialAds);
        onGameThread(ControllerActivity::showAppOpenAds);
        // These run the two show tasks posted above, one per ad.
        runOneTask();
        runOneTask();
        // Both ads are still set when asked again; the first shows' callbacks clear them before
        // the second shows run.
        onGameThread(ControllerActivity::showIntersitialAds);
        onGameThread(ControllerActivity::showAppOpenAds);
        // Draining also runs the loads started by the first dismissals, so an interstitial is
        // ready again at the end.
        idle();

        assertEquals("1", ControllerActivity.isIntersitialAdsReady());
    }

    @Test
    public void appOpenShowsAndLoadsNextAfterDismissal() {
        init(INIT);

        // The app-open ad shows, reloads after its dismissal, and then a second show also answers
        // "1".
        assertEquals("1", ControllerActivity.showAppOpenAds());
        runOneTask();
        idle();
        assertEquals("1", ControllerActivity.showAppOpenAds());
    }

    @Test
    public void bannerShowsHidesAndReportsHeight() {
        init(INIT);
        // init already put one banner in the window. A second showAdBanner while one is shown adds
        // no duplicate.
        assertEquals(1, bannersInWindow());

        ControllerActivity.hideAdBanner();
        assertEquals(0, bannersInWindow());
        ControllerActivity.showAdBanner();
        assertEquals(1, bannersInWindow());
        ControllerActivity.showAdBanner();
        assertEquals(1, bannersInWindow());
        // AdSize.BANNER is 50 dp. At Robolectric's default density of 1, applyDimension gives 50
        // px.
        assertEquals("50", ControllerActivity.getAdBannerHeightInPixels());
    }

    @Test
    public void failedLoadsAnswerNotReadyAndMissingBannerSlotShowsNone() {
        init("[{\"platform\":\"admob_mediation\",\"parameters\":[]}]");
        ControllerActivity.loadAdvertisement("[{\"platform\":\"admob_mediation\"}]");
        idle();

        // The failed rewarded load is reported with errorMsg "load fail".
        assertEquals(Arrays.asList("videoAdAction {\"status\":\"load\",\"result\":false,"
                + "\"platform\":\"admob_mediation\",\"errorMsg\":\"load fail\"}"), NativeGame.calls);
        assertEquals("", ControllerActivity.isAdvertisementReady(""));
        assertFalse(ControllerActivity.isLoadedRewardedInterstitialAd());
        assertEquals("0", ControllerActivity.isIntersitialAdsReady());
        assertEquals("0", ControllerActivity.showIntersitialAds());
        assertEquals("0", ControllerActivity.showAppOpenAds());
        // Without a banner slot, showAdBanner adds nothing to the window.
        ControllerActivity.showAdBanner();
        assertEquals(0, bannersInWindow());
    }

    @Test
    public void getAndroidAnswersAndroidId() {
        // getAndroid reads ANDROID_ID from Settings.Secure, which the test sets through the
        // activity's content resolver.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");

        assertEquals("android-id", AdvertisementController.getAndroid(activity));
    }
}
