/*
 * Wraps an attribute notification in an envelope whose type, sequence number and version start
 * from field initializers. Only the type, version and request have accessors, so sequence_id is
 * serialized with its preset value unless parsed JSON replaces it.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetAttributeNotificationMessage extends OctopusMessageBase {
	
	@Expose
	private String	msg_type = "update_gadget_attr";	
	@Expose
	private long 	sequence_id = 12;				// Serial number
	@Expose
	private String	version = "v1.0.1";			// API version
	@Expose
	protected OctopusGadgetAttributeNotification request;
	
	public String getMsgType() {
		return msg_type;
	}

	public void setMsgType(String msg_type) {
		this.msg_type = msg_type;}
	
	public void setVersion(String version){
		this.version = version;
	}
	public String getVersion(){
		return this.version;
	}
	public void setRequest( OctopusGadgetAttributeNotification request){
		this.request = request;
	}
	
	public OctopusGadgetAttributeNotification getRequest(){
		return this.request;
	}
}
