/*
 * List of rooms parsed from JSON; getRooms returns null when the key is absent.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusRoomList extends OctopusMessageBase {
	@Expose
	protected OctopusRoomInfo[] rooms;

	public OctopusRoomInfo[] getRooms() {
		return rooms;
	}
}
