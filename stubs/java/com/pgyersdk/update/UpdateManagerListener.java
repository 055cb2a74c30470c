/*
 * Stand-in for the Pgyer SDK's UpdateManagerListener. The update JSON is
 * {"versionCode": "...", "releaseNote": "...", "downloadURL": "..."}. A build recorded with
 * updateLocalBuildNumber is no longer offered while the app runs.
 */
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public abstract class UpdateManagerListener {
    static final Set<String> recordedBuilds = new HashSet<>();

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.getString("versionCode"), json.optString("releaseNote"),
                    json.getString("downloadURL"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an update: " + result, e);
        }
    }

    public static void updateLocalBuildNumber(String result) {
        synchronized (recordedBuilds) {
            recordedBuilds.add(getAppBeanFromString(result).getVersionCode());
        }
    }
}
