/*
 * Sends gadget discovery requests over the websocket. scanGadget wraps the gadget type id, token
 * and client id in a discovery message, and cancelScanGadget sends a cancel message. Both return
 * whatever sendWebSocketMessage reports. Incoming execute_discovery_ack messages are not handled
 * here, because onWebSocketMessageReceived does nothing.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusCancelDiscoverGadgetMessage;
import com.alratec.communication.message.OctopusDiscoverGadgetMessage;
import com.alratec.communication.message.OctopusDiscoverGadgetMessageContent;

public class OctopusGadgetDiscoveryProxy extends OctopusCommProxyBase{

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public String getProxyName() {
        return "GadgetDiscoveryProxy";
    }

    @Override
    public String getRequestMessageType() {
        return "execute_discovery";
    }

    @Override
    public String getResponseMessageType() {
        return "execute_discovery_ack";
    }

    @Override
    public void onServerConnected() {

    }

    @Override
    public void onServerDisconnected() {

    }

    @Override
    public void onWebSocketMessageReceived(String message) {

    }

    public boolean scanGadget(String gadgetTypeID, String token, String clientid){
        OctopusDiscoverGadgetMessage discoverGadgetMessage = new OctopusDiscoverGadgetMessage();
        // Every scan request carries this same literal sequence id, whatever the gadget type.
        discoverGadgetMessage.setSequence_id("123");
        OctopusDiscoverGadgetMessageContent messageContent = new OctopusDiscoverGadgetMessageContent();
        messageContent.setGadget_type_id(gadgetTypeID);
        messageContent.setToken(token);
        messageContent.setClientid(clientid);
        discoverGadgetMessage.setRequest(messageContent);

        return sendWebSocketMessage(discoverGadgetMessage.toString());
    }

    public boolean cancelScanGadget(){
        OctopusCancelDiscoverGadgetMessage cancelDiscoverGadgetMessage = new OctopusCancelDiscoverGadgetMessage();
        // Cancel requests likewise carry one fixed sequence id, different from the scan one.
        cancelDiscoverGadgetMessage.setSequence_id("111");
        return sendWebSocketMessage(cancelDiscoverGadgetMessage.toString());
    }
}
