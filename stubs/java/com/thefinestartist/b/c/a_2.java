/*
 * Stand-in for FinestWebView's clipboard helper: puts text on the clipboard.
 */
package com.thefinestartist.b.c;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.thefinestartist.Base;

public class a_2 {
    public static void a(String text) {
        ClipboardManager clipboard = (ClipboardManager) Base.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
