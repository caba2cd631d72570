/*
 * Events a transport connection passes to its listeners when its subclass fires them.
 */
package com.alratec.communication.websocket;

public interface OctopusWebSocketConnectionListener {

    void onOpen();
    void onClose(int code, String reason, boolean remote);
    void onMessage(String message);
    void onError(Exception ex);
}
