/*
 * Wraps the array of gadget types under the JSON key gadget_type_list; the accessors pass the same
 * array reference in and out.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetTypeList extends OctopusMessageBase
{
	@Expose	private OctopusGadgetType gadget_type_list[];
	
	public OctopusGadgetTypeList()
	{
		super();
	}

	public OctopusGadgetType[] getGadget_type_list()
	{
		return gadget_type_list;
	}

	public void setGadget_type_list(OctopusGadgetType[] gadget_type_list)
	{
		this.gadget_type_list = gadget_type_list;
	}
}
