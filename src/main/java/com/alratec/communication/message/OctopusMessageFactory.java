/*
 * Builds a bare websocket message whose type is MESSAGE_TYPE_HEART_BEAT, and returns a new
 * instance on each call.
 */
package com.alratec.communication.message;

public class OctopusMessageFactory {
	public static OctopusWebSocketMessageBase createHeartBeatMessage() {
		OctopusWebSocketMessageBase msg = new OctopusWebSocketMessageBase();
		msg.setMsgType(OctopusMessageTypes.MESSAGE_TYPE_HEART_BEAT);
		return msg;
	}
}
