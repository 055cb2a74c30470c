/*
 * Stand-in for FinestWebView's url helper: the host of a url, or the url when it has none.
 */
package com.thefinestartist.finestwebview.helpers;

import android.net.Uri;

public class UrlParser {
    public static String getHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }
}
