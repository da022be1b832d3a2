/*
 * Loads and shows Google Mobile Ads units (rewarded video, rewarded interstitial, interstitial,
 * app open and banner) for a host that talks to it through JSON strings and string or boolean
 * results, and reports outcomes back through AdvertisementListener. initAds must run first. It
 * reads the unit ids from the "admob_mediation" entry, initialises AppLovin and Mobile Ads, starts
 * loading each full-screen unit and attaches a banner window. Each createAndLoad method posts its
 * load to the UI thread, and the load callback stores the ad in a field and attaches a full-screen
 * callback that later clears or reloads it. The readiness and show methods read those shared
 * fields, where null means "not loaded", and several of them start a new load when they find none.
 * The context is cast to Activity whenever work is posted or an ad is shown, so it must be an
 * Activity.
 */
package com.almetix.platform.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementController {
    String mDebugTag = "AdvertisementController";
    private FrameLayout mLayout = null;

    /**
     * Holds the banner view this class has added to the window manager; hideAdBanner removes it
     * and sets this back to null, so the next showAdBanner builds a new one.
     */
    private AdView mAdmobBannerAd;

    /**
     * Unit ids stay null until initWithPlatform reads them from the "parameters" array.
     */
    private String mAdmobRewardVideoId;
    private String mAdmobInterstitialId;
    private String mAdmobBannerId;
    private String mAdmobAppOpenAdId;

    /**
     * Each of these holds a loaded ad that has not been shown yet; null means none is ready. The
     * load and full-screen callbacks below set and clear them, and the show and readiness methods
     * read them.
     */
    private InterstitialAd mAdmobInterstitialAd = null;
    private RewardedAd mAdmobRewardedVideoAd = null;
    private AppOpenAd mAdmobAppOpenAd = null;

    private String mAdmobRewardedInterstitialAdId;
    private RewardedInterstitialAd mAdmobRewardedInterstitialAd = null;
    /**
     * Set to false just before a rewarded interstitial is shown and to true by its reward
     * listener; the dismissal callback reads it to choose the result it reports.
     */
    private boolean isAdmobRewardedInterstitial;

    /**
     * Same role as isAdmobRewardedInterstitial, but for the rewarded video shown by showAds.
     */
    private boolean isAdmobRewarded;
    private AdvertisementListener mAdvertisementListener;
    Context mContext;

    //Initialize
    public AdvertisementController(Context context, FrameLayout layout, AdvertisementListener listener) {
        // Only stores references; no SDK work happens until initAds is called.
        mContext = context;
        mAdvertisementListener = listener;
        mLayout = layout;
    }

    /**
     * Expects a JSON array of platform objects, for example
     * [{"platform":"admob_mediation","parameters":["r","i","b","o","ri"]}], and hands each one to
     * initWithPlatform in order. Malformed JSON is printed and skipped, so nothing is initialised
     * and onInitResult is never sent.
     */
    public void initAds(String adjson) {
        try {


            JSONArray jsonArray = new JSONArray(adjson);
            for(int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                initWithPlatform(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Load
    public void loadAds(String adjson) {
        try {
            JSONArray jsonArray = new JSONArray(adjson);
            for(int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                loadAdsWithPlatform(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    //Show
    public void showAds(String adjson) {
        try {
            JSONObject jsonObject = new JSONObject(adjson);
            String platform = jsonObject.optString("platform");
            if ("upltv".equals(platform)) {
            } else if ("admob_mediation".equals(platform)) {
                isAdmobRewarded = false;
                if (mAdmobRewardedVideoAd != null) {
                    mAdmobRewardedVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d("TAG", "The user earned the reward.");
                            isAdmobRewarded = true;
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // IS reward ready
    public String isAdReady(String adName) {
        if ("".equals(adName) && mAdmobRewardedVideoAd == null) {
            // We wanted to show a ad but it is not ready !!
            createAndLoadRewardAd();
            return "";
        } else if ("".equals(adName) && mAdmobRewardedVideoAd != null) {
            return "admob_mediation";
        }

        return "";
    }



    /**
     * The result is reported later through onRewardedInterstitialShowResult when the ad is
     * dismissed or fails to show. When no ad is loaded, the call does nothing.
     */
    public void showRewardedInterstitialAd(){


        isAdmobRewardedInterstitial = false;
        if (mAdmobRewardedInterstitialAd != null) {
            mAdmobRewardedInterstitialAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    isAdmobRewardedInterstitial = true;
                }
            });
        }
    }

    /**
     * Each call that finds no ad starts a new load and returns false, so a caller that polls this
     * drives the reloading.
     */
    public boolean isLoadedRewardedInterstitialAd(){
        if (mAdmobRewardedInterstitialAd != null) {
            return true;
        } else{
            createAndLoadRewardInterstitialAd();
            return false;
        }
    }


    /**
     * Returns "1" or "0" as a string for the host. Unlike showIntersitialAds, it never starts a
     * load.
     */
    public String isIntersitialAdsReady() {
        if (mAdmobInterstitialAd != null) {
            return "1";
        } else {
            return "0";
        }
    }


    /**
     * Returns "1" once a show has been posted and "0" when nothing was loaded. In the "0" case a
     * load starts, so a later call can succeed.
     */
    public String showIntersitialAds() {

        // The null check runs on the calling thread but the show runs later on the UI thread, where
        // the field may have been cleared in between, so run() checks it again.
        if (mAdmobInterstitialAd != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdmobInterstitialAd != null) {
                        mAdmobInterstitialAd.show((Activity)mContext);
                    }

                }
            });

            return "1";
        } else {
            createAndLoadInterstitialAd();
            Log.d(mDebugTag, "The interstitial wasn't loaded yet.");
            return "0";
        }
    }

    public String showAppOpenAds() {
        if (mAdmobAppOpenAd != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The "1" returned below only means a show was posted. The outer check decides
                    // that value, while this check decides whether anything is actually displayed.
                    if (mAdmobAppOpenAd != null) {
                        mAdmobAppOpenAd.show((Activity)mContext);
                    }
                }
            });

            return "1";
        } else {
            // Starts a fresh load, so a later call can find an ad.
            createAndLoadAppOpenAd();

            Log.d(mDebugTag, "The AppOpenAds wasn't loaded yet.");
            return "0";
        }
    }



    /**
     * Converts the standard 50 dp banner height using this context's density; for example, at
     * density 2.0 it returns 100 pixels.
     */
    public int getAdBannerHeightInPixels() {
        return AdSize.BANNER.getHeightInPixels(mContext);
    }

    /**
     * Does nothing when no banner id was configured. If the view already exists, including one
     * built by initWithPlatform, only a new ad request is made into it; otherwise a view is built,
     * loaded and added as a new window.
     */
    public void showAdBanner() {
        if (mAdmobBannerId != null) {
            if (mAdmobBannerAd == null) {
                mAdmobBannerAd = new AdView(mContext);
                mAdmobBannerAd.setAdSize(AdSize.BANNER);
                mAdmobBannerAd.setAdUnitId(mAdmobBannerId);
                mAdmobBannerAd.loadAd(new AdRequest.Builder().build());


                // A panel window over the activity, sized to the banner and pinned to the bottom.
                // FLAG_NOT_FOCUSABLE keeps key input and focus with the activity window
                // underneath.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                lp.gravity = Gravity.BOTTOM;

                WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(mAdmobBannerAd, lp);

            } else {
                mAdmobBannerAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Can be called repeatedly; once the reference is null, later calls do nothing.
     */
    public void hideAdBanner() {
        if (mAdmobBannerAd != null) {
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mAdmobBannerAd);
            mAdmobBannerAd = null;
        }
    }



    // Init with platform
    private void initWithPlatform(JSONObject initJson) {
        String platform = initJson.optString("platform");
        if ("upltv".equals(platform)) {

        } else if ("admob_mediation".equals(platform)) {
            // Clears both reward flags so that no earlier state can turn a later dismissal into a
            // reported reward.
            isAdmobRewarded = false;
            isAdmobRewardedInterstitial = false;

            // An entry without a "parameters" array makes this null, and the reads below then fail
            // on it.
            JSONArray parameters = initJson.optJSONArray("parameters");


            // The position in "parameters" fixes the unit: 0 rewarded video, 1 interstitial, 2
            // banner, 3 app open, 4 rewarded interstitial. A missing banner slot leaves its id
            // null, so the null checks on the banner id below skip the banner.
            mAdmobRewardVideoId = parameters.optString(0);
            mAdmobInterstitialId = parameters.optString(1);
            mAdmobBannerId = parameters.optString(2, null);
            mAdmobAppOpenAdId = parameters.optString(3);

            mAdmobRewardedInterstitialAdId = parameters.optString(4);

            // Both SDKs are initialised before any load is requested further down.
            AppLovinSdk.initializeSdk(mContext);
            MobileAds.initialize(mContext);
            // Devices whose ids are in this list receive test ads; the configuration applies to
            // every request made after it is set.
            List<String> testDeviceIds = Arrays.asList("7BE051B88E821744C1D6D5B8C0EDCFA8", "5C1ACBB5D6950A3F99BD5084D092FEAF");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            // Each of these four calls posts its load to the UI thread, so the loads can finish in
            // any order after this method returns.
            createAndLoadRewardAd();

            createAndLoadRewardInterstitialAd();

            createAndLoadInterstitialAd();

            createAndLoadAppOpenAd();

            // The banner window is added here, but no ad is requested yet. The first request comes
            // from showAdBanner, which takes its existing-view branch.
            if (mAdmobBannerId != null) {
                mAdmobBannerAd = new AdView(mContext);
                mAdmobBannerAd.setAdSize(AdSize.BANNER);
                mAdmobBannerAd.setAdUnitId(mAdmobBannerId);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                lp.gravity = Gravity.BOTTOM;

                WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(mAdmobBannerAd, lp);
            }

            // Reports success as soon as the loads have been started, not when any ad has finished
            // loading.
            mAdvertisementListener.onInitResult(true, "admob_mediation");
        }
    }

    // Load with platform
    private void createAndLoadRewardAd() {
        // The request is built on the calling thread and used inside the posted Runnable, which is
        // why it is final.
        final AdRequest request = createAdmobAdRequest();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(mContext, mAdmobRewardVideoId, request, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Log.d(mDebugTag, adError.getMessage());
                        mAdmobRewardedVideoAd = null;
                        // The host learns about both load success and load failure for this unit
                        // through onLoadResult.
                        mAdvertisementListener.onLoadResult(false, "admob_mediation", "load fail");
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mAdmobRewardedVideoAd = rewardedAd;
                        Log.d(mDebugTag, "onAdLoaded");
                        mAdvertisementListener.onLoadResult(true, "admob_mediation", "");

                        mAdmobRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(mDebugTag, "Ad was shown.");
                                // Cleared when shown, so the same ad cannot be shown twice. No
                                // reload is started here; the host reloads through loadAds or
                                // isAdReady.
                                mAdmobRewardedVideoAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(mDebugTag, "Ad failed to show.");
                                mAdmobRewardedVideoAd = null;
                                mAdvertisementListener.onShowResult(false, "admob_mediation");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(mDebugTag, "Ad was dismissed.");
                                // isAdmobRewarded was cleared in showAds and is set only by the
                                // reward listener, so true means the user earned the reward during
                                // this show.
                                if (isAdmobRewarded) {
                                    mAdvertisementListener.onShowResult(true, "admob_mediation");
                                } else {
                                    mAdvertisementListener.onShowResult(false, "admob_mediation");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Differs from createAndLoadRewardAd: no onLoadResult is sent, and a dismissal starts the next
     * load itself before reporting.
     */
    private void createAndLoadRewardInterstitialAd() {
        final AdRequest request = createAdmobAdRequest();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAd.load(mContext, mAdmobRewardedInterstitialAdId, request, new RewardedInterstitialAdLoadCallback()  {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Log.d(mDebugTag, adError.getMessage());
                        mAdmobRewardedInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        mAdmobRewardedInterstitialAd = rewardedInterstitialAd;

                        Log.d(mDebugTag, "onAdLoaded");
                        mAdmobRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(mDebugTag, "Ad was shown.");
                                mAdmobRewardedInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(mDebugTag, "Ad failed to show.");
                                mAdmobRewardedInterstitialAd = null;
                                mAdvertisementListener.onRewardedInterstitialShowResult(false);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(mDebugTag, "Ad was dismissed.");
                                // Starts the next load before reporting, so an ad can be ready
                                // again for the following isLoadedRewardedInterstitialAd check.
                                createAndLoadRewardInterstitialAd();

                                if (isAdmobRewardedInterstitial) {
                                    mAdvertisementListener.onRewardedInterstitialShowResult(true);
                                } else {
                                    mAdvertisementListener.onRewardedInterstitialShowResult(false);
                                }

                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Load failures are only logged and clear the field. After a successful show, the dismissal
     * callback starts the next load.
     */
    private void createAndLoadInterstitialAd() {
        final AdRequest request = createAdmobAdRequest();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.load(mContext, mAdmobInterstitialId, request,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                mAdmobInterstitialAd = interstitialAd;
                                Log.i(mDebugTag, "onAdLoaded");

                                mAdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("TAG", "The ad was dismissed.");
                                        // Starts the next load after each dismissal, so
                                        // showIntersitialAds can usually find an ad on its next
                                        // call.
                                        createAndLoadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mAdmobInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                Log.i(mDebugTag, loadAdError.getMessage());
                                mAdmobInterstitialAd = null;

                            }
                        });
            }
        });

    }



    /**
     * Loads an app open ad in portrait orientation. Unlike the other units, the field is cleared
     * only on dismissal, which is also when the next load starts.
     */
    private void createAndLoadAppOpenAd() {
        final AdRequest request = createAdmobAdRequest();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
        AppOpenAd.load(
                mContext, mAdmobAppOpenAdId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        mAdmobAppOpenAd = ad;
                        mAdmobAppOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                mAdmobAppOpenAd = null;

                                // Starts the next load so that a later showAppOpenAds call can
                                // find an ad.
                                createAndLoadAppOpenAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                    }
                });

            }
        });
    }

    /**
     * Each load gets a fresh default request with no extras; the test-device configuration set
     * during init still applies.
     */
    private AdRequest createAdmobAdRequest() {
        // Create an ad request.
        return new AdRequest.Builder().build();
    }



    /**
     * For "admob_mediation" only the rewarded video is reloaded. The other units reload through
     * their own readiness, show or dismissal paths.
     */
    private void loadAdsWithPlatform(JSONObject loadJson) {
        String platform = loadJson.optString("platform");
        if ("upltv".equals(platform)) {
        } else if ("admob_mediation".equals(platform)) {
            createAndLoadRewardAd();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Static helper that does not touch any ad state. It returns the ANDROID_ID string from the
     * secure settings for the given context.
     */
    public static String getAndroid(Context context)
    {
        return android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * All callbacks come from SDK callbacks on the UI thread. platform is the platform name
     * "admob_mediation".
     */
    public interface AdvertisementListener {
        // Intialize result
        void onInitResult(boolean result, String platform);
        // Load result
        void onLoadResult(boolean result, String platform, String errorMsg);
        // Show result
        void onShowResult(boolean result, String platform);

        /**
         * Receives true only when the reward listener fired before dismissal. It receives false
         * when the ad is dismissed without a reward or fails to show.
         */
        void onRewardedInterstitialShowResult(boolean result);

    }
}
