/*
 * Base for WebSocket messages that adds the msg_type field; the subclasses shown here set it in
 * their constructors.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusWebSocketMessageBase extends OctopusMessageBase {
	@Expose
	protected String msg_type;

	public String getMsgType() {
		return msg_type;
	}

	public void setMsgType(String msg_type) {
		this.msg_type = msg_type;
	}
}
