/*
 * Key and value strings of one event parameter, the element type of OctopusHistoryMessageSummary's
 * event_params array.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHistoryMessageDetailEventParameter extends OctopusMessageBase {
	@Expose
	protected String key;
	@Expose
	protected String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
