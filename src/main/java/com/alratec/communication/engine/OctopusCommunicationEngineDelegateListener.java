/*
 * Receives web socket connect, disconnect and message events relayed by the delegate.
 */
package com.alratec.communication.engine;

public interface OctopusCommunicationEngineDelegateListener
{
    void onServerConnected();

    void onServerDisconnected(int errorCode, String errorMsg, boolean remote);

    void onMessageReceived(String message);
}
