/*
 * Reply to a firmware update query for one gadget, carrying an error code and description beside
 * the download URL, new version, MD5 checksum, current version and update status. All eight fields
 * are strings exposed to Gson, so numeric-looking codes travel as text and unset fields stay null.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetFirmwareUpdateResponse extends OctopusMessageBase
{
	/**
	 * Kept as a string, so checks against codes must be string comparisons, not integer ones.
	 */
	@Expose	private String error_code;
	@Expose	private String error_desc;
	@Expose	private String gadget_id;
	@Expose	private String firmware_url;
	@Expose	private String firmware_new_version;
	/**
	 * Checksum text for the file at firmware_url; as a String it is compared exactly as received,
	 * including letter case.
	 */
	@Expose	private String firmware_md5;
	@Expose	private String firmware_version;
	@Expose	private String firmware_update_status;

	public String getError_code()
	{
		return error_code;
	}
	public void setError_code(String error_code)
	{
		this.error_code = error_code;
	}
	public String getError_desc()
	{
		return error_desc;
	}
	public void setError_desc(String error_desc)
	{
		this.error_desc = error_desc;
	}
	public String getGadget_id()
	{
		return gadget_id;
	}
	public void setGadget_id(String gadget_id)
	{
		this.gadget_id = gadget_id;
	}
	public String getFirmware_url()
	{
		return firmware_url;
	}
	public void setFirmware_url(String firmware_url)
	{
		this.firmware_url = firmware_url;
	}
	public String getFirmware_new_version()
	{
		return firmware_new_version;
	}
	public void setFirmware_new_version(String firmware_new_version)
	{
		this.firmware_new_version = firmware_new_version;
	}
	public String getFirmware_md5()
	{
		return firmware_md5;
	}
	public void setFirmware_md5(String firmware_md5)
	{
		this.firmware_md5 = firmware_md5;
	}
	public String getFirmware_version()
	{
		return firmware_version;
	}
	public void setFirmware_version(String firmware_version)
	{
		this.firmware_version = firmware_version;
	}
	public String getFirmware_update_status()
	{
		return firmware_update_status;
	}
	public void setFirmware_update_status(String firmware_update_status)
	{
		this.firmware_update_status = firmware_update_status;
	}

}
