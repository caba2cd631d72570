/*
 * Generic reply whose only mapped field is an integer result code.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusResponse extends OctopusMessageBase {
	@Expose
	protected int code;

	public int getCode() {
		return code;
	}
}
