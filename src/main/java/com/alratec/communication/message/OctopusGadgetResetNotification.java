/*
 * Reset report envelope in which a preset msg_type, sequence number and version surround a request
 * item naming the gadget that was reset. The caller supplies the item through setRequest; until
 * then it is null and Gson leaves it out.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetResetNotification extends OctopusMessageBase {
	@Expose	private String msg_type = "report_gadget_reset";

	/**
	 * Starts at 12 for every new instance unless setSequence_id replaces it.
	 */
	@Expose	private long sequence_id = 12;
	
	@Expose	private String version = "v1.0.1";

	@Expose	protected OctopusGadgetResetNotificationItem request;
	
	public OctopusGadgetResetNotification()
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

	public OctopusGadgetResetNotificationItem getRequest()
	{
		return request;
	}

	public void setRequest(OctopusGadgetResetNotificationItem request)
	{
		this.request = request;
	}

}
