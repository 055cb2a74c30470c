/*
 * Stand-in for FinestWebView's browser activity, under the member names its subclass uses.
 * initializeOptions() reads the builder from the intent, initializeViews() builds the views, and
 * the page in the builder is loaded into the WebView. The toolbar shows the title, the host, back
 * and forward; the menu offers refresh, share via, copy link and open with, the last three
 * handled by the subclass.
 */
package com.thefinestartist.finestwebview;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FinestWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    /* the builder's key, for its page listeners */
    protected int key;
    protected String url;
    /* script run after each page, and the page's mime type: none set by the app */
    protected String injectJavaScript;
    protected String mimeType = "text/html";
    /* show the page title; show back, forward; keep back, forward disabled; right to left */
    protected boolean updateTitleFromHtml = true, showIconBack = true, showIconForward = true, disableIconBack = false, disableIconForward = false, rtl = false;
    /* share via label, copied message */
    protected int stringResShareVia, stringResCopiedToClipboard = R.string.copied_to_clipboard;
    /* toolbar colour */
    protected int toolbarColor;
    protected int titleColor, urlColor, iconDefaultColor, progressBarColor, statusBarColor;
    protected int stringResRefresh, stringResCopyLink, stringResOpenWith;

    protected View coordinatorLayout, back, forward, menuLayout;
    protected TextView title, urlTv;
    protected ProgressBar progress;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeOptions();
        initializeViews();
        progress.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    protected void initializeOptions() {
        FinestWebView.Builder builder = (FinestWebView.Builder) getIntent().getSerializableExtra("builder");
        key = builder.key;
        url = builder.url;
        stringResShareVia = builder.stringResShareVia;
        stringResRefresh = builder.stringResRefresh;
        stringResCopyLink = builder.stringResCopyLink;
        stringResOpenWith = builder.stringResOpenWith;
        toolbarColor = ContextCompat.getColor(this, builder.toolbarColor);
        statusBarColor = ContextCompat.getColor(this, builder.statusBarColor);
        titleColor = ContextCompat.getColor(this, builder.titleColor);
        urlColor = ContextCompat.getColor(this, builder.urlColor);
        iconDefaultColor = ContextCompat.getColor(this, builder.iconDefaultColor);
        progressBarColor = ContextCompat.getColor(this, builder.progressBarColor);
    }

    protected void initializeViews() {
        setContentView(R.layout.finest_web_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        webView = findViewById(R.id.webView);
        title = findViewById(R.id.title);
        urlTv = findViewById(R.id.url);
        back = findViewById(R.id.back);
        forward = findViewById(R.id.forward);
        menuLayout = findViewById(R.id.menuLayout);
        progress = findViewById(R.id.progress);
        // This stub sets no WebViewClient or WebChromeClient, so updateTitleFromHtml,
        // injectJavaScript and the back and forward states are never applied as pages load.
        // FinestWebView's own activity sets clients for these.
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            progress.setIndeterminateTintList(ColorStateList.valueOf(progressBarColor));
        }
        findViewById(R.id.toolbar).setBackgroundColor(toolbarColor);
        title.setTextColor(titleColor);
        urlTv.setTextColor(urlColor);
        ColorStateList icons = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{(iconDefaultColor & 0x00FFFFFF) | 0x66000000, iconDefaultColor});
        int[] labels = {stringResRefresh, stringResShareVia, stringResCopyLink, stringResOpenWith};
        int[] items = {R.id.menuRefresh, R.id.menuShareVia, R.id.menuCopyLink, R.id.menuOpenWith};
        for (int i = 0; i < items.length; i++) {
            TextView item = findViewById(items[i]);
            item.setText(labels[i]);
            item.setOnClickListener(this);
        }
        for (int id : new int[]{R.id.back, R.id.forward, R.id.more}) {
            TextView button = findViewById(id);
            button.setTextColor(icons);
            button.setOnClickListener(this);
        }
        back.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
    }

    /* closes the menu */
    protected void hideMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    /* called once a page has finished: this stand-in only takes the progress bar away */
    protected void requestCenterLayout() {
        progress.setVisibility(View.GONE);
    }

    /* colours the texts of a snackbar like the toolbar's title */
    protected void updateChildTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(titleColor);
            } else if (child instanceof ViewGroup) {
                updateChildTextView((ViewGroup) child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            if (rtl) webView.goForward(); else webView.goBack();
        } else if (id == R.id.forward) {
            if (rtl) webView.goBack(); else webView.goForward();
        } else if (id == R.id.more) {
            menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.menuRefresh) {
            progress.setVisibility(View.VISIBLE);
            webView.reload();
            hideMenu();
        }
    }

    @Override
    public void onBackPressed() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
