/*
 * Holds one attribute value as a string, serialized under the JSON key value.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetAttributeValue extends OctopusMessageBase{
	@Expose
	private String value;	// The Gadget Value


	public String getValue(){
		return this.value;
	}
	public void setValue(String Value ) {
		this.value = Value;
	}
}
