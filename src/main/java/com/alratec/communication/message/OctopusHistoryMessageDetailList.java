/*
 * Groups the history events of one source, named by source_id and source_name, into an events
 * array of OctopusHistoryMessageDetail, along with a last_time string. OctopusMessageBase.toString
 * builds Gson without serializeNulls, so any of these left null is dropped from the JSON rather
 * than written as null.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageDetailList extends OctopusMessageBase {
	@Expose
	protected String source_id; 
	@Expose
	protected String source_name; 
	@Expose
	protected OctopusHistoryMessageDetail[] events;
	@Expose
	protected String last_time; 
	
	public String getSource_id() {
		return source_id;
	}
	
	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}
	
	public String getSource_name() {
		return source_name;
	}
	
	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}
	
	public OctopusHistoryMessageDetail[] getEvents() {
		return events;
	}
	
	public void setEvents(OctopusHistoryMessageDetail[] events) {
		this.events = events;
	}

	
	public String getLast_time() {
		return last_time;
	}

	
	public void setLast_time(String last_time) {
		this.last_time = last_time;
	} 

}
