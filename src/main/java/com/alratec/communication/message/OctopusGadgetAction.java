/*
 * Describes one action a gadget offers: identifiers, a description, an integer index and view
 * type, a view title, a parameter descriptor and an ifttt_action flag. All eight fields are
 * private and Gson-exposed, so JSON is read and written directly into them, while the accessors
 * give plain get and set access. The int and boolean fields hold 0 and false when never set or
 * absent from parsed JSON.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetAction extends OctopusMessageBase {
	@Expose
	private String action_id;
	@Expose
	private String class_id;
	@Expose
	private String description;
	@Expose
	private int index;
	@Expose
	private int action_view_type;
	@Expose
	private String action_view_title;
	/**
	 * Nested object that Gson builds as an OctopusGadgetActionParam; it stays null when the key is
	 * missing.
	 */
	@Expose
	private OctopusGadgetActionParam param;
	@Expose
	private boolean ifttt_action;
	
	public String getAction_id() {
		return action_id;
	}
	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isIfttt_action() {
		return ifttt_action;
	}
	public void setIfttt_action(boolean ifttt_action) {
		this.ifttt_action = ifttt_action;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getAction_view_type() {
		return action_view_type;
	}
	public void setAction_view_type(int action_view_type) {
		this.action_view_type = action_view_type;
	}
	public OctopusGadgetActionParam getParam() {
		return param;
	}
	public void setParam(OctopusGadgetActionParam param) {
		this.param = param;
	}
	/**
	 * @return the action_view_title
	 */
	public String getAction_view_title() {
		return action_view_title;
	}
	/**
	 * @param action_view_title the action_view_title to set
	 */
	public void setAction_view_title(String action_view_title) {
		this.action_view_title = action_view_title;
	}
	
	
	
	
}
