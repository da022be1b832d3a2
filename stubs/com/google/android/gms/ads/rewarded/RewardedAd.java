// Stand-in for the Google Mobile Ads SDK, which is not served with this API: no ad service runs.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    /**
     * Ignores the request, unlike the SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        callback.answerLater(adUnitId, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showWithReward(listener);
    }
}
