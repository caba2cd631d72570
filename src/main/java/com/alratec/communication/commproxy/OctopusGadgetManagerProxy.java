/*
 * Manages gadgets in two directions: calls to list gadgets or their status, modify, delete or
 * reset go out through the base class's doGet/doPut/doPost, each paired with a response callback
 * field, and control commands go out as a web socket message. Each HTTP callback turns the status
 * code and body into a typed result and passes it to a fire method, which calls every registered
 * OctopusGadgetManagerProxyListener. Server pushes reach the communication engine listener
 * registered in initialize. They are routed by msg_type to the attribute, add/reset or status
 * listener lists. Every fire method is synchronized on the proxy, so no two dispatches overlap.
 */
package com.alratec.communication.commproxy;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusDeleteGadgetRequest;
import com.alratec.communication.message.OctopusGadgetAddedNotification;
import com.alratec.communication.message.OctopusGadgetAttributeNotificationMessage;
import com.alratec.communication.message.OctopusGadgetBindingReport;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetControlRequestAction;
import com.alratec.communication.message.OctopusGadgetControlRequestContent;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusGadgetResetNotification;
import com.alratec.communication.message.OctopusGadgetStatusNotificationMessage;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.message.OctopusModifyGadgetInfoRequest;
import com.alratec.communication.message.OctopusWebSocketMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 终端管理代理，实现与终端管理相关的服务
 */
public class OctopusGadgetManagerProxy extends OctopusCommProxyBase {

	/** 终端管理代理监听器表 */
	private List<OctopusGadgetManagerProxyListener> _listeners = Collections.synchronizedList(new ArrayList<OctopusGadgetManagerProxyListener>());

	/** Gadget的属性监听器 */
	private List<OctopusGadgetAttributeListener> _attributeListeners = Collections.synchronizedList(new ArrayList<OctopusGadgetAttributeListener>());

	/** Gadget的添加和复原监听器 */
	private List<OctopusGadgetAddResetListener> _addResetListeners = Collections.synchronizedList(new ArrayList<OctopusGadgetAddResetListener>());

	/** Gadget状态监听器 */
	private List<OctopusGadgetStatusListener> _statusListeners = Collections.synchronizedList(new ArrayList<OctopusGadgetStatusListener>());

	@Override
	public boolean initialize() 
	{
		// Without this registration none of the attribute, add/reset, status or binding listeners
		// is ever notified, because pushes arrive only through this engine listener.
		OctopusCommunicationEngine.getInstance().addListener(communicationEngineListener);
		return true;
	}

	@Override
	public void release() 
	{
		// Undoes initialize, so the engine stops delivering pushes to this proxy; call it when the
		// proxy is no longer used.
		OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
	}

	@Override
	public String getProxyName()
	{
		return "GadgetManagerProxy";
	}

	@Override
	public String getRequestMessageType() 
	{
		return "gadget_management";
	}

	@Override
	public String getResponseMessageType() 
	{
		return "gadget_management_ack";
	}

