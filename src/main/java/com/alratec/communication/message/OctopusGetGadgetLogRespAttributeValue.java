/*
 * One logged sample holding a timestamp and a value, both kept as strings exactly as received, so
 * callers must parse the time and the value themselves.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGetGadgetLogRespAttributeValue extends OctopusMessageBase
{
	@Expose protected String	time;//Time Stamp
	@Expose protected String	value;//Attribution Value
	
	public OctopusGetGadgetLogRespAttributeValue()
	{
	    super();
	}
	
	public String getTime()
	{
		return time;
	}
	
	public void setTime(String mTime)
	{
		this.time = mTime;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String mValue)
	{
		this.value = mValue;
	}
}
