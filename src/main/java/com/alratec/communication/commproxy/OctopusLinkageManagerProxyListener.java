/*
 * Callbacks for linkage results, where code is the reply status or -5 when the reply parsed to
 * nothing. onAddLinkage's first argument carries the new rule id.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusLinkageList;

public interface OctopusLinkageManagerProxyListener {
    void onAddLinkage(String linkageInfo, int code);
    void onDeleteLinkage(String ruleID, int code);
    void onModifyLinkage(String ruleID, int code);
    void onRuleTriggered(String ruleID, int code);
    void onListLinkage(OctopusLinkageList rulesList, int code);
}
