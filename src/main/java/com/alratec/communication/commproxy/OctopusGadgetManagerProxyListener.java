package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubStatusList;

/**
 * 终端管理事件监听器 该接口提供了终端管理事件的回调函数。
 */
public interface OctopusGadgetManagerProxyListener{
	/**
	 * 终端信息回调函数
	 * 
	 * @param gadgetList
	 *            终端列表
	 */
	public void onListGadget(OctopusGadgetList gadgetList, int code);

	/**
	 * 终端删除回调函数
	 */
	public void onDeleteGadget(String gadgetId, int code);

	/**
	 * 复位终端回调函数
	 */
	public void onResetGadget(String gadgetId, int code);

	/**
	 * 修改终端信息回调函数
	 * 
	 * @param gadgetInfo
	 *            修改后的终端信息
	 */
	public void onModifyGadget(OctopusGadgetInfo gadgetInfo, int code);

	/**
	 * 终端状态列表回调函数
	 * 
	 * @param hubStatusList
	 *            终端状态列表
	 */
	public void onListGadgetStatus(OctopusHubStatusList hubStatusList,
			int code);
}
