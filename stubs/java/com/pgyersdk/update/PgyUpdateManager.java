/*
 * Stand-in for the Pgyer SDK's update check. It fetches the update JSON from the address in the
 * system property pgyer.update.url off the main thread and answers on the main thread; with the
 * property unset, or a build already recorded, there is no update.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PgyUpdateManager {
    private static UpdateManagerListener current;

    public static void register(Activity activity, final UpdateManagerListener listener) {
        current = listener;
        final String address = System.getProperty("pgyer.update.url");
        final Handler main = new Handler(Looper.getMainLooper());
        if (address == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    answer(listener, null);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try (InputStream in = new URL(address).openStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    result = body.toString("UTF-8");
                    String versionCode = UpdateManagerListener.getAppBeanFromString(result).getVersionCode();
                    synchronized (UpdateManagerListener.recordedBuilds) {
                        if (UpdateManagerListener.recordedBuilds.contains(versionCode)) {
                            result = null;
                        }
                    }
                } catch (Exception e) {
                    Log.w("PgyUpdateManager", "update check failed", e);
                    result = null;
                }
                final String update = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(listener, update);
                    }
                });
            }
        }).start();
    }

    private static void answer(UpdateManagerListener listener, String update) {
        if (listener != current) {
            return;
        }
        if (update == null) {
            listener.onNoUpdateAvailable();
        } else {
            listener.onUpdateAvailable(update);
        }
    }

    public static void unregister() {
        current = null;
    }
}
