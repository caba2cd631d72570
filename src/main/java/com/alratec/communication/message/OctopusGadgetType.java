/*
 * Describes a kind of gadget rather than one device. It holds identification (type id, tag, model,
 * name, vendor), how the gadget connects and authenticates, a configuration file name, class ids,
 * and a separate resource URL and commit id for the client and for the hub. It also holds several
 * boolean flags and a description of the type's attributes and actions. All fields are
 * Gson-exposed, and the accessors read or replace them without checks.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetType extends OctopusMessageBase
{
	@Expose	private String tag;
	@Expose	private String auth_type;
	@Expose	private String conf_file_name;
	@Expose	private String connect_type;
	@Expose	private String gadget_type_id;
	@Expose	private String model;
	@Expose	private String name;
	/**
	 * A String, not a boolean, so its value must be compared as text.
	 */
	@Expose	private String set_wifi;
	@Expose	private String vendor;
	/**
	 * This and the other primitive booleans default to false and are written out even when never
	 * set, unlike null strings.
	 */
	@Expose	private boolean ifttt_action;
	/**
	 * The accessors store and return this array reference as is, so callers share it.
	 */
	@Expose	private String	class_ids[];
	/**
	 * The client and the hub each have their own resource URL and commit id pair, and the setters
	 * for one side never touch the other.
	 */
	@Expose private String	client_res_url;
	@Expose private String client_commit_id;
	@Expose	private String hub_res_url;
	@Expose	private String hub_commit_id;
	@Expose	private boolean push_msg_flag;
	@Expose private boolean ifttt_attr;
	/**
	 * Nested object holding the attribute and action description arrays; null until set or
	 * deserialized.
	 */
	@Expose	private OctopusGadgetTypeDescription description;
	
	public OctopusGadgetType()
	{
		super();
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getAuth_type()
	{
		return auth_type;
	}

	public void setAuth_type(String auth_type)
	{
		this.auth_type = auth_type;
	}

	public String getConf_file_name()
	{
		return conf_file_name;
	}

	public void setConf_file_name(String conf_file_name)
	{
		this.conf_file_name = conf_file_name;
	}

	public String getConnect_type()
	{
		return connect_type;
	}

	public void setConnect_type(String connect_type)
	{
		this.connect_type = connect_type;
	}

	public String getGadget_type_id()
	{
		return gadget_type_id;
	}

	public void setGadget_type_id(String gadget_type_id)
	{
		this.gadget_type_id = gadget_type_id;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSet_wifi()
	{
		return set_wifi;
	}

	public void setSet_wifi(String set_wifi)
	{
		this.set_wifi = set_wifi;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public OctopusGadgetTypeDescription getDescription()
	{
		return description;
	}

	public void setDescription(OctopusGadgetTypeDescription description)
	{
		this.description = description;
	}

	public boolean isIfttt_action()
	{
		return ifttt_action;
	}

	public void setIfttt_action(boolean ifttt_action)
	{
		this.ifttt_action = ifttt_action;
	}

	public String[] getClass_ids()
	{
		return class_ids;
	}

	public void setClass_ids(String[] class_ids)
	{
		this.class_ids = class_ids;
	}

	public String getClient_res_url()
	{
		return client_res_url;
	}

	public void setClient_res_url(String client_res_url)
	{
		this.client_res_url = client_res_url;
	}

	public String getClient_commit_id()
	{
		return client_commit_id;
	}

	public void setClient_commit_id(String client_commit_id)
	{
		this.client_commit_id = client_commit_id;
	}

	public String getHub_commit_id()
	{
		return hub_commit_id;
	}

	public void setHub_commit_id(String hub_commit_id)
	{
		this.hub_commit_id = hub_commit_id;
	}

	public String getHub_res_url()
	{
		return hub_res_url;
	}

	public void setHub_res_url(String hub_res_url)
	{
		this.hub_res_url = hub_res_url;
	}

	public boolean isPush_msg_flag()
	{
		return push_msg_flag;
	}

	public void setPush_msg_flag(boolean push_msg_flag)
	{
		this.push_msg_flag = push_msg_flag;
	}

	public boolean isIfttt_attr() {
		return ifttt_attr;
	}

	public void setIfttt_attr(boolean ifttt_attr) {
		this.ifttt_attr = ifttt_attr;
	}
}
