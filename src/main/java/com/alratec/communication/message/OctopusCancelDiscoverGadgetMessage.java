/*
 * WebSocket message that cancels a gadget discovery. The constructor fixes its msg_type and
 * version, and the caller adds only the sequence id.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusCancelDiscoverGadgetMessage extends OctopusWebSocketMessageBase {
	@Expose
	protected String version;
	@Expose
	protected String sequence_id;

	public OctopusCancelDiscoverGadgetMessage() {
		this.msg_type = "cancel_discovery";
		this.version = "v1.0.1";
	}

	public void setSequence_id(String sequence_id) {
		this.sequence_id = sequence_id;
	}
}
