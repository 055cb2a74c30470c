/*
 * Checks the app-update path under Robolectric: an offered update is accepted on the home screen,
 * the storage permission request is answered, and the download service fetches the apk from a
 * local HttpServer. The permission tests go through AndPermission's PermissionActivity, which the
 * activity starts and the test answers by hand. They assert what the app shows after a grant,
 * after a denial that cannot be asked again, and after one that can. The tests share one server
 * field, and stopServer stops it after each test along with clearing the update url property.
 */
package com.miretro.updatelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.miretro.utilslibrary.FileUtils;
import com.miretro.utilslibrary.PermissionHelper;
import com.rallenor.netdiskso.Hosts;
import com.rallenor.netdiskso.SoActivity;
import com.rallenor.netdiskso.SoActivityTest;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
	/**
	 * The one permission every test here requests or grants.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private HttpServer server;

	@After
	public void stopServer() {
		// Reset after each test so one test's update source cannot leak into the next.
		System.clearProperty("pgyer.update.url");
		// server stays null in tests that start none; stop(0) closes it without waiting for open
		// exchanges.
		if (server != null) server.stop(0);
	}

	/** The home screen with the update dialog open, its positive button clicked. */
	private SoActivity acceptUpdate() throws Exception {
		server = SoActivityTest.serveUpdate("2");
		SoActivity activity = Hosts.<SoActivity>launch().get();
		// Waits until a dialog has been shown before clicking its positive button.
		Hosts.await(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Hosts.await(() -> true);
		return activity;
	}

	/** Answers AndPermission's request, which the activity started, with the given result. */
	private static void answer(Activity activity, int result) {
		// The request is read as the next activity the host started, so this must follow the code
		// that asked for it; any other intent fails the class-name check.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
		// A PermissionActivity is built from the captured intent, and its result callback is
		// called directly with the chosen answer.
		Robolectric.buildActivity(PermissionActivity.class, request).setup().get()
				.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{result});
	}

	@Test
	public void aGrantAfterThePromptIsReportedAsGranted() throws Exception {
		Activity activity = Hosts.<SoActivity>launch().get();
		// Results are collected in a list, so the assertion proves the callback fired exactly
		// once, with true.
		List<Boolean> granted = new ArrayList<>();
		PermissionHelper.requestPermissionsWithMessage(activity, new PermissionHelper.PermissionCallback() {
			@Override
			public void onPermissionResult(boolean allGranted) {
				granted.add(allGranted);
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions, boolean neverAsk) {
			}
		}, null, STORAGE);
		// The permission is granted before the answer is delivered, so a later check of the
		// permission agrees with it.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		assertEquals(Arrays.asList(true), granted);
	}

	@Test
	public void withStorageGrantedTheUpdateOpensItsDownload() throws Exception {
		// With the permission granted up front, the next activity started is expected to be a view
		// of the apk, not a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Intent view = shadowOf(acceptUpdate()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// This exact address comes from the served update, so it must match what serveUpdate
		// offers.
		assertEquals("http://127.0.0.1/netdiskso.apk", view.getDataString());
	}

	@Test
	public void aDenialShowsTheSettingsDialogOrWhenItMayBeAskedAgainAToast() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String message = context.getString(UpdateResources.StringIds.need_file_permission);
		// Read before acceptUpdate, so settings != update proves a newer dialog appeared after the
		// denial.
		Dialog update = ShadowDialog.getLatestDialog();
		answer(acceptUpdate(), PackageManager.PERMISSION_DENIED);
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings != update && settings.isShowing());
		assertEquals(message, ((TextView) settings.findViewById(android.R.id.message)).getText().toString());

		// Second round: a rationale may now be shown, so the user can be asked again, and the same
		// message is expected as a toast instead.
		shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		answer(acceptUpdate(), PackageManager.PERMISSION_DENIED);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServiceDownloadsNotifiesAndRecordsTheBuild() throws Exception {
		// Large enough for the service to log progress steps, which are expected to include 50.
		byte[] apk = new byte[200 * 1024];
		server = Hosts.serve("/netdiskso.apk", apk);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/netdiskso.apk";
		// raw is the update record as JSON; its versionCode 3 is what later keeps build 3 from
		// being offered.
		Intent intent = new Intent().putExtra("url", url)
				.putExtra("raw", "{\"versionCode\":\"3\",\"releaseNote\":\"\",\"downloadURL\":\"" + url + "\"}");
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		// onHandleIntent is called directly on the test thread, so the download is over when it
		// returns.
		service.onHandleIntent(intent);

		// The saved file must have every byte, so its length equals the served array's.
		assertEquals(apk.length, new File(FileUtils.getDownloadDirectory(service), "netdiskso.apk").length());
		assertTrue(ShadowLog.getLogsForTag("DownloadService").stream().anyMatch(log -> log.msg.equals("下载进度: 50")));
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 holds the finished download.
		Notification done = shadowOf(notifications).getNotification(0);
		assertEquals(service.getString(UpdateResources.StringIds.download_success), shadowOf(done).getContentText());
		// The content intent installs the apk, and the content scheme shows the file is shared
		// through a provider rather than as a file uri.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());

		// the recorded build is no longer offered
		server.stop(0);
		server = SoActivityTest.serveUpdate("3");
		Hosts.<SoActivity>launch();
		// A fixed pause lets the launch's update check finish, since the assertion is that no
		// dialog appears and there is nothing to wait for.
		Thread.sleep(500);
		Hosts.await(() -> true);
		// null: no dialog at all was shown during this test.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFailedDownloadOnlyLogs() throws Exception {
		// Port 1 on localhost normally refuses connections, so the download fails at once; raw is
		// an empty record.
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/netdiskso.apk").putExtra("raw", "{}");
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		service.onHandleIntent(intent);
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// A failure posts no notification.
		assertEquals(0, shadowOf(notifications).size());
		// The error is the first message logged under the service's tag.
		assertEquals("download apk file error", ShadowLog.getLogsForTag("DownloadService").get(0).msg);
	}
}
