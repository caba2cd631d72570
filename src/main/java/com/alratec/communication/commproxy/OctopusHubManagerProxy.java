/*
 * Wraps the hub endpoints and the hub status push channel. bindHub posts, unBindHub deletes, and
 * getHubById, listHubs and validateHub issue GETs. Each call goes through an inherited request
 * method with its own callback, which parses the reply and notifies the listeners in _listeners.
 * Separately, each WebSocket message given to onWebSocketMessageReceived is parsed as a hub status
 * notification and delivered to a second list, _hubStatusListeners. A listener receives status
 * pushes only if it was registered through the OctopusHubStatusListener overload of addListener.
 * Neither list is locked.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusBindHubErrorMessage;
import com.alratec.communication.message.OctopusBindHubRequest;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusHubList;
import com.alratec.communication.message.OctopusHubStatusNotificationMessage;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.message.OctopusResponse;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusHubManagerProxy extends OctopusCommProxyBase {

    /**
     * Listeners for replies to the HTTP calls, with duplicates excluded by addListener.
     */
    private List<OctopusHubManagerProxyListener> _listeners = new ArrayList<OctopusHubManagerProxyListener>();
    /**
     * Listeners for pushed status notifications, filled through the overloads that take an
     * OctopusHubStatusListener. An object implementing both listener interfaces makes addListener
     * and removeListener ambiguous, so it needs a cast to choose which list it joins.
     */
    private List<OctopusHubStatusListener> _hubStatusListeners = new ArrayList<OctopusHubStatusListener>();

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public void onServerConnected() {

    }

    @Override
    public void onServerDisconnected() {

    }

    @Override
    public void onWebSocketMessageReceived(String message) {
        // Starts from an empty notification so that, if Gson throws on a malformed message,
        // listeners still receive a non-null object.
        OctopusHubStatusNotificationMessage notificationMessage = new OctopusHubStatusNotificationMessage();
        try {
            // The message text is parsed straight into the notification type with a new Gson
            // instance on each call. Under Gson's default settings, fields the type does not
            // declare are ignored.
            Gson gson = new Gson();
            notificationMessage = gson.fromJson(message, OctopusHubStatusNotificationMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delivery happens even when parsing failed, so listeners must cope with an empty
        // notification.
        fireHubStatusUpdateEvent(notificationMessage);
    }

    @Override
    public String getProxyName() {
        return "HubManagerProxy";
    }

    @Override
    public String getRequestMessageType() {
        return "hub_status";
    }

    @Override
    public String getResponseMessageType() {
        return "update_hub_status";
    }

    /* Public API */
    public void addListener(OctopusHubManagerProxyListener listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusHubManagerProxyListener listener) {
        if (_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    /**
     * This overload is picked by the argument's static type. It feeds only the status list, not
     * the HTTP reply list.
     */
    public void addListener(OctopusHubStatusListener listener) {
        if (!_hubStatusListeners.contains(listener)) {
            _hubStatusListeners.add(listener);
        }
    }

    public void removeListener(OctopusHubStatusListener listener) {
        if (_hubStatusListeners.contains(listener)) {
            _hubStatusListeners.remove(listener);
        }
    }

    /**
     * Both hubInfo and errorMsg are always passed, so listeners have to tell success from failure
     * by responseCode rather than by which argument is filled in.
     */
    private void fireBindHubEvent(OctopusHubInfo hubInfo, OctopusBindHubErrorMessage errorMsg, int responseCode) {

        for (OctopusHubManagerProxyListener listener : _listeners) {
            try {
                listener.onBindHub(hubInfo, errorMsg, responseCode);
            } catch (Exception err) {
                Logger.i2file(err.getStackTrace().toString());
            }
        }
    }

    /**
     * The raw reply body is passed through unparsed, along with the status code.
     */
    private void fireUnBindHubEvent(String data, int responseCode) {

        for (OctopusHubManagerProxyListener listener : _listeners) {
            try {
                listener.onUnBindHub(data, responseCode);
            } catch (Exception err) {
                Logger.i2file(err.getStackTrace().toString());
            }
        }
    }

    private void fireGetHubEvent(OctopusHubInfo hubInfo, int responseCode) {
        for (OctopusHubManagerProxyListener listener : _listeners) {
            try {
                listener.onGetHub(hubInfo, responseCode);
            } catch (Exception err) {
                Logger.i2file(err.getStackTrace().toString());
            }
        }
    }

    private void fireListHubEvent(OctopusHubList hubList, int responseCode) {
        for (OctopusHubManagerProxyListener listener : _listeners) {
            try {
                listener.onListHub(hubList, responseCode);
            } catch (Exception err) {
                Logger.i2file(err.getStackTrace().toString());
            }
        }
    }

    /**
     * The status argument is always 0 here; the content of the update is carried only by the
     * message.
     */
    private void fireHubStatusUpdateEvent(OctopusHubStatusNotificationMessage message) {

        for (OctopusHubStatusListener listener : _hubStatusListeners) {
            try {
                listener.onHubStatusUpdate(0, message);
            } catch (Exception err) {
                Logger.i2file(err.getStackTrace().toString());
            }
        }
    }

    private void fireValidateHubEvent(OctopusResponse response, int responseCode){

        for (OctopusHubManagerProxyListener listener : _listeners) {
            try {
                listener.onValidateHub(response, responseCode);
            } catch (Exception err) {
                Logger.i2file(err.getStackTrace().toString());
            }
        }
    }

    OctopusHttpResponseCallback bindHubResponseCallback = new OctopusHttpResponseCallback() {

        @Override
        public void onResponse(String data, int responseCode, IOException exp) {
            // Both objects start empty so that whichever side is not parsed still reaches
            // listeners as an empty instance rather than null.
            OctopusHubInfo hubInfo = new OctopusHubInfo();
            OctopusBindHubErrorMessage errorMsgInfo = new OctopusBindHubErrorMessage();
            Logger.i2file("bindHubResponseCallback response :" + data);
            Logger.i2file("bindHubResponseCallback code :" + responseCode);

            // A non-200 reply is parsed as a bind error. For example, a 400 with an error body
            // delivers the empty hubInfo, the parsed error and 400. If parsing throws, the empty
            // error object is sent instead, and if parsing returns null, listeners get a null
            // error.
            if (responseCode != 200) {
                try {
                    errorMsgInfo = (OctopusBindHubErrorMessage) OctopusMessageBase.buildFromString(data,
                            OctopusBindHubErrorMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                fireBindHubEvent(hubInfo, errorMsgInfo, responseCode);
            } else {
                try {
                    hubInfo = (OctopusHubInfo) OctopusMessageBase.buildFromString(data,
                            OctopusHubInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -5 is reported only when buildFromString returns null. An exception leaves the
                // empty hubInfo in place, delivered with code 200.
                if (hubInfo != null) {
                    fireBindHubEvent(hubInfo, errorMsgInfo, responseCode);
                } else {
                    // parse failure
                    fireBindHubEvent(hubInfo, errorMsgInfo, -5);
                }
            }
        }
    };

    OctopusHttpResponseCallback unBindHubResponseCallback = new OctopusHttpResponseCallback() {

        @Override
        public void onResponse(String data, int responseCode, IOException exp) {
            // No parsing happens here: listeners get the body text and status code as received, on
            // errors as well.
            fireUnBindHubEvent(data, responseCode);
        }
    };

    OctopusHttpResponseCallback getHubResponseCallback = new OctopusHttpResponseCallback() {

        @Override
        public void onResponse(String data, int responseCode, IOException exp) {
            OctopusHubInfo hubInfo = new OctopusHubInfo();
            // Non-200 replies skip parsing and deliver the empty hub object with the HTTP code.
            if (responseCode != 200) {
                fireGetHubEvent(hubInfo, responseCode);
            } else {
                try {
                    hubInfo = (OctopusHubInfo) OctopusMessageBase.buildFromString(data,
                            OctopusHubInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (hubInfo != null) {
                    fireGetHubEvent(hubInfo, responseCode);
                } else {
                    // parse failure
                    fireGetHubEvent(hubInfo, -5);
                }
            }
        }
    };

    OctopusHttpResponseCallback listHubResponseCallback = new OctopusHttpResponseCallback() {

        @Override
        public void onResponse(String data, int responseCode, IOException exp) {
            // An empty list on non-200. On 200, listeners get the parsed list, or null with -5 if
            // parsing returns null.
            OctopusHubList hubList = new OctopusHubList();
            if (responseCode != 200) {
                fireListHubEvent(hubList, responseCode);
            } else {
                try {
                    hubList = (OctopusHubList) OctopusMessageBase.buildFromString(data,
                            OctopusHubList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (hubList != null) {
                    fireListHubEvent(hubList, responseCode);
                } else {
                    // parse failure
                    fireListHubEvent(hubList, -5);
                }
            }
        }
    };

    OctopusHttpResponseCallback validateHubResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String data, int responseCode, IOException exp) {
            // The reply is read as a generic OctopusResponse. On non-200, the empty response is
            // sent with the HTTP code.
            OctopusResponse octopusResponse = new OctopusResponse();
            if (responseCode != 200) {
                fireValidateHubEvent(octopusResponse, responseCode);
            }else {
                try {
                    octopusResponse = (OctopusResponse) OctopusMessageBase.buildFromString(data,
                            OctopusResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (octopusResponse != null) {
                    fireValidateHubEvent(octopusResponse, responseCode);
                } else {
                    // parse failure
                    fireValidateHubEvent(octopusResponse, -5);
                }
            }
        }
    };

    /**
     * Bind Hub
     */
    public boolean bindHub(String hubVendor, String hubMac, String hubName) {
        OctopusBindHubRequest request = new OctopusBindHubRequest();
        request.setHubVendor(hubVendor);
        request.setHubMac(hubMac);
        request.setHubName(hubName);
        // Vendor, MAC and name go into the request body. The bound hub, or the error, arrives
        // through bindHubResponseCallback.
        return doPost("binding/hub", null, request.toString(), bindHubResponseCallback);
    }

    /**
     * Unbind Hub
     */
    public boolean unBindHub(String hubId) {

        // The hub id is appended to the path exactly as given, with an empty body. For example, id
        // 42 targets binding/hub/42.
        return doDelete("binding/hub/" + hubId, null, "", unBindHubResponseCallback);

    }

    /**
     * Get Hub by Hub ID
     */
    public boolean getHubById(String hubId) {

        // A GET with the id in the path and an empty body. The result arrives through
        // getHubResponseCallback.
        return doGet("hub/" + hubId, null, "", getHubResponseCallback);

    }

    /**
     * List hubs
     */
    public boolean listHubs() {
        return doGet("hubs", null, "", listHubResponseCallback);
    }

    /**
     * Validate Hub
     */
    public boolean validateHub(String hubMac){
        // The MAC is appended to the path unchanged, and the reply is handled by
        // validateHubResponseCallback.
        return doGet("hubs/mac/"+hubMac, null, "", validateHubResponseCallback);
    }

}
