// Stand-in for Umeng's push service bridge: no served push SDK fits the common SDK used here, so
// it registers nothing.
package com.umeng.push;

import android.content.Context;

public class CCUMPushController {
    public static void initPushSDK(Context context) {
    }
}
