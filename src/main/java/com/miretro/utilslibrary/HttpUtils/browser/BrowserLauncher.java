/*
 * Opens a URL in the in-app browser with fixed settings: unknown-scheme links go to other apps,
 * third-party cookies are allowed, and shared, copied or opened links are the given URL wrapped in
 * a fixed prefix. Menu labels and colours come from this library's resources.
 */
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
        .stringResRefresh(R.string.menu_refresh)
        .stringResShareVia(R.string.menu_share_via)
        .stringResCopyLink(R.string.menu_copy_link)
        .stringResOpenWith(R.string.menu_open_with)
        .toolbarColorRes(R.color.primary)
        .statusBarColorRes(R.color.primaryDark)
        .titleColorRes(R.color.title)
        .urlColorRes(R.color.url)
        .iconDefaultColorRes(R.color.icon)
        .progressBarColorRes(R.color.accent)
        .show(url);
    }
}
