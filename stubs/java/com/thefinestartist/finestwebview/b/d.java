/*
 * Stand-in for FinestWebView's url helper: the host of a url, or the url when it has none.
 */
package com.thefinestartist.finestwebview.b;

import android.net.Uri;

public class d {
    public static String a(String url) {
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }
}
