/*
 * Engine-level callbacks: the delegate's server and message events plus service bound and unbound
 * notices.
 */
package com.alratec.communication.engine;

public interface OctopusCommunicationEngineListener
{
    void onServiceBound();

    void onServiceUnbound();

    void onServerConnected();

    void onServerDisconnected(int errorCode, String errorMsg, boolean remote);

    void onMessageReceived(String message);
}
