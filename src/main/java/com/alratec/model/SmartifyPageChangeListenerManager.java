/*
 * A lazily created singleton registry for page-change listeners. OnPageFinished, which
 * OctopusViewManager's dialog button calls, invokes OnPageFinished on every registered listener in
 * the order they were added.
 */
package com.alratec.model;

import com.alratec.communication.userlisteners.SmartifyPageChangedListener;

import java.util.ArrayList;
import java.util.List;

public class SmartifyPageChangeListenerManager {

    /**
     * volatile keeps the double-checked locking in GetInstance from handing out a partly built
     * instance.
     */
    private static volatile SmartifyPageChangeListenerManager pageListenerManager;

    public List<SmartifyPageChangedListener> pageListeners = new ArrayList<>();
    public static SmartifyPageChangeListenerManager GetInstance() {
        if (pageListenerManager == null) {
            synchronized (SmartifyPageChangeListenerManager.class) {
                if (pageListenerManager == null) {
                    pageListenerManager = new SmartifyPageChangeListenerManager();
                }
            }
        }
        return pageListenerManager;
    }
    private SmartifyPageChangeListenerManager() {
    }

    /**
     * A listener already in the list is ignored, so it is never notified twice for one event.
     */
    public void addListener(SmartifyPageChangedListener listener) {
        if (!pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removeListener(SmartifyPageChangedListener listener) {
        if (pageListeners.contains(listener)) {
            pageListeners.remove(listener);
        }
    }

    /**
     * An exception thrown by a listener ends the loop, and the listeners after it are not called.
     */
    public void OnPageFinished() {
        for (SmartifyPageChangedListener pageListener: pageListeners) {
            pageListener.OnPageFinished();
        }
    }
}
