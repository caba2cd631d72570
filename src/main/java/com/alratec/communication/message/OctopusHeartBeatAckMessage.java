/*
 * Heartbeat acknowledgement built on the web socket message base that adds a client commit id and
 * an epoch value, both strings. Its constructor does nothing beyond the implicit super call.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusHeartBeatAckMessage extends OctopusWebSocketMessageBase
{
	@Expose protected String client_commit_id;
	@Expose protected String epoch;
	
	public OctopusHeartBeatAckMessage()
	{
	}
	
	public String getClient_commit_id()
	{
		return client_commit_id;
	}

	public void setClient_commit_id(String client_commit_id)
	{
		this.client_commit_id = client_commit_id;
	}
	public String getEpoch()
	{
		return epoch;
	}
	
	public void setEpoch(String epoch)
	{
		this.epoch = epoch;
	}	
}
