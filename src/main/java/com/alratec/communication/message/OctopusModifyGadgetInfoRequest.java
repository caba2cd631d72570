/*
 * Request body for changing a gadget's room, info text, name and client data, together with a
 * push_msg_flag boolean.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusModifyGadgetInfoRequest extends OctopusMessageBase
{
    /**
     * OctopusMessageBase.toString builds Gson without serializeNulls, so string fields left null
     * are dropped from the JSON and only the ones that were set are sent.
     */
    @Expose
    private String room_id;

    @Expose
    private String gadget_info;

    @Expose
    private String gadget_name;
    
    @Expose
    private String client_data;
    
    /**
     * A primitive, so it is always sent, and it is false unless setPush_msg_flag(true) was called.
     */
    @Expose
    private boolean push_msg_flag ;

    public String getGadget_name()
    {
        return gadget_name;
    }

    public void setGadget_name(String gadget_name)
    {
        this.gadget_name = gadget_name;
    }

    public String getGadget_info()
    {
        return gadget_info;
    }

    public void setGadget_info(String gadget_info)
    {
        this.gadget_info = gadget_info;
    }

    public String getRoom_id()
    {
        return room_id;
    }

    public void setRoom_id(String room_id)
    {
        this.room_id = room_id;
    }

    public String getClient_data()
    {
        return client_data;
    }

    public void setClient_data(String client_data)
    {
        this.client_data = client_data;
    }

	
    
    public boolean isPush_msg_flag() {
		return push_msg_flag;
	}

	
	public void setPush_msg_flag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}
}
