/*
 * Stand-in for FinestWebView's activity helper: starts an activity from Base's context.
 */
package com.thefinestartist.b.a;

import android.content.Intent;

import com.thefinestartist.Base;

public class b_2 {
    public static void a(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Base.getContext().startActivity(intent);
    }
}
