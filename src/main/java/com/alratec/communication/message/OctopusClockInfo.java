/*
 * Gson-mapped clock record: ids of the clock and its gadget, a name, an int array for the week, a
 * status, a begin time kept as a string, and a nested OctopusGadgetControlRequest as the begin
 * action. Only the time id, week and begin time can be read back.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusClockInfo extends OctopusMessageBase {
	@Expose
	protected String time_id;
	@Expose
	protected String gadget_id;
	@Expose
	protected String name;
	@Expose
	protected int week[];
	@Expose
	protected String status;
	@Expose
	protected String begin_time;
	@Expose
	protected OctopusGadgetControlRequest begin_action;

	public String getTime_id() {
		return time_id;
	}

	public void setTime_id(String time_id) {
		this.time_id = time_id;
	}

	public int[] getWeek() {
		return week;
	}

	public String getBegin_time() {
		return begin_time;
	}
}
