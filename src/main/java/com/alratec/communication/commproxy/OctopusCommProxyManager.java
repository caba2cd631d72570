/*
 * Registers the fixed set of communication proxies, initializes and releases them together, and
 * relays engine connection events and incoming WebSocket messages to them. Proxies are held twice:
 * by name for lookup and lifecycle calls, and by response message type for routing. Both maps keep
 * insertion order, so every broadcast follows the order of addProxies. initialize must run before
 * the manager hears engine events, because that is where it registers as the delegate's listener.
 * release unregisters it before releasing the proxies.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegateListener;
import com.alratec.communication.message.OctopusWebSocketMessageBase;
import com.alratec.communication.utils.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OctopusCommProxyManager implements OctopusCommunicationEngineDelegateListener {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OctopusCommProxyManager instance = null;

    LinkedHashMap<String, OctopusCommProxy> nameProxyHashMap;

    /**
     * Keys are response type tags. A later proxy with the same tag replaces the earlier one here,
     * while both stay in the name map.
     */
    LinkedHashMap<String, OctopusCommProxy> responseMsgTypeProxyHashMap;

    public static OctopusCommProxyManager getInstance() {
        if (instance == null) {
            synchronized (OctopusCommProxyManager.class) {
                if (instance == null) {
                    instance = new OctopusCommProxyManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so extra instances can be built besides the singleton, and each
     * one creates its own proxy objects.
     */
    public OctopusCommProxyManager() {
        this.nameProxyHashMap = new LinkedHashMap<String, OctopusCommProxy>();
        this.responseMsgTypeProxyHashMap = new LinkedHashMap<String, OctopusCommProxy>();
        addProxies();

    }

    /**
     * Registration order here sets the order of initialize, release, and the connect and
     * disconnect events.
     */
    protected void addProxies() {
        OctopusPingProxy _pingProxy = new OctopusPingProxy();
        addProxy(_pingProxy);

        OctopusUserManagerProxy _userManagerProxy = new OctopusUserManagerProxy();
        addProxy(_userManagerProxy);

        OctopusHubManagerProxy _hubManagerProxy = new OctopusHubManagerProxy();
        addProxy(_hubManagerProxy);

        OctopusGadgetManagerProxy _gadgetManagerProxy = new OctopusGadgetManagerProxy();
        addProxy(_gadgetManagerProxy);

        OctopusGadgetDiscoveryProxy _gadgetDiscoveryProxy = new OctopusGadgetDiscoveryProxy();
        addProxy(_gadgetDiscoveryProxy);

        OctopusGadgetTypeManagerProxy _gadgetTypeManagerProxy = new OctopusGadgetTypeManagerProxy();
        addProxy(_gadgetTypeManagerProxy);

        OctopusLinkageManagerProxy _linkageManagerProxy = new OctopusLinkageManagerProxy();
        addProxy(_linkageManagerProxy);

        OctopusHistoryManagerProxy _historyManagerProxy = new OctopusHistoryManagerProxy();
        addProxy(_historyManagerProxy);

        OctopusHomeManagerProxy _homeManagerProxy = new OctopusHomeManagerProxy();
        addProxy(_homeManagerProxy);

        OctopusRoomManagerProxy _roomManagerProxy = new OctopusRoomManagerProxy();
        addProxy(_roomManagerProxy);

        OctopusClockManagerProxy _clockManagerProxy = new OctopusClockManagerProxy();
        addProxy(_clockManagerProxy);

        OctopusDataSyncProxy _dataSyncProxy = new OctopusDataSyncProxy();
        addProxy(_dataSyncProxy);

        OctopusGadgetLogManagerProxy _gadgetLogManagerProxy = new OctopusGadgetLogManagerProxy();
        addProxy(_gadgetLogManagerProxy);

        OctopusNotificationManagerProxy _notificationManagerProxy = new OctopusNotificationManagerProxy();
        addProxy(_notificationManagerProxy);

        OctopusGadgetFirmwareManagerProxy _octopusGadgetFirmwareManagerProxy = new OctopusGadgetFirmwareManagerProxy();
        addProxy(_octopusGadgetFirmwareManagerProxy);
    }

    public boolean initialize() {
        boolean retValue = true;
        Set set = this.nameProxyHashMap.entrySet();
        Iterator i = set.iterator();
        // Stops at the first proxy whose initialize returns false. An exception from a proxy is
        // logged, and the loop moves on to the next one.
        while ((i.hasNext()) && retValue) {
            try {

                Map.Entry entry = (Map.Entry) i.next();
                OctopusCommProxy proxy = (OctopusCommProxy) entry.getValue();
                Logger.i2file("initialize comm proxy:" + proxy.getProxyName());

                if (proxy != null) {

                    boolean ret = proxy.initialize();
                    if (!ret) {

                        retValue = false;
                        break;
                    }
                }
            }catch (Exception ex) {
                Logger.i2file(ex.getStackTrace().toString());
            }
        }

        // The listener is added even when a proxy failed, so connection events and messages still
        // reach all registered proxies.
        OctopusCommunicationEngineDelegate.getInstance().addListener(this);

        return retValue;
    }

    public void release() {
        OctopusCommunicationEngineDelegate.getInstance().removeListener(this);
        Set set = this.nameProxyHashMap.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {

            Map.Entry entry = (Map.Entry) i.next();
            OctopusCommProxy proxy = (OctopusCommProxy) entry.getValue();
            if (proxy != null) {

                proxy.release();
            }
        }
    }

    /**
     * A duplicate name returns false and leaves both maps untouched. Otherwise the proxy is
     * indexed under both its name and its response type.
     */
    public boolean addProxy(OctopusCommProxy proxy) {

        boolean retValue = true;
        if (this.nameProxyHashMap.containsKey(proxy.getProxyName())) {
            retValue = false;
        } else {
            this.nameProxyHashMap.put(proxy.getProxyName(), proxy);
            this.responseMsgTypeProxyHashMap.put(proxy.getResponseMessageType(), proxy);
        }
        return retValue;
    }

    public boolean removeProxy(OctopusCommProxy proxy) {

        boolean retValue = true;
        if (!this.nameProxyHashMap.containsKey(proxy.getProxyName())) {
            retValue = false;
        } else {
            this.nameProxyHashMap.remove(proxy.getProxyName());
            // Removal is by response type key, so if another proxy had taken over that tag, that
            // other proxy's routing entry is removed instead.
            this.responseMsgTypeProxyHashMap.remove(proxy.getResponseMessageType());
        }
        return retValue;
    }

    private void fireConnectedServerEvent() {

        Set set = this.nameProxyHashMap.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {

            Map.Entry entry = (Map.Entry) i.next();
            OctopusCommProxy proxy = (OctopusCommProxy) entry.getValue();
            if (proxy != null) {

                proxy.onServerConnected();
            }
        }
    }

    /**
     * The error code, reason and remote flag are not passed on; proxies only learn that the server
     * disconnected.
     */
    private void fireDisconnectedServerEvent(int errorCode, String closeReason, boolean remote) {
        Set set = this.nameProxyHashMap.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            OctopusCommProxy proxy = (OctopusCommProxy) entry.getValue();
            if (proxy != null) {

                proxy.onServerDisconnected();
            }
        }
    }

    private void dispatchReceivedWebSocketMessage(String message) {

        Gson gson = null;

        OctopusWebSocketMessageBase baseMessage = null;
        // Gson parses only the shared base fields, to read msgType. Malformed JSON, or a missing
        // or empty msgType, gets the message dropped silently.
        try {
            gson = new Gson();
            baseMessage = gson.fromJson(message, OctopusWebSocketMessageBase.class);
        }catch (Exception exp){

        }
        if(baseMessage == null || baseMessage.getMsgType() == null || baseMessage.getMsgType().length() == 0){
            return;
        }
        Set set = this.responseMsgTypeProxyHashMap.entrySet();
        Iterator i = set.iterator();
        // Keys are unique, so at most one proxy matches, and it receives the original raw string
        // rather than the parsed object. For example, a msgType of "clock_management_ack" reaches
        // the clock proxy.
        while (i.hasNext()) {

            Map.Entry entry = (Map.Entry) i.next();
            String key = (String)entry.getKey();
            if(baseMessage.getMsgType().equals(key)) {

                OctopusCommProxy proxy = (OctopusCommProxy) entry.getValue();
                if (proxy != null) {

                    proxy.onWebSocketMessageReceived(message);
                }
            }
        }
    }

    /**
     * Returns null for a name that is not registered.
     */
    public OctopusCommProxy getProxy(String proxyName) {
        return nameProxyHashMap.get(proxyName);
    }

    @Override
    public void onServerConnected() {
        fireConnectedServerEvent();
    }

    @Override
    public void onServerDisconnected(int errorCode, String closeReason, boolean remote) {

        fireDisconnectedServerEvent(errorCode, closeReason, remote);
    }

    @Override
    public void onMessageReceived(String message) {

        dispatchReceivedWebSocketMessage(message);
    }


}
