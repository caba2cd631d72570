/*
 * Wraps an array of OctopusHomeInfo under the homes key; if parsed JSON has no homes entry,
 * getHomes returns null.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHomeList extends OctopusMessageBase {
	@Expose
	protected OctopusHomeInfo[] homes;

	public OctopusHomeInfo[] getHomes() {
		return homes;
	}

	public void setHomes(OctopusHomeInfo[] homeInfos) {
		this.homes = homeInfos;
	}
}
