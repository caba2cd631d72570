/*
 * Shows history event summaries in two lists, gadget and rule, and a radio group picks which list
 * is visible. onCreate registers this activity as a listener, starts the loading spinner and asks
 * only for the gadget summary. When that reply arrives, onListHistoryMessageSummary stores it and
 * asks for the rule summary. The rule reply rebuilds the rule list and hides the spinner. The
 * summaries sit in static fields, so a new instance first draws the previous instance's results
 * and then replaces them when fresh replies arrive. Any non-200 reply hides the spinner and shows
 * a network toast.
 */
package com.alratec.view.ui;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxy;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageSummary;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.MessageItemLayout;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.NumberComparatorHistory;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class HistoryMessageActivityRadio extends BaseActivity implements
		OctopusHistoryManagerProxyListener, RadioGroup.OnCheckedChangeListener, SmartifyPageChangedListener {

	/**
	 * Checked id button_one shows gadgetViewList and button_two shows ruleViewList; each switch
	 * also scrolls msgView back to the top.
	 */
	RadioGroup segmentText;
	LinearLayout gadgetViewList;

	LinearLayout ruleViewList;

	OctopusHistoryManagerProxy historyManagerProxy;
	/**
	 * Static, so the value outlives this activity instance; onCreate renders it at once, and
	 * onListHistoryMessageSummary overwrites it with each new reply.
	 */
	static OctopusHistoryMessageSummaryList historyMessageSummaryRule = null;
	static OctopusHistoryMessageSummaryList historyMessageSummaryGadget = null;

	ScrollView msgView;
	ImageButton imgBtn_back;
	private ImageView loadView;
	RelativeLayout loadingPage;

	/**
	 * Built in a field initializer on the UI thread, so handleMessage runs on that thread even
	 * though the proxy calls back elsewhere. what 0 carries the gadget reply and what 1 the rule
	 * reply.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (historyMessageSummaryGadget != null) {

					OctopusHistoryMessageSummary[] hsis = historyMessageSummaryGadget
							.getEvent_summaries();

					if (hsis != null) {
						// Sorts the array returned by the getter in place; NumberComparatorHistory
						// defines the order.
						Arrays.sort(hsis, new NumberComparatorHistory());
						// Clearing first makes a repeated reply replace the rows rather than
						// append a second copy.
						gadgetViewList.removeAllViews();
						for (OctopusHistoryMessageSummary hsi : hsis) {
							MessageItemLayout messageItemLayout = new MessageItemLayout(
									HistoryMessageActivityRadio.this, hsi, "gadget");
							gadgetViewList.addView(messageItemLayout);
						}

					}
				}
				break;

			case 1:
				if (historyMessageSummaryRule != null) {

					OctopusHistoryMessageSummary[] hsis = historyMessageSummaryRule
							.getEvent_summaries();

					if (hsis != null) {
						Arrays.sort(hsis, new NumberComparatorHistory());
						ruleViewList.removeAllViews();
						for (OctopusHistoryMessageSummary hsi : hsis) {
							MessageItemLayout messageItemLayout = new MessageItemLayout(
									HistoryMessageActivityRadio.this, hsi, "rule");
							ruleViewList.addView(messageItemLayout);
						}

					}
				}
				
				// The spinner is hidden only here and in networkFailedHandler; the rule reply is
				// the last step of the request chain, so a gadget reply alone leaves it spinning.
				loadingPage.setVisibility(View.GONE);
				
				// Reapplies the selected tab's visibility and scroll, the same way
				// onCheckedChanged does.
				switch (segmentText.getCheckedRadioButtonId()) {
				case R.id.button_one:

					ruleViewList.setVisibility(View.GONE);
					msgView.smoothScrollTo(0, 0);
					gadgetViewList.setVisibility(View.VISIBLE);

					break;
				case R.id.button_two:

					gadgetViewList.setVisibility(View.GONE);

					msgView.smoothScrollTo(0, 0);
					ruleViewList.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Reached for a non-200 code from either request; msg.what is not read.
	 */
	Handler networkFailedHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingPage.setVisibility(View.GONE);
			Toast.makeText(HistoryMessageActivityRadio.this, R.string.read_fail_check_network,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_message_radio);

		historyManagerProxy = (OctopusHistoryManagerProxy) OctopusCommunicationEngine
				.getInstance()
				.getCommProxyManager()
				.getProxy("HistoryManagerProxy");

		// Registered before listHistorySummary below, so the reply to that request reaches
		// onListHistoryMessageSummary.
		historyManagerProxy.addListener(this);
		
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		imgBtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run before the cached-render blocks below, which use gadgetViewList, ruleViewList
		// and msgView.
		initView();
		
		loadingPage = (RelativeLayout) findViewById(R.id.loading_page);
		loadView = (ImageView) findViewById(R.id.loading_page_pic);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadView.startAnimation(operatingAnim);
		
		// Starts the chain; the rule request is sent only after a successful gadget reply.
		historyManagerProxy.listHistorySummary("gadget");

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted.
		notificationManager.cancelAll();

		// Draws the summaries cached by an earlier instance while the new requests are pending.
		if (historyMessageSummaryGadget != null) {

			OctopusHistoryMessageSummary[] hsis = historyMessageSummaryGadget
					.getEvent_summaries();

			if (hsis != null) {
				Arrays.sort(hsis, new NumberComparatorHistory());
				gadgetViewList.removeAllViews();
				for (OctopusHistoryMessageSummary hsi : hsis) {
					MessageItemLayout messageItemLayout = new MessageItemLayout(
							HistoryMessageActivityRadio.this, hsi, "gadget");
					gadgetViewList.addView(messageItemLayout);
				}

			}
		}

		if (historyMessageSummaryRule != null) {

			OctopusHistoryMessageSummary[] hsis = historyMessageSummaryRule
					.getEvent_summaries();

			if (hsis != null) {
				Arrays.sort(hsis, new NumberComparatorHistory());
				ruleViewList.removeAllViews();
				for (OctopusHistoryMessageSummary hsi : hsis) {
					MessageItemLayout messageItemLayout = new MessageItemLayout(
							HistoryMessageActivityRadio.this, hsi, "rule");
					ruleViewList.addView(messageItemLayout);
				}

			}
		}

		// The initial state shows the gadget list, whatever the radio group has checked.
		ruleViewList.setVisibility(View.GONE);

		gadgetViewList.setVisibility(View.VISIBLE);

		msgView.smoothScrollTo(0, 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		historyManagerProxy.removeListener(this);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	private void initView() {

		segmentText = (RadioGroup) findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);

		msgView = (ScrollView) findViewById(R.id.msg_content);
		gadgetViewList = (LinearLayout) findViewById(R.id.scrollview_ly11);
		ruleViewList = (LinearLayout) findViewById(R.id.scrollview_ly12);

	}

	@Override
	public void onCheckedChanged(final RadioGroup group, int checkedId) {
		// Other radio groups are ignored.
		if (group == segmentText) {

			switch (checkedId) {
			case R.id.button_one:

				ruleViewList.setVisibility(View.GONE);

				msgView.smoothScrollTo(0, 0);

				gadgetViewList.setVisibility(View.VISIBLE);

				break;
			case R.id.button_two:

				gadgetViewList.setVisibility(View.GONE);

				msgView.smoothScrollTo(0, 0);

				ruleViewList.setVisibility(View.VISIBLE);

				break;

			}
		}

	}

	@Override
	public void onListHistoryMessageSummary(
			OctopusHistoryMessageSummaryList historyMessageSummary, int code) {

		DebugLog.i2file("onListHistoryMessageSummary");
		// Only code 200 is success. The source type then picks the branch, and any type other than
		// "gadget", including null, is stored as the rule summary.
		if (code == 200) {

			if ("gadget".equals(historyMessageSummary.getEvent_source_type())) {
				historyMessageSummaryGadget = historyMessageSummary;
				handler.sendEmptyMessage(0);
				// The rule request is chained here so that the two replies arrive one after the
				// other and not at the same time.
				historyManagerProxy.listHistorySummary("rule");
			} else {

				historyMessageSummaryRule = historyMessageSummary;
				handler.sendEmptyMessage(1);
			}
		} else {
			networkFailedHandler.sendEmptyMessage(0);
		}

	}

	@Override
	public void onListHistoryMessageDetail(
			OctopusHistoryMessageDetailList historyMessageDetail, int code) {

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnPageFinished() {
		// Closes this screen when SmartifyPageChangeListenerManager signals that the page has
		// finished.
		finish();
	}

}
