/*
 * Shows the MAC of a hub passed in by the caller and binds that hub when the user confirms.
 * onCreate builds userBindHub from the hubMac and netName intent extras. It then registers this
 * page with the hub manager proxy and the page-change manager. Confirm goes straight to the
 * failure page when SmartifyDataManager.hubList already holds a hub; otherwise it shows a spinner
 * and sends the bind request. Results come back through the proxy listener methods, which post to
 * pageHandler: onGetHub with a hub id leads to AddHubActivity, and onBindHub errors lead to
 * AddHubFailedActivity.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusBindHubErrorMessage;
import com.alratec.communication.message.OctopusBindHubRequest;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusHubList;
import com.alratec.communication.message.OctopusResponse;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.umeng.analytics.MobclickAgent;

public class AddHubValidationActivity extends BaseActivity implements
		OctopusHubManagerProxyListener, SmartifyPageChangedListener {

	TextView tvHubMac;

	Button btnAddHubConfirm;
	ImageButton imgBtn_back;
	RelativeLayout loadingLayout;
	ImageView imgLoading;

	OctopusHubManagerProxy hubManagerProxy;
	OctopusBindHubRequest userBindHub = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addhub_validation);

		tvHubMac = (TextView) findViewById(R.id.tv_hub_mac);

		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_page);
		imgLoading = (ImageView) findViewById(R.id.img_loading_page_pic);
		
		// Resets a static flag on HomePageActivity whenever this page opens.
		HomePageActivity.isShouldDisplayHubFound = false;
		
		// The caller must pass hubMac, because toUpperCase below throws on a missing extra.
		String hubMac = getIntent().getStringExtra("hubMac");
		String netName = getIntent().getStringExtra("netName");
		userBindHub = new OctopusBindHubRequest();
		userBindHub.setHubMac(hubMac.toUpperCase());
		userBindHub.setHubName(netName);
		userBindHub.setHubVendor("lenovo EDUi");
		// The MAC is shown upper-cased after the label, e.g. aabbccddeeff appears as AABBCCDDEEFF.
		tvHubMac.setText(getString(R.string.mac_name) + hubMac.toUpperCase());

		btnAddHubConfirm = (Button) findViewById(R.id.btn_add_hub_confirm);
		btnAddHubConfirm.setOnClickListener(addConfirmClick);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		
		hubManagerProxy = (OctopusHubManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("HubManagerProxy");
		// Removed again in onDestroy; until then every hub manager event reaches this page.
		hubManagerProxy.addListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hubManagerProxy.removeListener(this);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}
	
	View.OnClickListener addConfirmClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// With any hub already in the list, the page goes to the failure page with errorcode 2
			// and sends no request.
			if (SmartifyDataManager.hubList.size()>0) {
				pageHandler.sendEmptyMessage(2);
			}else {
				loadingLayout.setVisibility(View.VISIBLE);
				
				Animation operatingAnim = AnimationUtils.loadAnimation(
						AddHubValidationActivity.this,
						R.anim.rotate_tip);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				imgLoading.startAnimation(operatingAnim);	
				
				if (userBindHub != null) {
					hubManagerProxy.bindHub(userBindHub.getHubVendor(),userBindHub.getHubMac(), userBindHub.getHubName());
				}
			}
		}
	};

	/**
	 * Uses the same mapping as the prompt page: 0 opens AddHubActivity, and 1 and 2 open
	 * AddHubFailedActivity with that errorcode, each case finishing this page.
	 */
	Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			case 0:
				gotoViewFinishMe(AddHubActivity.class, null,false);
				break;
			case 1:
				bundle = new Bundle();
				bundle.putInt("errorcode", 1);
				gotoViewFinishMe(AddHubFailedActivity.class, bundle,false);
				break;
			case 2:
				bundle = new Bundle();
				bundle.putInt("errorcode", 2);
				gotoViewFinishMe(AddHubFailedActivity.class, bundle,false);
				break;
			}
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns to the prompt page with the backward slide rather than just closing.
			gotoViewFinishMe(AddHubPromptActivity.class, null,true);
		}
	};

	@Override
	public void onUnBindHub(String data, int httpcode) {

	}

	@Override
	public void onListHub(OctopusHubList hubs, int httpcode) {

	}

	@Override
	public void onBindHub(OctopusHubInfo hub,
			OctopusBindHubErrorMessage errorInfo, int httpcode) {

		// Only a non-200 reply that carries an error body is handled. Code 1002 gives errorcode 1,
		// 1001 gives 2, and any other code posts nothing. A 200 reply does nothing here, because
		// success is taken from onGetHub.
		if ((httpcode != 200) && errorInfo != null) {
			if (errorInfo.getError_code() == 1002) {
				pageHandler.sendEmptyMessage(1);
			}
			if (errorInfo.getError_code() == 1001) {
				pageHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onGetHub(OctopusHubInfo hub, int httpcode) {
		// Success needs both a hub and a hub id; if either is null, the page stays on the spinner.
		if (hub != null && hub.getHub_id() != null) {
			pageHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onValidateHub(OctopusResponse response, int httpcode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnPageFinished() {
		finish();
	}

}
