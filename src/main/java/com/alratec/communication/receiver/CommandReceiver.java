/*
 * Receives the com.alratec.CommandAction broadcast. For action_key 0 it sends an on or off control
 * to every configured gadget whose type id is "20". action_value 1 means on; any other value,
 * including a missing extra read as -1, means off. Control calls go through the gadget manager
 * proxy that the communication engine provides.
 */
package com.alratec.communication.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.model.SmartifyDataManager;

public class CommandReceiver extends BroadcastReceiver {
	public static final String INTENT_NAME = "com.alratec.CommandAction";
	private static final String TAG = "BootFinishReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.alratec.CommandAction")) {
			Log.d("abcd", "===========");
			int akey = intent.getIntExtra("action_key", -1);
			int avalue = intent.getIntExtra("action_value", -1);
			switch (akey) {
			case 0:
				if (avalue == 1) {
					sendCommand(true, "20");
				} else {
					sendCommand(false, "20");
				}
				break;

			default:
				break;
			}
		}
	}
	
	void sendCommand(boolean action,String type){
		// Walks the shared gadget list in SmartifyDataManager and matches type ids without regard
		// to case. Each match gets one control call whose value array is {"1"} for on or {"0"} for
		// off.
		for (OctopusGadgetInfo mGadgetConfigure : SmartifyDataManager.gadgetConfigureList) {
			 if(mGadgetConfigure.getGadgetTypeID().equalsIgnoreCase(type)){
				 	String [] ss = {"1"};
					String  [] closeArray = {"0"};
				 	OctopusGadgetManagerProxy gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");
				 	gadgetManagerProxy.controlGadget(mGadgetConfigure.getGadgetID(), "0x0002", "0x00020000", action?ss:closeArray);
			}	    		
	    	}			
	}
}
