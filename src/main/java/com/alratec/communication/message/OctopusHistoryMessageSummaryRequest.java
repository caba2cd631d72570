/*
 * Carries only an event source type; if it is never set, the field stays null and toString yields
 * an empty JSON object.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageSummaryRequest extends OctopusMessageBase {
	@Expose
	protected String event_source_type;

	public String getEvent_source_type() {
		return event_source_type;
	}

	public void setEvent_source_type(String event_source_type) {
		this.event_source_type = event_source_type;
	}	
}