	/**
	 * 添加终端管理代理监听器
	 * 
	 * @param listener
	 *            要添加的监听器
	 */
	public void addListener(OctopusGadgetManagerProxyListener listener) {
		// Registration is idempotent: a listener already present is not added again, so each
		// listener gets one call per event. The other three addListener overloads follow the same
		// rule.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * 移除终端管理代理监听器，若不存在则不进行任何操作
	 * 
	 * @param listener
	 *            要移除的监听器
	 */
	public void removeListener(OctopusGadgetManagerProxyListener listener) {
		// Since addListener never stores duplicates, there is at most one entry to remove.
		if (_listeners.contains(listener))
			_listeners.remove(listener);
	}
	
	/**
	 * Attribute listeners receive only update_gadget_attr pushes.
	 */
	public void addListener(OctopusGadgetAttributeListener listener) {
		if (!_attributeListeners.contains(listener)) {
			_attributeListeners.add(listener);
		}
	}

	public void removeListener(OctopusGadgetAttributeListener listener) {
		if (_attributeListeners.contains(listener)) {
			_attributeListeners.remove(listener);
		}
	}
	
	/**
	 * Add/reset listeners receive create_gadget, report_gadget_reset and report_gadget_binding
	 * pushes.
	 */
	public void addListener(OctopusGadgetAddResetListener listener) {
		if (!_addResetListeners.contains(listener)) {
			_addResetListeners.add(listener);
		}
	}

	public void removeListener(OctopusGadgetAddResetListener listener) {
		if (_addResetListeners.contains(listener)) {
			_addResetListeners.remove(listener);
		}
	}

	/**
	 * Status listeners receive only gadget_status pushes.
	 */
	public void addListener(OctopusGadgetStatusListener listener) {
		if (!_statusListeners.contains(listener)) {
			_statusListeners.add(listener);
		}
	}

	public void removeListener(OctopusGadgetStatusListener listener) {
		if (_statusListeners.contains(listener)) {
			_statusListeners.remove(listener);
		}
	}

	/**
	 * 列举终端信息回调函数
	 * 
	 * @param gadgetList
	 *            终端信息列表
	 * @param code
	 *            结果码
	 */
	private synchronized void fireListGadgetEvent(OctopusGadgetList gadgetList, int code) {
		// The try encloses the whole loop, so an exception from one listener ends delivery for the
		// listeners after it. The loop runs over a copy of the list, so a listener may add or
		// remove listeners during its callback without breaking the iteration.
		try {
			for (OctopusGadgetManagerProxyListener listener : new ArrayList<OctopusGadgetManagerProxyListener>(_listeners)) {
				listener.onListGadget(gadgetList, code);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
		// The 1 ms pause runs while the proxy's monitor is still held, so it also delays any other
		// fire method waiting on this proxy.
		SystemClock.sleep(1);
	}

	/**
	 * 终端删除回调函数
	 * 
	 * @param gadgetId
	 *            终端ID
	 * @param code
	 *            结果码
	 */
	private synchronized void fireDeleteGadgetEvent(String gadgetId, int code) {
		try {
			for (OctopusGadgetManagerProxyListener listener : new ArrayList<OctopusGadgetManagerProxyListener>(_listeners)) {
				listener.onDeleteGadget(gadgetId, code);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	/**
	 * 终端复位回调函数
	 * 
	 * @param gadgetId
	 *            终端ID
	 * @param code
	 *            结果码
	 */
	private synchronized void fireResetGadgetEvent(String gadgetId, int code) {
		try {
			for (OctopusGadgetManagerProxyListener listener : new ArrayList<OctopusGadgetManagerProxyListener>(_listeners)) {
				listener.onResetGadget(gadgetId, code);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	/**
	 * 修改终端信息回调函数
	 */
	private synchronized void fireModifyGadgetEvent(OctopusGadgetInfo gadgetInfo, int code) {
		try {
			for (OctopusGadgetManagerProxyListener listener : new ArrayList<OctopusGadgetManagerProxyListener>(_listeners)) {
				listener.onModifyGadget(gadgetInfo, code);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	/**
	 * 列举终端状态信息回调函数
	 * 
	 * @param hubStatusList
	 *            终端状态列表
	 * @param code
	 *            结果码
	 */
	private synchronized void fireListGadgetStatusEvent(OctopusHubStatusList hubStatusList, int code) {
		try {
			for (OctopusGadgetManagerProxyListener listener : new ArrayList<OctopusGadgetManagerProxyListener>(_listeners)) {
				listener.onListGadgetStatus(hubStatusList, code);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	private synchronized void fireGadgetStatusUpdateEvent(OctopusGadgetStatusNotificationMessage gadgetStatusNotificationMessage) {
		try {
			for (OctopusGadgetStatusListener listener : new ArrayList<OctopusGadgetStatusListener>(_statusListeners)) {
				listener.onGadgetStatusUpdate(gadgetStatusNotificationMessage);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	private synchronized void fireGadgetAttrUpdateEvent(OctopusGadgetAttributeNotificationMessage attributeNotificationMessage) {
		try {
			for (OctopusGadgetAttributeListener listener : new ArrayList<OctopusGadgetAttributeListener>(_attributeListeners)) {
				listener.OnGadgetAttrUpdate(attributeNotificationMessage);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	/**
	 * code is 0 for every add push, as passed by onMessageReceived.
	 */
	private synchronized void fireGadgetAddedEvent(int code, OctopusGadgetAddedNotification notifyGadgetNew) {
		try {
			for (OctopusGadgetAddResetListener listener : new ArrayList<OctopusGadgetAddResetListener>(_addResetListeners)) {
				listener.onGadgetAdded(code,notifyGadgetNew);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	private synchronized void fireGadgetBindingReportEvent(OctopusGadgetBindingReport gadgetBindingReport) {
		try {
			for (OctopusGadgetAddResetListener listener : new ArrayList<OctopusGadgetAddResetListener>(_addResetListeners)) {
				listener.onGadgetBinding(gadgetBindingReport);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	private synchronized void fireGadgetResetEvent(int code, OctopusGadgetResetNotification notifyGadgetReset) {
		try {
			for (OctopusGadgetAddResetListener listener : new ArrayList<OctopusGadgetAddResetListener>(_addResetListeners)) {
				listener.onGadgetReset(code,notifyGadgetReset);
			}
		} catch (Exception e) {
			Logger.i2file(e.getStackTrace().toString());
		}
	}

	/**
	 * 列举终端信息的应答回调
	 */
	OctopusHttpResponseCallback listGadgetInfoResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String response, int code, IOException e) {
			// Starting from an empty list means a non-200 response still gives listeners a
			// non-null list together with the HTTP code.
			OctopusGadgetList gadgetList = new OctopusGadgetList();
			if (code != 200) {
				fireListGadgetEvent(gadgetList, code);
			} else {
				try {
					// If buildFromString throws, gadgetList keeps the empty instance created above
					// and listeners get it with code 200. Only a null return reaches the -5
					// branch, where listeners receive null.
					gadgetList = (OctopusGadgetList) OctopusMessageBase.buildFromString(response, OctopusGadgetList.class);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (gadgetList != null) {
					fireListGadgetEvent(gadgetList, code);
				} else {
					// 数据解析出错
					fireListGadgetEvent(gadgetList, -5);
				}
			}
		}
	};

	public boolean modifyGadgetInfo(String gadgetId,String gadgetName,
			String roomid,String clientdata, boolean push_msg_flag) {
		// gadget_info is always sent as an empty string; only the name, room, client data and push
		// flag come from the caller.
		OctopusModifyGadgetInfoRequest gadgetSetInfoRequest = new OctopusModifyGadgetInfoRequest();
		gadgetSetInfoRequest.setRoom_id(roomid);
		gadgetSetInfoRequest.setClient_data(clientdata);
		gadgetSetInfoRequest.setGadget_name(gadgetName);
		gadgetSetInfoRequest.setGadget_info("");
		gadgetSetInfoRequest.setPush_msg_flag(push_msg_flag);
		// For example, gadgetId "g1" is sent as a PUT to gadget/g1. The modified gadget reaches
		// listeners later through modifyGadgetResponseCallback, not through this return value.
		return doPut("gadget/" + gadgetId, null, gadgetSetInfoRequest.toString(), modifyGadgetResponseCallback);
	}

	/**
	 * 修改终端信息的应答回调
	 */
	OctopusHttpResponseCallback modifyGadgetResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String response, int code, IOException e) {
			OctopusGadgetInfo gadgetInfo = new OctopusGadgetInfo();
			if (code != 200) {
				// Unlike the list callbacks, a non-200 status gives listeners null rather than an
				// empty object.
				fireModifyGadgetEvent(null, code);
			} else {
				try {
					// As in the list callback, a parse exception leaves the empty instance, which
					// is reported with code 200. -5 with null happens only when buildFromString
					// returns null.
					gadgetInfo = (OctopusGadgetInfo) OctopusMessageBase.buildFromString(response, OctopusGadgetInfo.class);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (gadgetInfo != null) {
					fireModifyGadgetEvent(gadgetInfo, code);
				} else {
					// 数据解析出错
					fireModifyGadgetEvent(gadgetInfo, -5);
				}
			}
		}
	};

	/**
	 * 删除终端信息
	 * 
	 * @param gadgetId
	 *            要删除的终端ID
	 */
	public boolean deleteGadget(String gadgetId) {
		OctopusDeleteGadgetRequest gadgetDeleteRequest = new OctopusDeleteGadgetRequest();
		gadgetDeleteRequest.setGadgetId(gadgetId);
		// The delete request carrying the gadget id is posted to blklist, not to a gadget path.
		return doPost(("blklist"), null, gadgetDeleteRequest.toString(), deleteGadgetResponseCallback);
	}

	/**
	 * 删除终端的应答回调
	 */
	OctopusHttpResponseCallback deleteGadgetResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String response, int code, IOException expt) {
			// The callback keeps no link to the requested id, so listeners always receive an empty
			// string as gadgetId together with the HTTP code. The response body and exception are
			// not read.
			String mstr = "";
			fireDeleteGadgetEvent(mstr, code);
		}
	};

	/**
	 * 复位终端信息
	 * 
	 * @param gadgetId
	 *            要复位的终端ID
	 */
	public boolean resetGadget(String gadgetId) {
		// Reset sends the same body type as delete, carrying only the gadget id.
		OctopusDeleteGadgetRequest gadgetDeleteRequest = new OctopusDeleteGadgetRequest();
		gadgetDeleteRequest.setGadgetId(gadgetId);
		return doPost("/gadget/reset", null, gadgetDeleteRequest.toString(), resetGadgetResponseCallback);
	}

	/**
	 * 复位终端的应答回调
	 */
	OctopusHttpResponseCallback resetGadgetResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String response, int code, IOException expt) {
			// As with delete, only the code tells listeners anything; the gadget id passed on is
			// always empty.
			String mstr = "";
			fireResetGadgetEvent(mstr, code);
		}
	};

	/**
	 * 列举终端信息
	 * 
	 * @return 调用是否成功
	 */
	public boolean listGadgetInfo() {
		// Gadget info comes from the gadgets path and gadget status from gadget_list. Both
		// requests send an empty body.
		return doGet("gadgets", null, "", listGadgetInfoResponseCallback);
	}
	
	/**
	 * 列举终端状态信息
	 * 
	 * @return 调用是否成功
	 */
	public boolean listGadgetStatus() {
		return doGet("gadget_list", null, "", listGadgetStatusResponseCallback);
	}

	/**
	 * 列举终端状态信息的应答回调
	 */
	OctopusHttpResponseCallback listGadgetStatusResponseCallback = new OctopusHttpResponseCallback() {
		@Override
		public void onResponse(String response, int code, IOException e) {
			// Decodes like the gadget list callback: an empty object on a non-200 status, the
			// parsed object on 200, and -5 with null only when parsing returns null.
			OctopusHubStatusList hubStatusList = new OctopusHubStatusList();
			if (code != 200) {
				fireListGadgetStatusEvent(hubStatusList, code);
			} else {
				try {
					hubStatusList = (OctopusHubStatusList) OctopusMessageBase.buildFromString(response,
							OctopusHubStatusList.class);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (hubStatusList != null) {
					fireListGadgetStatusEvent(hubStatusList, code);
				} else {
					// 数据解析出错
					fireListGadgetStatusEvent(hubStatusList, -5);
				}
			}
		}
	};

	/*
	 * 控制终端行为
	 */
	public boolean controlGadget(String gadgetId, String classId, String actionId, String[] params) 
	{
		// Nests the command as request, then content with the gadget UUID, then action with class
		// id, action id and params. It goes out over the web socket, so no HTTP callback or
		// listener reports the outcome; the boolean is sendWebSocketMessage's result.
		OctopusGadgetControlRequest controlRequest = new OctopusGadgetControlRequest();
		
		OctopusGadgetControlRequestContent content = new OctopusGadgetControlRequestContent();
		content.setGadgetUUID(gadgetId);
		
		OctopusGadgetControlRequestAction action = new OctopusGadgetControlRequestAction();
		action.setClassID(classId);
		action.setActionID(actionId);
		action.setParam(params);
		
		content.setAction(action);
		controlRequest.setRequest(content);
		
		return sendWebSocketMessage(controlRequest.toString());
	}

	@Override
	public void onServerConnected()
	{
	}

	@Override
	public void onServerDisconnected()
	{
	}

	/**
	 * Left empty; gadget pushes are handled in communicationEngineListener.onMessageReceived.
	 */
	@Override
	public void onWebSocketMessageReceived(String message) 
	{
	}

	/**
	 * Registered with the engine in initialize. Only onMessageReceived has a body; the bind and
	 * connection callbacks do nothing.
	 */
	OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener()
	{
		@Override
		public void onServiceBound() {
		}

		@Override
		public void onServiceUnbound() {
		}

		@Override
		public void onServerConnected() {
		}

		@Override
		public void onServerDisconnected(int errorCode, String errorMsg,
				boolean remote) {
		}

		@Override
		public void onMessageReceived(String message) {
			try {
				Gson gson = new Gson();
				// Each message is parsed twice: first into the base type just to read msg_type,
				// then into the concrete notification type matching that msg_type.
				OctopusWebSocketMessageBase baseMessage = gson.fromJson(message,
						OctopusWebSocketMessageBase.class);
				if (baseMessage != null) {
					// If getMsgType returns null, the equals calls throw a NullPointerException,
					// which the catch below prints like any Gson parse error. A msg_type matching
					// none of the branches is ignored.
					String msg_type = baseMessage.getMsgType();
					if (msg_type.equals("create_gadget")) {// 增加终端事件
						OctopusGadgetAddedNotification notification = gson.fromJson(message, OctopusGadgetAddedNotification.class);
						// Pushes carry no result code, so add and reset events are always fired
						// with code 0.
						fireGadgetAddedEvent(0, notification);
					} else if (msg_type.equals("report_gadget_reset")) {// 复原终端事件
						OctopusGadgetResetNotification notification = gson.fromJson(message, OctopusGadgetResetNotification.class);
						fireGadgetResetEvent(0, notification);
					} else if (msg_type.equals("update_gadget_attr")) {// 终端属性改变事件
						OctopusGadgetAttributeNotificationMessage notification = gson.fromJson(message, OctopusGadgetAttributeNotificationMessage.class);
						fireGadgetAttrUpdateEvent(notification);
					} else if (msg_type.equals("gadget_status")) // 终端状态改变事件
					{
						OctopusGadgetStatusNotificationMessage notification = gson.fromJson(message, OctopusGadgetStatusNotificationMessage.class);
						fireGadgetStatusUpdateEvent(notification);
					} else if (msg_type.equals("report_gadget_binding")) {
						OctopusGadgetBindingReport gadgetBindingReport = gson.fromJson(message, OctopusGadgetBindingReport.class);
						fireGadgetBindingReportEvent(gadgetBindingReport);
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
