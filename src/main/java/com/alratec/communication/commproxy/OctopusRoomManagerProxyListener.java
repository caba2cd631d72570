/*
 * Receives room add, delete and list results with the reply status, or -5 when the body parsed to
 * null.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;

public interface OctopusRoomManagerProxyListener {
    void onAddRoom(OctopusRoomInfo roomInfo, int code);
    void onDelRoom(OctopusRoomInfo roomInfo, int code);
    void onListRoom(OctopusRoomList roomList, int code);
}
