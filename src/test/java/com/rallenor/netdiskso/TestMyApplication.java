/*
 * Puts Fresco's SoLoader into test mode before the application's own setup runs, so no native
 * libraries are looked up.
 */
package com.rallenor.netdiskso;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this for the manifest's MyApplication: the host has no native libraries for
 * Fresco's SoLoader to find, so it runs in test mode.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
