/*
 * On the boot-completed broadcast, reads the stored user id and key from the private "octopus"
 * preferences and starts the communication engine singleton with them. Any exception is logged and
 * swallowed, so the receiver returns normally.
 */
package com.alratec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.view.utils.DebugLog;

public class BootFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DebugLog.d2file("====================BootFinishReceiver Start Service!");
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                SharedPreferences sp = context.getSharedPreferences("octopus", Context.MODE_PRIVATE);
                // Missing keys default to empty strings, which are passed to start unchanged.
                String userId = sp.getString("userId", "");
                String userKey = sp.getString("userkey", "");
                OctopusCommunicationEngine.getInstance().start(userId, userKey);
            }
        }catch(Exception e){
            DebugLog.d("Can't start Service");
            e.printStackTrace();
        }
    }
}
