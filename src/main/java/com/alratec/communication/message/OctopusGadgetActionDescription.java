package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * OctopusGadgetActionDescription
 * @see
 * {@link OctopusMessageBase <br>}
 */
public class OctopusGadgetActionDescription extends OctopusMessageBase {

    /**
     * The Action id.
     */
    @Expose
	private String action_id;

    /**
     * The Class id.
     */
    @Expose
	private String class_id;

    /**
     * The Description.
     */
    @Expose
	private String description;

    /**
     * The Index.
     */
    @Expose
	private int index;

    /**
     * The Action view type.
     */
    @Expose
	private int action_view_type;

    /**
     * The Action view title.
     */
    @Expose
	private String action_view_title;

    /**
     * The Param.
     */
    @Expose
	private OctopusGadgetActionParam param;

    /**
     * The Ifttt action.
     */
    @Expose
	private boolean ifttt_action;

    /**
     * Gets action id.
     *
     * @return the action id
     */
    public String getAction_id() {
		// The fields and JSON keys match OctopusGadgetAction, so the same payload can be parsed
		// into either class.
		return action_id;
	}

    /**
     * Sets action id.
     *
     * @param action_id the action id
     */
    public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

    /**
     * Gets class id.
     *
     * @return the class id
     */
    public String getClass_id() {
		// Backed by the JSON key class_id; the accessor name is unrelated to Object.getClass.
		return class_id;
	}

    /**
     * Sets class id.
     *
     * @param class_id the class id
     */
    public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
		return description;
	}

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Is ifttt action boolean.
     *
     * @return the boolean
     */
    public boolean isIfttt_action() {
		// A missing ifttt_action key leaves this false, the primitive default.
		return ifttt_action;
	}

    /**
     * Sets ifttt action.
     *
     * @param ifttt_action the ifttt action
     */
    public void setIfttt_action(boolean ifttt_action) {
		this.ifttt_action = ifttt_action;
	}

    /**
     * Gets index.
     *
     * @return the index
     */
    public int getIndex() {
		// Zero when the key is absent, so a zero index cannot be told apart from a missing one.
		return index;
	}

    /**
     * Sets index.
     *
     * @param index the index
     */
    public void setIndex(int index) {
		this.index = index;
	}

    /**
     * Gets action view type.
     *
     * @return the action view type
     */
    public int getAction_view_type() {
		// Also zero by default; the int codes are not checked or named here.
		return action_view_type;
	}

    /**
     * Sets action view type.
     *
     * @param action_view_type the action view type
     */
    public void setAction_view_type(int action_view_type) {
		this.action_view_type = action_view_type;
	}

    /**
     * Gets param.
     *
     * @return the param
     */
    public OctopusGadgetActionParam getParam() {
		// Returned by reference; changes to the returned param alter this object's later JSON.
		return param;
	}

    /**
     * Sets param.
     *
     * @param param the param
     */
    public void setParam(OctopusGadgetActionParam param) {
		this.param = param;
	}

    /**
     * Gets action view title.
     *
     * @return the action view title
     */
    public String getAction_view_title() {
		// Null when the JSON lacks action_view_title.
		return action_view_title;
	}

    /**
     * Sets action view title.
     *
     * @param action_view_title the action view title
     */
    public void setAction_view_title(String action_view_title) {
		this.action_view_title = action_view_title;
	}
	
	
	
	
}
