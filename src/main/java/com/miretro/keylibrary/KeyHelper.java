/*
 * Returns five configuration strings from native code; the native library is loaded once, when the
 * class is first initialised, before any of these methods can run.
 */
package com.miretro.keylibrary;

public class KeyHelper {

    static {
        System.loadLibrary("key");
    }

    public static native String getUmengAppKey();
    public static native String getUmengChannel();
    public static native String getParseServerUrl();
    public static native String getParseApplicationId();
    public static native String getParseClientKey();
}
