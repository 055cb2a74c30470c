/*
 * Browser screen that extends the library activity with file downloads, link sharing and URL
 * routing. initializeOptions reads the serialized WebViewBuilder from the launching intent into
 * four fields, and initializeViews, the menu handler and the WebView callbacks then read those
 * fields, so options must be loaded before views. The share, copy and open-with menu actions build
 * their link from those fields rather than only from the current page. The nested WebViewClient
 * forwards page events through BroadCastManager under the builder's key, updates the toolbar,
 * reroutes PDF links and sends video, telephony and unknown-scheme links to other apps.
 */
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
import com.thefinestartist.finestwebview.helpers.UrlParser;
import com.thefinestartist.finestwebview.listeners.BroadCastManager;
import com.thefinestartist.utils.service.ClipboardManagerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MyFinestWebViewActivity extends FinestWebViewActivity {

    /**
     * Null only before initializeOptions runs; it then falls back to true when the builder left it
     * unset.
     */
    protected Boolean openUnknownLinks;
    protected Boolean thirdPartyCookies;
    /**
     * Prepended to the URL-encoded link in share, copy and open-with; null means the link is used
     * unchanged.
     */
    protected String urlPrefix;
    /**
     * When non-null, replaces the WebView's current URL as the link those menu actions use, so
     * navigating inside the page does not change what is shared.
     */
    protected String overrideUrl;


    /**
     * Downloads start only once storage permission is held; when it is already granted,
     * PermissionHelper calls back synchronously.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
            PermissionHelper.requestPermissionsWithMessage(MyFinestWebViewActivity.this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionResult(boolean allGranted) {
                    // Below Android O the file is queued in the system DownloadManager, carrying
                    // the WebView's cookies and user agent so the session still applies; on O and
                    // above the URL is handed to whichever app handles ACTION_VIEW.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(MyFinestWebViewActivity.this.mimeType);
                        String cookies = CookieManager.getInstance().getCookie(url);
                        request.addRequestHeader("cookie", cookies);
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, MyFinestWebViewActivity.this.mimeType));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The file name is guessed from the URL, Content-Disposition and MIME
                        // type, and the same name is used as the notification title.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, MyFinestWebViewActivity.this.mimeType));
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
    protected void initializeOptions() {
        super.initializeOptions();

        // The builder extra is put there by WebViewBuilder.show; Boolean options the builder left
        // unset default to true.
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
    protected void initializeViews() {
        super.initializeViews();

        // Relies on initializeOptions having set thirdPartyCookies, since unboxing a null would
        // throw. The CookieManager switch exists only from Lollipop on, so older versions keep the
        // WebView default.
        if (thirdPartyCookies) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
        }

        // WebView default setting
        webView.setWebViewClient(new BrowserWebViewClient());
        // Because these are set after super.initializeViews, this client and download listener are
        // the ones in effect for the WebView.
        webView.setDownloadListener(downloadListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.thefinestartist.finestwebview.R.id.menuShareVia) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            try {
                String url = webView.getUrl();
                if (overrideUrl != null) {
                    url = overrideUrl;
                }
                if (urlPrefix != null) {
                    url = urlPrefix + URLEncoder.encode(url, "utf-8");
                }
                share.putExtra(Intent.EXTRA_TEXT, url);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getResources().getString(stringResShareVia)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            hideMenu();
        } else if (id == com.thefinestartist.finestwebview.R.id.menuCopyLink) {
            try {
                String url = webView.getUrl();
                if (overrideUrl != null) {
                    url = overrideUrl;
                }
                if (urlPrefix != null) {
                    url = urlPrefix + URLEncoder.encode(url, "utf-8");
                }
                ClipboardManagerUtil.setText(url);

                // The snackbar takes the toolbar colour, and updateChildTextView restyles its text
                // views to match the browser chrome.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(stringResCopiedToClipboard), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(toolbarColor);
                if (snackbarView instanceof ViewGroup) {
                    updateChildTextView((ViewGroup) snackbarView);
                }
                snackbar.show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            hideMenu();
        } else if (id == com.thefinestartist.finestwebview.R.id.menuOpenWith) {
            try {
                String url = webView.getUrl();
                if (overrideUrl != null) {
                    url = overrideUrl;
                }
                if (urlPrefix != null) {
                    url = urlPrefix + URLEncoder.encode(url, "utf-8");
                }
                // With a prefix set, the external viewer receives the wrapped link rather than the
                // page itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            hideMenu();
        } else {
            // Menu items not handled above keep the base activity's behaviour.
            super.onClick(v);
        }
    }

    /**
     * Reports each page event to BroadCastManager under the activity's key, which is the same key
     * WebViewBuilder.show used when registering listeners.
     */
    public class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            BroadCastManager.onLoadResource(MyFinestWebViewActivity.this, key, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            BroadCastManager.onPageCommitVisible(MyFinestWebViewActivity.this, key, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BroadCastManager.onPageFinished(MyFinestWebViewActivity.this, key, url);

            if (updateTitleFromHtml) {
                title.setText(view.getTitle());
            }
            // Only the host part of the URL is shown under the title.
            urlTv.setText(UrlParser.getHost(url));

            requestCenterLayout();

            // With history in either direction, each arrow is shown according to the builder
            // flags; in right-to-left layouts back tracks canGoForward and forward tracks
            // canGoBack, so the arrows match their on-screen sides. With no history, both are
            // hidden.
            if (view.canGoBack() || view.canGoForward()) {
                back.setVisibility(showIconBack ? View.VISIBLE : View.GONE);
                forward.setVisibility(showIconForward ? View.VISIBLE : View.GONE);
                back.setEnabled(!disableIconBack && (rtl ? view.canGoForward() : view.canGoBack()));
                forward.setEnabled(!(disableIconForward || (rtl ? !view.canGoBack() : !view.canGoForward())));
            } else {
                back.setVisibility(View.GONE);
                forward.setVisibility(View.GONE);
            }

            if (injectJavaScript != null) {
                webView.loadUrl(injectJavaScript);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BroadCastManager.onPageStarted(MyFinestWebViewActivity.this, key, url);

            // PDF links are reloaded inside the Google Docs viewer, with the original URL encoded
            // as a parameter. The docs.google.com check prevents a loop, since the viewer URL
            // itself still ends with the encoded .pdf name.
            if (!url.contains("docs.google.com")) {
                if (url.endsWith(".pdf")) {
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL; it starts as true so the
            // video, telephony and external-app branches handle the link themselves.
            boolean overrideLoading = true;
            // Links ending in .mp4 go to a video player app instead of loading in the page.
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A phone or messaging link that no installed app can handle is dropped, and
                // loading stays blocked.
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
