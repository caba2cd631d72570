/*
 * Holds a gadget type's attribute descriptions and action descriptions as two independent arrays
 * under the JSON keys attributes and actions. The accessors store and return the arrays without
 * copying, and either may be null when absent from the JSON.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetTypeDescription extends OctopusMessageBase
{
	@Expose	protected OctopusGadgetAttributeDescription attributes[];
	@Expose protected OctopusGadgetActionDescription actions[];
	
	public OctopusGadgetTypeDescription()
	{
		super();
	}

	public OctopusGadgetAttributeDescription[] getAttributes()
	{
		return attributes;
	}

	public void setAttributes(OctopusGadgetAttributeDescription[] attributes)
	{
		this.attributes = attributes;
	}

	public OctopusGadgetActionDescription[] getActions()
	{
		return actions;
	}

	public void setActions(OctopusGadgetActionDescription[] actions)
	{
		this.actions = actions;
	}
}
