/*
 * Base for a websocket transport. Subclasses provide socket setup, connecting, closing and
 * sending, and call the protected fire methods to pass open, close, message and error events to
 * the registered listeners. Listeners are called one after another in registration order, on
 * whatever thread the subclass fires from. Adding the same listener twice has no effect.
 */
package com.alratec.communication.websocket;

import java.net.Socket;
import java.nio.channels.NotYetConnectedException;
import java.util.ArrayList;
import java.util.List;

public abstract class OctopusWebSocketConnection {

    private List<OctopusWebSocketConnectionListener> _listeners = new ArrayList<OctopusWebSocketConnectionListener>();

    public void addListener(OctopusWebSocketConnectionListener listener) {
        if (_listeners.contains(listener) == false) {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusWebSocketConnectionListener listener) {
        if (_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    protected void fireOpenEvent() {
        for (OctopusWebSocketConnectionListener listener : _listeners) {
            listener.onOpen();
        }
    }

    protected void fireCloseEvent(int code, String reason, boolean remote) {
        for (OctopusWebSocketConnectionListener listener : _listeners) {
            listener.onClose(code, reason, remote);
        }
    }

    protected void fireMessageEvent(String message) {
        for (OctopusWebSocketConnectionListener listener : _listeners) {
            listener.onMessage(message);
        }
    }

    protected void fireErrorEvent(Exception ex) {
        for (OctopusWebSocketConnectionListener listener : _listeners) {
            listener.onError(ex);
        }
    }

    public abstract boolean isConnected();

    /**
     * The factory hands in a prepared socket before any connect call.
     */
    public abstract void setSocket(Socket socket);

    public abstract void connect();

    /**
     * The keep-alive loop treats the returned value as whether the handshake succeeded.
     */
    public abstract boolean connectBlocking() throws InterruptedException;

    public abstract void close();

    public abstract void closeBlocking() throws InterruptedException;

    /**
     * The declaration allows NotYetConnectedException when sending before the link is open.
     */
    public abstract void send(String data) throws NotYetConnectedException;

    public abstract void send(byte[] data) throws NotYetConnectedException;


}
