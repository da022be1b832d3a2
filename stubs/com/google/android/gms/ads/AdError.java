// Stand-in for the Google Mobile Ads SDK, which is not served with this API: no ad service runs.
package com.google.android.gms.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
