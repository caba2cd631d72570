/*
 * Firmware-version report for one gadget, sent as a self-describing envelope. msg_type and version
 * come preset, and the caller fills in the gadget id, sequence number, firmware version and update
 * status before serialization.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetFirmwareNotification extends OctopusMessageBase
{
	/**
	 * Preset so a new instance already carries its message type; setMsg_type replaces it.
	 */
	@Expose	private String msg_type = "update_gadget_firmware_version";
	@Expose	private String version = "v1.0.1";
	@Expose	private String gadget_id;
	/**
	 * Primitive int, so it serializes as 0 when never set, not as a missing key.
	 */
	@Expose	private int sequence_id;
	@Expose	private String firmware_version;
	@Expose	private String firmware_update_status;
	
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
