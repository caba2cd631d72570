/*
 * Requests gadget history logs over HTTP and reports each reply to registered listeners through
 * onGetGadgetLog. getGadgetLog posts the request's string form to gadget/log, and the response
 * callback decodes the body into OctopusGetGadgetLogResponse and fires the event. Websocket
 * traffic is ignored here, because onWebSocketMessageReceived is empty.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusGetGadgetLogRequest;
import com.alratec.communication.message.OctopusGetGadgetLogResponse;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusGadgetLogManagerProxy extends OctopusCommProxyBase {
    public List<OctopusGadgetLogManagerProxyListener> _listeners = new ArrayList<>();
    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public String getProxyName() {
        return "GadgetLogManagerProxy";
    }

    @Override
    public String getRequestMessageType() {
        return "history";
    }

    @Override
    public String getResponseMessageType() {
        return "history_ack";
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
     * Duplicates are ignored, so each listener is called once per reply.
     */
    public void addListener(OctopusGadgetLogManagerProxyListener listener){
        if(!_listeners.contains(listener)){
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusGadgetLogManagerProxyListener listener){
        if(_listeners.contains(listener)){
            _listeners.remove(listener);
        }
    }
    /**
     * Calls listeners in order; an exception in one is logged to file and the others still run.
     */
    private void fireGetGadgetLogEvent(OctopusGetGadgetLogResponse getLogResponse, int code){
        for(OctopusGadgetLogManagerProxyListener listener : _listeners){
            try {
                listener.onGetGadgetLog(getLogResponse, code);
            }catch (Exception e){
                Logger.i2file(e.getStackTrace().toString());
            }
        }
    }
    public boolean getGadgetLog(OctopusGetGadgetLogRequest request){
        // The return value covers only sending the request; the log data arrives later in
        // getGadgetLogResponseCallback.
        return doPost("gadget/log", null, request.toString(), getGadgetLogResponseCallback);
    }
    OctopusHttpResponseCallback getGadgetLogResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // A non-200 code reports this empty object with the server's code. A 200 reply reports
            // the parsed object. A parse that returns null reports null with -5. A parse that
            // throws leaves this empty object, reported with 200.
            OctopusGetGadgetLogResponse gadgetLogResponseUpdateResponse = new OctopusGetGadgetLogResponse();
            if(code != 200){
                fireGetGadgetLogEvent(gadgetLogResponseUpdateResponse, code);
            }else{
                try {
                    gadgetLogResponseUpdateResponse = (OctopusGetGadgetLogResponse)
                            OctopusMessageBase.buildFromString(response, OctopusGetGadgetLogResponse.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(gadgetLogResponseUpdateResponse != null)
                    fireGetGadgetLogEvent(gadgetLogResponseUpdateResponse, code);
                else
                    // response body could not be parsed
                    fireGetGadgetLogEvent(gadgetLogResponseUpdateResponse, -5);
            }
        }
    };
}
