/*
 * Pairs an attribute identifier with an array of values. The accessor names differ from the JSON
 * keys attribute_id and attribute_value, which Gson takes from the field names.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetAttribute extends OctopusMessageBase{
	@Expose
	private String  attribute_id;
	@Expose
	private OctopusGadgetAttributeValue [] attribute_value;	// The Gadget Value
	
	public String getGadgetAttributeID(){
		return this.attribute_id;
	}
	public void   setGadgetAttributeID(String ID) {
		this.attribute_id = ID;
	}
	
	public OctopusGadgetAttributeValue[] getGadgetConfigureAttributeValue(){
		return this.attribute_value;
	}
	public void setGadgetConfigureAttributeValue(OctopusGadgetAttributeValue[] attribute_value_){
		this.attribute_value = attribute_value_;
	}
	
	
}
