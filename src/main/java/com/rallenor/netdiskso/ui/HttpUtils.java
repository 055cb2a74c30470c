/*
 * Two blocking HttpURLConnection helpers. One reads a single redirect hop without following it.
 * The other posts a url-encoded form and returns the whole response body decoded in the given
 * charset. On Android both have to run off the main thread.
 */
package com.rallenor.netdiskso.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * Returns the address that url redirects to, or url itself when it does not redirect.
	 */
	public static String resolveRedirect(String url, String userAgent) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With following on, the connection would fetch the final page, and its response normally
		// has no Location header.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestProperty("User-Agent", userAgent);
		try {
			// Only one hop is read: for a chain A to B to C the result is B.
			String location = connection.getHeaderField("Location");
			return location == null ? url : new URL(new URL(url), location).toString();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts params as a url-encoded form in the given charset and returns the response body.
	 */
	public static String postForm(Map<String, String> params, String charset, String url) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Pairs are joined with & in map iteration order, e.g. {a=1, b=x y} gives a=1&b=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), charset)).append('=')
					.append(URLEncoder.encode(param.getValue(), charset));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes(charset));
			out.close();
			// getInputStream throws IOException for status 400 and above, so only successful
			// bodies are returned.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			// The body is decoded with the same charset the form was encoded in.
			return body.toString(charset);
		} finally {
			connection.disconnect();
		}
	}
}
