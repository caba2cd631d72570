/*
 * Wraps an array of OctopusHubStatus under the hubs key and also declares itself Serializable for
 * Java serialization.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OctopusHubStatusList extends OctopusMessageBase implements Serializable
{
	@Expose
	protected OctopusHubStatus[] hubs;

	public OctopusHubStatus[] getHubs()
	{
		return hubs;
	}

	public void setHubs(OctopusHubStatus[] hubs)
	{
		this.hubs = hubs;
	}
}
