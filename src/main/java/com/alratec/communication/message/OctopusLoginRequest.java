/*
 * Login request body with three identifier fields. Each starts as an empty string rather than
 * null, so toString writes every key even when its setter was never called.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusLoginRequest extends OctopusMessageBase {

	@Expose
	protected String lenovo_id="";
	
	@Expose
	protected String id="";
	
	@Expose
	protected String user_name="";
	

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	
	public String getLenovo_id() {
		return lenovo_id;
	}

	
	public void setLenovo_id(String lenovo_id) {
		this.lenovo_id = lenovo_id;
	}

	
	public String getId() {
		return id;
	}

	
	public void setId(String id) {
		this.id = id;
	}
}
