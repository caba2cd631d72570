/*
 * WebSocket ping carrying hub and user ids plus nine string slots T1 to T9. The constructor fixes
 * msg_type to ping, and the caller fills the ids and whichever slots it needs.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusPingMessage extends OctopusWebSocketMessageBase {
	@Expose
	protected String hub_id;
	@Expose
	protected String user_id;
	/**
	 * Gson leaves null fields out by default, so starting each slot as an empty string keeps all
	 * nine keys in the output even when a slot is never set.
	 */
	@Expose
	protected String T1 = "";
	@Expose
	protected String T2 = "";
	@Expose
	protected String T3 = "";
	@Expose
	protected String T4 = "";
	@Expose
	protected String T5 = "";
	@Expose
	protected String T6 = "";
	@Expose
	protected String T7 = "";
	@Expose
	protected String T8 = "";
	@Expose
	protected String T9 = "";

	public OctopusPingMessage() {
		this.msg_type = "ping";
	}

	public void setHub_id(String hub_id) {
		this.hub_id = hub_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getT1() {
		return T1;
	}

	public void setT1(String t1) {
		this.T1 = t1;
	}

	public String getT2() {
		return T2;
	}

	public String getT3() {
		return T3;
	}

	public String getT5() {
		return T5;
	}

	public String getT6() {
		return T6;
	}

	public String getT7() {
		return T7;
	}

	public String getT8() {
		return T8;
	}

	public String getT9() {
		return T9;
	}
}
