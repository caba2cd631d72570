/*
 * Top level of a gadget log response: the gadget id plus one entry per attribute, each holding
 * that attribute's list of values. The nesting runs from response to attribute to value.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGetGadgetLogResponse extends OctopusMessageBase
{
	@Expose protected String	gadget_id;//ID of gadget device
	@Expose protected OctopusGetGadgetLogRespAttribute attributes[];//Attribute of gadget
	
	public OctopusGetGadgetLogResponse()
	{
	    super();
	}
	
	public String getGadgetID()
	{
		return gadget_id;
	}
	
	public void setGadgetID(String id)
	{
		this.gadget_id = id;
	}
	
	public OctopusGetGadgetLogRespAttribute[] getAttributes()
	{
		return attributes;
	}
	
	public void setAttributes(OctopusGetGadgetLogRespAttribute attr[])
	{
		this.attributes = attr;
	}
}
