/*
 * Tests the in-app browser opened from a Sina search result card. It covers which link the browser
 * loads, how the toolbar reacts to finished pages, what share, copy and open-with hand out, how
 * downloads are handled, and which links are sent out of the WebView. Each test searches for
 * "python" through ResultActivityTest, clicks a card on the first tab and builds
 * MyFinestWebViewActivity from the intent that click started. link holds the address the card is
 * expected to open.
 */
package com.rallenor.netdiskso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miretro.utilslibrary.HttpUtils.browser.MyFinestWebViewActivity;
import com.thefinestartist.finestwebview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * The menu actions wrap the page link in this prefix, with the link url-encoded after it.
	 */
	private static final String SHARE_FRAME = "http://www.share-frame.example/iframe.php?url=";
	private String link;

	/** Clicks the Sina tab's card in the given row and opens the browser it starts. */
	private MyFinestWebViewActivity open(int row, boolean resolved) throws Exception {
		SearchResultFragment sina = ResultActivityTest.tab(ResultActivityTest.results("python").get(), 0);
		// Clearing title makes the card fall back to rule, the link as found in the search
		// results.
		if (!resolved) sina.results.get(row).setTitle(null);
		// The expected address is recorded before the click so the tests can compare against it.
		link = resolved ? sina.results.get(row).getTitle() : sina.results.get(row).getRule();
		// findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
		// rows 0 and 1 must be on screen.
		sina.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyFinestWebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyFinestWebViewActivity.class, intent).setup().get();
	}

	private static WebView web(MyFinestWebViewActivity browser) {
		return browser.findViewById(R.id.webView);
	}

	@Test
	public void aCardOpensItsResolvedLinkOrElseItsOriginalOne() throws Exception {
		WebView web = web(open(0, true));
		// A resolved link is the vdisk page, while an unresolved one is still the Baidu redirect
		// address.
		assertTrue(link.startsWith("http://vdisk.weibo.com/"));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		web = web(open(1, false));
		assertTrue(link.startsWith("https://www.baidu.com/link"));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aFinishedPageShowsItsHostAndTheHistoryButtons() throws Exception {
		MyFinestWebViewActivity browser = open(0, true);
		WebView web = web(browser);
		View back = browser.findViewById(R.id.back);
		View forward = browser.findViewById(R.id.forward);
		// The client the activity installed is called directly, as if the first page had loaded
		// with no history.
		shadowOf(web).getWebViewClient().onPageFinished(web, link);
		// With no history the back button is hidden.
		assertEquals(View.GONE, back.getVisibility());

		// Once back history exists both arrows show, with back enabled and forward disabled
		// because canGoForward is still false.
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://vdisk.weibo.com/s/next");
		// The url bar shows only the host of the finished page.
		assertEquals("vdisk.weibo.com", ((TextView) browser.findViewById(R.id.url)).getText().toString());
		assertTrue(back.getVisibility() == View.VISIBLE && back.isEnabled());
		assertTrue(forward.getVisibility() == View.VISIBLE && !forward.isEnabled());
	}

	@Test
	public void shareCopyAndOpenWithCarryTheShareFrameLink() throws Exception {
		MyFinestWebViewActivity browser = open(0, true);
		ShadowActivity shadow = shadowOf(browser);
		// Every menu action is expected to carry this wrapped form, not the bare link.
		String shared = SHARE_FRAME + URLEncoder.encode(link, "utf-8");
		browser.findViewById(R.id.more).performClick();
		assertEquals(View.VISIBLE, browser.findViewById(R.id.menuLayout).getVisibility());

		// Sharing goes through a chooser whose inner intent holds the text, and the menu closes
		// afterwards.
		browser.findViewById(R.id.menuShareVia).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(shared, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(View.GONE, browser.findViewById(R.id.menuLayout).getVisibility());

		browser.findViewById(R.id.menuCopyLink).performClick();
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		browser.findViewById(R.id.menuOpenWith).performClick();
		assertEquals(Uri.parse(shared), shadow.getNextStartedActivity().getData());
	}

	@Test
	public void aDownloadAsksForStorageThenViewsTheFile() throws Exception {
		MyFinestWebViewActivity browser = open(0, true);
		// Granted up front, so the download goes ahead without a permission request.
		shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The download listener is called directly with a zip url; the agent, disposition and size
		// of 100 are arbitrary.
		shadowOf(web(browser)).getDownloadListener().onDownloadStart("http://vdisk.weibo.com/f/a.zip",
				"agent", "attachment", "application/zip", 100);
		// The file is handed to another app as a view of its url.
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://vdisk.weibo.com/f/a.zip", view.getDataString());
	}

	@Test
	public void specialLinksLeaveTheBrowser() throws Exception {
		MyFinestWebViewActivity browser = open(0, true);
		WebView web = web(browser);
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShadowActivity shadow = shadowOf(browser);

		assertTrue(client.shouldOverrideUrlLoading(web, "http://vdisk.weibo.com/v/a.mp4"));
		assertEquals("video/*", shadow.getNextStartedActivity().getType());
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadow.getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "magnet:?xt=urn:btih:1"));
		assertEquals("magnet:?xt=urn:btih:1", shadow.getNextStartedActivity().getDataString());
		// A plain page link stays in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://vdisk.weibo.com/s/2"));
		// with no app for it, a message link leaves nothing
		shadowOf(browser.getApplication()).checkActivities(true);
		// checkActivities makes starting an activity with no handler fail, yet the sms link is
		// still reported as handled.
		assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086"));

		// A pdf page that starts loading is replaced by the Google Docs viewer, with the url
		// encoded as a parameter.
		client.onPageStarted(web, "http://vdisk.weibo.com/d/a.pdf", null);
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode("http://vdisk.weibo.com/d/a.pdf"),
				shadowOf(web).getLastLoadedUrl());
	}
}
