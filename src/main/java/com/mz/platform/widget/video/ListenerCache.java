/*
 * Keeps one process-wide map from a URL string to an OnWebVideoListener, holding each listener
 * through a weak reference so the cache never keeps a listener alive by itself. putListener
 * registers a listener for a URL unless a live one is already stored. getListener returns the
 * stored listener, or null once it has been collected.
 */
package com.mz.platform.widget.video;

import com.mz.platform.widget.video.WebVideoView.OnWebVideoListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ListenerCache {
    private static ListenerCache instance;
    /**
     * Keyed by URL. A value may hold a cleared reference, which getListener treats as absent.
     */
    private Map<String, WeakReference<OnWebVideoListener>> listeners = null;
    
    private ListenerCache() {
        listeners = new HashMap<String, WeakReference<OnWebVideoListener>>();
    }
    
    public static synchronized ListenerCache getInstance() {
        if (instance == null) {
            instance = new ListenerCache();
        }
        return instance;
    }
    
    public OnWebVideoListener getListener(String url) {
        OnWebVideoListener listener = null;
        WeakReference<OnWebVideoListener> ref = listeners.get(url);
        if (ref != null && ref.get() != null) {
            listener = ref.get();
        }
        return listener;
    }
    
    public void putListener(String url, OnWebVideoListener listener) {
        WeakReference<OnWebVideoListener> ref = listeners.get(url);
        if (ref != null && ref.get() != null) {
            return;
        }
        if (ref == null || ref.get() == null) {
            ref = new WeakReference<OnWebVideoListener>(listener);
        }
        if (ref.get() == null) {
            listeners.remove(url);
        }
        listeners.put(url, ref);
    }
    
}
