/*
 * Launches the app's entry activity under Robolectric and prints what it shows: first the
 * activity's simple name, then each visible text view's text, or its hint when the text is empty,
 * in depth-first layout order.
 */
package com.rallenor.netdiskso;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: the host's part. Robolectric creates the manifest's application and
 * launcher activity; this prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Hosts.launch().get();
		// Idles the looper once so that work posted during launch has run before printing.
		Hosts.await(() -> true);
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) System.out.println(shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
