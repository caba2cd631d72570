package com.alratec.communication.websocket;

/**
 * Events the manager relays from its keep-alive connection. The connected event repeats about
 * every 30 seconds while the link stays up.
 */
public interface OctopusWebSocketConnectionManagerListener {
    void onWebSocketConnectionConnected();
    void onWebSocketConnectionDisconnected(int code, String reason, boolean remote);
    void onWebSocketConnectionReceivedMessage(String message);
}
