/*
 * Lists push-message switches for individual gadgets and for rules, plus a global switch. All of
 * them are built once in onCreate from the shared gadget and rule caches. Each item first becomes
 * an OctopusPushMessageInfo and is then rendered as a gadget or rule row that receives the
 * matching proxy. The global flag is read from and saved to Configuration, passed to every row and
 * sent to the server through the user proxy. Failure callbacks from the three proxies go to the
 * updateError Handler. It shows a toast and, for a failed user update, flips the global switch
 * back.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxyListener;
import com.alratec.communication.commproxy.OctopusUserManagerProxy;
import com.alratec.communication.commproxy.OctopusUserManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.message.OctopusLoginResponse;
import com.alratec.communication.message.OctopusPushMessageInfo;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.MessageSettingsGadgetLayout;
import com.alratec.view.customview.MessageSettingsRuleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MessageSettingsActivity extends BaseActivity
		implements SmartifyDialogListener,SmartifyPageChangedListener,OctopusLinkageManagerProxyListener,
			OctopusGadgetManagerProxyListener,OctopusUserManagerProxyListener
{
	ImageButton imgBtn_back;
	ImageButton imgBtn_message;
	/**
	 * Global message flag, loaded from Configuration in onCreate and flipped only by
	 * OnStatusChanged.
	 */
	boolean message_flag=true;
	LinearLayout settingGadgetItemLayout;
	LinearLayout settingRuleItemLayout;
	TextView tvGadgetTitle;
	TextView tvRuleTitle;
	OctopusLinkageManagerProxy linkageManagerProxy;
	OctopusGadgetManagerProxy gadgetManagerProxy;
	OctopusUserManagerProxy userManagerProxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_settings);
		
		imgBtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		
		settingGadgetItemLayout = (LinearLayout)findViewById(R.id.layout_message_setting_gadget_items);
		settingRuleItemLayout = (LinearLayout)findViewById(R.id.layout_message_setting_rule_items);

		imgBtn_message = (ImageButton)findViewById(R.id.btn_message_valid);
		imgBtn_message.setOnClickListener(messageStateChange);

		tvGadgetTitle = (TextView)findViewById(R.id.tv_gadget_message_title);
		tvGadgetTitle.setVisibility(View.GONE);
		tvRuleTitle = (TextView)findViewById(R.id.tv_rule_message_title);
		tvRuleTitle.setVisibility(View.GONE);
		
		// Must be read before updateMessageButtonBackground runs and before rows are built, since
		// both use it.
		message_flag = Configuration.getInstance().getMessageConfiguration();
		updateMessageButtonBackground();

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("LinkageManagerProxy");
		linkageManagerProxy.addListener(this);
		
		gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");
		gadgetManagerProxy.addListener(this);
		
		userManagerProxy = (OctopusUserManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager().getProxy("UserManagerProxy");
		userManagerProxy.addListener(this);
		
		// Gadget and rule entries are collected in one list and split into the two sections below
		// by data type.
		ArrayList<OctopusPushMessageInfo> pushMessageInfos = new ArrayList<OctopusPushMessageInfo>();
		for (OctopusGadgetInfo gadgetInfo : SmartifyDataManager.gadgetConfigureList)
		{
			// Only gadgets with one of these three type ids get a row; the room id travels in the
			// description field.
			if(gadgetInfo.getGadgetTypeID().equals("9")
				|| gadgetInfo.getGadgetTypeID().equals("21")
				|| gadgetInfo.getGadgetTypeID().equals("10000"))
			{
				OctopusPushMessageInfo pushMessageInfo = new OctopusPushMessageInfo();
				pushMessageInfo.setData_id(gadgetInfo.getGadgetID());
				pushMessageInfo.setData_type_id(gadgetInfo.getGadgetTypeID());
				pushMessageInfo.setData_type("gadget");
				pushMessageInfo.setData_name(gadgetInfo.getGadgetName());
				pushMessageInfo.setPush_msg_flag(gadgetInfo.isPush_msg_flag());
				pushMessageInfo.setData_description(gadgetInfo.getRoom_id());
				pushMessageInfos.add(pushMessageInfo);
			}
		}

		for (OctopusLinkageInfo rules : SmartifyDataManager.iftttRuleList)
		{
			// A rule without conditions has no gadget to describe, so a delete is requested when
			// it has an id and the rule is skipped; it stays in the shared rule list here.
			if(rules.getConditions().length==0)
			{
				if(rules.getRuleId() != null)
				{
					OctopusLinkageManagerProxy linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("LinkageManagerProxy");
					linkageManagerProxy.deleteLinkage(rules.getRuleId());
				}
				continue;
			}
			OctopusPushMessageInfo pushMessageInfo = new OctopusPushMessageInfo();
			pushMessageInfo.setData_id(rules.getRuleId());
			// The rule's type id comes from the gadget of its first condition; if no cached gadget
			// matches, it stays unset.
			for (OctopusGadgetInfo gadgetInfo : SmartifyDataManager.gadgetConfigureList)
			{
				if(gadgetInfo.getGadgetID().equals(rules.getConditions()[0].getGadgetID()))
				{
					pushMessageInfo.setData_type_id(gadgetInfo.getGadgetTypeID());
					break;
				}
			}
			pushMessageInfo.setData_type("rule");
			pushMessageInfo.setData_name(rules.getRuleName());
			pushMessageInfo.setPush_msg_flag(rules.isPush_msg_flag());
			pushMessageInfo.setData_description("");
			pushMessageInfos.add(pushMessageInfo);
		}

		for (OctopusPushMessageInfo pushMessageInfo : pushMessageInfos)
		{
			// Any entry not typed "gadget" goes to the rule section, and each row gets the current
			// global flag.
			if (pushMessageInfo.getData_type().equals("gadget"))
			{
				MessageSettingsGadgetLayout settingsGadgetLayout = new MessageSettingsGadgetLayout(this,pushMessageInfo,gadgetManagerProxy);
				settingsGadgetLayout.SetDisabled(message_flag);
				settingGadgetItemLayout.addView(settingsGadgetLayout);
			}
			else
			{
				MessageSettingsRuleLayout settingsRuleLayout = new MessageSettingsRuleLayout(this,pushMessageInfo,linkageManagerProxy);
				settingsRuleLayout.SetDisabled(message_flag);
				settingRuleItemLayout.addView(settingsRuleLayout);
			}
		}
		
		// Section titles start hidden and appear only when their section has at least one row.
		if(settingGadgetItemLayout.getChildCount()>0)
		{
			tvGadgetTitle.setVisibility(View.VISIBLE);
		}
		if(settingRuleItemLayout.getChildCount()>0)
		{
			tvRuleTitle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return false;
	}
	View.OnClickListener backListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	/**
	 * Flips the flag locally first and then sends it; if the server rejects it, onUserModify
	 * causes a second flip that restores the old value.
	 */
	View.OnClickListener messageStateChange = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			OnStatusChanged();
			userManagerProxy.modifyUser("", message_flag, OctopusCommunicationEngine.getInstance().getUserKey());
		}
	};
	
	/**
	 * Logs an analytics event on every call, including the one in onCreate, so opening the screen
	 * also records the current state.
	 */
	void updateMessageButtonBackground()
	{
		if (message_flag)
		{
			imgBtn_message.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_rule_valid_start));
			MobclickAgent.onEvent(MessageSettingsActivity.this,"Enable Notifications");
		}
		else
		{
			imgBtn_message.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_rule_valid_stop));
			MobclickAgent.onEvent(MessageSettingsActivity.this,"Disable Notifications");
		}
	}
	
	/**
	 * Toggles the flag, persists it and passes it to every row. It runs both for a tap and to undo
	 * a failed update; e.g. true becomes false on the tap and true again after the error.
	 */
	void OnStatusChanged()
	{		
		message_flag = !message_flag;
		Configuration.getInstance().setMessageConfiguration(message_flag);
		updateMessageButtonBackground();
		
		for (int i = 0; i < settingGadgetItemLayout.getChildCount(); i++)
		{
			// The cast holds because onCreate adds only gadget rows to this section and only rule
			// rows to the rule section.
			MessageSettingsGadgetLayout settingsGadgetLayout = (MessageSettingsGadgetLayout)settingGadgetItemLayout.getChildAt(i);
	        if(settingsGadgetLayout!=null)
	        {
	        	settingsGadgetLayout.SetDisabled(message_flag);
	        }
		}
		
		for (int i = 0; i < settingRuleItemLayout.getChildCount(); i++)
		{
			MessageSettingsRuleLayout settingsRuleLayout = (MessageSettingsRuleLayout)settingRuleItemLayout.getChildAt(i);
	        if(settingsRuleLayout!=null)
	        {
	        	settingsRuleLayout.SetDisabled(message_flag);
	        }
		}
	}
	
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
		// Each listener added in onCreate is removed here so the proxies stop calling a destroyed
		// activity.
		linkageManagerProxy.removeListener(this);
		gadgetManagerProxy.removeListener(this);
		userManagerProxy.removeListener(this);
	}
	
	@Override
	public void OnPageFinished()
	{
		finish();
	}

	@Override
	public void onAddLinkage(String ruleID, int code)
	{
		
	}

	@Override
	public void onDeleteLinkage(String ruleId, int code)
	{
		
	}

	@Override
	public void onModifyLinkage(String ruleId, int code)
	{
		// A non-200 code or a null id counts as failure and only shows the toast, via message 0.
		if(code!=200||ruleId == null)
		{
			updateError.sendEmptyMessage(0);
		}
	}

	@Override
	public void onListLinkage(OctopusLinkageList ruleList, int code)
	{
		
	}

	@Override
	public void onRuleTriggered(String ruleId, int code)
	{
		
	}

	@Override
	public void onDeleteGadget(String id, int code)
	{
		
	}

	@Override
	public void onResetGadget(String id, int code)
	{
		
	}

	@Override
	public void onModifyGadget(OctopusGadgetInfo gadgetInfo, int code)
	{
		// Same failure rule as for rules: message 0, so only the toast is shown.
		if(code!=200||gadgetInfo == null)
		{
			updateError.sendEmptyMessage(0);
		}
	}

	@Override
	public void onListGadget(OctopusGadgetList gadgetList, int code)
	{
		
	}

	@Override
	public void onListGadgetStatus(OctopusHubStatusList hubStatusList, int code)
	{
		
	}

	@Override
	public void onUserLogin(OctopusLoginResponse loginResponse, int code)
	{
		
	}

	@Override
	public void onUserModify(String modifyResponse, int code)
	{
		// Message 1 makes the handler undo the local toggle as well as show the toast.
		if(code!=200)
		{
			updateError.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Bound to the looper of the thread that creates the activity, so the view changes and the
	 * toast run there whatever thread the proxy calls back on. Every message shows the toast, and
	 * only message 1 also reverts the switch.
	 */
	Handler updateError = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				OnStatusChanged();
				break;
			default:
				break;
			}
			
			Toast.makeText(MessageSettingsActivity.this, getString(R.string.modify_fail_check_network), Toast.LENGTH_SHORT).show();
		};
	};
	
}
