/*
 * Wraps an array of OctopusLinkageInfo under the rules key.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusLinkageList extends OctopusMessageBase {
	
	@Expose
	private OctopusLinkageInfo[] rules;

	public OctopusLinkageInfo[]getRules() {
		return rules;
	}

	public void setRules(OctopusLinkageInfo[]rule) {
		this.rules = rule;
	}

}
