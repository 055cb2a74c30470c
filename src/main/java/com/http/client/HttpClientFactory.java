package com.http.client;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
	private static final long CACHE_SIZE = 10 * 1024 * 1024;

	/**
	 * The builder of the app's HTTP client, with a response cache in the app's cache folder.
	 */
	public static OkHttpClient.Builder newBuilder(Context context) {
		return new OkHttpClient.Builder()
				.cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));
	}
}
