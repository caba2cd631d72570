/*
 * Callback interface that reports a changed event selection, carrying an item id, a first input
 * and further inputs.
 */
package com.alratec.communication.userlisteners;

public interface IFTTTDataChangeListener {
	
	void OnIFTTTEventSelectChanged(String itemId,String input0,String[] input);

}
