/*
 * Holds hub and user identifiers plus an activated flag, all Gson-exposed. Because activated is a
 * primitive, it reads false when never set or when parsed JSON omits it.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusBindHubResponse extends OctopusMessageBase{

	@Expose
	protected String hub_id;
	@Expose
	protected String user_id;
	@Expose
	protected boolean activated;
	
	public String getHub_id(){
		return this.hub_id;
	}
	public void setHub_id(String hub_id){
		this.hub_id = hub_id;
	}
	public String getUser_id(){
		return this.user_id;
	}
	public void setUser_id(String user_id){
		this.user_id = user_id;
	}
	public boolean isActivated(){
		return this.activated;
	}
	public void setActivated(boolean activated){
		this.activated = activated;
	}


}
