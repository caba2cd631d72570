/*
 * Request body naming a home by id and name; both are set by the caller and neither has a getter.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHomeRequest extends OctopusMessageBase {
	@Expose
	protected String home_id;
	@Expose
	protected String home_name;

	public void setHome_id(String home_id) {
		this.home_id = home_id;
	}

	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}
}
