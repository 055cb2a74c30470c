package com.miretro.utilslibrary.HttpUtils.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class WebViewBuilder extends com.thefinestartist.finestwebview.a_2.a_3 implements Serializable {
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

    public WebViewBuilder setOpenUnknownLinks(boolean openUnknownLinks) {
        this.openUnknownLinks = openUnknownLinks;
        return this;
    }

    public WebViewBuilder setThirdPartyCookies(boolean thirdPartyCookies) {
        this.thirdPartyCookies = thirdPartyCookies;
        return this;
    }

    @Override
    protected void a(String url, String linkClicked) {
        this.bl = url;
        this.bk = linkClicked;

        this.g = System.identityHashCode(this);
        if (!this.f.isEmpty()) {
            new com.thefinestartist.finestwebview.c.a_2(this.e, this.g, f);
        }

        Intent intent = new Intent(e, MyFinestWebViewActivity.class);
        intent.putExtra("builder", this);
        com.thefinestartist.b.a.b_2.a(intent);

        if (e instanceof Activity) {
            ((Activity) e).overridePendingTransition(am.intValue(), an.intValue());
        }
    }
}
