/*
 * Wraps an OctopusHubStatusNotification in its request field, together with a message type, a
 * sequence id and a version. All three are preset, so a new instance already carries them until
 * the setters replace them.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHubStatusNotificationMessage extends OctopusMessageBase {
	
	@Expose
	private String msg_type="update_hub_status" ;
	
	@Expose
	private long sequence_id=0x0c ;
	
	@Expose
	private String version="v1.0.1" ;
	
	@Expose
	protected OctopusHubStatusNotification request;

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public long getSequence_id() {
		return sequence_id;
	}

	public void setSequence_id(long sequence_id) {
		this.sequence_id = sequence_id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public OctopusHubStatusNotification getRequest() {
		return request;
	}

	public void setRequest(OctopusHubStatusNotification request) {
		this.request = request;
	} 
	
}
