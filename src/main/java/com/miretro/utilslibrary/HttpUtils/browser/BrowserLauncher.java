package com.miretro.utilslibrary.HttpUtils.browser;

import android.content.Context;

import com.miretro.utilslibrary.R;

public class BrowserLauncher {
    public static void launch(Context context, String url) {
        new WebViewBuilder(context)
        .setOpenUnknownLinks(true)
        .setThirdPartyCookies(true)
        .setUrlPrefix("http://www.share-frame.example/iframe.php?url=")
        .setOverrideUrl(url)
        .g(R.string.menu_refresh)
        .h(R.string.menu_share_via)
        .i(R.string.menu_copy_link)
        .j(R.string.menu_open_with)
        .b(R.color.primary)
        .a(R.color.primaryDark)
        .e(R.color.title)
        .f(R.color.url)
        .c(R.color.icon)
        .d(R.color.accent)
        .c(url);
    }
}
