/*
 * Wrapper around an array of push-message entries under the key pushMessageInfos. The array is
 * stored and returned as is, and stays null until it is set or parsed.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusPushMessageInfoList extends OctopusMessageBase {
	@Expose
	protected OctopusPushMessageInfo[] pushMessageInfos;

	public OctopusPushMessageInfo[] getPushMessageInfos() {
		return pushMessageInfos;
	}

	public void setPushMessageInfos(OctopusPushMessageInfo[] pushMessageInfos) {
		this.pushMessageInfos = pushMessageInfos;
	}
}
