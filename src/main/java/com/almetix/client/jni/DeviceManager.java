package com.almetix.client.jni;

/**
 * Bridge to the game's native code; the body of nativeCall lives in the game's C++ library.
 */
public class DeviceManager {
    /**
     * Hands a result to native code under an action name such as "purchaseAction".
     */
    public static native void nativeCall(String action, String param);
}
