/*
 * Callbacks from the keep-alive connection. Except onConnect, each is delivered on a pool thread,
 * not the loop thread.
 */
package com.alratec.communication.websocket;

public interface OctopusKeepAliveConnectionListener {

    void onStart();
    void onStop();
    void onConnect();
    void onDisconnect(int code, String reason, boolean remote);
    void onMessage(String message);
    void onError(OctopusKeepAliveConnection.OctopusKeepAliveConnectionErrorCode errorCode, String errorMsg);
}
