/*
 * Reports one hub's id, a boolean status and the status entries of its gadgets. The accessors call
 * the id hubUUID while the JSON key stays hub_id, so code and JSON use different names for the
 * same value.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHubStatus extends OctopusMessageBase
{
	@Expose
	protected String hub_id;

	@Expose
	protected boolean status;

	@Expose
	protected OctopusGadgetStatus[] gadgets;

	public void setHubUUID(String hubUUID)
	{
		this.hub_id = hubUUID;
	}

	public String getHubUUID()
	{
		return this.hub_id;
	}

	public boolean getStatus()
	{
		return this.status;
	}

	public void setStatus(boolean status)
	{
		this.status = status;
	}

	public OctopusGadgetStatus[] getGadgets()
	{
		return gadgets;
	}

	public void setGadgets(OctopusGadgetStatus[] gadget)
	{
		this.gadgets = gadget;
	}
}
