/*
 * A lazily created singleton registry for web-view listeners. OnStartGadgetControl tells each
 * registered listener to start gadget control. The list is a synchronized wrapper, and every
 * method also locks on it, so checks and changes from different threads do not interleave.
 */
package com.alratec.model;

import com.alratec.communication.userlisteners.SmartifyWebViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebViewListenerManager {

    private static volatile WebViewListenerManager webViewListenerManager;

    /**
     * Collections.synchronizedList locks on the wrapper itself, so the synchronized blocks below
     * share one lock with the list's own methods.
     */
    public List<SmartifyWebViewListener> webViewListenerList = Collections.synchronizedList(new ArrayList<SmartifyWebViewListener>());
    public static WebViewListenerManager GetInstance() {
        if (webViewListenerManager == null) {
            synchronized (WebViewListenerManager.class) {
                if (webViewListenerManager == null) {
                    webViewListenerManager = new WebViewListenerManager();
                }
            }
        }
        return webViewListenerManager;
    }
    private WebViewListenerManager() {
    }

    public void clearListener() {
        synchronized (webViewListenerList) {
            webViewListenerList.clear();
        }
    }
    /**
     * The contains check and the add happen under one lock, so two threads cannot both add the
     * same listener.
     */
    public void addListener(SmartifyWebViewListener listener) {
        synchronized (webViewListenerList) {
            if (!webViewListenerList.contains(listener)) {
                webViewListenerList.add(listener);
            }
        }
    }

    public void removeListener(SmartifyWebViewListener listener) {
        synchronized (webViewListenerList) {
            if (webViewListenerList.contains(listener)) {
                webViewListenerList.remove(listener);
            }
        }
    }

    /**
     * Iterating a synchronizedList requires holding its lock. The listeners are copied first and
     * then called from the copy. The lock is reentrant, so a listener that calls removeListener on
     * this thread changes the real list without disturbing the loop.
     */
    public void OnStartGadgetControl() {
        synchronized (webViewListenerList) {
            List<SmartifyWebViewListener> ctrls = new ArrayList<>();
            for (SmartifyWebViewListener webViewListener : webViewListenerList) {
                ctrls.add(webViewListener);
            }
            for (SmartifyWebViewListener item : ctrls) {
                item.startGadgetControl();
            }
            // Drops the copied references once every listener has been called.
            ctrls.clear();
        }
    }
}
