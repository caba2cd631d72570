/*
 * One attribute's log within a gadget log response: the attribute id plus an array of timestamped
 * values. The JSON key is attributed_id, while the accessors are named getAttributeID and
 * setAttributeID.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGetGadgetLogRespAttribute extends OctopusMessageBase
{
	@Expose protected String	attributed_id;//ID of attribution
	@Expose protected OctopusGetGadgetLogRespAttributeValue value_list[];//Value array
	
	public OctopusGetGadgetLogRespAttribute()
	{
	    super();
	}
	
	public String getAttributeID()
	{
		return attributed_id;
	}
	
	public void setAttributeID(String id)
	{
		this.attributed_id = id;
	}
	
	public OctopusGetGadgetLogRespAttributeValue[] getAttributeValueList()
	{
		return value_list;
	}
	
	public void setAttributeValueList(OctopusGetGadgetLogRespAttributeValue value[])
	{
		this.value_list = value;
	}
}
