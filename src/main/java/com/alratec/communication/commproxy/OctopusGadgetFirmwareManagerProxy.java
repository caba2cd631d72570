/*
 * Fetches gadget firmware information over HTTP and sends upgrade messages over the websocket,
 * reporting results to registered listeners. getGadgetFirmware posts the request to
 * /gadget/firmware, and its callback turns the reply into an onGetGadgetFirmware event. Upgrade
 * replies do not come through onWebSocketMessageReceived, which is empty. They arrive through a
 * listener that initialize registers on the OctopusCommunicationEngine singleton and release
 * removes, so initialize must run before upgrade notifications can reach listeners.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusGadgetFirmwareNotification;
import com.alratec.communication.message.OctopusGadgetFirmwareRequest;
import com.alratec.communication.message.OctopusGadgetFirmwareUpdateResponse;
import com.alratec.communication.message.OctopusGadgetFirmwareUpgradeNotification;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.message.OctopusWebSocketMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusGadgetFirmwareManagerProxy extends OctopusCommProxyBase {
    public List<OctopusGadgetFirmwareManagerProxyListener> _listeners = new ArrayList<>();
    /**
     * Sees every engine message, but acts only on those whose message type is
     * reply_upgrade_gadget_firmware.
     */
    OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener() {
        @Override
        public void onServiceBound() {

        }

        @Override
        public void onServiceUnbound() {

        }

        @Override
        public void onServerConnected() {

        }

        @Override
        public void onServerDisconnected(int errorCode, String errorMsg, boolean isRemote) {

        }

        @Override
        public void onMessageReceived(String message) {
            try {
                Gson gson = new Gson();
                // First decodes only the common base fields to read the type, then decodes the
                // same text again into the full notification class once the type matches.
                OctopusWebSocketMessageBase baseMessage = gson.fromJson(message, OctopusWebSocketMessageBase.class);
                if(baseMessage != null && baseMessage.getMsgType().equals("reply_upgrade_gadget_firmware")){
                    OctopusGadgetFirmwareNotification gadgetFirmwareNotification =
                            gson.fromJson(message, OctopusGadgetFirmwareNotification.class);
                    // Upgrade notifications carry no HTTP status, so 200 is passed as a fixed
                    // success code.
                    fireGadgetUpgradeNotification(200, gadgetFirmwareNotification);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean initialize() {
        // Pairs with release; if removeListener is not called there, the engine keeps this proxy
        // registered and goes on delivering messages to it.
        OctopusCommunicationEngine.getInstance().addListener(communicationEngineListener);
        return true;
    }

    @Override
    public void release() {
        OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
    }

    @Override
    public String getProxyName() {
        return "GadgetFirmwareManagerProxy";
    }

    @Override
    public String getRequestMessageType() {
        return "gadget_version_management";
    }

    @Override
    public String getResponseMessageType() {
        return "gadget_version_management_ack";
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

    /**
     * Drops every listener at once, unlike removeListener.
     */
    public void clearListener(){
        _listeners.clear();
    }

    public void addListener(OctopusGadgetFirmwareManagerProxyListener listener){
        if(!_listeners.contains(listener)){
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusGadgetFirmwareManagerProxyListener listener){
        if(_listeners.contains(listener)){
            _listeners.remove(listener);
        }
    }
    /**
     * An exception from one listener is logged and the remaining listeners are still called;
     * fireGadgetUpgradeNotification follows the same rule.
     */
    private void fireGetGadgetFirmwareEvent(OctopusGadgetFirmwareUpdateResponse getFirmwareResponse, int code){
        for(OctopusGadgetFirmwareManagerProxyListener listener : _listeners){
            try {
                listener.onGetGadgetFirmware(getFirmwareResponse, code);
            }catch (Exception e){
                Logger.i2file(e.getStackTrace().toString());
            }
        }
    }

    private void fireGadgetUpgradeNotification(int code,  OctopusGadgetFirmwareNotification gadgetFirmwareNotification){
        for(OctopusGadgetFirmwareManagerProxyListener listener : _listeners){
            try {
                listener.onGetGadgetFirmwareUpgradeNotification(code, gadgetFirmwareNotification);
            }catch (Exception e){
                Logger.i2file(e.getStackTrace().toString());
            }
        }
    }

    public boolean getGadgetFirmware(OctopusGadgetFirmwareRequest gadgetFirmwareRequest){
        // Returns doPost's result for sending the request; the firmware data itself arrives later
        // through getGadgetFirmwareResponseCallback.
        return doPost("/gadget/firmware", null, gadgetFirmwareRequest.toString(), getGadgetFirmwareResponseCallback);
    }

    OctopusHttpResponseCallback getGadgetFirmwareResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // Outcomes: a non-200 code reports this empty object with that code. A 200 reply that
            // decodes reports the parsed object with 200. If buildFromString returns null,
            // listeners get null with -5. If it throws, this empty object is reported with 200.
            OctopusGadgetFirmwareUpdateResponse gadgetFirmwareUpdateResponse = new OctopusGadgetFirmwareUpdateResponse();
            if(code != 200){
                fireGetGadgetFirmwareEvent(gadgetFirmwareUpdateResponse, code);
            }else{
                try {
                    gadgetFirmwareUpdateResponse = (OctopusGadgetFirmwareUpdateResponse)
                            OctopusMessageBase.buildFromString(response, OctopusGadgetFirmwareUpdateResponse.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(gadgetFirmwareUpdateResponse != null)
                    fireGetGadgetFirmwareEvent(gadgetFirmwareUpdateResponse, code);
                else
                    // response body could not be parsed
                    fireGetGadgetFirmwareEvent(gadgetFirmwareUpdateResponse, -5);
            }
        }
    };

    public boolean upgradeGadgetFirmware(OctopusGadgetFirmwareUpgradeNotification upgradeNotification){
        // Upgrade requests and notifications go out as the message's string form over the
        // websocket, and the boolean is sendWebSocketMessage's result.
        return sendWebSocketMessage(upgradeNotification.toString());
    }

    public boolean gadgetFirmwareNotification(OctopusGadgetFirmwareNotification firmwareNotification){
        return sendWebSocketMessage(firmwareNotification.toString());
    }



}
