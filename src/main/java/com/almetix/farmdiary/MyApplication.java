/*
 * Installs MultiDex before Lollipop, whose runtime cannot load multiple dex files by itself, and
 * initialises the Umeng common SDK once per process before any activity starts.
 */
package com.almetix.farmdiary;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    private static final String TAG = "com.almetix.farmdiary.MyApplication";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            MultiDex.install(this);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Google Play", UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
