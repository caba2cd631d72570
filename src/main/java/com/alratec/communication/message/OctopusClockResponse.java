package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * OctopusClockResponse
 * @see
 * {@link OctopusMessageBase <br>}
 */
public class OctopusClockResponse extends OctopusMessageBase{

    /**
     * The Time id.
     */
    @Expose
	protected String time_id;

    /**
     * Gets time id.
     *
     * @return the time id
     */
    public String getTime_id() {
		// The JSON key is time_id; the value is null if the response omits it.
		return time_id;
	}

    /**
     * Sets time id.
     *
     * @param time_id the time id
     */
    public void setTime_id(String time_id) {
		this.time_id = time_id;
	}
}
