/*
 * Waits for a new gadget to appear after a hub is added, repeating a discovery scan until a timer
 * runs out. onCreate starts the frame animation and registers this page for page-finished events.
 * It also registers gadgetDelListener with the gadget manager proxy, then starts a CountDownTimer
 * whose ticks send scans. A gadget-added notification finishes the page through addPageHandler,
 * while the timer running out opens ScanFailedActivity through failedHandler, and the button skips
 * to manual adding. onDestroy stops the animation, cancels the timer and the scan, and removes
 * both listeners.
 */
package com.alratec.view.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetAddResetListener;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetAddedNotification;
import com.alratec.communication.message.OctopusGadgetBindingReport;
import com.alratec.communication.message.OctopusGadgetResetNotification;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.TimerUtil;
import com.umeng.analytics.MobclickAgent;

public class AddHubScanGadgetActivity extends BaseActivity implements
		SmartifyPageChangedListener {

	Button btnAddGadget;
	ImageButton imgBtn_back;
	ImageView imgsAnimView;
	OctopusGadgetDiscoveryProxy gadgetDiscoveryProxy;
	OctopusGadgetManagerProxy gadgetManagerProxy;

	/**
	 * Held so onDestroy can cancel it; a CountDownTimer keeps running after its activity is gone,
	 * so onFinish could otherwise still open the failure page.
	 */
	CountDownTimer countDownTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addhub_scan);

		imgsAnimView = (ImageView) findViewById(R.id.imgsAnim);

		// The view's background must be an AnimationDrawable; onDestroy casts it again to stop it.
		AnimationDrawable frameAnim = (AnimationDrawable) imgsAnimView
				.getBackground();
		frameAnim.start();

		btnAddGadget = (Button) findViewById(R.id.btn_add_gadget);
		btnAddGadget.setOnClickListener(addGadgetClick);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("GadgetManagerProxy");

		gadgetManagerProxy.addListener(gadgetDelListener);

		gadgetDiscoveryProxy = (OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("GadgetDiscoveryProxy");
		// onTick runs every TIMEOUT_INTERVAL milliseconds until TIMEOUT has elapsed, resending the
		// scan each time; onFinish fires once at the end.
		countDownTimer = new CountDownTimer(TimerUtil.TIMEOUT,
				TimerUtil.TIMEOUT_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				gadgetDiscoveryProxy.scanGadget("0xffffffff", "", "");
			}

			@Override
			public void onFinish() {
				failedHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Records the failure event for analytics, then replaces this page with ScanFailedActivity.
	 */
	Handler failedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MobclickAgent.onEvent(AddHubScanGadgetActivity.this, "Scan Gadget Failed");
			gotoViewFinishMe(ScanFailedActivity.class, null,false);
		}
	};

	View.OnClickListener addGadgetClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(AddHubScanGadgetActivity.this, "Manual Scan Gadget");
			gotoViewFinishMe(AddGadgetActivity.class, null,false);
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddHubScanGadgetActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnimationDrawable frameAnim = (AnimationDrawable) imgsAnimView
				.getBackground();
		frameAnim.stop();

		if (countDownTimer != null)
			countDownTimer.cancel();
		// Stops any scan still in progress, since the last tick may have just sent one.
		gadgetDiscoveryProxy.cancelScanGadget();
		gadgetManagerProxy.removeListener(gadgetDelListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	/**
	 * Only the added callback acts; reset and binding reports are ignored on this page.
	 */
	OctopusGadgetAddResetListener gadgetDelListener = new OctopusGadgetAddResetListener() {

		@Override
		public void onGadgetAdded(int httpcode,
				OctopusGadgetAddedNotification notifyGadgetNew) {
			DebugLog.d("===============ADDHUBSCAN===============onGadgetAdded");
			// Routed through addPageHandler so finish runs on the thread that created the handler,
			// not inside the proxy callback.
			addPageHandler.sendEmptyMessage(0);

		}

		@Override
		public void onGadgetReset(int httpcode,
				OctopusGadgetResetNotification notifyGadgetReset) {

		}

		@Override
		public void onGadgetBinding(OctopusGadgetBindingReport gadgetBindingReport) {

		}

	};

	Handler addPageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking expects onResume and onPause to be reported in pairs for each
		// page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Another page signals that the flow is done, and this scan page closes with it.
	 */
	@Override
	public void OnPageFinished() {
		finish();
	}

}
