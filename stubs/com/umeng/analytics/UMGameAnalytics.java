// Stand-in for Umeng's Cocos2d-x game analytics bridge, which no registry serves; it hands on to
// the served Umeng SDK.
package com.umeng.analytics;

import android.content.Context;

public class UMGameAnalytics {
    public static void init(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
    }
}
