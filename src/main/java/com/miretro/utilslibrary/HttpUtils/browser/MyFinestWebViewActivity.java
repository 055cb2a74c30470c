package com.miretro.utilslibrary.HttpUtils.browser;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miretro.utilslibrary.PermissionHelper;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.thefinestartist.finestwebview.b.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MyFinestWebViewActivity extends FinestWebViewActivity {

    protected Boolean openUnknownLinks;
    protected Boolean thirdPartyCookies;
    protected String urlPrefix;
    protected String overrideUrl;


    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
            PermissionHelper.requestPermissionsWithMessage(MyFinestWebViewActivity.this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionResult(boolean allGranted) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(be);
                        String cookies = CookieManager.getInstance().getCookie(url);
                        request.addRequestHeader("cookie", cookies);
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, be));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, be));
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions, boolean neverAsk) {

                }
            }, "该操作需要本地文件读取权限", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    };

    @Override
    protected void a() {
        super.a();

        Intent intent = getIntent();
        if (intent != null) {
            WebViewBuilder builder = (WebViewBuilder) intent.getSerializableExtra("builder");
            openUnknownLinks = builder.openUnknownLinks != null ? builder.openUnknownLinks : true;
            thirdPartyCookies = builder.thirdPartyCookies != null ? builder.thirdPartyCookies : true;
            urlPrefix = builder.urlPrefix;
            overrideUrl = builder.overrideUrl;

        }
    }

    @Override
    protected void b() {
        super.b();

        if (thirdPartyCookies) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(bt, true);
            }
        }

        // WebView default setting
        bt.setWebViewClient(new BrowserWebViewClient());
        bt.setDownloadListener(downloadListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.thefinestartist.finestwebview.R.id.menuShareVia) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            try {
                String url = bt.getUrl();
                if (overrideUrl != null) {
                    url = overrideUrl;
                }
                if (urlPrefix != null) {
                    url = urlPrefix + URLEncoder.encode(url, "utf-8");
                }
                share.putExtra(Intent.EXTRA_TEXT, url);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getResources().getString(af)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            g();
        } else if (id == com.thefinestartist.finestwebview.R.id.menuCopyLink) {
            try {
                String url = bt.getUrl();
                if (overrideUrl != null) {
                    url = overrideUrl;
                }
                if (urlPrefix != null) {
                    url = urlPrefix + URLEncoder.encode(url, "utf-8");
                }
                com.thefinestartist.b.c.a_2.a(url);

                Snackbar snackbar = Snackbar.make(bi, getString(an), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(i_2);
                if (snackbarView instanceof ViewGroup) {
                    a((ViewGroup) snackbarView);
                }
                snackbar.show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            g();
        } else if (id == com.thefinestartist.finestwebview.R.id.menuOpenWith) {
            try {
                String url = bt.getUrl();
                if (overrideUrl != null) {
                    url = overrideUrl;
                }
                if (urlPrefix != null) {
                    url = urlPrefix + URLEncoder.encode(url, "utf-8");
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            g();
        } else {
            super.onClick(v);
        }
    }

    public class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            com.thefinestartist.finestwebview.c.a_2.d(MyFinestWebViewActivity.this, f_2, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            com.thefinestartist.finestwebview.c.a_2.e(MyFinestWebViewActivity.this, f_2, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            com.thefinestartist.finestwebview.c.a_2.c(MyFinestWebViewActivity.this, f_2, url);

            if (I) {
                bm.setText(view.getTitle());
            }
            bn.setText(d.a(url));

            i();

            if (view.canGoBack() || view.canGoForward()) {
                bp.setVisibility(q ? View.VISIBLE : View.GONE);
                bq.setVisibility(s ? View.VISIBLE : View.GONE);
                bp.setEnabled(!r && (g_2 ? view.canGoForward() : view.canGoBack()));
                bq.setEnabled(!(t || (g_2 ? !view.canGoBack() : !view.canGoForward())));
            } else {
                bp.setVisibility(View.GONE);
                bq.setVisibility(View.GONE);
            }

            if (bd != null) {
                MyFinestWebViewActivity.this.bt.loadUrl(bd);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            com.thefinestartist.finestwebview.c.a_2.b(MyFinestWebViewActivity.this, f_2, url);

            if (!url.contains("docs.google.com")) {
                if (url.endsWith(".pdf")) {
                    MyFinestWebViewActivity.this.bt.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean overrideLoading = true;
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                overrideLoading = super.shouldOverrideUrlLoading(view, url);

            } else if (openUnknownLinks) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    overrideLoading = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                overrideLoading = super.shouldOverrideUrlLoading(view, url);
            }
            return overrideLoading;
        }

    }
}
