/*
 * Single no-argument callback that fires when the event selection changes.
 */
package com.alratec.communication.userlisteners;

public interface SmartifyIFTTTViewListener {
	
	void OnIFTTTEventSelectChanged();

}
