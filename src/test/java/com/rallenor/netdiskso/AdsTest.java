/*
 * Tests the home and results screen ads against rows the test puts in the Parse server's NDS_adv
 * class. The newest active ads show, and a banner that was opened stays hidden on later launches.
 * The results ad refuses to close until it has been clicked. As these tests use them, type 0 is
 * the ad whose url is copied to the clipboard, type 1 the home banner and type 2 the results
 * banner. Every row a test creates is recorded and deleted afterwards by removeRows, so tests do
 * not see each other's ads.
 */
package com.rallenor.netdiskso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miretro.utilslibrary.HttpUtils.browser.MyFinestWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * objectIds of the rows this test created, in creation order.
	 */
	private final List<String> rows = new ArrayList<>();

	/** Adds an NDS_adv row through the Parse server's REST API; rows made later are newer. */
	private void ad(int type, boolean active, double ratio, String url) throws Exception {
		// ratio is expected to become the banner image's aspect ratio; photo is the same image for
		// every row.
		JSONObject row = new JSONObject().put("type", type).put("active", active).put("ratio", ratio)
				.put("url", url).put("photo", "https://www.bing.com/ad.png");
		// The created row comes back as JSON, and its objectId is kept for removal.
		rows.add(Hosts.parse("POST", "classes/NDS_adv", row).getString("objectId"));
		// The pause spaces the creation times so that "newest" is well defined between rows made
		// back to back.
		Thread.sleep(10);
	}

	@After
	public void removeRows() throws Exception {
		// Runs after failed tests too, so their rows do not stay on the shared server.
		for (String id : rows) Hosts.parse("DELETE", "classes/NDS_adv/" + id, null);
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** Waits for the type 0 ad's url on the clipboard, then for the other query. */
	private static void awaitAds(String clip) throws Exception {
		// The type 0 url on the clipboard is the sign that the first ads query has finished.
		Hosts.await(() -> clipboard().hasPrimaryClip()
				&& clip.equals(clipboard().getPrimaryClip().getItemAt(0).getText().toString()));
		// There is no visible sign for the banner query, hence the fixed pause before the final
		// wait.
		Thread.sleep(500);
		Hosts.await(() -> true);
	}

	@Test
	public void theNewestHomeAdsShowOnceUntilOpened() throws Exception {
		// Two clipboard ads and three banners: the newer active one of each kind should win, and
		// the inactive banner must not, though it is newest and widest.
		ad(0, true, 0, "http://vdisk.weibo.com/s/old");
		ad(0, true, 0, "http://vdisk.weibo.com/s/clip");
		ad(1, true, 2.0, "http://vdisk.weibo.com/s/older");
		ad(1, true, 3.0, "http://vdisk.weibo.com/s/banner");
		ad(1, false, 5.0, "http://vdisk.weibo.com/s/inactive");
		SoActivity home = Hosts.<SoActivity>launch().get();
		awaitAds("http://vdisk.weibo.com/s/clip");
		View banner = home.findViewById(R.id.ad_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// 3.0 picks out the newer active banner; the older one has 2.0 and the inactive one 5.0.
		assertEquals(3.0f, ((SimpleDraweeView) home.findViewById(R.id.ad_image)).getAspectRatio(), 0);

		// The click opens the in-app browser, which is checked by building the started activity
		// and reading the url it loaded.
		home.findViewById(R.id.ad_image).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WebView page = Robolectric.buildActivity(MyFinestWebViewActivity.class, browser).setup().get()
				.findViewById(com.thefinestartist.finestwebview.R.id.webView);
		assertEquals("http://vdisk.weibo.com/s/banner", shadowOf(page).getLastLoadedUrl());
		// On the home screen, cancel hides the banner at once.
		home.findViewById(R.id.ad_cancel).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		// Emptying the clipboard lets the next awaitAds see the clip copied again on the new
		// launch.
		clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
		SoActivity again = Hosts.<SoActivity>launch().get();
		awaitAds("http://vdisk.weibo.com/s/clip");
		// That banner was opened, so it stays hidden on this launch even though it is still the
		// newest active one.
		assertEquals(View.GONE, again.findViewById(R.id.ad_layout).getVisibility());
	}

	@Test
	public void theResultsAdClosesOnlyAfterAClick() throws Exception {
		ad(0, true, 0, "http://vdisk.weibo.com/s/clip");
		ad(2, true, 4.0, "http://vdisk.weibo.com/s/red");
		// The results screen is built from the search intent for "python" that
		// SoActivityTest.search returns.
		ResultActivity results = Robolectric.buildActivity(ResultActivity.class,
				SoActivityTest.search(Hosts.<SoActivity>launch().get(), "python")).setup().get();
		awaitAds("http://vdisk.weibo.com/s/clip");
		View banner = results.findViewById(R.id.ad_layout);
		// Waited for, because the results banner can appear after awaitAds returns.
		Hosts.await(() -> banner.getVisibility() == View.VISIBLE);

		results.findViewById(R.id.ad_cancel).performClick();
		// Before any click, cancel only shows this toast and the banner stays visible.
		assertEquals("点击红包后才能取消", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, banner.getVisibility());

		results.findViewById(R.id.ad_image).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the target activity is checked here, not the url it loads.
		assertEquals(MyFinestWebViewActivity.class.getName(), browser.getComponent().getClassName());
		results.findViewById(R.id.ad_cancel).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void withNoActiveBannerNothingShows() throws Exception {
		// The only banner is inactive, so nothing shows; the clipboard ad still arrives, which is
		// what awaitAds waits on.
		ad(0, true, 0, "http://vdisk.weibo.com/s/clip");
		ad(1, false, 2.0, "http://vdisk.weibo.com/s/inactive");
		SoActivity home = Hosts.<SoActivity>launch().get();
		awaitAds("http://vdisk.weibo.com/s/clip");
		assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
	}
}
