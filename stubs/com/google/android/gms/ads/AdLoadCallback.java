// Stand-in for the Google Mobile Ads SDK, which is not served with this API: no ad service runs.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    // Answers a load later on the main looper: the ad for a non-empty unit id, an error otherwise.
    public void answerLater(final String adUnitId, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    onAdFailedToLoad(new LoadAdError("No ad unit id"));
                } else {
                    onAdLoaded(ad);
                }
            }
        });
    }
}
