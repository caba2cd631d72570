/*
 * Carries the outcome of binding a gadget: the envelope's message type, version and sequence
 * number, an integer error code with a text description, and the gadget's MAC address. Unlike the
 * notification envelopes it presets nothing, so its strings stay null and its numbers zero until
 * they are set or parsed.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetBindingReport extends OctopusMessageBase {

	@Expose
	private String msg_type;
	@Expose
	private String version;
	@Expose
	private long sequence_id;
	@Expose
	private int error_code;
	@Expose
	private String error_desc;
	@Expose
	private String gadget_mac;
	public OctopusGadgetBindingReport() {
	}
	
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public long getSequence_id() {
		return sequence_id;
	}
	/**
	 * Takes an int and widens it into the long field, so larger sequence numbers can arrive only
	 * through JSON parsing.
	 */
	public void setSequence_id(int sequence_id) {
		this.sequence_id = sequence_id;
	}
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	public String getError_desc() {
		return error_desc;
	}
	public void setError_desc(String error_desc) {
		this.error_desc = error_desc;
	}
	public String getGadget_mac() {
		return gadget_mac;
	}
	public void setGadget_mac(String gadget_mac) {
		this.gadget_mac = gadget_mac;
	}
}
