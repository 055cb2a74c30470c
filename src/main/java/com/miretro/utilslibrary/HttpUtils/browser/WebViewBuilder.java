/*
 * Builder for the in-app browser that adds four options to the library builder and launches
 * MyFinestWebViewActivity instead of the base activity. show passes the whole builder as a
 * serializable intent extra, which the activity reads back in initializeOptions.
 */
package com.miretro.utilslibrary.HttpUtils.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.BroadCastManager;
import com.thefinestartist.utils.content.ContextUtil;

import java.io.Serializable;

public class WebViewBuilder extends FinestWebView.Builder implements Serializable {
    /**
     * 未知链接
     */
    protected Boolean openUnknownLinks;
    /**
     * 第三方cookie
     */
    protected Boolean thirdPartyCookies;

    /**
     * 链接前缀
     */
    protected String urlPrefix;

    /**
     * 重写url
     */
    protected String overrideUrl;

    public WebViewBuilder(@NonNull Context context) {
        super(context);
    }

    public WebViewBuilder setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
        return this;
    }

    public WebViewBuilder setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
        return this;
    }

    /**
     * Setters take primitive booleans, so a field stays null only when its setter was never
     * called, and the activity then treats it as true.
     */
    public WebViewBuilder setOpenUnknownLinks(boolean openUnknownLinks) {
        this.openUnknownLinks = openUnknownLinks;
        return this;
    }

    public WebViewBuilder setThirdPartyCookies(boolean thirdPartyCookies) {
        this.thirdPartyCookies = thirdPartyCookies;
        return this;
    }

    @Override
    protected void show(String url, String data) {
        this.url = url;
        this.data = data;

        // The identity hash becomes the key the activity's client uses for BroadCastManager
        // events; a manager is created only when listeners were added.
        this.key = System.identityHashCode(this);
        if (!this.listeners.isEmpty()) {
            new BroadCastManager(this.context, this.key, listeners);
        }

        Intent intent = new Intent(context, MyFinestWebViewActivity.class);
        intent.putExtra("builder", this);
        ContextUtil.startActivity(intent);

        // Transition animations can only be overridden from an Activity context.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(animationOpenEnter.intValue(), animationOpenExit.intValue());
        }
    }
}
