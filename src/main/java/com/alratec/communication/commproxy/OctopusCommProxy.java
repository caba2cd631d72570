/*
 * Defines what each communication proxy must provide. That covers a unique name, init and release
 * hooks, HTTP verb helpers that hand the reply to a callback, and WebSocket send and receive. It
 * also covers the request and response type tags the manager routes by, plus server connect and
 * disconnect notices.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;

import java.util.Map;

public interface OctopusCommProxy {
    String getProxyName();

    boolean initialize();

    void release();

    boolean doGet(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback);

    boolean doPost(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback);

    boolean doPut(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback);

    boolean doDelete(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback);

    boolean sendWebSocketMessage(String message);

    void onWebSocketMessageReceived(String message);

    String getRequestMessageType();

    String getResponseMessageType();

    void onServerConnected();

    void onServerDisconnected();
}
