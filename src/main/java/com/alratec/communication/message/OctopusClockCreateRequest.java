package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * Request to create a clock for one gadget; begin_action nests a full gadget control request
 * serialized with its own exposed fields.
 */
public class OctopusClockCreateRequest extends OctopusMessageBase{

	@Expose
	protected String gadget_id;
	@Expose
	protected String name;
	/**
	 * getWeek and setWeek hand over the stored array itself, so outside edits show up in the JSON.
	 */
	@Expose
	protected int week[];
	@Expose
	protected String status;
	@Expose
	protected String begin_time;
	/**
	 * The nested request also carries its own preset msg_type and version.
	 */
	@Expose
	protected OctopusGadgetControlRequest begin_action;
	/**
	 * @return the begin_action
	 */
	public OctopusGadgetControlRequest getBegin_action() {
		return begin_action;
	}
	/**
	 * @param begin_action the begin_action to set
	 */
	public void setBegin_action(OctopusGadgetControlRequest begin_action) {
		this.begin_action = begin_action;
	}
	/**
	 * @return the begin_time
	 */
	public String getBegin_time() {
		return begin_time;
	}
	/**
	 * @param begin_time the begin_time to set
	 */
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	/**
	 * @return the week
	 */
	public int[] getWeek() {
		return week;
	}
	/**
	 * @param week the week to set
	 */
	public void setWeek(int[] week) {
		this.week = week;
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
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


}
