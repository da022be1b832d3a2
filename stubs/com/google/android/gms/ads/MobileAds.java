// Stand-in for the Google Mobile Ads SDK, which is not served with this API: no ad service runs.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static Context sContext;
    private static RequestConfiguration sRequestConfiguration;

    /**
     * Only keeps the context, unlike the SDK, which starts up here.
     */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sRequestConfiguration = configuration;
    }
}
