/*
 * Reports a gadget's identity (id, type id and name) together with an array of its attributes, so
 * one message can carry several attributes at once. It is the request body of
 * OctopusGadgetAttributeNotificationMessage, and its accessors expose the four Gson fields under
 * names that differ from the JSON keys.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetAttributeNotification extends OctopusMessageBase{
	
	
	@Expose
	private String  gadget_id;
	@Expose
	private String  gadget_type_id;
	@Expose
	private String  gadget_name;
	@Expose
	private OctopusGadgetAttribute [] attributes;
	
	
	public String getGadgetID(){
		return this.gadget_id;
	}
	public void setGadgetID(String gadget_uuid) {
		this.gadget_id = gadget_uuid;
	}
	
	public String getGadget_name() {
		return gadget_name;
	}
	public void setGadget_name(String gadget_name) {
		this.gadget_name = gadget_name;
	}
	public String getGadgetTypeID() {
		return gadget_type_id;
	}
	public void setGadgetTypeID(String GadgetTypeId) {
		this.gadget_type_id = GadgetTypeId;
	}
	public OctopusGadgetAttribute[] getGadgetAttributeList(){
		return this.attributes;
	}
	public void setGadgetAttributeList(OctopusGadgetAttribute[] Attributes){
		this.attributes  = Attributes;
	}
}
