/*
 * Hosts the Cocos2d-x game and bridges it to in-app purchases, ads and analytics. Native code
 * calls the public static methods, which find the task-root instance kept in _instance and forward
 * to private instance methods. Most of those methods post the work to the UI thread before calling
 * PurchaseController or AdvertisementController. Ad events come back through the listener built in
 * onCreate and are packed as JSON strings for DeviceManager.nativeCall, the same route purchase
 * results take through onPurchaseComplete. A process-wide lifecycle observer tells native code
 * each time the app comes to the foreground.
 */
package com.almetix.farmdiary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.almetix.client.jni.DeviceManager;
import com.almetix.platform.ads.AdvertisementController;
import com.almetix.purchase.PurchaseController;
import com.matchgames.farmdiary.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.UMGameAnalytics;
import com.umeng.common.UMCocosConfigure;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.push.CCUMPushController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerActivity extends Cocos2dxActivity implements LifecycleObserver {
    private static final String TAG = "ControllerActivity";

    /**
     * Set only after the task-root check in onCreate and never reset in onDestroy, so every static
     * entry point sees either null (and returns a default) or the last fully set-up activity.
     */
    private static ControllerActivity _instance;

    /**
     * Both controllers are created in onCreate and stay null when onCreate returns early, which is
     * why the lifecycle callbacks test _advertisementController before using it.
     */
    private PurchaseController _iapController;
    private AdvertisementController _advertisementController;

    /**
     * Covers the game frame with the launch drawable until mLauchHandler receives a message.
     */
    private ImageView mLaunchImageView = null;
    // Set in createLaunchImage; the native game sends it a message once its first scene is up.
    public static Handler mLauchHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A second activity started inside an existing task stops here, with no launch image, no
        // controllers and no SDK setup, and leaves _instance pointing at the first activity.
        if (!isTaskRoot()) {
            return;
        }

        // Must run after super.onCreate, because it adds its view to mFrameLayout, which the
        // Cocos2dx base activity creates there.
        createLaunchImage();

        _instance = this;
        _iapController = new PurchaseController(this);
        // The controller gets mFrameLayout so it can place ad views over the game, and the
        // listener turns each callback into JSON for native code; for example onLoadResult(false,
        // "x", "timeout") sends
        // {"status":"load","result":false,"platform":"x","errorMsg":"timeout"} as videoAdAction.
        _advertisementController = new AdvertisementController(this, mFrameLayout, new AdvertisementController.AdvertisementListener() {
            @Override
            public void onInitResult(boolean result, String platform) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "init");
                    jsonObject.put("result", result);
                    jsonObject.put("platform", platform);
                } catch (JSONException e) {
                    // If a put fails, the object built so far is still sent below, so native code
                    // must accept missing keys.
                    e.printStackTrace();
                }
                onCallbackAdvertisementResult(jsonObject.toString());
            }

            @Override
            public void onLoadResult(boolean result, String platform, String errorMsg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "load");
                    jsonObject.put("result", result);
                    jsonObject.put("platform", platform);
                    jsonObject.put("errorMsg", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onCallbackAdvertisementResult(jsonObject.toString());
            }

            @Override
            public void onShowResult(boolean result, String platform) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "show");
                    jsonObject.put("result", result);
                    jsonObject.put("platform", platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onCallbackAdvertisementResult(jsonObject.toString());
            }

            // Uses a separate native action and carries no platform field, so native code tells it
            // apart from a normal "show" by the action name alone.
            @Override
            public void onRewardedInterstitialShowResult(boolean result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "show");
                    jsonObject.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onCallbackRewardedInterstitialAdResult(jsonObject.toString());
            }
        });

        // 로그 활성화
        UMConfigure.setLogEnabled(true);
        // 友盟游戏统计
        UMGameAnalytics.init(this);
        // 友盟基础基础组件库
        UMCocosConfigure.init(this, "YOUR_UMENG_APP_KEY", "Google Play", UMConfigure.DEVICE_TYPE_PHONE, "");
        // 友盟推送
        CCUMPushController.initPushSDK(this);

        // Facebook SDK 로그 사용뎡
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Registers with the process-wide lifecycle so ON_START reaches onApplicationStart through
        // the generated adapter; this happens only on the task-root path, while onDestroy always
        // removes it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void createLaunchImage() {
        mLaunchImageView = new ImageView(this);
        mLaunchImageView.setScaleType(ImageView.ScaleType.CENTER);
        Drawable drawable = getResources().getDrawable(R.drawable.lauching);
        mLaunchImageView.setImageDrawable(drawable);
        // FIT_XY stretches the drawable to the whole frame regardless of aspect ratio.
        mLaunchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(mLaunchImageView);

        // Built on the main thread in onCreate, so this Handler uses the main looper and can touch
        // views; any message, whatever its what field, removes the image, and later messages find
        // nothing left to remove.
        mLauchHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mFrameLayout.removeView(mLaunchImageView);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng can measure foreground sessions for this
        // activity.
        MobclickAgent.onResume(this);
        if (_advertisementController != null) {
            _advertisementController.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (_advertisementController != null) {
            _advertisementController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing an observer that was never added does nothing, so this is harmless when
        // onCreate returned early.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        if (_advertisementController != null) {
            _advertisementController.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void _init(final String initValue){
        // Native calls arrive on the game thread, and runOnUiThread moves the call onto the UI
        // thread (or runs it at once if already there); the call returns before the work is done.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _iapController.initIAPs(initValue);
            }
        });
    }

    private void _purchase(final String purchaseData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _iapController.purchase(purchaseData);
            }
        });
    }

    private void _initAdvertisementPlatform(final String parms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _advertisementController.initAds(parms);
            }
        });
    }

    private void _loadAdvertisementPlatform(final String parms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _advertisementController.loadAds(parms);
            }
        });
    }

    private void _showAdvertisementPlatform(final String parms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _advertisementController.showAds(parms);
            }
        });
    }

    /**
     * Runs on the caller's thread and waits for the answer, unlike the posting methods, because
     * native code needs a value back.
     */
    private String _isAdvertisementReady(final String placement) {
        return _advertisementController.isAdReady(placement);
    }

    private void _showRewardedInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _advertisementController.showRewardedInterstitialAd();
            }
        });
    }

    private boolean _isLoadedRewardedInterstitialAd() {
        return _advertisementController.isLoadedRewardedInterstitialAd();
    }

    /**
     * Like _isAdvertisementReady, these three calls run synchronously on the caller's thread and
     * pass the controller's string straight back to native code.
     */
    private String _isIntersitialAdsReady() {
        return _advertisementController.isIntersitialAdsReady();
    }

    private String _showIntersitialAds() {
        return _advertisementController.showIntersitialAds();
    }

    private String _showAppOpenAds() {
        return _advertisementController.showAppOpenAds();
    }

    private void _showAdBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _advertisementController.showAdBanner();
            }
        });
    }

    private void _hideAdBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _advertisementController.hideAdBanner();
            }
        });
    }

    /**
     * Concatenating with "" turns the numeric height into text, e.g. 150 becomes "150".
     */
    private String _getAdBannerHeightInPixels() {
        return "" + _advertisementController.getAdBannerHeightInPixels();
    }

    /**
     * Entry point for native code; calls made before onCreate has set _instance are silently
     * dropped rather than queued.
     */
    public static void initPurchase(final String initData) {
        if (_instance == null) {
            return;
        }

        _instance._init(initData);
    }

    public static void startPurchase(final String purchaseData) {
        if (_instance == null) {
            return;
        }

        _instance._purchase(purchaseData);
    }

    public static void initAdvertisement(final String parms) {
        if (_instance == null) {
            return;
        }
        _instance._initAdvertisementPlatform(parms);
    }

    public static void loadAdvertisement(final String parms) {
        if (_instance == null) {
            return;
        }
        _instance._loadAdvertisementPlatform(parms);
    }

    public static void showAdvertisement(final String parms) {
        if (_instance == null) {
            return;
        }
        _instance._showAdvertisementPlatform(parms);
    }

    public static void showRewardedInterstitialAd() {
        if (_instance == null) {
            return ;
        }
        _instance._showRewardedInterstitialAd();
    }

    /**
     * Returns false when no activity has been set up yet.
     */
    public static boolean isLoadedRewardedInterstitialAd() {
        if (_instance == null) {
            return false;
        }
        return _instance._isLoadedRewardedInterstitialAd();
    }

    /**
     * With no instance this returns "", whereas the other string queries below return "0", so
     * native callers must handle both defaults.
     */
    public static String isAdvertisementReady(final String placement) {
        if (_instance == null) {
            return "";
        }
        return _instance._isAdvertisementReady(placement);
    }

    public static String isIntersitialAdsReady() {
        if (_instance == null) {
            return "0";
        }
        return _instance._isIntersitialAdsReady();
    }

    public static String showIntersitialAds() {
        if (_instance == null) {
            return "0";
        }
        return _instance._showIntersitialAds();
    }

    public static String showAppOpenAds() {
        if (_instance == null) {
            return "0";
        }
        return _instance._showAppOpenAds();
    }

    public static void showAdBanner() {
        if (_instance == null) {
            return;
        }
        _instance._showAdBanner();
    }

    public static void hideAdBanner() {
        if (_instance == null) {
            return;
        }
        _instance._hideAdBanner();
    }

    public static String getAdBannerHeightInPixels() {
        if (_instance == null) {
            return "0";
        }
        return _instance._getAdBannerHeightInPixels();
    }


    /**
     * Passes the purchase result string unchanged to native code under the action name
     * purchaseAction.
     */
    public static void onPurchaseComplete(String purchaseResult) {
        DeviceManager.nativeCall("purchaseAction", purchaseResult);
    }

    /**
     * The action name lets native code route the same kind of JSON payload to different handlers:
     * videoAdAction for normal ads, rewardInterstitialAdAction for rewarded interstitials.
     */
    private static void onCallbackAdvertisementResult(String result) {
        DeviceManager.nativeCall("videoAdAction", result);
    }

    private static void onCallbackRewardedInterstitialAdResult(String result) {
        DeviceManager.nativeCall("rewardInterstitialAdAction", result);
    }

    /**
     * Runs on each ON_START of the whole process, i.e. when the app returns to the foreground, not
     * when this activity alone restarts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationStart() {
        Log.d(TAG, "onStart");
        nativeCallOnApplicatinStart();
    }

    /**
     * Implemented in the game's native library; calling it before that library is loaded would
     * throw UnsatisfiedLinkError.
     */
    private static native void nativeCallOnApplicatinStart();

}
