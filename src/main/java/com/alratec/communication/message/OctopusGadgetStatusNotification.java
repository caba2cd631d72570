/*
 * Holds the array of per-gadget status entries that the gadget-list update envelope carries as its
 * request; the accessors pass the array reference through.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetStatusNotification extends OctopusMessageBase
{	// gadget statuses
	@Expose protected OctopusGadgetStatus[] gadgets;
	
	public OctopusGadgetStatusNotification()
	{
	    super();
	}

	public OctopusGadgetStatus[] getGadgets() 
	{ 
		return gadgets;
	}

	public void setGadgets(OctopusGadgetStatus gadget[]) 
	{
		this.gadgets =  gadget;
	}
}
