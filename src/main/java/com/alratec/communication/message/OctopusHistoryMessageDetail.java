/*
 * Holds one history event for JSON exchange: its event type, source type, time text and an array
 * of event parameters. Only these four @Expose fields take part in OctopusMessageBase's Gson
 * conversion, and the time stays a raw string that nothing here parses or checks.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageDetail extends OctopusMessageBase {
	@Expose
	protected OctopusHistoryMessageDetailEventParameter[] event_params; 
	@Expose
	protected String source_type_id; 
	@Expose
	protected String event_type; 
	@Expose
	protected String time; 
	
	/**
	 * Returns the array reference itself, not a copy, so changes the caller makes to its elements
	 * show up in this object.
	 */
	public OctopusHistoryMessageDetailEventParameter[] getEvent_params() {
		return event_params;
	}
	public void setEvent_params(OctopusHistoryMessageDetailEventParameter[] event_params) {
		this.event_params = event_params;
	}
	public String getSource_type_id() {
		return source_type_id;
	}
	public void setSource_type_id(String source_type_id) {
		this.source_type_id = source_type_id;
	}
	public String getEvent_type() {
		return event_type;
	}
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
