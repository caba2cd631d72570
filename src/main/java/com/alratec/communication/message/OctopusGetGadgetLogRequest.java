package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * this is the get gadget log request message class 
 *
 */
public class OctopusGetGadgetLogRequest extends OctopusMessageBase
{
	// gadget UUID
	@Expose protected String gadget_id;
	// the attribute id for getting gadget attribute log
	@Expose protected String attribute_ids[];
	// to indicate when the log should be start
	@Expose protected String start_date;
	// indicate when the log should be stop
	@Expose protected String end_date;
	// interval
	@Expose protected String intervals;

	
	public OctopusGetGadgetLogRequest()
	{
	    super();
	}
	
	public String getGadgetID()
	{
		return gadget_id;
	}
		
	public void setGadgetID(String gadget_uuid)
	{
		this.gadget_id = gadget_uuid;
	}
	
	public String[] getGadgetAttriID()
	{
		return attribute_ids;
	}
	
	public void setGadgetAttriID(String gadgetAttriid[])
	{
		this.attribute_ids = gadgetAttriid;
	}
	
	/**
	 * Accessors say time but the keys are start_date and end_date; the strings are sent as given,
	 * with no format check here.
	 */
	public String getStartTime()
	{
		return start_date;
	}
	
	public void setStartTime(String startdate)
	{
		this.start_date = startdate;
	}
	
	public String getEndTime()
	{
		return end_date;
	}
	
	public void setEndTime(String enddate)
	{
		this.end_date = enddate;
	}
	
	public String getIntervals()
	{
		return intervals;
	}
	
	/**
	 * intervals is a free String; nothing in this class validates it.
	 */
	public void setIntervals(String Intervals)
	{
		this.intervals = Intervals;
	}
}
