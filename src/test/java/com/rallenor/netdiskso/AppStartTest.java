/*
 * Launches the home screen, checks that its title shows the app name, and waits until the Parse
 * server holds exactly one installation row with this device's installation id.
 */
package com.rallenor.netdiskso;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsTheHomeScreenAndSavesTheInstallation() throws Exception {
		SoActivity activity = Hosts.<SoActivity>launch().get();
		TextView title = activity.findViewById(R.id.title);
		assertEquals(activity.getString(R.string.app_name), title.getText().toString());

		final String id = ParseInstallation.getCurrentInstallation().getInstallationId();
		// Polled, since the row need not exist when the launch returns; two rows with that id
		// would never satisfy the check.
		Hosts.await(() -> Hosts.query("_Installation", "{\"installationId\":\"" + id + "\"}").length() == 1);
	}
}
