/*
 * Opens an ad's url in the in-app browser or through a view intent, and keeps a per-device record
 * of opened ads in private preferences so they can be hidden afterwards.
 */
package com.rallenor.netdiskso.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.miretro.utilslibrary.HttpUtils.browser.BrowserLauncher;
import com.parse.ParseObject;

/**
 * An ad that was opened on this device is recorded by its objectId and not shown again.
 */
public class AdHelper {
	private static final String PREFS = "ads_opened";

	public static void openAd(Activity activity, ParseObject ad, boolean inApp) {
		String url = ad.getString("url");
		if (inApp) {
			BrowserLauncher.launch(activity, url);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// The flag is written only after the launch call returns; apply saves it asynchronously.
		prefs(activity).edit().putBoolean(ad.getObjectId(), true).apply();
	}

	public static boolean shouldShowAd(Context context, ParseObject ad) {
		// An ad with no entry defaults to false and is therefore shown.
		return !prefs(context).getBoolean(ad.getObjectId(), false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
