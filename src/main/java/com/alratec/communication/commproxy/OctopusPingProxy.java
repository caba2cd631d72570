/*
 * Handles ping messages from the WebSocket. Each one is parsed with Gson and passed raw to the
 * listeners, then used to derive round-trip times and processing intervals, which a second
 * listener event reports. The derived values live in fields that persist between messages, so a
 * message that fills only some timestamps leaves the rest at their earlier values. Listener
 * registration and both fire methods synchronize on the listener list.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.message.OctopusPingMessage;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OctopusPingProxy extends OctopusCommProxyBase
{
    private List<OctopusPingProxyListener> _listeners;

    public OctopusPingProxy(){
        _listeners = new ArrayList<OctopusPingProxyListener>();
    }

    public void addListener(OctopusPingProxyListener listener){
        synchronized (_listeners){
            if (!_listeners.contains(listener)) {
                _listeners.add(listener);
            }
        }
    }

    public void removeListener(OctopusPingProxyListener listener){
        synchronized (_listeners) {
            if (_listeners.contains(listener)) {
                _listeners.remove(listener);
            }
        }
    }

    /**
     * The try encloses the loop, so a listener that throws ends delivery to the remaining ones.
     */
    private void fireReceivedPingMessageEvent(OctopusPingMessage pingMessage){
        synchronized (_listeners) {
            try {
                for (OctopusPingProxyListener listener : _listeners) {
                    listener.onReceivedPingMessage(pingMessage);
                }
            } catch (Exception e){
                Logger.i2file(e.getStackTrace().toString());
            }
        }
    }

    private void fireUpdateNetworkPerformanceParametersEvent(boolean isHubOnline,
                                                             long clientCloudRTT,
                                                             long cloudHubRTT,
                                                             long clientHubRTT,
                                                             long cloudProcessInterval,
                                                             long hubProcessInterval){
        synchronized (_listeners) {
            try {
                for (OctopusPingProxyListener listener : _listeners) {
                    listener.onUpdateNetworkPerformanceParameters(isHubOnline, clientCloudRTT, cloudHubRTT,
                            clientHubRTT, cloudProcessInterval, hubProcessInterval);
                }
            } catch (Exception e){
                Logger.i2file(e.getStackTrace().toString());
            }
        }
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }
    public String getProxyName(){
        return "PingProxy";
    }

    public String getRequestMessageType(){
        return "ping";
    }

    public String getResponseMessageType(){
        return "ping";
    }

    @Override
    public void onServerConnected() {
        Logger.i2file("Connected to server.");
    }

    @Override
    public void onServerDisconnected() {
        Logger.d("Disconnected from server.");
    }

    @Override
    public void onWebSocketMessageReceived(String message) {
        // A Gson parse failure is swallowed and leaves pingMessage null, so no events fire for
        // that message.
        OctopusPingMessage pingMessage = null;
        try {
            Gson gson = new Gson();
            pingMessage = gson.fromJson(message, OctopusPingMessage.class);
        }catch (Exception e){

        }
        if(pingMessage != null){
            // Order matters: listeners see the raw message before calculate updates the fields,
            // and the second event reads the fields only after calculate has run.
            fireReceivedPingMessageEvent(pingMessage);
            calculate(pingMessage);
            fireUpdateNetworkPerformanceParametersEvent(isHubOnline, clientCloudRTT,
                    cloudHubRTT, clientHubRTT, cloudProcessInterval, hubProcessInterval);
        }
    }

    boolean isHubOnline = false;
    long clientCloudRTT = 0;
    long clientHubRTT = 0;
    long cloudRcvClientToSndHub = 0;
    long cloudHubRTT = 0;
    long hubProcessInterval = 0;
    long cloudRcvHubToSndClient = 0;
    long cloudProcessInterval = 0;

    /**
     * Timestamps T1 through T9 arrive as strings and are parsed to long; an empty string marks a
     * stage that did not happen. Every result is a plain difference. For example, T1=1000 with a
     * current time of 1150 gives clientCloudRTT 150, and T2=1040 with T3=1060 gives
     * cloudProcessInterval 20.
     */
    protected void calculate(OctopusPingMessage pingMessage){

        Date currentDate = new Date();

        // Milliseconds since the epoch, so the RTT values mean something only if T1 is on the same
        // clock and scale.
        long currentTime = currentDate.getTime();
        if(!pingMessage.getT3().equals("")){
            /* hub is online, double RTT */
            isHubOnline = true;
            clientCloudRTT = currentTime - Long.parseLong(pingMessage.getT1());
            cloudProcessInterval = Long.parseLong(pingMessage.getT3()) - Long.parseLong(pingMessage.getT2());
        }

        // When T5 is set, T6 to T9 are parsed too. If any of them is empty or not a number,
        // NumberFormatException escapes calculate, and the performance event for that message is
        // never fired.
        if(!pingMessage.getT5().equals("")){
            /* triple RTT */
            isHubOnline = true;
            clientHubRTT = currentTime - Long.parseLong(pingMessage.getT1());
            cloudRcvClientToSndHub = Long.parseLong(pingMessage.getT5()) - Long.parseLong(pingMessage.getT2());
            cloudHubRTT = Long.parseLong(pingMessage.getT8()) - Long.parseLong(pingMessage.getT5());
            hubProcessInterval = Long.parseLong(pingMessage.getT7()) - Long.parseLong(pingMessage.getT6());
            cloudRcvHubToSndClient = Long.parseLong(pingMessage.getT9()) - Long.parseLong(pingMessage.getT8());
        }

        // This branch runs after the first one. With T3 and T9 set but T5 empty, it recomputes the
        // same clientCloudRTT, replaces cloudProcessInterval with T9 minus T2 and marks the hub
        // offline.
        if(!pingMessage.getT9().equals("") && pingMessage.getT5().equals("")){
            /* hub is offline, only double RTT */
            isHubOnline = false;
            clientCloudRTT = currentTime - Long.parseLong(pingMessage.getT1());
            cloudProcessInterval = Long.parseLong(pingMessage.getT9()) - Long.parseLong(pingMessage.getT2());
        }
    }
}
