/*
 * Stand-in for FinestWebView's page listener hub: the listeners a builder was given, kept by the
 * builder's key, are told when a page of that key's browser starts, finishes, loads a resource
 * or becomes visible.
 */
package com.thefinestartist.finestwebview.listeners;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadCastManager {
    public interface Listener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onLoadResource(String url);

        void onPageCommitVisible(String url);
    }

    private static final Map<Integer, List<Listener>> listeners = new ConcurrentHashMap<>();

    /**
     * Context is ignored here; FinestWebView registers a LocalBroadcastManager receiver with it
     * rather than storing listeners statically.
     */
    public BroadCastManager(Context context, int key, List<Listener> listeners) {
        BroadCastManager.listeners.put(key, listeners);
    }

    private static List<Listener> of(int key) {
        List<Listener> list = listeners.get(key);
        return list != null ? list : java.util.Collections.<Listener>emptyList();
    }

    /**
     * Listeners run directly and at once, not via a local broadcast.
     */
    public static void onPageStarted(Context context, int key, String url) {
        for (Listener listener : of(key)) listener.onPageStarted(url);
    }

    public static void onPageFinished(Context context, int key, String url) {
        for (Listener listener : of(key)) listener.onPageFinished(url);
    }

    public static void onLoadResource(Context context, int key, String url) {
        for (Listener listener : of(key)) listener.onLoadResource(url);
    }

    public static void onPageCommitVisible(Context context, int key, String url) {
        for (Listener listener : of(key)) listener.onPageCommitVisible(url);
    }
}
