/*
 * Request body carrying a single status string, set by the caller before it is serialized.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusClockStatusRequest extends OctopusMessageBase {
	@Expose
	protected String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
