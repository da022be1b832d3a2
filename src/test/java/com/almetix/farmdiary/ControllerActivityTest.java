/*
 * Robolectric tests for ControllerActivity's launch setup, its launch-image handler, its
 * process-start hook and its static entry points, with native calls captured by NativeGame's
 * shadows. Before each test, freshProcess resets _instance, clears the recorded calls and starts
 * the lifecycle provider. Private fields are read by name through ReflectionHelpers, so renaming
 * _instance, mFrameLayout, _iapController or _advertisementController breaks these tests.
 */
package com.almetix.farmdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    /**
     * Without this, the _instance and calls left by an earlier test in the same sandbox would leak
     * into the assertions.
     */
    @Before
    public void freshProcess() {
        NativeGame.startProcess();
    }

    private static FrameLayout frameLayout(ControllerActivity activity) {
        // The field is private, so it is read by its exact name.
        return ReflectionHelpers.getField(activity, "mFrameLayout");
    }

    @Test
    public void rootLaunchCoversGameViewWithLaunchImageAndSetsUpControllers() {
        // setup drives the activity through create, start and resume as a real root launch would.
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();

        FrameLayout frameLayout = frameLayout(activity);
        // After a root launch the frame layout holds exactly one child, the launch image, scaled
        // with FIT_XY over the game view.
        assertEquals(1, frameLayout.getChildCount());
        ImageView launchImage = (ImageView) frameLayout.getChildAt(0);
        assertNotNull(launchImage.getDrawable());
        assertEquals(ImageView.ScaleType.FIT_XY, launchImage.getScaleType());
        assertSame(activity, ReflectionHelpers.getStaticField(ControllerActivity.class, "_instance"));
        assertNotNull(ReflectionHelpers.getField(activity, "_iapController"));
        assertNotNull(ReflectionHelpers.getField(activity, "_advertisementController"));
        assertTrue(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS));
    }

    @Test
    public void launchHandlerMessageRemovesLaunchImage() {
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();

        // mLauchHandler is static. The message is only queued on the main looper, so the idle call
        // is what runs it and removes the image.
        ControllerActivity.mLauchHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, frameLayout(activity).getChildCount());
    }

    @Test
    public void processStartReachesNative() {
        Robolectric.buildActivity(ControllerActivity.class).setup();
        // The process lifecycle is a LifecycleRegistry here, so the test drives its events
        // directly. The stop comes first so the following start is a real transition, and the
        // calls are cleared so that only the start's calls are checked.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        NativeGame.calls.clear();

        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        // The action name is matched exactly as spelled.
        assertTrue(NativeGame.calls.contains("nativeCallOnApplicatinStart"));
    }

    @Test
    public void recreatedRootActivityLeavesOneProcessObserver() {
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The observers are counted before the launch. Exactly one more after setup and recreate
        // means the recreated activity adds no second observer.
        int observers = registry.getObserverCount();

        Robolectric.buildActivity(ControllerActivity.class).setup().recreate();

        assertEquals(observers + 1, registry.getObserverCount());
    }

    @Test
    public void nonRootLaunchSetsUpNothing() {
        ControllerActivity first = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        ActivityController<ControllerActivity> second = Robolectric.buildActivity(ControllerActivity.class);
        // The second activity is marked as not the task root before its setup runs. It is left
        // with an empty frame and no ad controller, and the first activity stays in _instance.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();

        assertSame(first, ReflectionHelpers.getStaticField(ControllerActivity.class, "_instance"));
        assertEquals(0, frameLayout(second.get()).getChildCount());
        assertEquals(null, ReflectionHelpers.getField(second.get(), "_advertisementController"));
    }

    @Test
    public void entryPointsAnswerDefaultsBeforeAnyActivity() {
        // With _instance cleared, each entry point returns without throwing and answers a default:
        // "" for isAdvertisementReady, "0" for the string checks and false for the rewarded
        // interstitial. No call reaches native code.
        ControllerActivity.initAdvertisement("[]");
        ControllerActivity.startPurchase("coins_100");
        ControllerActivity.showAdBanner();

        assertEquals("", ControllerActivity.isAdvertisementReady(""));
        assertEquals("0", ControllerActivity.isIntersitialAdsReady());
        assertEquals("0", ControllerActivity.showIntersitialAds());
        assertEquals("0", ControllerActivity.showAppOpenAds());
        assertEquals("0", ControllerActivity.getAdBannerHeightInPixels());
        assertFalse(ControllerActivity.isLoadedRewardedInterstitialAd());
        assertTrue(NativeGame.calls.isEmpty());
    }
}
