package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusGadgetTypeList;

/**
 * 终端类型管理事件监听器 该接口提供了设备类型事件的管理回调函数。
 */
public interface OctopusGadgetTypeManagerProxyListener{

	/**
	 * 查询终端类型回调函数
	 * 
	 * @param event
	 *            查询到的终端类型
	 */
	public void onGetGadgetType(OctopusGadgetType event, int code);

	/**
	 * 列举终端类型回调函数
	 * 
	 * @param event
	 *            终端类型列表
	 */
	public void onListGadgetType(OctopusGadgetTypeList event, int code);
}
