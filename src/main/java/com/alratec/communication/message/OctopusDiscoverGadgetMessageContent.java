/*
 * Content of a gadget discovery message: a gadget type id, a token and a client id. It has setters
 * but no getters, so the values leave the object only when it is serialized.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusDiscoverGadgetMessageContent extends OctopusMessageBase {
	@Expose
	protected String gadget_type_id;
	@Expose
	protected String token;
	@Expose
	protected String clientid;

	public void setGadget_type_id(String gadget_type_id) {
		this.gadget_type_id = gadget_type_id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}
}
