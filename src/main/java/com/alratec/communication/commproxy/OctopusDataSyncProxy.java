/*
 * Turns server "sync_data" pushes into model objects and hands them to registered listeners. Each
 * incoming websocket message has a "request" field whose value is itself a JSON string. The proxy
 * reads its data_type, method, id and content fields. For add or modify it decodes the content
 * with Gson into the matching message class, sets the id on it and passes it on. Room changes are
 * also written into the shared SmartifyDataManager.rooms list before listeners run. Any other
 * method, such as a delete, still fires the event, with null content.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.message.OctopusClockInfo;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusHomeInfo;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusUserInfo;
import com.alratec.communication.utils.Logger;
import com.alratec.model.SmartifyDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OctopusDataSyncProxy extends OctopusCommProxyBase {
    /**
     * Listeners are notified in registration order, and addListener keeps the entries unique by
     * equals.
     */
    public List<OctopusDataSyncProxyListener> _listeners = new ArrayList<>();

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public String getProxyName() {
        return "DataSyncProxy";
    }

    @Override
    public String getRequestMessageType() {
        return "sync_data";
    }

    @Override
    public String getResponseMessageType() {
        return "sync_data";
    }

    @Override
    public void onServerConnected() {

    }
    @Override
    public void onServerDisconnected() {

    }

    @Override
    public void onWebSocketMessageReceived(String message) {
        // Any parse failure, including a missing key (org.json getString throws rather than
        // returning null), lands in the catch below, so a malformed message is printed and no
        // event fires.
        try {
            JSONObject jsonObject = new JSONObject(message);
            String strRequest =  jsonObject.getString("request");
            if(strRequest == null || strRequest.length() == 0)
                return;

            // The request value is a JSON document encoded as a string, so it is parsed a second
            // time to reach the sync fields.
            JSONObject bodyJSONObject = new JSONObject(strRequest);
            String dataType = bodyJSONObject.getString("data_type");
            String dataMethod = bodyJSONObject.getString("method");
            String id = bodyJSONObject.getString("id");
            String strContent = bodyJSONObject.getString("content");
            // Stays null for methods other than add or modify and for unrecognised data types, and
            // listeners then receive only type, method and id.
            OctopusMessageBase contentModelObj = null;
            Gson gson = new Gson();
            if(dataType != null && dataMethod != null && strContent != null){
                if(dataType.equals("user")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusUserInfo user = gson.fromJson(strContent, OctopusUserInfo.class);
                        // The id is read next to content, not from inside it, so it is set on the
                        // decoded object; each data type below repeats this pattern with its own
                        // setter.
                        user.setUserId(id);
                        contentModelObj = user;
                    }
                }else if(dataType.equals("hub")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusHubInfo hub = gson.fromJson(strContent, OctopusHubInfo.class);
                        hub.setHub_id(id);
                        contentModelObj = hub;
                    }
                }else if(dataType.equals("gadget")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusGadgetInfo gadget = gson.fromJson(strContent, OctopusGadgetInfo.class);
                        gadget.setGadgetID(id);
                        contentModelObj = gadget;
                    }
                }else if(dataType.equals("rule")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusLinkageInfo linkage = gson.fromJson(strContent, OctopusLinkageInfo.class);
                        linkage.setRuleID(id);
                        contentModelObj = linkage;
                    }
                }else if(dataType.equals("home")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusHomeInfo home = gson.fromJson(strContent, OctopusHomeInfo.class);
                        home.setHomeId(id);
                        contentModelObj = home;
                    }
                }else if(dataType.equals("room")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusRoomInfo room = gson.fromJson(strContent, OctopusRoomInfo.class);
                        room.setRoom_id(id);
                        contentModelObj = room;
                        // A room with a new id is appended to the shared SmartifyDataManager.rooms
                        // list. For a known id the list entry is replaced with the new object.
                        boolean isContains = false;
                        // Linear scan by room id: with rooms [A, B] and an update for B, index 1
                        // is replaced and the list keeps two entries.
                        for(int i = 0; i <  SmartifyDataManager.rooms.size(); i++){
                            if(SmartifyDataManager.rooms.get(i).getRoom_id().equals(room.getRoom_id())){
                                SmartifyDataManager.rooms.set(i, room);
                                isContains = true;
                                break;
                            }
                        }
                        if(!isContains){
                            SmartifyDataManager.rooms.add(room);
                        }

                    }
                }else if(dataType.equals("timer")){
                    if(dataMethod.equals("add") || dataMethod.equals("modify")){
                        OctopusClockInfo clock = gson.fromJson(strContent, OctopusClockInfo.class);
                        clock.setTime_id(id);
                        contentModelObj = clock;
                    }
                }
            }
            // Runs for every message that parsed, whatever its data type or method, so listeners
            // must cope with null content.
            fireDataSyncEvent(dataType, dataMethod, id, contentModelObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicate registrations are ignored, so one listener gets each event once.
     */
    public void addListener(OctopusDataSyncProxyListener listener){
        if(!_listeners.contains(listener)){
            _listeners.add(listener);
        }
    }
    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(OctopusDataSyncProxyListener listener){
        if(_listeners.contains(listener)){
            _listeners.remove(listener);
        }
    }

    /**
     * Logs the event, then calls each listener in turn; an exception from one listener is caught
     * and logged so the rest still receive the event.
     */
    private void fireDataSyncEvent(String dataType, String method, String id, Object objContent){
        Logger.i2file("Data Type:"+dataType+", method:"+method+", id="+id+",content="+objContent);
        for(OctopusDataSyncProxyListener listener : _listeners){
            try {
                listener.onDataSync(dataType, method, id, objContent);
            }catch (Exception e){
                Logger.i2file(e.getStackTrace().toString());
            }

        }
    }

}
