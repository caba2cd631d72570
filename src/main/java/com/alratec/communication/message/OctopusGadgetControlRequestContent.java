/*
 * Carries a control request for one gadget: the gadget id and an action object. Both are
 * Gson-exposed, and the accessors call the id a UUID although its JSON key is gadget_id.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetControlRequestContent extends OctopusMessageBase
{
	// gadget id
	@Expose	private String gadget_id;
	@Expose	protected OctopusGadgetControlRequestAction action;

	public OctopusGadgetControlRequestContent()
	{
		super();
	}
	
	public String getGadgetUUID()
	{
		return gadget_id;
	}
	public void setGadgetUUID(String gadget_uuid)
	{
		gadget_id = gadget_uuid;
	}
	public void setAction(OctopusGadgetControlRequestAction action)
	{
		this.action =  action;
	}
	public OctopusGadgetControlRequestAction getAction()
	{
		return this.action;
	}
}
