package com.alratec.view.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.TimerUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Adds the cloud air conditioner (type 1024), which needs no hub. Discovery carries the user's key
 * as token and the user id as client id. It waits for an unnamed gadget of that type like
 * ScanGadgetActivity, or opens ScanFailedActivity after TimerUtil.TIMEOUT.
 */
public class CloudGadgetAddActivity extends BaseActivity implements SmartifyPageChangedListener {
	static final String CLOUD_GADGET_TYPE = "1024";

	ImageButton imgBtn_back;
	ImageView imgsAnimView;

	OctopusGadgetManagerProxy gadgetManagerProxy;

	OctopusGadgetDiscoveryProxy gadgetDiscoveryProxy;

	CountDownTimer countDownTimer = null;

	Handler failedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			MobclickAgent.onEvent(CloudGadgetAddActivity.this,
					"Scan Gadget Failed");

			Bundle bundle = new Bundle();
			bundle.putString("gadgetTypeId", CLOUD_GADGET_TYPE);
			bundle.putString("className", CloudGadgetAddActivity.class.getSimpleName());
			gotoViewFinishMe(ScanFailedActivity.class, bundle, false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cloud_gadget_add);

		imgsAnimView = (ImageView)findViewById(R.id.imgsAnim);
		AnimationDrawable ad = (AnimationDrawable) imgsAnimView.getBackground();
		ad.start();

		gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance()
				.getCommProxyManager().getProxy("GadgetManagerProxy");
		gadgetManagerProxy.addListener(gadgetInfoListener);

		gadgetDiscoveryProxy = (OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine.getInstance()
				.getCommProxyManager().getProxy("GadgetDiscoveryProxy");
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);

		OctopusApplication app = (OctopusApplication) getApplication();
		String token = app.getSharedPre(Constants.USERKEY, "");
		String clientid = app.getSharedPre(Constants.USERID, "");
		gadgetDiscoveryProxy.scanGadget(CLOUD_GADGET_TYPE, token, clientid);

		countDownTimer = new CountDownTimer(TimerUtil.TIMEOUT,
				TimerUtil.TIMEOUT_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				failedHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		((AnimationDrawable)imgsAnimView.getBackground()).stop();

		gadgetDiscoveryProxy.cancelScanGadget();
		gadgetManagerProxy.removeListener(gadgetInfoListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pageChangerHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * finish self and return to AddGadgetActivity
	 */
	Handler pageChangerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			CloudGadgetAddActivity.this.gotoViewFinishMe(AddGadgetActivity.class,
					null, true);
		}
	};

	/**
	 * Ensures ManualAddActivity opens at most once, even if more list callbacks arrive.
	 */
	boolean isPageChanged = false;
	OctopusGadgetInfo mGadgetConfigure;

	OctopusGadgetManagerProxyListener gadgetInfoListener = new OctopusGadgetManagerProxyListener() {

		@Override
		public void onListGadgetStatus(OctopusHubStatusList statusList,
				int errorCode) {

		}

		@Override
		public void onListGadget(OctopusGadgetList gadgetList, int errorCode) {
			if (gadgetList.getGadgetConfigureList() != null) {
				for (OctopusGadgetInfo gadgetInfo : gadgetList
						.getGadgetConfigureList()) {

					// a newly found gadget has no name yet
					if (gadgetInfo.getGadgetName().equals("")
							&& gadgetInfo.getGadgetTypeID().equals(CLOUD_GADGET_TYPE)) {
						if (!isPageChanged) {
							isPageChanged = true;
							mGadgetConfigure = gadgetInfo;
							addPageHandler.sendEmptyMessage(0);
						}
						break;
					}
				}
			}
		}

		@Override
		public void onResetGadget(String gadgetUUID, int errorCode) {

		}

		@Override
		public void onModifyGadget(OctopusGadgetInfo gadget, int errorCode) {

		}

		@Override
		public void onDeleteGadget(String GadgetUUID, int errorCode) {

		}
	};

	Handler addPageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = new Bundle();
			bundle.putString("gadget", mGadgetConfigure.toString());
			gotoViewFinishMe(ManualAddActivity.class, bundle,
					false);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			pageChangerHandler.sendEmptyMessage(0);
		}

		return false;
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
		CloudGadgetAddActivity.this.finish();
	}
}
