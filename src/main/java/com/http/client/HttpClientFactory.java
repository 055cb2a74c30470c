/*
 * Supplies a fresh OkHttp client builder with nothing configured; the context argument is never
 * read.
 */
package com.http.client;

import android.content.Context;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

	/**
	 * The builder of the app's HTTP client, which Parse builds its client from.
	 */
	public static OkHttpClient.Builder newBuilder(Context context) {
		return new OkHttpClient.Builder();
	}
}
