/*
 * Starts a gadget scan for the type in the "gadgetTypeId" extra, plays a looping animation and
 * waits on a countdown. If the gadget manager proxy first reports a gadget of that type with an
 * empty name, the screen moves to ManualAddActivity with that gadget's string form. When the
 * countdown ends, the screen closes if SmartifyDataManager.isFindNewGadget is set and otherwise
 * opens ScanFailedActivity with the type and this class's simple name. The back button and the
 * back key open AddGadgetActivity. onDestroy cancels the timer, stops the animation, cancels the
 * scan and unregisters both listeners.
 */
package com.alratec.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.TimerUtil;
import com.umeng.analytics.MobclickAgent;

public class ScanGadgetActivity extends BaseActivity implements ViewSwitcher.ViewFactory, SmartifyPageChangedListener {
	String gadgetTypeId;
	TextView tvScanDescription;
	
	ImageButton imgBtn_back;
	ImageView imgsAnimView;
	
	OctopusGadgetManagerProxy gadgetManagerProxy;

	OctopusGadgetDiscoveryProxy gadgetDiscoveryProxy;

	CountDownTimer countDownTimer = null;

	/**
	 * Runs when the countdown ends with no new gadget found.
	 */
	Handler failedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			MobclickAgent.onEvent(ScanGadgetActivity.this,
					"Scan Gadget Failed");

			Bundle bundle = new Bundle();
			bundle.putString("gadgetTypeId", gadgetTypeId);
			// ScanFailedActivity compares this name to decide that its retry comes back here.
			bundle.putString("className", ScanGadgetActivity.class.getSimpleName());
			gotoViewFinishMe(ScanFailedActivity.class, bundle, false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scangadget);
		
		imgsAnimView = (ImageView)findViewById(R.id.imgsAnim);
		// The image view's background must be an AnimationDrawable, or this cast fails.
		AnimationDrawable ad = (AnimationDrawable) imgsAnimView.getBackground();
		ad.start();

		gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance()
				.getCommProxyManager().getProxy("GadgetManagerProxy");
		gadgetManagerProxy.addListener(gadgetInfoListener);
		
		gadgetDiscoveryProxy = (OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine.getInstance()
				.getCommProxyManager().getProxy("GadgetDiscoveryProxy");
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		Intent intent = getIntent();
		tvScanDescription = (TextView) findViewById(R.id.tv_scan_description);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		gadgetTypeId = intent.getStringExtra("gadgetTypeId");
		// For type IDs 9, 12, 14, 20 and 21 the description is hidden; any other value, including
		// null, shows it.
		if ("9".equals(gadgetTypeId) || "12".equals(gadgetTypeId)
				|| "14".equals(gadgetTypeId) || "20".equals(gadgetTypeId)
				|| "21".equals(gadgetTypeId)) {
			tvScanDescription.setVisibility(View.GONE);
		} else {
			tvScanDescription.setVisibility(View.VISIBLE);
		}

		gadgetDiscoveryProxy.scanGadget(gadgetTypeId, "", "");

		// Ticks are ignored; only the end of the full TimerUtil.TIMEOUT period matters.
		countDownTimer = new CountDownTimer(TimerUtil.TIMEOUT,
				TimerUtil.TIMEOUT_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (!SmartifyDataManager.isFindNewGadget) {
					failedHandler.sendEmptyMessage(0);
				} else {
					ScanGadgetActivity.this.finish();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling stops onFinish from navigating after this screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		((AnimationDrawable)imgsAnimView.getBackground()).stop();
		
		// The scan is cancelled on every destroy, whether or not a gadget was found.
		gadgetDiscoveryProxy.cancelScanGadget();
		gadgetManagerProxy.removeListener(gadgetInfoListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public View makeView() {
		// Builds a full-size, black, centre-cropped ImageView each time the factory is asked for a
		// view.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try {
				// The back button and the back key share this Handler, so both exits take the same
				// route.
				pageChangerHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * finish self and return to AddGadgetActivity
	 */
	Handler pageChangerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ScanGadgetActivity.this.gotoViewFinishMe(AddGadgetActivity.class,
					null, true);
		}
	};

	/**
	 * Guards against navigating twice when several list replies report a matching gadget.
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
							&& gadgetInfo.getGadgetTypeID().equals(gadgetTypeId)) {
						if (!isPageChanged) {
							isPageChanged = true;
							// The listener is removed on a separate thread, so a later reply can
							// still arrive first; isPageChanged keeps that reply from navigating
							// again.
							new Thread(new Runnable() {
								@Override
								public void run() {
									gadgetManagerProxy
											.removeListener(gadgetInfoListener);
								}
							}).start();
							// Stored before the message is sent, so that addPageHandler reads this
							// gadget.
							mGadgetConfigure = gadgetInfo;
							addPageHandler.sendEmptyMessage(0);
						}
						// Only the first matching gadget in a reply is considered.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			pageChangerHandler.sendEmptyMessage(0);
		}

		// false is returned for every key, including the back key.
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

	Handler addPageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = new Bundle();
			// The gadget travels as its toString form under the "gadget" key.
			bundle.putString("gadget", mGadgetConfigure.toString());
			gotoViewFinishMe(ManualAddActivity.class, bundle,
					false);
		}
	};

	@Override
	public void OnPageFinished() {
		ScanGadgetActivity.this.finish();
	}
}
