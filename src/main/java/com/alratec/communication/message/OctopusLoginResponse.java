/*
 * Holds the login reply: a user key, a user id and a push_msg_flag boolean that defaults to false.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusLoginResponse extends OctopusMessageBase
{
    @Expose
    private String user_key;

    @Expose
    private String user_id;
    
    @Expose
    private boolean push_msg_flag ;

    /**
     * The camel-case accessors delegate to the snake_case ones, so both pairs read and write the
     * same fields. A subclass that overrides getUser_key therefore also changes what getUserKey
     * returns.
     */
    public String getUserKey()
    {
        return getUser_key();
    }

    public void setUserKey(String userKey)
    {
        setUser_key(userKey);
    }

    public String getUserID()
    {
        return getUser_id();
    }

    public void setUserID(String userID)
    {
        setUser_id(userID);
    }

    public String getUser_key()
    {
        return user_key;
    }

    public void setUser_key(String user_key)
    {
        this.user_key = user_key;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }
    
    
    public boolean isPush_msg_flag() {
		return push_msg_flag;
	}

	
	public void setPush_msg_flag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}
}
