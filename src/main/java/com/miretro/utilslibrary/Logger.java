/*
 * Forwards messages to the Android log, at debug level or, with a throwable, at error level.
 */
package com.miretro.utilslibrary;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
