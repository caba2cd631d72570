package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGadgetStatusNotificationMessage;

/**
 * 终端状态事件监听器 该接口提供了终端状态事件的回调函数。
 */
public interface OctopusGadgetStatusListener {
	/**
	 * 终端状态变化回调函数
	 * 
	 * @param event
	 *            包含变化终端状态的消息
	 */
	public void onGadgetStatusUpdate(
			OctopusGadgetStatusNotificationMessage event);

}
