/*
 * One selectable value of a gadget attribute plus its description text, both read from JSON and
 * exposed only through getters.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetAttributeValueOptionDescription extends OctopusMessageBase {
	@Expose
	protected String value;
	@Expose
	protected String value_description;

	public String getValue() {
		return value;
	}

	public String getValue_description() {
		return value_description;
	}
}
