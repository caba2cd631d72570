/*
 * Receives each pushed notice's data type, method, id and alert text.
 */
package com.alratec.communication.commproxy;

public interface OctopusNotificationManagerProxyListener {
    void onNotification(String dataType, String method, String id, String content);
}
