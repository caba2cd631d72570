/*
 * Panel that guides gadget discovery. It opens in a find-hub state with a running frame animation;
 * starting a scan switches to a scanning state, where a CountDownTimer re-sends a discovery
 * request on each tick until it ends in a failure state. Starting a scan from the scan button also
 * registers a listener with the gadget manager proxy, and a gadget-added notification then closes
 * the panel. closeMe and onDetachedFromWindow share cleanup: both cancel the timer, stop the
 * animation and remove the listener. closeMe also cancels discovery, hides the panel and dismisses
 * the host dialog. The context is cast to HomePageActivity, so the host must be one.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetAddResetListener;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetAddedNotification;
import com.alratec.communication.message.OctopusGadgetBindingReport;
import com.alratec.communication.message.OctopusGadgetResetNotification;
import com.alratec.view.ui.AddGadgetActivity;
import com.alratec.view.ui.HomePageActivity;
import com.alratec.view.utils.TimerUtil;

public class FindHubLayout extends RelativeLayout {
	Button btnScanGadget;
	ImageButton imgBtnClose;
	Button btnRetry;
	Button btnManualScan;
	/**
	 * Three content states, exactly one visible at a time: find hub, scanning and scan failed.
	 */
	LinearLayout findHubLayout, scanGadgetsLayout, scanGadgetsFailedLayout;
	ImageView imgsAnimView;
	/**
	 * Null until the first scan and replaced on each later scan, so cleanup code must null-check
	 * it.
	 */
	CountDownTimer scanTimer;
	Context m_context;

	public FindHubLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_find_hub, this,
				true);
		findHubLayout = (LinearLayout) findViewById(R.id.layout_find_hub_context);
		scanGadgetsLayout = (LinearLayout) findViewById(R.id.layout_find_gadgets_context);
		scanGadgetsFailedLayout = (LinearLayout) findViewById(R.id.layout_find_hub_failed_context);

		findHubLayout.setVisibility(View.VISIBLE);
		scanGadgetsLayout.setVisibility(View.GONE);
		scanGadgetsFailedLayout.setVisibility(View.GONE);

		imgsAnimView = (ImageView) findViewById(R.id.imgsAnim);
		// The imgsAnim background must be an AnimationDrawable or this cast fails; it is stopped
		// again in closeMe and on detach.
		AnimationDrawable anim = (AnimationDrawable) imgsAnimView
				.getBackground();
		anim.start();

		btnManualScan = (Button) findViewById(R.id.btn_manual_scan_gadgets);
		btnManualScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeMe();
				((HomePageActivity) m_context).gotoView(
						AddGadgetActivity.class, null);
			}
		});

		// Assigned after the manual-scan listener is created, but that listener reads m_context
		// only when clicked, by which time it is set.
		m_context = context;

		btnScanGadget = (Button) findViewById(R.id.btn_scan_gadgets);
		btnScanGadget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanGadget();
				OctopusGadgetManagerProxy addGadget = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
						.getInstance().getCommProxyManager()
						.getProxy("GadgetManagerProxy");
				// Registered only from this button, so a scan restarted with Retry reuses the
				// listener added here until closeMe or detach removes it.
				addGadget.addListener(gadgetDelListener);
			}
		});

		imgBtnClose = (ImageButton) findViewById(R.id.btn_find_close);
		imgBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMe();
			}
		});

		btnRetry = (Button) findViewById(R.id.btn_scan_gadgets_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanGadget();
			}
		});
	}

	void ScanGadget() {
		scanGadgetsFailedLayout.setVisibility(View.GONE);
		findHubLayout.setVisibility(View.GONE);
		scanGadgetsLayout.setVisibility(View.VISIBLE);

		// 写倒计时器
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		// Runs for TimerUtil.TIMEOUT milliseconds, ticking every TimerUtil.TIMEOUT_INTERVAL; each
		// tick repeats the discovery request rather than relying on one broadcast.
		scanTimer = new CountDownTimer(TimerUtil.TIMEOUT,
				TimerUtil.TIMEOUT_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				OctopusGadgetDiscoveryProxy gadgetDiscoveryProxy = (OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine
						.getInstance()
						.getCommProxyManager()
						.getProxy("GadgetDiscoveryProxy");
				gadgetDiscoveryProxy.scanGadget("0xffffffff", "", "");
			}

			@Override
			public void onFinish() {
				// Reached only when no gadget-added callback closed the panel first, so a timeout
				// leaves the user on the failure state with Retry.
				scanGadgetsLayout.setVisibility(View.GONE);
				scanGadgetsFailedLayout.setVisibility(View.VISIBLE);
			}
		}.start();
	}

	/**
	 * Shared exit path for the close button, manual scan and gadget-added callback; it cancels the
	 * timer first so no later tick or finish runs against a hidden panel.
	 */
	private void closeMe() {
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		((HomePageActivity) m_context).dismissMyDialogFoundHub("");
		setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) imgsAnimView.getBackground();
		anim.stop();
		OctopusGadgetDiscoveryProxy gadgetDiscoveryProxy = (OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine
				.getInstance()
				.getCommProxyManager()
				.getProxy("GadgetDiscoveryProxy");
		gadgetDiscoveryProxy.cancelScanGadget();

		OctopusGadgetManagerProxy addGadget = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
				.getInstance()
				.getCommProxyManager()
				.getProxy("GadgetManagerProxy");
		addGadget.removeListener(gadgetDelListener);
	}

	/**
	 * Only onGadgetAdded acts; binding and reset notifications are received but ignored while the
	 * panel is open.
	 */
	OctopusGadgetAddResetListener gadgetDelListener = new OctopusGadgetAddResetListener() {

		@Override
		public void onGadgetBinding(
				OctopusGadgetBindingReport gadgetBindingReport) {
		}

		@Override
		public void onGadgetReset(int seqId,
				OctopusGadgetResetNotification notifyGadgetReset) {
		}

		@Override
		public void onGadgetAdded(int seqId,
				OctopusGadgetAddedNotification notifyGadgetNew) {

			((HomePageActivity) m_context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeMe();
				}
			});
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the animation, scan timer and add listener when the view is removed without going
		// through closeMe.
		super.onDetachedFromWindow();
		AnimationDrawable anim = (AnimationDrawable) imgsAnimView.getBackground();
		anim.stop();
		// Cancelling here stops onFinish from changing the layouts of a view that is no longer
		// attached.
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		OctopusGadgetManagerProxy addGadget = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
				.getInstance()
				.getCommProxyManager()
				.getProxy("GadgetManagerProxy");
		addGadget.removeListener(gadgetDelListener);
	}
}
