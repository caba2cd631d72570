/*
 * Builds a discovery command whose constructor presets the inherited message type and the version
 * string. The caller then supplies a sequence identifier and a content object before serializing.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusDiscoverGadgetMessage extends OctopusWebSocketMessageBase {
	@Expose
	protected String version;
	@Expose
	protected String sequence_id;
	@Expose
	protected OctopusDiscoverGadgetMessageContent request;
	
	
	
	
	/**
	 * Gson runs this no-argument constructor when parsing, so version keeps its preset unless the
	 * JSON supplies one.
	 */
	public OctopusDiscoverGadgetMessage() {
		this.msg_type = "execute_discovery";
		this.version = "v1.0.1";
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getSequence_id() {
		return sequence_id;
	}
	public void setSequence_id(String sequence_id) {
		this.sequence_id = sequence_id;
	}
	public OctopusDiscoverGadgetMessageContent getRequest() {
		return request;
	}
	public void setRequest(OctopusDiscoverGadgetMessageContent request) {
		this.request = request;
	}
}
