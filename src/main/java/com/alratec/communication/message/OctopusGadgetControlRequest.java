/*
 * Envelope for a gadget action command: type and version are preset by field initializers, and the
 * caller attaches the request content before serializing. Unlike the attribute notification
 * envelope, it has no sequence_id field.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetControlRequest extends OctopusMessageBase{
	@Expose
	private String msg_type = "execute_gadget_action";
	@Expose
	private String version = "v1.0.1";
	@Expose
	protected OctopusGadgetControlRequestContent request;
	
	
	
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
	public void setRequest(OctopusGadgetControlRequestContent request){
		this.request = request;
	}
	
	public OctopusGadgetControlRequestContent getRequest(){
		return this.request;
	}
}
