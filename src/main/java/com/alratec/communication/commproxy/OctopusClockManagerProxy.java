/*
 * Sends requests to create, delete, modify, open or close, and list clocks over HTTP through the
 * base-class helpers, and passes each reply on to the registered listeners. Each public request
 * method picks a path and pairs it with one of five callback fields. When the reply arrives, that
 * callback builds a response object and calls the matching fire method, which calls the same
 * listener method on every listener. A listener must be registered before a request is made in
 * order to hear its reply. A request method's return value only says whether the request was
 * handed to the engine.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusClockCreateRequest;
import com.alratec.communication.message.OctopusClockListResponse;
import com.alratec.communication.message.OctopusClockModifyRequest;
import com.alratec.communication.message.OctopusClockResponse;
import com.alratec.communication.message.OctopusClockStatusRequest;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusClockManagerProxy extends OctopusCommProxyBase {
    /**
     * Public and mutable: addListener and removeListener keep duplicates out, but direct edits to
     * the list bypass that check.
     */
    public List<OctopusClockManagerProxyListener> _listeners = new ArrayList<OctopusClockManagerProxyListener>();

    /**
     * A non-200 code goes straight to listeners with an empty response object. For 200, a parse
     * exception is only printed and leaves the empty object in place, so listeners still see 200.
     * The -5 code, with a null response, is sent only when buildFromString returns null. The other
     * four callbacks follow the same pattern.
     */
    OctopusHttpResponseCallback addClockResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int retCode, IOException exp) {
            OctopusClockResponse responseMsg = new OctopusClockResponse();
            // retCode is forwarded as the error code; for example, 404 reaches onClockAddResponse
            // as 404. exp is not inspected.
            if (retCode != 200) {

                fireAddClockEvent(responseMsg, retCode);
            } else {
                try {
                    responseMsg = (OctopusClockResponse)OctopusMessageBase.buildFromString(response, OctopusClockResponse.class);
                } catch(Exception ex) {

                    ex.printStackTrace();
                }

                if (responseMsg != null) {

                    fireAddClockEvent(responseMsg, retCode);
                } else {

                    // message could not be built from the response
                    fireAddClockEvent(responseMsg, -5);
                }
            }
        }
    };

    OctopusHttpResponseCallback deleteClockResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int retCode, IOException exp) {
            OctopusClockResponse responseMsg = new OctopusClockResponse();
            if (retCode != 200) {

                fireDeleteClockEvent(responseMsg, retCode);
            } else {
                try {
                    responseMsg = (OctopusClockResponse)OctopusMessageBase.buildFromString(response, OctopusClockResponse.class);
                } catch(Exception ex){

                    ex.printStackTrace();
                }

                if (responseMsg != null) {

                    fireDeleteClockEvent(responseMsg, retCode);
                } else {

                    fireDeleteClockEvent(responseMsg, -5);
                }
            }
        }
    };

    OctopusHttpResponseCallback modifyClockResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int retCode, IOException exp) {
            OctopusClockResponse responseMsg = new OctopusClockResponse();
            if (retCode != 200) {

                fireModifyClockEvent(responseMsg, retCode);
            } else {
                try {
                    responseMsg = (OctopusClockResponse)OctopusMessageBase.buildFromString(response, OctopusClockResponse.class);
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                if (responseMsg != null) {

                    fireModifyClockEvent(responseMsg, retCode);
                } else {

                    fireModifyClockEvent(responseMsg, -5);
                }
            }
        }
    };

    OctopusHttpResponseCallback updateClockStatusResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int retCode, IOException exp) {
            OctopusClockResponse responseMsg = new OctopusClockResponse();
            if (retCode != 200) {

                fireUpdateClockStatusEvent(responseMsg, retCode);
            } else {
                try {
                    responseMsg  = (OctopusClockResponse)OctopusMessageBase.buildFromString(response, OctopusClockResponse.class);
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                if (responseMsg != null) {

                    fireUpdateClockStatusEvent(responseMsg, retCode);
                } else {

                    fireUpdateClockStatusEvent(responseMsg, -5);
                }
            }
        }
    };

    /**
     * Same flow as the single-clock callbacks, but it builds an OctopusClockListResponse and
     * reports through onClockListResponse.
     */
    OctopusHttpResponseCallback listClockResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int retCode, IOException exp) {
            OctopusClockListResponse responseMsg = new OctopusClockListResponse();
            if (retCode != 200) {

                fireListClockEvent(responseMsg, retCode);
            } else {
                try {
                    responseMsg = (OctopusClockListResponse)OctopusMessageBase.buildFromString(response, OctopusClockListResponse.class);
                } catch(Exception ex){

                    ex.printStackTrace();
                }

                if (responseMsg != null) {

                    fireListClockEvent(responseMsg, retCode);
                } else {

                    fireListClockEvent(responseMsg, -5);
                }
            }
        }
    };

    /**
     * There is nothing to set up, so the manager's initialize loop always continues past this
     * proxy.
     */
    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {
    }
    /**
     * Returns the name the proxy manager registers this proxy under. It must differ from every
     * other proxy's name, or addProxy rejects it.
     */
    @Override
    public String getProxyName() {

        return OctopusCommProxyNames.CLOCK_MANAGER_PROXY;
    }

    @Override
    public String getRequestMessageType() {
        // This is the request type tag. The response type below is the key the proxy manager uses
        // to route incoming WebSocket messages here.
        return "clock_management";
    }

    @Override
    public String getResponseMessageType() {
        return "clock_management_ack";
    }

    @Override
    public void onServerConnected() {
    }

    @Override
    public void onServerDisconnected() {
    }

    /**
     * Messages routed here under "clock_management_ack" are accepted and dropped; clock replies
     * arrive only through the HTTP callbacks.
     */
    @Override
    public void onWebSocketMessageReceived(String message) {
    }

    /**
     * Adds the listener only if an equal one is not already present, so each listener gets each
     * event once.
     */
    public void addListener(OctopusClockManagerProxyListener listener) {

        if(!_listeners.contains(listener)) {

            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusClockManagerProxyListener listener) {

        if(_listeners.contains(listener)) {

            _listeners.remove(listener);
        }
    }

    /**
     * Each listener call is wrapped separately, so an exception in one is logged and the remaining
     * listeners are still notified.
     */
    private void fireAddClockEvent(OctopusClockResponse clockResponse,int errorCode) {

        for(OctopusClockManagerProxyListener listener : _listeners) {
            try {

                listener.onClockAddResponse(clockResponse, errorCode);
            }catch (Exception ex){
                Logger.i2file(ex.getStackTrace().toString());
            }
        }
    }

    private void fireDeleteClockEvent(OctopusClockResponse clockResponse,int errorCode) {

        for(OctopusClockManagerProxyListener listener : _listeners) {
            try {

                listener.onClockDelResponse(clockResponse, errorCode);
            }catch(Exception ex){
                Logger.i2file(ex.getStackTrace().toString());
            }
        }
    }

    private void fireModifyClockEvent(OctopusClockResponse clockResponse,int errorCode) {

        for(OctopusClockManagerProxyListener listener : _listeners) {
            try {

                listener.onClockModifyResponse(clockResponse, errorCode);
            }catch(Exception ex){
                Logger.i2file(ex.getStackTrace().toString());
            }
        }
    }

    private void fireUpdateClockStatusEvent(OctopusClockResponse clockResponse,int errorCode) {

        for(OctopusClockManagerProxyListener listener : _listeners) {

            try {

                listener.onClockOpenCloseResponse(clockResponse, errorCode);
            }catch(Exception ex){
                Logger.i2file(ex.getStackTrace().toString());
            }
        }
    }

    private void fireListClockEvent(OctopusClockListResponse clockResponse,int errorCode) {

        for(OctopusClockManagerProxyListener listener : _listeners) {
            try {

                listener.onClockListResponse(clockResponse, errorCode);
            } catch(Exception ex){
                Logger.i2file(ex.getStackTrace().toString());
            }
        }
    }

    /**
     * Posts the request's toString form to "time" with default headers. A false return means the
     * engine was not initialized and no reply will come.
     */
    public boolean addClock(OctopusClockCreateRequest clockCreateRequest) {

        String data = clockCreateRequest.toString();
        return doPost("time", null, data, addClockResponseCallback);
    }

    /**
     * Sends a DELETE with an empty body to "time/<id>"; for example, id "7" gives "time/7". The
     * reply goes to onClockDelResponse.
     */
    public boolean delClock(String id) {

        String data = "";
        return doDelete("time/"+id, null, data, deleteClockResponseCallback);
    }

    /**
     * Modify uses POST on the same "time/<id>" path that delClock deletes, so only the HTTP method
     * separates the two.
     */
    public boolean modifyClock(OctopusClockModifyRequest clockModifyRequest, String id) {
        String data = clockModifyRequest.toString();
        return doPost("time/"+id, null, data, modifyClockResponseCallback);
    }

    /**
     * Listing is a POST with an empty body to "times/<gadgetId>", with a plural path segment.
     */
    public boolean listClocks(String gadgetId) {
        return doPost("times/"+gadgetId, null, "", listClockResponseCallback);
    }

    /**
     * Posts the status request to "time/status/<id>"; the reply reaches listeners through
     * onClockOpenCloseResponse.
     */
    public boolean opencloseClock(OctopusClockStatusRequest clockStatusRequest, String id) {

        String data = clockStatusRequest.toString();
        return doPost("time/status/"+id, null, data, updateClockStatusResponseCallback);
    }
}
