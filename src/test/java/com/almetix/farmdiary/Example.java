package com.almetix.farmdiary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the native game's part against the Java side: the host starts the app, the game removes
 * the launch image and calls each static entry point. NativeGame prints what reaches native code.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // Robolectric installs no manifest providers; the host would start this one.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(ControllerActivity.class).setup();

        // Removes the launch image as the game would; the message runs at the next idle.
        ControllerActivity.mLauchHandler.sendEmptyMessage(0);

        ControllerActivity.initPurchase("[\"coins_100\"]");
        ControllerActivity.initAdvertisement("[{\"platform\":\"admob_mediation\",\"parameters\":"
                + "[\"rewarded\",\"interstitial\",\"banner\",\"app_open\",\"rewarded_interstitial\"]}]");
        // Lets the posted init and load callbacks run before anything is bought or shown.
        idle();
        // Without a Play Store no product details arrive, so this is reported at once as an
        // unknown product.
        ControllerActivity.startPurchase("coins_100");
        ControllerActivity.loadAdvertisement("[{\"platform\":\"admob_mediation\"}]");
        idle();
        System.out.println("isAdvertisementReady: " + ControllerActivity.isAdvertisementReady(""));
        ControllerActivity.showAdvertisement("{\"platform\":\"admob_mediation\"}");
        idle();
        System.out.println("isLoadedRewardedInterstitialAd: " + ControllerActivity.isLoadedRewardedInterstitialAd());
        ControllerActivity.showRewardedInterstitialAd();
        idle();
        System.out.println("isIntersitialAdsReady: " + ControllerActivity.isIntersitialAdsReady());
        System.out.println("showIntersitialAds: " + ControllerActivity.showIntersitialAds());
        idle();
        System.out.println("showAppOpenAds: " + ControllerActivity.showAppOpenAds());
        idle();
        ControllerActivity.showAdBanner();
        System.out.println("getAdBannerHeightInPixels: " + ControllerActivity.getAdBannerHeightInPixels());
        ControllerActivity.hideAdBanner();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
