/*
 * Stand-in for FinestWebView's Base: holds the application context for the helpers beside it.
 */
package com.thefinestartist;

import android.content.Context;

public class Base {
    private static Context context;

    public static void initialize(Context context) {
        Base.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
