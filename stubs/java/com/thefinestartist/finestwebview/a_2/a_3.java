/*
 * Stand-in for FinestWebView's builder: what the browser shows, passed to it as a Serializable
 * intent extra. Colours and labels are resource ids; c(url) shows the url through a(url, data).
 */
package com.thefinestartist.finestwebview.a_2;

import android.content.Context;

import com.thefinestartist.finestwebview.c.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class a_3 implements Serializable {
    public transient Context e;
    public transient List<a_2.Listener> f = new ArrayList<>();
    /* the key that the listeners are kept by */
    public Integer g;
    public String bl;
    /* data shown instead of the url: the app passes none */
    public String bk;
    /* enter and exit animations: none */
    public Integer am = 0;
    public Integer an = 0;
    public Integer statusBarColor, toolbarColor, iconColor, accentColor, titleColor, urlColor;
    public Integer refreshLabel, shareViaLabel, copyLinkLabel, openWithLabel;

    public a_3(Context context) {
        this.e = context;
    }

    protected abstract void a(String url, String data);

    public a_3 a(int color) {
        statusBarColor = color;
        return this;
    }

    public a_3 b(int color) {
        toolbarColor = color;
        return this;
    }

    public a_3 c(int color) {
        iconColor = color;
        return this;
    }

    public a_3 d(int color) {
        accentColor = color;
        return this;
    }

    public a_3 e(int color) {
        titleColor = color;
        return this;
    }

    public a_3 f(int color) {
        urlColor = color;
        return this;
    }

    public a_3 g(int label) {
        refreshLabel = label;
        return this;
    }

    public a_3 h(int label) {
        shareViaLabel = label;
        return this;
    }

    public a_3 i(int label) {
        copyLinkLabel = label;
        return this;
    }

    public a_3 j(int label) {
        openWithLabel = label;
        return this;
    }

    public void c(String url) {
        a(url, null);
    }
}
