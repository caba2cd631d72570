/*
 * Describes one home by its id, its name and a user id, kept as strings.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHomeInfo extends OctopusMessageBase {
	@Expose
	protected String home_id;

	@Expose
	protected String home_name;

	@Expose
	protected String user_id;

	/**
	 * The camel-case accessors read and write the snake_case fields, and the snake_case field
	 * names are what appear as JSON keys.
	 */
	public String getHomeId() {
		return home_id;
	}

	public void setHomeId(String homeId) {
		this.home_id = homeId;
	}

	public String getHomeName() {
		return home_name;
	}

	public void setHomeName(String homeName) {
		this.home_name = homeName;
	}
	
	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
}
