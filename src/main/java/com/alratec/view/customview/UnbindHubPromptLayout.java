/*
 * Shows a confirmation prompt for unbinding a hub, inside a SettingHubActivity. Cancel hands
 * control back to the activity. Confirm asks the hub manager proxy to unbind the given hub and
 * then clears the shared IFTTT rule list.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.SettingHubActivity;

public class UnbindHubPromptLayout extends RelativeLayout {
	Button btnCancel, btnConfirm;
	OctopusHubInfo userBindHubEvent;
	SettingHubActivity m_Activity;
	
	public UnbindHubPromptLayout(Context context, OctopusHubInfo event) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_hub_unbind_prompt, this, true);
		userBindHubEvent = event;
		// The context must be a SettingHubActivity, or this cast throws; both button handlers call
		// back into it.
		m_Activity = (SettingHubActivity)context;
		
		btnCancel = (Button)findViewById(R.id.btn_hub_unbind_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Activity.UnBindCancel();
			}
		});
		btnConfirm = (Button)findViewById(R.id.btn_hub_unbind_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null hub info makes confirm do nothing.
				if(userBindHubEvent != null) {
					// The proxy is looked up by name from the engine singleton, and the cast
					// assumes that name maps to an OctopusHubManagerProxy.
					OctopusHubManagerProxy hubProxy = (OctopusHubManagerProxy)OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("HubManagerProxy");
					hubProxy.unBindHub(userBindHubEvent.getHub_id());
					// The shared rule list is emptied right after unBindHub returns, whatever the
					// outcome of the unbind.
					SmartifyDataManager.iftttRuleList.clear();
				}
			}
		});

	}

}
