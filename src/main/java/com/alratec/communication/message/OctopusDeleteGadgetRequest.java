package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * OctopusDeleteGadgetRequest
 * @see
 * {@link OctopusMessageBase <br>}
 */
public class OctopusDeleteGadgetRequest extends OctopusMessageBase{

    /**
     * The Gadget id.
     */
    @Expose
	protected String gadget_id;

    /**
     * Sets gadget id.
     *
     * @param gadget_id the gadget id
     */
    public void setGadgetId(String gadget_id){
		// The camel-case accessor names do not change the JSON key, which stays gadget_id.
		this.gadget_id = gadget_id;
	}

    /**
     * Gets gadget id.
     *
     * @return the gadget id
     */
    public String getGadgetId(){
		return this.gadget_id;
	}

}
