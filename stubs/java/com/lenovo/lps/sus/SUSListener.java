// Stand-in for the Lenovo SUS app-update SDK: receives its query answers and download events.
package com.lenovo.lps.sus;

public interface SUSListener {
    void onUpdateNotification(EventType event, String msg, Object extra);
}
