/*
 * Request body pairing a home id with a room name, both set by the caller.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusRoomRequest extends OctopusMessageBase {
	@Expose
	protected String home_id;
	@Expose
	protected String room_name;

	public void setHome_id(String home_id) {
		this.home_id = home_id;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
}
