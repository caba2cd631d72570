package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * Same exposed fields and keys as OctopusClockCreateRequest, so both serialize to the same JSON
 * shape.
 */
public class OctopusClockModifyRequest extends OctopusMessageBase{

    /**
     * The Gadget id.
     */
    @Expose
	protected String gadget_id;
	@Expose
	protected String name ;
	/**
	 * Stored and returned by reference; later edits to the caller's array show up in the outgoing
	 * JSON.
	 */
	@Expose
	protected int week[];
	@Expose
	protected String status ;
	/**
	 * Kept as a plain string; no time format is checked here.
	 */
	@Expose
	protected String begin_time;
	/**
	 * Holds a whole control request, including its msg_type and version, inside this message's
	 * JSON.
	 */
	@Expose
	protected OctopusGadgetControlRequest begin_action;

    /**
     * Gets begin action.
     *
     * @return the begin action
     */
    public OctopusGadgetControlRequest getBegin_action() {
        return begin_action;
    }

    /**
     * Sets begin action.
     *
     * @param begin_action the begin action
     */
    public void setBegin_action(OctopusGadgetControlRequest begin_action) {
        this.begin_action = begin_action;
    }

    /**
     * Gets begin time.
     *
     * @return the begin time
     */
    public String getBegin_time() {
		return begin_time;
	}

    /**
     * Sets begin time.
     *
     * @param begin_time the begin time
     */
    public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

    /**
     * Get week int [ ].
     *
     * @return the int [ ]
     */
    public int[] getWeek() {
		return week;
	}

    /**
     * Sets week.
     *
     * @param week the week
     */
    public void setWeek(int[] week) {
		this.week = week;
	}

    /**
     * Gets gadget id.
     *
     * @return the gadget id
     */
    public String getGadget_id() {
		return gadget_id;
	}

    /**
     * Sets gadget id.
     *
     * @param gadget_id the gadget id
     */
    public void setGadget_id(String gadget_id) {
		this.gadget_id = gadget_id;
	}

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
		return status;
	}

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(String status) {
		this.status = status;
	}

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
		return name;
	}

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
		this.name = name;
	}


}
