/*
 * Query for history details: a source given by type and id, a time window and a count (all
 * strings), and an array of attribute ids. Setters fill the query; only the source type and id can
 * be read back.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageDetailRequest extends OctopusMessageBase {
	@Expose
	protected String event_source_type;
	@Expose
	protected String source_id;
	@Expose
	protected String start_time;
	@Expose
	protected String end_time;
	/**
	 * The count is stored as a string, so the caller formats the number itself.
	 */
	@Expose
	protected String num;
	@Expose
	protected String[] attributed_id;

	public String getEvent_source_type() {
		return event_source_type;
	}

	public void setEvent_source_type(String event_source_type) {
		this.event_source_type = event_source_type;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * The array reference is stored as given, so later changes the caller makes to that array show
	 * up in the request.
	 */
	public void setAttributed_id(String[] attributed_id) {
		this.attributed_id = attributed_id;
	}
}
