// Stand-in for the app-update SDK (SUS): receives its query answers and download events.
package com.lenovo.lps.sus;

public interface SUSListener {
    void onUpdateNotification(EventType event, String msg, Object extra);
}
