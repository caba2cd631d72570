package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * Field initializers preset msg_type, sequence_id and version, so a new instance serializes with
 * create_gadget, 12 and v1.0.1 unless set.
 */
public class OctopusGadgetAddedNotification extends OctopusMessageBase {
	@Expose
	private String msg_type = "create_gadget";
	/**
	 * Parsing JSON that lacks sequence_id keeps the preset 12, since the no-argument constructor
	 * runs first.
	 */
	@Expose
	private long sequence_id = 12;
	@Expose
	private String version = "v1.0.1";
	@Expose
	private String gadget_id;
	/**
	 * @return the msg_type
	 */
	public String getMsg_type() {
		return msg_type;
	}
	/**
	 * @param msg_type the msg_type to set
	 */
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	/**
	 * @return the sequence_id
	 */
	public long getSequence_id() {
		return sequence_id;
	}
	/**
	 * @param sequence_id the sequence_id to set
	 */
	public void setSequence_id(long sequence_id) {
		this.sequence_id = sequence_id;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the gadget_id
	 */
	public String getGadget_id() {
		return gadget_id;
	}
	/**
	 * @param gadget_id the gadget_id to set
	 */
	public void setGadget_id(String gadget_id) {
		this.gadget_id = gadget_id;
	}
	

}
