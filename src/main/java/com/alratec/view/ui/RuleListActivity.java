/*
 * Shows the linkage rules held in SmartifyDataManager.iftttRuleList as RuleListItem rows,
 * optionally narrowed to the rules that involve the device passed in the "deviceId" extra. Each
 * onResume asks the linkage proxy to list linkages, and the onListLinkage reply posts to a
 * Handler, which rebuilds every row through updateView. A layout listener on the scroll view works
 * out the add button's top margin and posts it to a second Handler, which applies it. The
 * listeners registered in onCreate are removed in onDestroy, and a page-finished notification
 * closes the screen.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.rule.RuleListItem;
import com.umeng.analytics.MobclickAgent;

public class RuleListActivity extends BaseActivity implements
		SmartifyPageChangedListener {
	/**
	 * Minimum gap, in pixels, kept between the end of the rule list and the add button, since
	 * setMargins takes raw pixel values.
	 */
	static  final int MIN_DISTANCE_BETWEEN_ADD_BUTTON_AND_RULE_LIST = 30;
	OctopusLinkageManagerProxy linkageManagerProxy;
	private LinearLayout _ruleListLayout;
	private ScrollView _ruleListScrollView;
	
	private ImageButton _addRuleImgBtn;
	private ImageButton _backImgBtn;
	TextView tvNoRule;
	
	int _screenHeight;
	int _screenWidth;

	/**
	 * Null means every rule is listed and the no-rule text is never touched.
	 */
	String deviceId = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_rule_list);

		_ruleListLayout = (LinearLayout) findViewById(R.id.layout_rule_list);
		_ruleListScrollView = (ScrollView) findViewById(R.id.scroll_view_rule_list);
		_addRuleImgBtn = (ImageButton) findViewById(R.id.btn_add_rule);
		_backImgBtn = (ImageButton) findViewById(R.id.btn_back);
		tvNoRule = (TextView) findViewById(R.id.tv_nogadget_rule);
		
		// Fires after every layout pass, including the pass caused by changing the button's
		// margin.
		_ruleListScrollView.addOnLayoutChangeListener(onRuleListScrollViewChangeListener);
		_addRuleImgBtn.setOnClickListener(onAddRuleButtonClickListener);
		_backImgBtn.setOnClickListener(onBackButtonClickListener);

		deviceId = getIntent().getStringExtra("deviceId");
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// The screen height is the lower bound of the area the add button is centred in.
		_screenHeight = dm.heightPixels;
		_screenWidth = dm.widthPixels;

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("LinkageManagerProxy");
		linkageManagerProxy.addListener(smartifyServicesITFFFListener);
	}

	protected void onDestroy() {
		super.onDestroy();
		linkageManagerProxy.removeListener(smartifyServicesITFFFListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	protected void onResume() {
		super.onResume();
		// Listing again on every resume refreshes the rows when the user returns, for example
		// after adding a rule.
		linkageManagerProxy.listLinkage();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	OctopusLinkageManagerProxyListener smartifyServicesITFFFListener = new OctopusLinkageManagerProxyListener() {
		@Override
		public void onListLinkage(OctopusLinkageList ruleInfoList, int resultCode) {
			// The reply's list and result code are not read here; the Handler runs updateView on
			// the thread that created it.
			handler.sendEmptyMessage(0);
		}
		
		@Override
		public void onDeleteLinkage(String ruleID, int resultCode) {
				
		}
		
		@Override
		public void onAddLinkage(String ruleID, int resultCode) {
		}
		
		@Override
		public void onRuleTriggered(String ruleID, int resultCode) {
			
		}
		@Override
		public void onModifyLinkage(String ruleID, int resultCode) {
			
		}
		
	};

	View.OnClickListener onAddRuleButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				MobclickAgent.onEvent(RuleListActivity.this, "RuleListActivity Add Rule");
				gotoView(AddRuleActivity.class, null);
			} catch (Exception e) {
			}
		}
	};

	View.OnClickListener onBackButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RuleListActivity.this.finish();
		}
	};
	
    View.OnLayoutChangeListener onRuleListScrollViewChangeListener = new View.OnLayoutChangeListener() {
		
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			_ruleListScrollView.getMeasuredHeight();
			int _ruleListY;
			int[] location = new int[2];
			_ruleListLayout.getLocationOnScreen(location);
			_ruleListY = location[1];

			// Example: a screen of 1920 with the list top at 400 gives emptyHeight 1520; a button
			// of 120 gives btnTopPading 700; a list of 300 passes 330 < 700, so the margin is 400
			// and the button's top lands 700 below the list's top; a list of 680 fails 710 < 700,
			// so the margin drops to 30.
			int emptyHeight = _screenHeight - _ruleListY;
			int btnHeight = _addRuleImgBtn.getMeasuredHeight();
			int ruleListHeight = _ruleListLayout.getMeasuredHeight();
			int btnTopPading = (emptyHeight - btnHeight)/2;

			if (ruleListHeight + MIN_DISTANCE_BETWEEN_ADD_BUTTON_AND_RULE_LIST < btnTopPading)
				addButtonTopMargin = btnTopPading - ruleListHeight;
			else
				addButtonTopMargin = MIN_DISTANCE_BETWEEN_ADD_BUTTON_AND_RULE_LIST;
			// The new margin is posted rather than applied during the layout callback itself.
			addBtnhandler.sendEmptyMessage(0);
		}
	};
	int addButtonTopMargin;
	private Handler addBtnhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) _addRuleImgBtn.getLayoutParams();
			// Setting the same margin again would lay the list out again and call this once more.
			if (layoutParam.topMargin == addButtonTopMargin)
				return;
			layoutParam.setMargins(0, addButtonTopMargin, 0, 0);
			_addRuleImgBtn.setLayoutParams(layoutParam);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateView();
		}
	};

	private void updateView() {

		// The layout is cleared first so that repeated list replies don't stack duplicate rows.
		_ruleListLayout.removeAllViews();
		
		int count = 0;
		try {
			for (OctopusLinkageInfo octLinkage : SmartifyDataManager.iftttRuleList) {
				// A rule with no conditions is never shown, and a delete is sent for it when it
				// has an ID.
				if(octLinkage.getConditions().length == 0){
					// rules without conditions are removed from the server
					if(octLinkage.getRuleId() != null)
						linkageManagerProxy.deleteLinkage(octLinkage.getRuleId());
					
					continue;
				}
					
				// With a device filter, a rule matches if its first condition's gadget is the
				// device or any action targets it; flag stops the action scan after the first
				// match, so each rule is added at most once.
				if (deviceId != null) {
					if (octLinkage.getConditions()[0].getGadgetID().equals(deviceId)) {
						RuleListItem tempRuleListItem = new RuleListItem(this, octLinkage);
						_ruleListLayout.addView(tempRuleListItem);
						count++;
					} else {
						boolean flag = false;
						OctopusGadgetControlRequest[] actions = octLinkage.getActions();
						for (OctopusGadgetControlRequest gadgetControlRequest : actions) {
							if(flag)
								break;
							
							if (gadgetControlRequest.getRequest().getGadgetUUID().equals(deviceId)) {
								RuleListItem tempRuleListItem = new RuleListItem(this, octLinkage);
								_ruleListLayout.addView(tempRuleListItem);
								count++;
								flag = true;
							}
						}
					}
				} else {
					// count is not raised here, so without a filter the no-rule text keeps
					// whatever visibility it already has.
					RuleListItem tempRuleListItem = new RuleListItem(this, octLinkage);
					_ruleListLayout.addView(tempRuleListItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(deviceId != null){
			if(count == 0){
				tvNoRule.setVisibility(View.VISIBLE);
			}else{
				tvNoRule.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void OnPageFinished() {
		finish();
	}

}
