/*
 * Callback pair that reports the result of binding a hub: success, or failure with an integer
 * error code.
 */
package com.alratec.communication.userlisteners;

public interface SmartifyServicesHubBindListener {

	void OnBindHubSuccess();
	void OnBindHubFailed(int errorCode);
	
}
