/*
 * Gives the tests their access to the outside world and to time. It launches the app's entry
 * activity the way a launcher would, pumps the main looper until a condition holds, sends requests
 * to the Parse server's REST API with the master key, serves fixed bytes from a local server, and
 * reads what the collector host has received. The other helpers and the tests depend on await,
 * because Robolectric only runs work posted to the main thread when the looper is idled.
 */
package com.rallenor.netdiskso;

import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** The hosts that stubs/hosts.sh starts, as the tests reach them, and waiting on the app. */
public class Hosts {
	/**
	 * Read once when the class loads and joined directly to each REST path, as in PARSE +
	 * "classes/Item", so it must end with a slash.
	 */
	static final String PARSE = System.getenv("PARSE_SERVER_URL");

	/** Starts the manifest's launcher activity as a launcher does. */
	@SuppressWarnings("unchecked")
	public static <T extends android.app.Activity> ActivityController<T> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity only by class name, so the class is loaded by
		// reflection; the unchecked cast relies on the caller's T.
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the returned activity is
		// already on screen.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, so the 20 seconds cover both looper work and network
		// round trips on other threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Idling runs whatever background threads have posted to the main thread; the short
			// sleep gives those threads time to finish before the next check.
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One last idle after the condition holds drains any work posted together with the change,
		// so views reflect it before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** A request to the Parse server's REST API with the master key. */
	public static JSONObject parse(String method, String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(PARSE + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", System.getenv("PARSE_APPLICATION_ID"));
		c.setRequestProperty("X-Parse-Master-Key", System.getenv("PARSE_MASTER_KEY"));
		if (body != null) {
			// Only a request with a body opens the output stream; a GET with a null body is sent
			// without one.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		// getInputStream throws for an error status, so a failed request fails the test instead of
		// returning an error body.
		return new JSONObject(read(c.getInputStream()));
	}

	static JSONArray query(String className, String where) throws Exception {
		// The where clause is JSON and must be URL-encoded; Parse wraps the matching objects as
		// {"results": [...]}.
		return parse("GET", "classes/" + className + "?where=" + URLEncoder.encode(where, "UTF-8"), null)
				.getJSONArray("results");
	}

	/** A local HTTP server that answers body at path. */
	public static HttpServer serve(String path, byte[] body) throws Exception {
		// Port 0 lets the operating system pick a free port; callers read the port back from
		// getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			// The length is sent up front so the client receives a complete body; every request
			// under the path gets the same bytes, whatever its method.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** The json fields the collector has been sent, oldest first. */
	static JSONArray collected() throws Exception {
		// Each element is one report as a JSON string; the tests count the array before and after
		// an action to find the new reports.
		return new JSONArray(read(new URL("https://collector.example/received").openStream()));
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4 KB chunks until the end of the stream and decodes as UTF-8 only once, so a
		// multi-byte character split across two chunks is not broken.
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
