/*
 * Stand-in for FinestWebView's browser activity, under the member names its subclass uses. a()
 * reads the builder from the intent, b() builds the views, and the page in the builder is
 * loaded into the WebView bt. The toolbar shows the title (bm), the host (bn), back (bp) and
 * forward (bq); the menu offers refresh, share via, copy link and open with, the last three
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

import com.thefinestartist.finestwebview.a_2.a_3;

public class FinestWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    /* the builder's key, for its page listeners */
    protected int f_2;
    protected String url;
    /* script run after each page, and the page's mime type: none set by the app */
    protected String bd;
    protected String be = "text/html";
    /* show the page title; show back, forward; keep back, forward disabled; right to left */
    protected boolean I = true, q = true, s = true, r = false, t = false, g_2 = false;
    /* share via label, copied message */
    protected int af, an = R.string.copied_to_clipboard;
    /* toolbar colour */
    protected int i_2;
    protected int titleColor, urlColor, iconColor, accentColor, statusBarColor;
    protected int refreshLabel, copyLinkLabel, openWithLabel;

    protected View bi, bp, bq, menuLayout;
    protected TextView bm, bn;
    protected ProgressBar progress;
    protected WebView bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a();
        b();
        progress.setVisibility(View.VISIBLE);
        bt.loadUrl(url);
    }

    protected void a() {
        a_3 builder = (a_3) getIntent().getSerializableExtra("builder");
        f_2 = builder.g;
        url = builder.bl;
        af = builder.shareViaLabel;
        refreshLabel = builder.refreshLabel;
        copyLinkLabel = builder.copyLinkLabel;
        openWithLabel = builder.openWithLabel;
        i_2 = ContextCompat.getColor(this, builder.toolbarColor);
        statusBarColor = ContextCompat.getColor(this, builder.statusBarColor);
        titleColor = ContextCompat.getColor(this, builder.titleColor);
        urlColor = ContextCompat.getColor(this, builder.urlColor);
        iconColor = ContextCompat.getColor(this, builder.iconColor);
        accentColor = ContextCompat.getColor(this, builder.accentColor);
    }

    protected void b() {
        setContentView(R.layout.finest_web_view);
        bi = findViewById(R.id.root);
        bt = findViewById(R.id.webView);
        bm = findViewById(R.id.title);
        bn = findViewById(R.id.url);
        bp = findViewById(R.id.back);
        bq = findViewById(R.id.forward);
        menuLayout = findViewById(R.id.menuLayout);
        progress = findViewById(R.id.progress);
        bt.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            progress.setIndeterminateTintList(ColorStateList.valueOf(accentColor));
        }
        findViewById(R.id.toolbar).setBackgroundColor(i_2);
        bm.setTextColor(titleColor);
        bn.setTextColor(urlColor);
        ColorStateList icons = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{(iconColor & 0x00FFFFFF) | 0x66000000, iconColor});
        int[] labels = {refreshLabel, af, copyLinkLabel, openWithLabel};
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
        bp.setVisibility(View.GONE);
        bq.setVisibility(View.GONE);
    }

    /* closes the menu */
    protected void g() {
        menuLayout.setVisibility(View.GONE);
    }

    /* a page has finished: the progress bar goes */
    protected void i() {
        progress.setVisibility(View.GONE);
    }

    /* colours the texts of a snackbar like the toolbar's title */
    protected void a(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(titleColor);
            } else if (child instanceof ViewGroup) {
                a((ViewGroup) child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            if (g_2) bt.goForward(); else bt.goBack();
        } else if (id == R.id.forward) {
            if (g_2) bt.goBack(); else bt.goForward();
        } else if (id == R.id.more) {
            menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.menuRefresh) {
            progress.setVisibility(View.VISIBLE);
            bt.reload();
            g();
        }
    }

    @Override
    public void onBackPressed() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            g();
        } else if (bt.canGoBack()) {
            bt.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
