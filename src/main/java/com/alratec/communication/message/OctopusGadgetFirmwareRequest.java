/*
 * Request naming a gadget and its gadget type by id. Both strings are Gson-exposed and stay null
 * until set, and Gson's default null handling then leaves them out of the JSON.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetFirmwareRequest extends OctopusMessageBase
{
	@Expose	private String gadget_id;
	@Expose	private String gadget_type_id;

	public String getGadget_id()
	{
		return gadget_id;
	}
	public void setGadget_id(String gadget_id)
	{
		this.gadget_id = gadget_id;
	}
	public String getGadget_type_id()
	{
		return gadget_type_id;
	}
	public void setGadget_type_id(String gadget_type_id)
	{
		this.gadget_type_id = gadget_type_id;
	}

}
