/*
 * Carries the details of a triggered linkage rule as a websocket message: rule id and name, gadget
 * id, user id, a string sequence id and a version. The message type is kept in the msg_type field
 * inherited from OctopusWebSocketMessageBase, and the overridden accessors read and write that
 * field directly.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusLinkageTriggerNotificationMessage extends OctopusWebSocketMessageBase
{

    @Override
    public void setMsgType(String msg_type)
    {
        this.msg_type = msg_type;
    }

    @Override
    public String getMsgType()
    {
        return msg_type;
    }

    /**
     * Under Gson's default naming the JSON keys are the field names as written. This class
     * therefore mixes camelCase keys (ruleId, gadgetId, userId) with snake_case ones (rule_name,
     * sequence_id), and renaming a field changes its key.
     */
    @Expose
    private String ruleId;

    @Expose
    private String rule_name;

    @Expose
    private String gadgetId;

    @Expose
    private String userId;

    /**
     * A String here, unlike the long sequence_id in OctopusHubStatusNotificationMessage.
     */
    @Expose
    private String sequence_id;
	
	@Expose
	private String version = "v1.0.1";
    
    public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

    public String getRuleId()
    {
        return ruleId;
    }

    public void setRuleId(String ruleId)
    {
        this.ruleId = ruleId;
    }
    
    public String getRule_name()
    {
        return rule_name;
    }

    public void setRule_name(String rule_name)
    {
        this.rule_name = rule_name;
    }

    public String getGadgetId()
    {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId)
    {
        this.gadgetId = gadgetId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setSequence_id(String sequence_id)
    {
        this.sequence_id = sequence_id;
    }

    public String getSequence_id()
    {
        return sequence_id;
    }

}
