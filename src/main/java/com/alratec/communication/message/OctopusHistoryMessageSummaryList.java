/*
 * Pairs one event source type with an array of history summaries. It uses the same
 * event_source_type key as OctopusHistoryMessageSummaryRequest, and null fields are left out of
 * the JSON.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageSummaryList extends OctopusMessageBase {
	@Expose
	protected String event_source_type; 
	@Expose
	protected OctopusHistoryMessageSummary[] event_summaries; 
	public String getEvent_source_type() {
		return event_source_type;
	}
	public void setEvent_source_type(String event_source_type) {
		this.event_source_type = event_source_type;
	}
	public OctopusHistoryMessageSummary[] getEvent_summaries() {
		return event_summaries;
	}
	public void setEvent_summaries(
			OctopusHistoryMessageSummary[] event_summaries) {
		this.event_summaries = event_summaries;
	}	
}
