/*
 * Queries gadget types over HTTP: getGadgetType fetches one type by id and listGadgetType fetches
 * all of them. Each call is paired with a response callback that decodes the body and passes the
 * result and a code to every OctopusGadgetTypeManagerProxyListener. Nothing is registered with the
 * engine, and the connection and web socket hooks do nothing. The listener list is a plain public
 * ArrayList and the fire methods are not synchronized.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusGadgetTypeList;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 终端类型管理代理类
 */
public class OctopusGadgetTypeManagerProxy extends OctopusCommProxyBase {

	/** 终端类型管理代理监听器表 */
	public List<OctopusGadgetTypeManagerProxyListener> _listeners = new ArrayList<OctopusGadgetTypeManagerProxyListener>();

	@Override
	public boolean initialize()
	{
		// Nothing to register, since this proxy uses only request/response calls.
		return true;
	}

	@Override
	public void release()
	{
	}

	@Override
	public String getProxyName()
	{
		return "GadgetTypeManagerProxy";
	}

	@Override
	public String getRequestMessageType() 
	{
		return "gadget_type_management";
	}

	@Override
	public String getResponseMessageType() 
	{
		return "gadget_type_management_ack";
	}

	/**
	 * 添加终端类型管理代理监听器
	 * 
	 * @param listener
	 *            要添加的监听器
	 */
	public void addListener(OctopusGadgetTypeManagerProxyListener listener) {
		// Idempotent: a listener already present is not added again.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * 移除终端类型管理代理监听器，若不存在则不进行任何操作
	 * 
	 * @param listener
	 *            要移除的监听器
	 */
	public void removeListener(OctopusGadgetTypeManagerProxyListener listener) {
		if (_listeners.contains(listener))
			_listeners.remove(listener);
	}

	/**
	 * 查询终端类型回调函数
	 * 
	 * @param gadgetType
	 *            查询到的终端类型
	 * @param code
	 *            结果码
	 */
	private void fireGetGadgetTypeEvent(OctopusGadgetType gadgetType, int code) {
		// The try sits inside the loop, so a listener that throws is logged and the rest are still
		// called. The loop walks the live list, so listeners must not be added or removed from
		// inside a callback.
		for (OctopusGadgetTypeManagerProxyListener listener : _listeners) {
			try {
				listener.onGetGadgetType(gadgetType, code);
			} catch (Exception e) {
				Logger.i2file(e.getStackTrace().toString());
			}
		}
	}

	/**
	 * 列举终端类型回调函数
	 * 
	 * @param gadgetType
	 *            终端类型列表
	 * @param code
	 *            结果码
	 */
	private void fireListGadgetTypeEvent(OctopusGadgetTypeList gadgetType,
			int code) {
		for (OctopusGadgetTypeManagerProxyListener listener : _listeners) {
			try {
				listener.onListGadgetType(gadgetType, code);
			} catch (Exception e) {
				Logger.i2file(e.getStackTrace().toString());
			}
		}
	}

	/**
	 * 查询终端类型
	 * 
	 * @param gadgetTypeId
	 *            要查询的终端类型ID
	 * @return 调用是否成功
	 */
	public boolean getGadgetType(String gadgetTypeId) {
		// For example, gadgetTypeId "t1" requests gadget_type/t1.
		return doGet("gadget_type/" + gadgetTypeId, null, "",
				getGadgetTypeResponseCallback);
	}

	OctopusHttpResponseCallback getGadgetTypeResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String response, int code, IOException e) {
			OctopusGadgetType gadgetType = new OctopusGadgetType();
			if (code != 200) {
				// Here a non-200 status gives listeners null, whereas
				// listGadgetTypeResponseCallback gives an empty list in that case.
				fireGetGadgetTypeEvent(null, code);
			} else {
				try {
					// A parse exception leaves the empty instance from above, which is then
					// reported with code 200. -5 with null is used only when buildFromString
					// returns null.
					gadgetType = (OctopusGadgetType) OctopusMessageBase
							.buildFromString(response,
									OctopusGadgetType.class);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (gadgetType != null) {
					fireGetGadgetTypeEvent(gadgetType, code);
				} else {
					// 数据解析出错
					fireGetGadgetTypeEvent(gadgetType, -5);
				}
			}
		}
	};

	/**
	 * 列举终端类型
	 * 
	 * @return 调用是否成功
	 */
	public boolean listGadgetType() {
		// Same base path as getGadgetType, without an id.
		return doGet("gadget_type", null, "", listGadgetTypeResponseCallback);
	}

	OctopusHttpResponseCallback listGadgetTypeResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String response, int code, IOException e) {
			OctopusGadgetTypeList gadgetTypeList = new OctopusGadgetTypeList();
			if (code != 200) {
				// Listeners get an empty list with the HTTP code. Parse outcomes then follow the
				// same rules as in getGadgetTypeResponseCallback.
				fireListGadgetTypeEvent(gadgetTypeList, code);
			} else {
				try {
					gadgetTypeList = (OctopusGadgetTypeList) OctopusMessageBase
							.buildFromString(response,
									OctopusGadgetTypeList.class);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (gadgetTypeList != null) {
					fireListGadgetTypeEvent(gadgetTypeList, code);
				} else {
					// 数据解析出错
					fireListGadgetTypeEvent(gadgetTypeList, -5);
				}
			}
		}
	};

	@Override
	public void onServerConnected()
	{
	}

	@Override
	public void onServerDisconnected()
	{
	}

	@Override
	public void onWebSocketMessageReceived(String message) 
	{
	}
}
