// Stand-in for the Google Mobile Ads SDK, which is not served with this API: no ad service runs.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback;
    private boolean mUsed;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    // Shows on the main looper: shown, then the reward when a listener waits for one, then dismissed.
    // An ad shows once; a later show fails to show.
    protected void showWithReward(final OnUserEarnedRewardListener listener) {
        final boolean used = mUsed;
        mUsed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = mCallback;
                if (used) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (listener != null) {
                    listener.onUserEarnedReward(new RewardItem() {
                    });
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
