package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * Clock entries arrive under the JSON key times; the array stays null when that key is absent.
 */
public class OctopusClockListResponse extends OctopusMessageBase {

	/**
	 * The Times.
	 */
	@Expose
	protected OctopusClockInfo [] times;		// the Times

    /**
     * Gets times.
     *
     * @return the times
     */
    public OctopusClockInfo [] getTimes() {
		return this.times;
	}

    /**
     * Sets times.
     *
     * @param times the times
     */
    public void setTimes(OctopusClockInfo [] times) {
		this.times = times;
	}

}
