/*
 * Payload for the reset report, holding only the Gson-exposed id of the gadget that was reset.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetResetNotificationItem extends OctopusMessageBase {
	@Expose	private String gadget_id;
	
	public String getGadget_id()
	{
		return gadget_id;
	}
	
	public void setGadget_id(String gadget_id)
	{
		this.gadget_id = gadget_id;
	}

}
