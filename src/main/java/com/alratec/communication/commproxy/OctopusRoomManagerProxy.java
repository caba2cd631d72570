/*
 * Adds, deletes and lists rooms over HTTP and reports each reply to the registered
 * OctopusRoomManagerProxyListener objects. Each public call hands the inherited request method a
 * path and one of three stored callbacks. The callback parses the body into a room object or a
 * room list and fires the matching event. The WebSocket and lifecycle hooks are empty.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.message.OctopusRoomRequest;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusRoomManagerProxy extends OctopusCommProxyBase{
    /**
     * Listeners to notify; addListener's contains check keeps duplicates out.
     */
    public List<OctopusRoomManagerProxyListener> _listeners = new ArrayList<OctopusRoomManagerProxyListener>();

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }
    public String getProxyName(){
        return "RoomManagerProxy";
    }

    public String getRequestMessageType(){
        return "room_management";
    }

    public String getResponseMessageType(){
        return "room_management_ack";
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

    public void addListener(OctopusRoomManagerProxyListener listener){
        if(!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusRoomManagerProxyListener listener){
        if(_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    /**
     * Each listener call is wrapped on its own, so an exception from one is logged and the loop
     * moves on to the next.
     */
    private void fireAddRoomEvent(OctopusRoomInfo roomInfo, int code){
        for(OctopusRoomManagerProxyListener listener : _listeners){
            try {
                listener.onAddRoom(roomInfo, code);
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    private void fireDeleteRoomEvent(OctopusRoomInfo roomInfo, int code){
        for(OctopusRoomManagerProxyListener listener : _listeners){
            try {
                listener.onDelRoom(roomInfo, code);
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }

        }
    }

    private void fireListRoomEvent(OctopusRoomList roomList, int code){
        for(OctopusRoomManagerProxyListener listener : _listeners){
            try {
                listener.onListRoom(roomList, code);
            } catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }

    /**
     * Builds the body from the home id and room name through OctopusRoomRequest's string form and
     * posts it to the room path.
     */
    public boolean addRoom(String roomName, String homeId){
        OctopusRoomRequest roomRequest = new OctopusRoomRequest();
        roomRequest.setHome_id(homeId);
        roomRequest.setRoom_name(roomName);
        return doPost("room", null, roomRequest.toString(), addRoomResponseCallback);
    }

    public boolean delRoom(String roomId){
        return doDelete("room/"+roomId, null, "", deleteRoomResponseCallback);
    }

    /**
     * Listing is a POST to room/list with an empty body, not a GET.
     */
    public boolean listRooms(){
        return doPost("room/list", null, "", listRoomResponseCallback);
    }

    OctopusHttpResponseCallback addRoomResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // Starting with an empty OctopusRoomInfo means that a non-200 reply, or a body that
            // fails to parse, still reaches listeners with a non-null object. A failed parse is
            // then reported with code 200, because -5 is used only when buildFromString returns
            // null.
            OctopusRoomInfo roomInfo = new OctopusRoomInfo();
            if (code != 200) {
                fireAddRoomEvent(roomInfo, code);
            } else {
                try {
                    roomInfo = (OctopusRoomInfo) OctopusMessageBase.buildFromString(response, OctopusRoomInfo.class);
                } catch (Exception exp2){
                    exp2.printStackTrace();
                }
                if(roomInfo != null) {
                    fireAddRoomEvent(roomInfo, code);
                } else {
                    fireAddRoomEvent(roomInfo, -5 );
                }
            }
        }
    };

    OctopusHttpResponseCallback deleteRoomResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            // Same handling as the add callback: the room info passed on is parsed from the delete
            // reply's body.
            OctopusRoomInfo roomInfo = new OctopusRoomInfo();
            if (code != 200) {
                fireDeleteRoomEvent(roomInfo, code);
            } else {
                try {
                    roomInfo = (OctopusRoomInfo) OctopusMessageBase.buildFromString(response, OctopusRoomInfo.class);
                } catch (Exception exp2){
                    exp2.printStackTrace();
                }
                if(roomInfo != null) {
                    fireDeleteRoomEvent(roomInfo, code);
                } else {
                    fireDeleteRoomEvent(roomInfo, -5 );
                }
            }
        }
    };

    OctopusHttpResponseCallback listRoomResponseCallback = new OctopusHttpResponseCallback() {
        @Override
        public void onResponse(String response, int code, IOException exp) {
            OctopusRoomList roomList = new OctopusRoomList();
            if (code != 200) {

                fireListRoomEvent(roomList, code);
            } else {
                try {
                    // Parsed with Gson directly rather than through
                    // OctopusMessageBase.buildFromString. An empty body makes Gson return null,
                    // which leads to the -5 branch.
                    Gson gson = new Gson();
                    roomList = gson.fromJson(response, OctopusRoomList.class);
                } catch (Exception exp2){
                    exp2.printStackTrace();
                }
                if(roomList != null) {
                    fireListRoomEvent(roomList, code);
                } else {
                    fireListRoomEvent(roomList, -5 );
                }
            }
        }
    };
}
