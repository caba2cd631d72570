/*
 * Error payload holding a numeric code and a text description, both mapped by Gson; only the code
 * has a getter.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusBindHubErrorMessage extends OctopusMessageBase {
	@Expose
	protected int error_code;
	@Expose
	protected String error_desc;

	public int getError_code() {
		return error_code;
	}
}
