/*
 * Pairs a gadget id with a boolean status. The primitive boolean is false until set and is written
 * even then, while the id is omitted when null.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetStatus extends OctopusMessageBase
{
	// gadget id
	@Expose protected String	gadget_id;
	@Expose protected boolean	status;
	
	public OctopusGadgetStatus()
	{
		super();
	}
	
	public void setGadgetId(String gadget_id)
	{
		this.gadget_id = gadget_id;
	}
	
	public String getGadgetId()
	{
		return gadget_id;
	}
	
	public boolean getStatus()
	{
		return status;
	}
	
	public void setStatus(boolean status)
	{
		this.status = status;
	}
}
