/*
 * Describes one condition of a linkage rule: a gadget id, an attribute id, an option string and an
 * array of values.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusLinkageCondition extends OctopusMessageBase {
	
	@Expose
	private String gadget_id; 
	
	@Expose
	private String attribute_id; 
	
	@Expose
	private String option; 
	
	@Expose
	private String [] value;

	public String getGadgetID() {
		return gadget_id;
	}

	public void setGadgetID(String gadgetID) {
		this.gadget_id = gadgetID;
	}

	public String getAttributeID() {
		return attribute_id;
	}

	public void setAttributeID(String ID) {
		this.attribute_id = ID;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String op) {
		this.option = op;
	}

	/**
	 * Reads and writes the array stored under the value key, so these accessor names differ from
	 * the JSON key.
	 */
	public String [] getGadgetConfigureAttributeValue() {
		return value;
	}

	public void setGadgetConfigureAttributeValue(String [] val) {
		this.value = val;
	}
	
	
}
