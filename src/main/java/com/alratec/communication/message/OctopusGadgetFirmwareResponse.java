/*
 * Response holding an array of OctopusClockInfo entries under the JSON key times. The getter and
 * setter pass the array reference through unchanged, so callers share it.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetFirmwareResponse extends OctopusMessageBase
{
	// an array of time setting
	@Expose	protected OctopusClockInfo times[];

	public OctopusGadgetFirmwareResponse(){
		super();
	}
	
	public OctopusClockInfo[] getTimes()
	{
		return times;
	}
	
	public void setTimes(OctopusClockInfo[] times)
	{
		this.times = times;
	}

}
