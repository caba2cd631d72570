/*
 * Wraps the history log endpoints: listHistorySummary and listHistoryDetail each post a request
 * body through the inherited doPost, and each is paired with its own response callback. When the
 * HTTP reply arrives, the callback parses the body into a summary or detail list and hands it,
 * with a status code, to every registered listener. The listener list is the only shared state.
 * Registration and delivery both lock on it, so listeners may be added or removed from other
 * threads. The lifecycle and WebSocket hooks are empty here.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;
import com.alratec.communication.message.OctopusHistoryMessageSummaryRequest;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusHistoryManagerProxy extends OctopusCommProxyBase {

	/**
	 * Registered listeners, kept free of duplicates by addListener. Every access in this class
	 * synchronizes on the list itself, so other code that touches this public field needs to lock
	 * on it too.
	 */
	public List<OctopusHistoryManagerProxyListener> _listeners = new ArrayList<OctopusHistoryManagerProxyListener>();

	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public void release() {

	}

	@Override
	public void onServerConnected() {

	}

	@Override
	public void onServerDisconnected() {

	}

	@Override
	public void onWebSocketMessageReceived(String message) {

	}

	@Override
	public String getProxyName() {
		return "HistoryManagerProxy";
	}

	@Override
	public String getRequestMessageType() {
		return "history";
	}

	@Override
	public String getResponseMessageType() {
		return "history_ack";
	}

	/* Public API */
	public void addListener(OctopusHistoryManagerProxyListener listener) {
		// The lock makes the contains check and the add a single step, so two threads adding the
		// same listener cannot both insert it.
		synchronized (_listeners) {
			if (!_listeners.contains(listener)) {
				_listeners.add(listener);
			}
		}
	}

	public void removeListener(OctopusHistoryManagerProxyListener listener) {
		synchronized (_listeners) {
			if (_listeners.contains(listener)) {
				_listeners.remove(listener);
			}
		}
	}

	/**
	 * Delivers while holding the lock, so an add or remove from another thread waits until every
	 * listener has returned. A listener that adds or removes a listener from inside the callback
	 * changes the list, not the copy being delivered to, so this event still reaches every
	 * listener present when delivery began.
	 */
	private void fireListHistoryMessageSummaryEvent(OctopusHistoryMessageSummaryList historyMessageSummaryList, int responseCode){
		synchronized (_listeners) {
			for (OctopusHistoryManagerProxyListener listener : new ArrayList<OctopusHistoryManagerProxyListener>(_listeners)) {
				try {
					listener.onListHistoryMessageSummary(historyMessageSummaryList, responseCode);
				} catch (Exception err) {
					Logger.i2file(err.getStackTrace().toString());
				}
			}
		}
	}
	
	/**
	 * Uses the same locked snapshot delivery as the summary event. A listener that throws is
	 * logged, and the remaining listeners still receive the event.
	 */
	private void fireListHistoryMessageDetailEvent(OctopusHistoryMessageDetailList historyMessageDetailList, int responseCode){
		synchronized (_listeners) {
			for (OctopusHistoryManagerProxyListener listener : new ArrayList<OctopusHistoryManagerProxyListener>(_listeners)) {
				try {
					listener.onListHistoryMessageDetail(historyMessageDetailList, responseCode);
				} catch (Exception err) {
					Logger.i2file(err.getStackTrace().toString());
				}
			}
		}
	}

	OctopusHttpResponseCallback listHistorySummaryResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String data, int responseCode, IOException exp) {
			// Starts from an empty list so listeners get a non-null object on the error path. If
			// buildFromString throws, this empty list is what gets delivered, with code 200.
			OctopusHistoryMessageSummaryList historyMessageSummaryList = new OctopusHistoryMessageSummaryList();
			if (responseCode != 200) {
				fireListHistoryMessageSummaryEvent(historyMessageSummaryList, responseCode);
			} else {
				try {
					historyMessageSummaryList = (OctopusHistoryMessageSummaryList) OctopusMessageBase.buildFromString(data,
                            OctopusHistoryMessageSummaryList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The -5 branch runs only when buildFromString returns null, because an exception
				// leaves the empty list in place.
				if (historyMessageSummaryList != null) {
					fireListHistoryMessageSummaryEvent(historyMessageSummaryList, responseCode);
				} else {
					// parse failure
					fireListHistoryMessageSummaryEvent(historyMessageSummaryList, -5);
				}
			}
		}
	};
	
	OctopusHttpResponseCallback listHistoryDetailResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String data, int responseCode, IOException exp) {
			OctopusHistoryMessageDetailList historyMessageDetailList = new OctopusHistoryMessageDetailList();
			// Unlike the summary callback, a non-200 reply that carries a body is still parsed.
			// Listeners then get the parsed list with the original non-200 code, for example a 404
			// that has a body. Only a non-200 reply with no body skips parsing.
			if (responseCode != 200 && data == null) {
				fireListHistoryMessageDetailEvent(historyMessageDetailList, responseCode);
			} else {
				try {
					historyMessageDetailList = (OctopusHistoryMessageDetailList) OctopusMessageBase.buildFromString(data,
                            OctopusHistoryMessageDetailList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (historyMessageDetailList != null) {
					fireListHistoryMessageDetailEvent(historyMessageDetailList, responseCode);
				} else {
					// parse failure
					fireListHistoryMessageDetailEvent(historyMessageDetailList, -5);
				}
			}
		}
	};

	/**
	 * Get History Log Summary
	 */
	public boolean listHistorySummary(String event_source_type){
		// Builds the request from the source type alone and sends its toString output as the POST
		// body. The boolean from doPost is returned unchanged, and the summary itself arrives
		// later through listHistorySummaryResponseCallback.
		OctopusHistoryMessageSummaryRequest historyMessageSummaryRequest = new OctopusHistoryMessageSummaryRequest();
		historyMessageSummaryRequest.setEvent_source_type(event_source_type);
		return doPost("events/logs", null, historyMessageSummaryRequest.toString(), listHistorySummaryResponseCallback);
	}

	/**
	 * Get History Log Detail
	 */
	public boolean listHistoryDetail(OctopusHistoryMessageDetailRequest historyMessageDetailRequest){
		// The caller builds the detail request. The reply arrives later on
		// listHistoryDetailResponseCallback, not in the return value.
		return doPost("event/logs", null, historyMessageDetailRequest.toString(), listHistoryDetailResponseCallback);
	}

}
