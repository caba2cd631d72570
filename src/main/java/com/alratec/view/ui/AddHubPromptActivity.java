/*
 * Lets the user bind the hub whose Wi-Fi network the phone is joined to. The Next button reads the
 * current connection and turns the access point's BSSID into a hub MAC. If that MAC passes the
 * checks, the click fills userBindHub and calls bindHub, which shows a spinning overlay and sends
 * the request through the hub manager proxy. Results arrive through the bind-hub listener
 * registered in onCreate and removed in onDestroy. Each callback posts a message to pageHandler,
 * which replaces this page with the success or failure page.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusBindHubRequest;
import com.alratec.communication.userlisteners.SmartifyServicesHubBindListener;
import com.alratec.model.SmartifyBindHubListenerManager;
import com.alratec.view.utils.DebugLog;

public class AddHubPromptActivity extends BaseActivity implements
		SmartifyServicesHubBindListener {

	Button btnAddHubNext;
	ImageButton imgBtn_back;
	RelativeLayout loadingLayout;
	ImageView imgLoading;
	
	/**
	 * Looked up by name from the communication engine in onCreate; bindHub relies on it being set.
	 */
	OctopusHubManagerProxy hubManagerProxy;
	/**
	 * Stays null until a click builds a request; bindHub only sends when it is set.
	 */
	OctopusBindHubRequest userBindHub = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addhub_prompt);

		btnAddHubNext = (Button) findViewById(R.id.btn_add_hub_next);
		btnAddHubNext.setOnClickListener(addButtonClick);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_page);
		imgLoading = (ImageView) findViewById(R.id.img_loading_page_pic);

		hubManagerProxy = (OctopusHubManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("HubManagerProxy");

		// Registers this page for bind results; it is paired with removeListener in onDestroy, so
		// a destroyed page gets no callbacks.
		SmartifyBindHubListenerManager.GetInstance().addListener(this);

	}

	View.OnClickListener addButtonClick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {

			WifiManager wifilManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// 检查wifi是否开启
			if (!wifilManager.isWifiEnabled())
				Toast.makeText(AddHubPromptActivity.this,
						R.string.connect_phone_2wifi, Toast.LENGTH_SHORT).show();
			else {
				WifiInfo info = wifilManager.getConnectionInfo();
				String netName = info.getSSID();
				String netMac = info.getBSSID();
				String localMac = info.getMacAddress();

				// A null BSSID means no access point is known, so the user is asked to connect
				// instead of a request being sent.
				if (netMac != null) {
					DebugLog.i2file("---netName:" + netName + "---netMac:"
							+ netMac + "---localMac:" + localMac);

					// Colons are stripped, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff, which is
					// upper-cased to AABBCCDDEEFF when stored.
					String hubMac = netMac.replaceAll(":", "");
					
					// An empty MAC, or one ending in either listed digit run, gets the same
					// connect-to-Wi-Fi prompt and no bind request.
					if (hubMac == null || hubMac.equals("")
							|| hubMac.endsWith("00000000")) {
						Toast.makeText(AddHubPromptActivity.this,
								R.string.connect_phone_2wifi,
								Toast.LENGTH_SHORT).show();
					}else if(hubMac.endsWith("88888888")){
						Toast.makeText(AddHubPromptActivity.this,
								R.string.connect_phone_2wifi,
								Toast.LENGTH_SHORT).show();
					}else {
						
						userBindHub = new OctopusBindHubRequest();
						userBindHub.setHubMac(hubMac.toUpperCase());
						// The SSID is stored as WifiInfo returns it, which can include surrounding
						// double quotes.
						userBindHub.setHubName(netName);
						userBindHub.setHubVendor("lenovo EDUi");
						
						bindHub();
					}
				} else
					Toast.makeText(AddHubPromptActivity.this,
							R.string.connect_phone_2wifi, Toast.LENGTH_SHORT)
							.show();
			}
		}	
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddHubPromptActivity.this.finish();
		}
	};
	
	void bindHub() {
		loadingLayout.setVisibility(View.VISIBLE);
		
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imgLoading.startAnimation(operatingAnim);
		
		if (userBindHub != null) {
			hubManagerProxy.bindHub(userBindHub.getHubVendor(),
					userBindHub.getHubMac(), userBindHub.getHubName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartifyBindHubListenerManager.GetInstance().removeListener(this);
	}
	
	/**
	 * Created with the activity, so messages posted from proxy callbacks are handled on the thread
	 * that built it. A what of 0 opens AddHubActivity; 1 and 2 open AddHubFailedActivity with the
	 * same value as errorcode; each case finishes this page.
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

	@Override
	public void OnBindHubSuccess() {
		pageHandler.sendEmptyMessage(0);
	}

	@Override
	public void OnBindHubFailed(int code) {
		// Error code 1002 maps to errorcode 1 on the failure page; any other code maps to 2.
		if (code == 1002) {
			pageHandler.sendEmptyMessage(1);
		} else {
			pageHandler.sendEmptyMessage(2);
		}
	}
}
