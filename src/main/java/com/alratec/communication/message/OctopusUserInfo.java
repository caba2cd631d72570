/*
 * User record: the caller sets the id, and the push flag is read back, reading false when it is
 * missing.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusUserInfo extends OctopusMessageBase {
	@Expose
	protected String user_id;
	@Expose
	protected boolean push_msg_flag;

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public boolean getPushMsgFlag() {
		return push_msg_flag;
	}
}
