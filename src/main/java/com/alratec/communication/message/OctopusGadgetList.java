/*
 * Wraps an array of gadget descriptions under the JSON key gadgets; the accessors call it a
 * configure list but store and return the same array reference.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetList extends OctopusMessageBase
{
	@Expose	private OctopusGadgetInfo gadgets[];
	
	public OctopusGadgetInfo[] getGadgetConfigureList()
	{
		return gadgets;
	}
	
	public void setGadgetConfigureList(OctopusGadgetInfo Gadgets[])
	{
		this.gadgets = Gadgets;
	}
}
