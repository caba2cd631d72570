/*
 * Receives pushed notices over the WebSocket, unpacks a JSON string nested in the request field,
 * and hands its data type, method, id and alert text to every registered listener. Nothing is sent
 * by this proxy; it only reacts to incoming messages.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OctopusNotificationManagerProxy extends OctopusCommProxyBase{
    public List<OctopusNotificationManagerProxyListener> _listeners = new ArrayList<OctopusNotificationManagerProxyListener>();

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {

    }
    public String getProxyName(){
        return "NotificationManagerProxy";
    }

    public String getRequestMessageType(){
        return "push_notice_message";
    }

    public String getResponseMessageType(){
        return "push_notice_message";
    }

    @Override
    public void onServerConnected() {

    }

    @Override
    public void onServerDisconnected() {

    }

    @Override
    public void onWebSocketMessageReceived(String message) {
        try {
            // The message must be a JSON object whose request field is itself a JSON string, such
            // as
            // {"request":"{\"data_type\":\"x\",\"method\":\"y\",\"id\":\"1\",\"alert\":\"hi\"}"}.
            // A missing key makes getString throw, and the catch below drops the whole message.
            JSONObject messageJSONObject = new JSONObject(message);
            String strRequest = messageJSONObject.getString("request");
            // An empty request string ends processing with no event.
            if(strRequest == null || strRequest.length() == 0) {
                return;
            }
            JSONObject bodyJSONObject = new JSONObject(strRequest);
            String dataType = bodyJSONObject.getString("data_type");
            String dataMethod = bodyJSONObject.getString("method");
            String id = bodyJSONObject.getString("id");
            String content = bodyJSONObject.getString("alert");
            fireNotificationEvent(dataType, dataMethod, id, content);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addListener(OctopusNotificationManagerProxyListener listener){
        if(!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusNotificationManagerProxyListener listener){
        if(_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    private void fireNotificationEvent(String dataType, String method, String id, String content){
        Logger.i2file("Data Type:" + dataType + ", method:" + method + ", id=" + id + ",content=" + content);
        // Each listener call has its own try, so one listener throwing does not stop the rest.
        for(OctopusNotificationManagerProxyListener listener : _listeners){
            try {
                listener.onNotification(dataType, method, id, content);
            }catch (Exception exp){
                Logger.i2file(exp.getStackTrace().toString());
            }
        }
    }
}
