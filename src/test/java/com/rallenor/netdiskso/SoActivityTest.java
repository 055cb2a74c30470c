/*
 * Tests the home screen. Searching opens the results screen with a trimmed keyword, an empty box
 * only shows a toast, and the update check either blocks search with a dialog or leaves it open.
 * The update check is steered by serving JSON from a local server and pointing the system property
 * pgyer.update.url at it. After each test, stopServer clears the property and stops that server,
 * so later tests see no update.
 */
package com.rallenor.netdiskso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoActivityTest {
	private HttpServer server;

	/** Serves the update JSON of the given version code at pgyer.update.url. */
	public static HttpServer serveUpdate(String versionCode) throws Exception {
		// versionCode is sent as a string; the tests use "2" for a version taken as newer and "1"
		// for one that is not newer.
		byte[] json = ("{\"versionCode\":\"" + versionCode + "\",\"releaseNote\":\"修复若干问题\","
				+ "\"downloadURL\":\"http://127.0.0.1/netdiskso.apk\"}").getBytes("UTF-8");
		HttpServer server = Hosts.serve("/update", json);
		// The operating system picks the server's port, so the URL is built from the bound
		// address.
		System.setProperty("pgyer.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update");
		return server;
	}

	@After
	public void stopServer() {
		System.clearProperty("pgyer.update.url");
		if (server != null) server.stop(0);
	}

	public static Intent search(SoActivity activity, String keyword) {
		((TextView) activity.findViewById(R.id.input)).setText(keyword);
		activity.findViewById(R.id.search).performClick();
		// Returns null when the click started no activity, which the tests use to show that search
		// was blocked.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String message(Dialog dialog) {
		// AlertDialog shows its message in the platform's android.R.id.message view.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void searchOpensTheResultsWithTheTrimmedKeyword() throws Exception {
		Intent intent = search(Hosts.<SoActivity>launch().get(), "  python  ");
		assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("python", intent.getStringExtra("key_word"));
	}

	@Test
	public void anEmptyBoxOnlyToasts() throws Exception {
		assertNull(search(Hosts.<SoActivity>launch().get(), ""));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsOfferedAndBlocksSearchAlsoAfterRecreation() throws Exception {
		server = serveUpdate("2");
		ActivityController<SoActivity> controller = Hosts.launch();
		// The check answers asynchronously, so the dialog only appears once the looper has been
		// idled.
		Hosts.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("修复若干问题", message(ShadowDialog.getLatestDialog()));
		Button update = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("立即更新", update.getText().toString());

		// While an update is pending, search opens no activity and a new dialog says an upgrade is
		// needed first.
		assertNull(search(controller.get(), "python"));
		assertEquals("抱歉，升级后才能搜索", message(ShadowDialog.getLatestDialog()));

		// With the property cleared, a fresh check would find no update, so the block after
		// recreate shows that the state survives recreation rather than coming from a new check.
		System.clearProperty("pgyer.update.url");
		controller.recreate();
		assertNull(search(controller.get(), "python"));
		assertEquals("抱歉，升级后才能搜索", message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void aVersionThatIsNotNewerLeavesSearchOpen() throws Exception {
		server = serveUpdate("1");
		SoActivity activity = Hosts.<SoActivity>launch().get();
		// Waiting for this log tag shows that the answer arrived and was judged not newer before
		// the test asserts that no dialog appeared.
		Hosts.await(() -> !ShadowLog.getLogsForTag("蒲公英误认为发现新版本").isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("python", search(activity, "python").getStringExtra("key_word"));
	}
}
