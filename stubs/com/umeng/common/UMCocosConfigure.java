// Stand-in for Umeng's Cocos2d-x configuration bridge, which no registry serves; it hands on to
// the served Umeng SDK.
package com.umeng.common;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UMCocosConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.init(context, appKey, channel, deviceType, pushSecret);
    }
}
