/*
 * Carries a hub's vendor, MAC and name as Gson-exposed strings. The accessors use camel-case
 * names, while the JSON keys keep the underscored field names.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusBindHubRequest extends OctopusMessageBase{
	@Expose
	protected String hub_vendor;
	@Expose
	protected String hub_mac;
	@Expose
	protected String hub_name;
	
	
	public String getHubVendor() {
		return hub_vendor;
	}
	public void setHubVendor(String Vendor) {
		this.hub_vendor = Vendor;
	}
	
	public String getHubMac() {
		return hub_mac;
	}
	public void setHubMac(String mac) {
		this.hub_mac = mac;
	}
	
	
	public String getHubName() {
		return hub_name;
	}
	public void setHubName(String name) {
		this.hub_name = name;
	}
}
