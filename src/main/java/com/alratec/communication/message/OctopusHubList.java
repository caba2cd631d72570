/*
 * Holds hub ids as a plain string array under the hubs key, reached through getHubIDs and
 * setHubIDs.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHubList extends OctopusMessageBase
{
	@Expose
	protected String[] hubs;

	public String[] getHubIDs()
	{
		return hubs;
	}

	public void setHubIDs(String[] hubIDs)
	{
		this.hubs = hubIDs;
	}
}
