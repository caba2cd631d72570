/*
 * Read-only summary of one history event parsed from JSON: the source's id, name and type id, the
 * event type, its time as a string, and its parameters as key-value pairs. getEvent_params returns
 * the stored array itself, which is null when the JSON has no such key.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageSummary extends OctopusMessageBase {
	@Expose
	protected String source_id;
	@Expose
	protected String source_name;
	@Expose
	protected String source_type_id;
	@Expose
	protected String event_type;
	@Expose
	protected String time;
	@Expose
	protected OctopusHistoryMessageDetailEventParameter[] event_params;

	public String getSource_id() {
		return source_id;
	}

	public String getSource_name() {
		return source_name;
	}

	public String getSource_type_id() {
		return source_type_id;
	}

	public String getEvent_type() {
		return event_type;
	}

	public String getTime() {
		return time;
	}

	public OctopusHistoryMessageDetailEventParameter[] getEvent_params() {
		return event_params;
	}
}
