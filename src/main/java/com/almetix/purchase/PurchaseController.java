/*
 * Turns a JSON list of product ids into cached Play Billing product details, launches a purchase
 * flow for one cached product, consumes each paid purchase and reports its outcome to the host.
 * initIAPs builds the client, connects and, once setup succeeds, fills a concurrent map keyed by
 * product id. purchase reads that map, so a purchase made before the query answers is reported as
 * "unknown product". Failures in onPurchasesUpdated are reported against mPurchasingProductId, the
 * id last passed to purchase, while paid purchases are reported from the consume callback under
 * their own first product id.
 */
package com.almetix.purchase;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.almetix.farmdiary.ControllerActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sells the game's one-time, consumable products through Play Billing for one host activity.
 * Each outcome is reported once to ControllerActivity.onPurchaseComplete as a JSON object with
 * "result", "productId" and "errorMsg".
 */
public class PurchaseController implements PurchasesUpdatedListener {
    String mDebugTag = "PurchaseController";
    private Activity mActivity;
    private BillingClient mBillingClient;
    // The billing library may answer on a background thread; purchase reads on the UI thread.
    private final Map<String, ProductDetails> mProductDetails = new ConcurrentHashMap<>();
    /**
     * Product id of the flow last launched by purchase. It starts empty, so a failure callback
     * before any purchase reports productId "", and it keeps its value until the next purchase
     * call.
     */
    private String mPurchasingProductId = "";

    public PurchaseController(Activity activity) {
        mActivity = activity;
    }

    /**
     * Expects a JSON array of product ids. Malformed JSON is logged and ignored.
     */
    public void initIAPs(String initValue) {
        try {
            // A malformed string throws here, before any client is built or connected, so nothing
            // else in the method runs.
            JSONArray jsonArray = new JSONArray(initValue);
            final List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Each entry is read with getString, so ["coins_100"] yields one INAPP product with id
            // coins_100.
            for (int index = 0; index < jsonArray.length(); index++) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(jsonArray.getString(index))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }

            // setListener(this) routes every purchase update to onPurchasesUpdated in this class.
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // On a failed setup the product query is skipped and the map stays empty, so
                    // every later purchase reports "unknown product".
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.d(mDebugTag, "Billing setup failed: " + billingResult.getDebugMessage());
                        return;
                    }
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                    mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
                            // Entries are keyed by the product id the store returned, so ids it
                            // did not return stay absent. Calling init again overwrites entries
                            // that have the same id.
                            for (ProductDetails productDetails : productDetailsList) {
                                mProductDetails.put(productDetails.getProductId(), productDetails);
                            }
                        }
                    });
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged. Details already in the map stay there.
                    Log.d(mDebugTag, "Billing service disconnected");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one product id. An unknown product is reported as a failure at once; otherwise the
     * outcome arrives in onPurchasesUpdated.
     */
    public void purchase(String purchaseData) {
        // A null here covers both an id that was never in the init list and a query that has not
        // answered yet.
        ProductDetails productDetails = mProductDetails.get(purchaseData);
        if (productDetails == null) {
            Log.d(mDebugTag, "Unknown product: " + purchaseData);
            onPurchaseResult(false, purchaseData, "unknown product");
            return;
        }

        // Recorded before the flow starts so that a failure callback can name the product.
        mPurchasingProductId = purchaseData;
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
        BillingFlowParams flowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productDetailsParams)).build();
        // The outcome of the flow arrives at onPurchasesUpdated through the listener set in
        // initIAPs.
        mBillingClient.launchBillingFlow(mActivity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A null list with an OK code is also treated as a failure. For example, USER_CANCELED
        // with an empty debug message reports productId "" and errorMsg "" when no purchase was
        // started.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // Cancelled or failed: the flow in progress ends here.
            onPurchaseResult(false, mPurchasingProductId, billingResult.getDebugMessage());
            return;
        }

        for (Purchase purchase : purchases) {
            // Only the first product is read, because each flow launched here carries one product.
            // The variable is final so that the consume callback can capture it.
            final String productId = purchase.getProducts().get(0);
            // A pending purchase is not paid yet; it comes back here once it is.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.d(mDebugTag, "Purchase pending: " + productId);
                continue;
            }

            // Consumed so that the product can be bought again; the consume result is the outcome.
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // The report is sent only from this callback, so a paid purchase gives one report per
            // consume. result is true only for an OK consume; with no store connection it is false
            // with the library's debug message.
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                    onPurchaseResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK, productId, result.getDebugMessage());
                }
            });
        }
    }

    private void onPurchaseResult(boolean result, String productId, String errorMsg) {
        // The filled object looks like {"result":false,"productId":"coins_100","errorMsg":"unknown
        // product"}. If a put threw, whatever was already filled would still be sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("productId", productId);
            jsonObject.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is a static call, so a report needs no reference to the host activity.
        ControllerActivity.onPurchaseComplete(jsonObject.toString());
    }
}
