/*
 * Push-message setting for one data item: its id, type, type id, name and description, plus a flag
 * saying whether push messages are on. Every field has both a getter and a setter, so an instance
 * can be parsed, edited and written out again.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusPushMessageInfo extends OctopusMessageBase {
	@Expose
	protected String data_id;
	@Expose
	protected String data_type;
	@Expose
	protected String data_type_id;
	@Expose
	protected String data_name;
	@Expose
	protected String data_description;
	/**
	 * A Java boolean starts as false, so an entry whose JSON lacks this key reads as off.
	 */
	@Expose
	protected boolean push_msg_flag;

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getData_type_id() {
		return data_type_id;
	}

	public void setData_type_id(String data_type_id) {
		this.data_type_id = data_type_id;
	}

	public String getData_name() {
		return data_name;
	}

	public void setData_name(String data_name) {
		this.data_name = data_name;
	}

	public String getData_description() {
		return data_description;
	}

	public void setData_description(String data_description) {
		this.data_description = data_description;
	}

	public boolean isPush_msg_flag() {
		return push_msg_flag;
	}

	public void setPush_msg_flag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}
}
