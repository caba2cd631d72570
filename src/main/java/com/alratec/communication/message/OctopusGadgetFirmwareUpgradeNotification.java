/*
 * Upgrade instruction for one gadget, built as a complete envelope with preset msg_type and
 * version. The caller sets the gadget id, sequence number, firmware download URL, new version, MD5
 * checksum and current firmware version. Unlike the firmware version report, it has no
 * update-status field, and every field is exposed to Gson.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetFirmwareUpgradeNotification extends OctopusMessageBase
{
	/**
	 * Preset so the envelope is ready to send once the payload fields are filled; setMsg_type
	 * replaces it.
	 */
	@Expose	private String msg_type = "upgrade_gadget_firmware";
	@Expose	private String version = "v1.0.1";
	@Expose	private String gadget_id;
	/**
	 * An int defaults to 0, and that 0 is written when the caller never assigns a sequence number.
	 */
	@Expose	private int sequence_id;
	@Expose	private String firmware_url;
	@Expose	private String firmware_new_version;
	@Expose	private String firmware_md5;
	@Expose	private String firmware_version;
	
	public String getMsg_type()
	{
		return msg_type;
	}
	public void setMsg_type(String msg_type)
	{
		this.msg_type = msg_type;
	}
	public String getVersion()
	{
		return version;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
	public String getGadget_id()
	{
		return gadget_id;
	}
	public void setGadget_id(String gadget_id)
	{
		this.gadget_id = gadget_id;
	}
	public int getSequence_id()
	{
		return sequence_id;
	}
	public void setSequence_id(int sequence_id)
	{
		this.sequence_id = sequence_id;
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


}
