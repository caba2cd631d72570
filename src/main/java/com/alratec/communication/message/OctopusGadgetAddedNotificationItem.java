package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * Only gadget_id is declared here; it stays null if the JSON omits it.
 */
public class OctopusGadgetAddedNotificationItem extends OctopusMessageBase {
	@Expose
	private String gadget_id;
	
	/**
	 * @return the gadget_id
	 */
	public String getGadget_id() {
		return gadget_id;
	}

	/**
	 * @param gadget_id the gadget_id to set
	 */
	public void setGadget_id(String gadget_id) {
		this.gadget_id = gadget_id;
	}
}
