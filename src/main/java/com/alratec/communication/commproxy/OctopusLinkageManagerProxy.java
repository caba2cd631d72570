/*
 * Sends create, modify, delete and list requests for linkage rules over HTTP and turns each reply
 * into a call on every registered OctopusLinkageManagerProxyListener. A public entry method picks
 * the verb and path and hands one of four stored callbacks to the inherited request method. That
 * callback checks the status, parses or passes on the body, and calls a private fire method. The
 * fire methods walk the listener list while holding the same lock that addListener and
 * removeListener take. The lifecycle and WebSocket hooks do nothing, so results arrive only
 * through the HTTP callbacks.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusLinkageManagerProxy extends OctopusCommProxyBase{
    /**
     * Public list of registered listeners; every access in this class synchronizes on the list
     * itself, so outside code touching it should do the same.
     */
    public List<OctopusLinkageManagerProxyListener> _listeners = new ArrayList<OctopusLinkageManagerProxyListener>();

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }
    public String getProxyName(){
        return "LinkageManagerProxy";
    }

    public String getRequestMessageType(){
        return "linkage_management";
    }

    public String getResponseMessageType(){
        return "linkage_management_ack";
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
     * Registers a listener only once, judged by equals through contains; adding one already
     * present is ignored.
     */
    public void addListener(OctopusLinkageManagerProxyListener listener){
        synchronized (_listeners){
            if (!_listeners.contains(listener)) {
                _listeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(OctopusLinkageManagerProxyListener listener){
        synchronized (_listeners) {
            if (_listeners.contains(listener)) {
                _listeners.remove(listener);
            }
        }
    }

    /**
     * The try wraps the whole loop, so an exception from one listener ends delivery to those after
     * it. A listener that adds or removes listeners inside its callback ends the loop the same
     * way, through a ConcurrentModificationException. The other fire methods below share this
     * shape.
     */
    private void fireAddLinkageEvent(String ruleId, int code){
        synchronized (_listeners) {
            try {
                for (OctopusLinkageManagerProxyListener listener : _listeners) {
                    listener.onAddLinkage(ruleId, code);
                }
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    private void fireDeleteLinkageEvent(String ruleId, int code){
        synchronized (_listeners) {
            try {
                for (OctopusLinkageManagerProxyListener listener : _listeners) {
                    listener.onDeleteLinkage(ruleId, code);
                }
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    private void fireModifyLinkageEvent(String ruleId, int code){
        synchronized (_listeners) {
            try {
                for (OctopusLinkageManagerProxyListener listener : _listeners) {
                    listener.onModifyLinkage(ruleId, code);
                }
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    private void fireListLinkageEvent(OctopusLinkageList ruleList, int code){
        synchronized (_listeners) {
            try {
                for (OctopusLinkageManagerProxyListener listener : _listeners) {
                    listener.onListLinkage(ruleList, code);
                }
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    private void fireLinkageTriggeredEvent(String ruleId, int code){
        synchronized (_listeners) {
            try {
                for (OctopusLinkageManagerProxyListener listener : _listeners) {
                    listener.onRuleTriggered(ruleId, code);
                }
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    /**
     * Posts the info's string form to the rules path; the new rule's id reaches listeners through
     * onAddLinkage once the reply is parsed.
     */
    public boolean addLinkage(OctopusLinkageInfo linkageInfo){
        return doPost("rules", null, linkageInfo.toString(), addLinkageResponseCallback);
    }

    /**
     * The rule id is appended to the path unchanged, so an id of 42 targets rules/42.
     */
    public boolean modifyLinkage(String ruleID,OctopusLinkageInfo linkageInfo){
        return doPut("rules/"+ruleID, null, linkageInfo.toString(), modifyLinkageResponseCallback);
    }

    public boolean deleteLinkage(String ruleID){
        return doDelete("rules/"+ruleID, null, "", deleteLinkageResponseCallback);
    }

    /**
     * The rule list arrives through onListLinkage, not through the return value.
     */
    public boolean listLinkage(){
        return doGet("rules", null, "", listLinkageResponseCallback);
    }

    OctopusHttpResponseCallback addLinkageResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // Any status other than 200 is passed on as is, with an empty rule id; the IOException
            // argument is not read.
            if(code != 200){
                fireAddLinkageEvent("" ,code);
            } else {
                OctopusLinkageInfo linkageInfo = null;
                try {
                    // A parse exception is caught and leaves linkageInfo null, which the check
                    // below reports to listeners with -5 in place of the status.
                    linkageInfo = (OctopusLinkageInfo)OctopusMessageBase.buildFromString(response, OctopusLinkageInfo.class);
                    Logger.i2file("OctopusLinkageInfo:" + linkageInfo.toString());
                } catch(Exception exp2){
                    exp2.printStackTrace();
                }
                if(linkageInfo != null) {
                    fireAddLinkageEvent(linkageInfo.getRuleId(), code);
                } else {
                    fireAddLinkageEvent("", -5 );
                }
            }
        }
    };

    OctopusHttpResponseCallback deleteLinkageResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // On success the raw response body is handed to listeners as the rule id, with no
            // parsing.
            if(code != 200){
                fireDeleteLinkageEvent("", code);
            } else {
                fireDeleteLinkageEvent(response, code);
            }
        }
    };

    OctopusHttpResponseCallback modifyLinkageResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            if(code != 200){
                fireModifyLinkageEvent("", code);
            } else {
                fireModifyLinkageEvent(response, code);
            }
        }
    };

    OctopusHttpResponseCallback listLinkageResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // Created before the status check, so on a non-200 reply listeners get an empty list
            // object rather than null.
            OctopusLinkageList linkageList = new OctopusLinkageList();
            if(code != 200){
                fireListLinkageEvent(linkageList, code);
            } else {
                try {
                    // If parsing throws, linkageList keeps the empty list made above and is fired
                    // with code 200. Only a null result from buildFromString leads to the -5
                    // branch, which passes that null to listeners.
                    linkageList = (OctopusLinkageList) OctopusMessageBase.buildFromString(response, OctopusLinkageList.class);
                } catch (Exception exp2){
                    exp2.printStackTrace();
                }
                if(linkageList != null) {
                    fireListLinkageEvent(linkageList, code);
                }else {
                    fireListLinkageEvent(linkageList, -5);
                }
            }
        }
    };
}
