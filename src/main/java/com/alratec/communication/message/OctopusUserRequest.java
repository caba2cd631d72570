/*
 * Request body holding a user_info string and a push flag; both can only be set, and the flag
 * defaults to false.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusUserRequest extends OctopusMessageBase {
	@Expose
	protected String user_info;
	@Expose
	protected boolean push_msg_flag;

	public void setUser_info(String user_info) {
		this.user_info = user_info;
	}

	public void setPush_msg_flag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}
}
