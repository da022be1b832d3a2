package com.almetix.farmdiary;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.almetix.client.jni.DeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game's native code, which is not in this repository: Robolectric shadows for
 * the two native methods (named in robolectric.properties) print what reaches native code and
 * keep it in calls, one "action param" line each.
 */
public class NativeGame {
    /**
     * Not synchronized. Tests that call from another thread join that thread before reading.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Puts the app's statics back as a new process has them, since they outlive a test in
     * Robolectric's sandbox, and starts the lifecycle provider as the host would.
     */
    public static void startProcess() {
        ReflectionHelpers.setStaticField(ControllerActivity.class, "_instance", null);
        calls.clear();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * Starts a fresh process and launches ControllerActivity as task root, as the host does.
     */
    public static ControllerActivity launch() {
        startProcess();
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        // Drops what the launch itself sent, so tests see only their own calls.
        calls.clear();
        return activity;
    }

    private static void receive(String call) {
        System.out.println("native <- " + call);
        calls.add(call);
    }

    @Implements(DeviceManager.class)
    public static class ShadowDeviceManager {
        @Implementation
        public static void nativeCall(String action, String param) {
            // One line per call, e.g. "purchaseAction {...}".
            receive(action + " " + param);
        }
    }

    @Implements(ControllerActivity.class)
    public static class ShadowControllerActivity extends ShadowActivity {
        @Implementation
        protected static void nativeCallOnApplicatinStart() {
            receive("nativeCallOnApplicatinStart");
        }
    }
}
