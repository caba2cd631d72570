/*
 * Describes one linkage rule: its id, name, valid flag and push_msg_flag, plus a conditions array
 * of OctopusLinkageCondition and an actions array of OctopusGadgetControlRequest. The class only
 * holds these parts. It neither evaluates conditions nor checks that the arrays are non-empty.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusLinkageInfo extends OctopusMessageBase {
	
	@Expose
	protected String rule_id;
	
	@Expose
	protected String rule_name;
	
	/**
	 * A primitive boolean like push_msg_flag, so it is always serialized and defaults to false
	 * when absent.
	 */
	@Expose
	protected boolean valid;
	
	@Expose
	protected OctopusLinkageCondition[] conditions;
	
	@Expose
	protected OctopusGadgetControlRequest[] actions;
	
	@Expose
    private boolean push_msg_flag ;

	public String getRuleId() {
		return rule_id;
	}

	/**
	 * Spelled with a capital ID, unlike getRuleId, but both use the same rule_id field.
	 */
	public void setRuleID(String id) {
		this.rule_id = id;
	}

	public String getRuleName() {
		return rule_name;
	}

	public void setRuleName(String ruleName) {
		this.rule_name = ruleName;
	}

	public boolean getValid() {
		return valid;
	}

	public void setValid(boolean Valid) {
		this.valid = Valid;
	}

	public OctopusLinkageCondition[] getConditions() {
		return conditions;
	}

	public void setConditions(OctopusLinkageCondition[] Conditions) {
		this.conditions = Conditions;
	}

	public OctopusGadgetControlRequest[]getActions() {
		return actions;
	}

	public void setActions(OctopusGadgetControlRequest[] Actions) {
		this.actions = Actions;
	}

	
	
	public boolean isPush_msg_flag() {
		return push_msg_flag;
	}

	
	public void setPush_msg_flag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}
	
	
}
