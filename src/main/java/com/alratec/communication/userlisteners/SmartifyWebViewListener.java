/*
 * Single no-argument callback for starting gadget control.
 */
package com.alratec.communication.userlisteners;

public interface SmartifyWebViewListener {

	void startGadgetControl();

}
