/*
 * Describes one hub with a few JSON fields: id, firmware version, user id, model, name, vendor,
 * MAC text, a flag string and an activated boolean. Each field maps to a JSON key of the same name
 * through OctopusMessageBase's Gson conversion. The accessors only copy values and check nothing,
 * so null or empty strings pass straight through.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHubInfo extends OctopusMessageBase
{
	/**
	 * A primitive, so toString always writes it, and it reads as false when it is absent from
	 * parsed JSON.
	 */
	@Expose
	protected boolean activated;
	@Expose
	protected String hub_id;
	@Expose
	protected String firmware_version;
	@Expose
    protected String user_id;
	@Expose
    protected String model;
	@Expose
    protected String name;
	@Expose
    protected String hub_vendor;
	@Expose
    protected String hub_mac;
	@Expose
    private String hub_flag;
	public String getFirmware_version() {
		return firmware_version;
	}
	public void setFirmware_version(String firmware_version) {
		this.firmware_version = firmware_version;
	}
	public String getHub_id() {
		return hub_id;
	}
	public void setHub_id(String hub_idd) {
		this.hub_id = hub_idd;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public boolean isActivated() {
		return activated;
	}
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHub_vendor() {
		return hub_vendor;
	}
	public void setHub_vendor(String hub_vendor) {
		this.hub_vendor = hub_vendor;
	}
	public String getHub_mac() {
		return hub_mac;
	}
	public void setHub_mac(String hub_mac) {
		this.hub_mac = hub_mac;
	}
	public String getHub_flag() {
		return hub_flag;
	}
	public void setHub_flag(String hub_flag) {
		this.hub_flag = hub_flag;
	}
	
}
