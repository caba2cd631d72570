/*
 * Carries four int values named ble, upnp, zigbee and zwave, along with a hub id and a
 * main_service string. OctopusHubStatusNotificationMessage sends an instance of this class under
 * its request key.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHubStatusNotification extends OctopusMessageBase {

	/**
	 * These ints are primitives, so they are always written and default to 0. An unset value
	 * therefore cannot be told apart from a real 0 in the JSON.
	 */
	@Expose
	private int ble ;
	
	@Expose
	private int upnp ;
	
	@Expose
	private int zigbee ;
	
	@Expose
	private int zwave ;
	
	@Expose
	private String hub_id ;
	
	@Expose
	private String main_service;


	
	public String getMain_service() {
		return main_service;
	}

	public void setMain_service(String main_service) {
		this.main_service = main_service;
	}

	public String getHub_id() {
		return hub_id;
	}

	public void setHub_id(String hub_id) {
		this.hub_id = hub_id;
	}

	public int getBle() {
		return ble;
	}

	public void setBle(int ble) {
		this.ble = ble;
	}

	public int getUpnp() {
		return upnp;
	}

	public void setUpnp(int upnp) {
		this.upnp = upnp;
	}

	public int getZigbee() {
		return zigbee;
	}

	public void setZigbee(int zigbee) {
		this.zigbee = zigbee;
	}

	public int getZwave() {
		return zwave;
	}

	public void setZwave(int zwave) {
		this.zwave = zwave;
	}

	
	
}
