/*
 * Sets up process-wide services once when the app starts: cookie acceptance for WebView, Fresco
 * image loading, the Base helper, the Parse backend client and analytics.
 */
package com.rallenor.netdiskso;

import android.app.Application;
import android.webkit.CookieManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.http.client.HttpClientFactory;
import com.miretro.keylibrary.KeyHelper;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.thefinestartist.Base;
import com.rallenor.analytics.AnalyticsHelper;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		CookieManager.getInstance().setAcceptCookie(true);

		Fresco.initialize(this);

		Base.initialize(this);

		// Parse takes its keys and server from KeyHelper and sends its HTTP traffic through the
		// builder from HttpClientFactory.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(KeyHelper.getParseApplicationId())
				.server(KeyHelper.getParseServerUrl())
				.clientKey(KeyHelper.getParseClientKey())
				.clientBuilder(
						HttpClientFactory.newBuilder(getApplicationContext()))
				.build());

		// Saves this device's installation record in the background, so start-up does not wait on
		// the network.
		ParseInstallation.getCurrentInstallation().saveInBackground();

		AnalyticsHelper.init(
				this, KeyHelper.getUmengAppKey(), null, 1, "");
	}

}
