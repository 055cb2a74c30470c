/*
 * Stand-in for FinestWebView's activity helper: starts an activity from Base's context.
 */
package com.thefinestartist.utils.content;

import android.content.Intent;

import com.thefinestartist.Base;

public class ContextUtil {
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Base.getContext().startActivity(intent);
    }
}
