/*
 * A lazily created singleton registry for hub-bind listeners. OnBindHubSuccess and OnBindHubFailed
 * each call the matching method on every registered listener, in the order they were added.
 */
package com.alratec.model;

import com.alratec.communication.userlisteners.SmartifyServicesHubBindListener;

import java.util.ArrayList;
import java.util.List;

public class SmartifyBindHubListenerManager {

    /**
     * volatile makes the double-checked locking in GetInstance safe, so other threads never see a
     * half-built instance.
     */
    private static volatile SmartifyBindHubListenerManager bindHubListenerManager;

    /**
     * Public, so callers can also reach the list directly; only addListener enforces the
     * no-duplicates rule.
     */
    public List<SmartifyServicesHubBindListener> hubBindListeners = new ArrayList<>();
    public static SmartifyBindHubListenerManager GetInstance() {
        if (bindHubListenerManager == null) {
            synchronized (SmartifyBindHubListenerManager.class) {
                if (bindHubListenerManager == null) {
                    bindHubListenerManager = new SmartifyBindHubListenerManager();
                }
            }
        }
        return bindHubListenerManager;
    }
    private SmartifyBindHubListenerManager() {
    }

    public void addListener(SmartifyServicesHubBindListener listener) {
        if (!hubBindListeners.contains(listener)) {
            hubBindListeners.add(listener);
        }
    }

    public void removeListener(SmartifyServicesHubBindListener listener) {
        if (hubBindListeners.contains(listener)) {
            hubBindListeners.remove(listener);
        }
    }

    /**
     * There is no try/catch, so an exception from one listener ends the loop and later listeners
     * are skipped.
     */
    public void OnBindHubSuccess() {
        for (SmartifyServicesHubBindListener pageListener: hubBindListeners) {
            pageListener.OnBindHubSuccess();
        }
    }

    /**
     * The token is handed to each listener exactly as received.
     */
    public void OnBindHubFailed(int token) {
        for (SmartifyServicesHubBindListener pageListener: hubBindListeners) {
            pageListener.OnBindHubFailed(token);
        }
    }
}
