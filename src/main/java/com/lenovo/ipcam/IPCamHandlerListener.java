/*
 * Receives camera events: report_event passes each code and raw payload here, and HandleProc sends
 * event 100 with null data on the first frame.
 */
package com.lenovo.ipcam;

public interface IPCamHandlerListener { 
	public void OnIPCamEvent(byte[] data, int evt);
	 
}
