/*
 * Stand-in for FinestWebView's builder: what the browser shows, passed to it as a Serializable
 * intent extra. Colours and labels are resource ids; show(url) shows the url through
 * show(url, data).
 */
package com.thefinestartist.finestwebview;

import android.content.Context;

import com.thefinestartist.finestwebview.listeners.BroadCastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinestWebView {

    public abstract static class Builder implements Serializable {
        public transient Context context;
        public transient List<BroadCastManager.Listener> listeners = new ArrayList<>();
        /* the key that the listeners are kept by */
        public Integer key;
        public String url;
        /* data shown instead of the url: the app passes none */
        public String data;
        /* enter and exit animations: none */
        public Integer animationOpenEnter = 0;
        public Integer animationOpenExit = 0;
        public Integer statusBarColor, toolbarColor, iconDefaultColor, progressBarColor, titleColor, urlColor;
        public Integer stringResRefresh, stringResShareVia, stringResCopyLink, stringResOpenWith;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This is abstract in the stub, so the app's subclass must open the browser itself.
         * FinestWebView's own Builder is concrete: its show(url, data) stores the url, registers
         * the listeners and starts FinestWebViewActivity.
         */
        protected abstract void show(String url, String data);

        public Builder statusBarColorRes(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder toolbarColorRes(int color) {
            toolbarColor = color;
            return this;
        }

        public Builder iconDefaultColorRes(int color) {
            iconDefaultColor = color;
            return this;
        }

        public Builder progressBarColorRes(int color) {
            progressBarColor = color;
            return this;
        }

        public Builder titleColorRes(int color) {
            titleColor = color;
            return this;
        }

        public Builder urlColorRes(int color) {
            urlColor = color;
            return this;
        }

        public Builder stringResRefresh(int label) {
            stringResRefresh = label;
            return this;
        }

        public Builder stringResShareVia(int label) {
            stringResShareVia = label;
            return this;
        }

        public Builder stringResCopyLink(int label) {
            stringResCopyLink = label;
            return this;
        }

        public Builder stringResOpenWith(int label) {
            stringResOpenWith = label;
            return this;
        }

        public void show(String url) {
            show(url, null);
        }
    }
}
