/*
 * One room's id and name, readable after parsing and also buildable by hand through the setters.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusRoomInfo extends OctopusMessageBase {
	@Expose
	protected String room_id;
	@Expose
	protected String room_name;

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
}
