/*
 * Describes one gadget as exchanged in JSON: its ids, its links to a hub, room and user, its name,
 * vendor and MAC, its creation time, flags, a list of attributes and two free-form payloads. Every
 * field is Gson-exposed, and the accessors read or replace fields directly with no checks or
 * copying, so the arrays and objects they return are the stored references. Several accessor names
 * differ from the JSON keys, such as getGadgetID for gadget_id.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetInfo extends OctopusMessageBase

{
	/**
	 * Primitive long, written as 0 when unset, whereas the String fields are omitted while null.
	 */
	@Expose	private long time_created;
	@Expose	private String client_data;
	@Expose	private boolean push_msg_flag;
	@Expose	private String gadget_id;
	@Expose	private String gadget_type_id;
	@Expose	private String hub_id;
	/**
	 * Typed as Object, so Gson turns whatever JSON arrives here into generic maps, lists, strings,
	 * doubles or booleans, and callers must inspect or cast it.
	 */
	@Expose	private Object info;
	@Expose	private Object private_data;
	@Expose	private String room_id;
	@Expose	private String gadget_name;
	@Expose	private String user_id;
	@Expose	private OctopusGadgetAttribute attributes[];
	@Expose private boolean blklist;

	@Expose private String gadget_vendor;
	@Expose private String gadget_mac;
	/**
	 * A separate key from info: getGadgetInfo and setGadgetInfo work on info, while getGadget_info
	 * and setGadget_info work on this string.
	 */
	@Expose private String gadget_info;

	public OctopusGadgetInfo()
	{
	    super();
	}

	public long getTime_created()
	{
		return time_created;
	}
	public void setTime_created(long time_created)
	{
		this.time_created = time_created;
	}	
	public String getClient_data()
	{
		return client_data;
	}
	public void setClient_data(String client_data)
	{
		this.client_data = client_data;
	}	
	public boolean isPush_msg_flag()
	{
		return push_msg_flag;
	}
	public void setPush_msg_flag(boolean push_msg_flag)
	{
		this.push_msg_flag = push_msg_flag;
	}
	public String getGadgetID()
	{
		return gadget_id;
	}
		
	public void setGadgetID(String gadget_uuid)
	{
		this.gadget_id = gadget_uuid;
	}

	public String getGadgetTypeID()
	{
		return gadget_type_id;
	}
	public void setGadgetTypeID(String gadgetTypeId)
	{
		this.gadget_type_id = gadgetTypeId;
	}
	
	public String getHubID()
	{
		return hub_id;
	}
	public void setHubID(String hubId)
	{
		this.hub_id = hubId;
	}
	
	public Object getGadgetInfo()
	{
		return info;
	}
	
	public void setGadgetInfo(Object GadgetInfo)
	{
		this.info = GadgetInfo;
	}
	public String getRoom_id()
	{
		return room_id;
	}
	
	public void setRoom_id(String room_id)
	{
		this.room_id = room_id;
	}
	
	public String getGadgetName()
	{
		return gadget_name;
	}

	public void setGadgetName(String gadgetName)
	{
		this.gadget_name = gadgetName;
	}
	
	public String getGadgetUserId()
	{
		return user_id;
	}
	
	public void setGadgetUserId(String UserId)
	{
		this.user_id = UserId;
	}
	
	/**
	 * Returns the attributes array itself, so edits to its elements change this object.
	 */
	public OctopusGadgetAttribute[] getGadgetConfigureList()
	{
		return attributes;
	}
	
	public void setGadgetConfigureList(OctopusGadgetAttribute Attributes[])
	{
		this.attributes = Attributes;
	}

	public boolean isBlklist() {
		return blklist;
	}

	public void setBlklist(boolean blklist) {
		this.blklist = blklist;
	}

	public String getGadget_vendor() {
		return gadget_vendor;
	}

	public void setGadget_vendor(String gadget_vendor) {
		this.gadget_vendor = gadget_vendor;
	}

	public String getGadget_mac() {
		return gadget_mac;
	}

	public void setGadget_mac(String gadget_mac) {
		this.gadget_mac = gadget_mac;
	}

	public String getGadget_info() {
		return gadget_info;
	}

	public void setGadget_info(String gadget_info) {
		this.gadget_info = gadget_info;
	}

	public Object getPrivate_data() {
		return private_data;
	}

	public void setPrivate_data(Object private_data) {
		this.private_data = private_data;
	}
}
