/*
 * Envelope for a gadget-list update, in which a preset msg_type, sequence number and version wrap
 * a status notification set through setRequest. The reset report uses the same three header fields
 * with its own msg_type.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetStatusNotificationMessage extends OctopusMessageBase
{
	@Expose	private String msg_type = "update_gadget_list";

	/**
	 * Set to 12 at construction; callers that need a distinct number per message must set it
	 * themselves.
	 */
	@Expose	private long sequence_id = 12;
	
	@Expose	private String version = "v1.0.1";

	@Expose	protected OctopusGadgetStatusNotification request;
	
	public OctopusGadgetStatusNotificationMessage()
	{
	    super();
	}

	public String getMsg_type()
	{
		return msg_type;
	}

	public void setMsg_type(String msg_type)
	{
		this.msg_type = msg_type;
	}

	public long getSequence_id()
	{
		return sequence_id;
	}

	public void setSequence_id(long sequence_id)
	{
		this.sequence_id = sequence_id;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public OctopusGadgetStatusNotification getRequest()
	{
		return request;
	}

	public void setRequest(OctopusGadgetStatusNotification request)
	{
		this.request = request;
	}

}
