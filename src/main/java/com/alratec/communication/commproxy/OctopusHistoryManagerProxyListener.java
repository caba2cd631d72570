package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;

/**
 * Receives history query results. responseCode is the HTTP status, or -5 when parsing yielded
 * null, in which case the list argument is null.
 */
public interface OctopusHistoryManagerProxyListener {
	
	public void onListHistoryMessageSummary(
			OctopusHistoryMessageSummaryList historyMessageSummaryList, int responseCode);
	
	public void onListHistoryMessageDetail(
			OctopusHistoryMessageDetailList historyMessageDetailList, int responseCode);

}
