/*
 * Robolectric tests for the purchase path from ControllerActivity's static entry points to the
 * purchaseAction line that native code receives. No product details arrive in these runs, so a
 * normal purchase is reported as unknown. To test the billing listener, the tests fetch
 * _iapController by reflection and call onPurchasesUpdated directly, as the billing library would.
 */
package com.almetix.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almetix.farmdiary.ControllerActivity;
import com.almetix.farmdiary.NativeGame;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
    private ControllerActivity activity;

    @Before
    public void launch() {
        activity = NativeGame.launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseWithoutPlayStoreReportsFailure() {
        ControllerActivity.initPurchase("[\"coins_100\"]");
        idle();
        // No product details were cached, so purchase reports "unknown product" at once rather
        // than launching a flow.
        ControllerActivity.startPurchase("coins_100");
        idle();

        assertEquals(Arrays.asList(
                "purchaseAction {\"result\":false,\"productId\":\"coins_100\",\"errorMsg\":\"unknown product\"}"),
                NativeGame.calls);
    }

    @Test
    public void malformedInitIsIgnored() {
        // The closing bracket is missing, so the JSONException stops initIAPs before any client is
        // built, and nothing is reported.
        ControllerActivity.initPurchase("[\"coins_100\"");
        idle();

        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void purchasedIsConsumedAndReported() throws JSONException {
        ControllerActivity.initPurchase("[\"coins_100\"]");
        idle();
        PurchaseController controller = ReflectionHelpers.getField(activity, "_iapController");
        // gems_10 need not be in the init list, because onPurchasesUpdated never reads the product
        // cache. The state given here sends the purchase on to consume, as the report shows.
        Purchase purchase = new Purchase("{\"productId\":\"gems_10\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "");

        // Called directly as the billing library would call it. The result arrives through the
        // consume callback, so the looper is drained before the check.
        controller.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        idle();

        // No Play Store answers the consume here, so its failure is what is reported.
        assertEquals(Arrays.asList("purchaseAction {\"result\":false,\"productId\":\"gems_10\","
                + "\"errorMsg\":\"Service connection is disconnected.\"}"), NativeGame.calls);
    }

    @Test
    public void cancelIsReportedAsFailure() {
        ControllerActivity.initPurchase("[\"coins_100\"]");
        idle();
        PurchaseController controller = ReflectionHelpers.getField(activity, "_iapController");

        // The cancel comes with a null list before any purchase, so productId is "" and the empty
        // debug message becomes errorMsg "".
        controller.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);

        assertEquals(Arrays.asList("purchaseAction {\"result\":false,\"productId\":\"\",\"errorMsg\":\"\"}"),
                NativeGame.calls);
    }

    /**
     * Only the response code is set. The debug message keeps its default, which is empty, as the
     * cancel report shows.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }
}
