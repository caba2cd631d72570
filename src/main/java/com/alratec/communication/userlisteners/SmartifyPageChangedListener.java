/*
 * Single no-argument callback that implementers receive when a page finishes.
 */
package com.alratec.communication.userlisteners;

public interface SmartifyPageChangedListener {

	void OnPageFinished();
}
