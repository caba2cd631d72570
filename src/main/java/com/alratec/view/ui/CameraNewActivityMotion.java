/*
 * Shows a device's motion-detection history as a list of day groups loaded from a history proxy.
 * onCreate reads the intent extras, registers this activity with the history proxy and the
 * page-change manager, sends a first detail request for 50 events and arms a ten-second timeout.
 * The proxy answers through onListHistoryMessageDetail, which turns events into CameraMotionEvent
 * intervals, buckets them by start day and stores the sorted buckets in infoIds.
 * loadDetailsHandler then rebuilds the views on the main thread. Pull-to-refresh and load-more
 * resend the same request with a growing count, and onDestroy unregisters both listeners and
 * cancels the timer.
 */
package com.alratec.view.ui;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxy;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.CameraMotionEvent;
import com.alratec.communication.message.OctopusHistoryMessageDetail;
import com.alratec.communication.message.OctopusHistoryMessageDetailEventParameter;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.CameraHistoryGroupLayout;
import com.alratec.view.customview.pullablescrollview.PullToRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CameraNewActivityMotion extends BaseActivity implements
		OctopusHistoryManagerProxyListener, PullToRefreshLayout.OnRefreshListener,
		SmartifyDialogListener, SmartifyPageChangedListener {
	LinearLayout historyLayout;
	OctopusHistoryManagerProxy historyManagerProxy;
	ImageButton imgBtn_back;
	TextView tvHistoryTitle;
	PullToRefreshLayout refreshLayout;
	/**
	 * Set by onRefresh and onLoadMore so the handler knows whether to end a load-more or a refresh
	 * gesture on refreshLayout.
	 */
	boolean isPullToMore = false;
	/**
	 * Comes from the "HistoryOldTime" extra, or 0 when missing, and is passed unchanged into every
	 * CameraHistoryGroupLayout.
	 */
	Long oldTime;
	String gid = "";
	public String cameraUUID = "";
	public String cameraName = "";
	public String cameraPwd = "";
	RelativeLayout loadingPage;
	private ImageView loadView;
	/**
	 * Day buckets sorted latest day first; written by the detail callback, read by handler case 0,
	 * and replaced on every non-empty response.
	 */
	List<Map.Entry<String, List<CameraMotionEvent>>> infoIds;
	/**
	 * Number of events requested; each load-more adds 50 and refetches the whole longer window, so
	 * requests go 50, 100, 150.
	 */
	int loadcount = 50;
	/**
	 * Exists only between startTimer and stopTimer; a cancelled Timer cannot take new tasks, so it
	 * is nulled and recreated rather than reused.
	 */
	private Timer timer;
	private final int CHECK_TIME = 10000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_motion_detect);
		Intent intent = getIntent();
		oldTime = intent.getLongExtra("HistoryOldTime", 0);
		gid = intent.getStringExtra("HistoryGid");
		cameraName = intent.getStringExtra("HistoryName");
		cameraPwd = intent.getStringExtra("HistoryPwd");
		cameraUUID = intent.getStringExtra("HistoryUUID");
		historyLayout = (LinearLayout) this
				.findViewById(R.id.layout_gadget_history_list);

		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(this);

		imgBtn_back = (ImageButton) super.findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		tvHistoryTitle = (TextView) super
				.findViewById(R.id.tv_history_details_title);
		tvHistoryTitle.setText(R.string.title_motion_detection);

		loadingPage = (RelativeLayout) this.findViewById(R.id.loading_page);
		loadView = (ImageView) this.findViewById(R.id.loading_page_pic);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadView.startAnimation(operatingAnim);
		// Registration lets the page-change manager close this screen through OnPageFinished.
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		// The proxy is looked up by name from the engine singleton, and the cast requires the
		// registered proxy to be this type.
		this.historyManagerProxy = (OctopusHistoryManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("HistoryManagerProxy");
		// The listener is added before the request is sent so the response reaches this activity.
		this.historyManagerProxy.addListener(this);
		OctopusHistoryMessageDetailRequest detailRequest = new OctopusHistoryMessageDetailRequest();
		detailRequest.setNum(loadcount + "");
		detailRequest.setEnd_time("");
		detailRequest.setStart_time("");
		detailRequest.setSource_id(gid);
		detailRequest.setEvent_source_type("gadget");
		// These three keys are the only parameter keys the parsing loop acts on; events carrying
		// any other key are read but contribute nothing.
		String[] TmpAttributed_id = { "0x0011000g", "0x0011000a",
				"0x0011000e" };
		detailRequest.setAttributed_id(TmpAttributed_id);
		this.historyManagerProxy.listHistoryDetail(detailRequest);
		// startTimer must run before schedule because timer is null until then; a response handled
		// first calls stopTimer, which cancels the pending timeout task.
		startTimer();
		// After CHECK_TIME (10000 ms) this posts message 2 from the timer thread to the
		// main-thread handler.
		timer.schedule(new TimerTask() {// loadPage time out
					@Override
					public void run() {
						loadDetailsHandler.sendEmptyMessage(2);
					}

				}, CHECK_TIME);
		Toast.makeText(getApplicationContext(), R.string.loading_short,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the proxy and the page manager from calling into a destroyed
		// activity.
		this.historyManagerProxy.removeListener(this);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
		stopTimer();
		super.onDestroy();
	}

	@Override
	public void onListHistoryMessageSummary(
			OctopusHistoryMessageSummaryList historyMessageSummary,
			int errorCode) {
	}

	@Override
	public void onListHistoryMessageDetail(
			OctopusHistoryMessageDetailList historyMessageDetail, int errorCode) {
		// A null list or an empty event array both post message 1, the failure path; view work is
		// always left to loadDetailsHandler.
		if (historyMessageDetail != null) {
			if (historyMessageDetail.getEvents() == null
					|| historyMessageDetail.getEvents().length == 0) {
				loadDetailsHandler.sendEmptyMessage(1);
				return;
			}
			Map<String, List<CameraMotionEvent>> moMap = new HashMap<String,List<CameraMotionEvent>>();
			// isHaveVideoStart stays true until the first interval or open-ended event is seen;
			// isOffLine stays true until any interval or open-ended event is seen, and only while
			// it is true can a "0" status event set errorSurfix.
			boolean isHaveVideoStart = true;
			boolean isOffLine = true;
			List<CameraMotionEvent> motionEvents = new ArrayList<CameraMotionEvent>();
			// Millisecond timestamps where 0 means unset; surfix holds the start of the first
			// interval since the last reset.
			long prefix =0;
			long surfix =0;
			long errorSurfix = 0;
			for (OctopusHistoryMessageDetail detailItem : historyMessageDetail
					.getEvents()) {
				if ("0x04".endsWith(detailItem.getEvent_type())) {
					OctopusHistoryMessageDetailEventParameter itemParameter = detailItem
							.getEvent_params()[0];
					if ("0x0011000a".equalsIgnoreCase(itemParameter.getKey())) {
						isOffLine = false;
						// The value holds two second counts joined by a dash, possibly quoted;
						// quotes are stripped and seconds become milliseconds, so
						// "\"100\"-\"160\"" gives startime 100000 and endtime 160000. A value
						// without exactly one dash is skipped, and a non-numeric part throws
						// NumberFormatException.
						String[] times = itemParameter.getValue().split("-");
						if (times != null && times.length == 2) {
							long startime = Long.parseLong(times[0].replaceAll(
									"\"", ""))
									* 1000;
							long endtime = Long.parseLong(times[1].replaceAll(
									"\"", ""))
									* 1000;
							if (isHaveVideoStart) {
								CameraMotionEvent cameraMotionEventToNow = new CameraMotionEvent();
								cameraMotionEventToNow.setStartTime(endtime);
								cameraMotionEventToNow.setEndTime(System
										.currentTimeMillis());
								cameraMotionEventToNow.setEventTime(System
										.currentTimeMillis());
								cameraMotionEventToNow.setEventType(1);
								isHaveVideoStart = false;
							} else {
								// Compares the earlier interval start in surfix with this
								// interval's end, e.g. surfix 200000 and endtime 160000 give a
								// 40000 ms gap, above the 1000 ms threshold; both markers then
								// reset to 0.
								if (surfix != 0 && prefix == 0){
									prefix = endtime;
									if (surfix - prefix >1000){
										CameraMotionEvent cameraMotionEventInsert = new CameraMotionEvent();
										cameraMotionEventInsert.setStartTime(prefix);
										cameraMotionEventInsert.setEndTime(surfix);
										cameraMotionEventInsert.setEventTime(Long.parseLong(detailItem.getTime()) - 1000);
										cameraMotionEventInsert.setEventType(1);
									}
									surfix = 0;
									prefix =0;
								}
							}
							// Every well-formed interval is added with type 0, its event time read
							// from the item's time string as a plain long.
							CameraMotionEvent cameraMotionEvent = new CameraMotionEvent();
							cameraMotionEvent.setStartTime(startime);
							cameraMotionEvent.setEndTime(endtime);
							cameraMotionEvent.setEventTime(Long
									.parseLong(detailItem.getTime()));
							cameraMotionEvent.setEventType(0);
							motionEvents.add(cameraMotionEvent);
							if (surfix == 0) {
								surfix = startime;
							}
						}
					} else if (isHaveVideoStart
							&& "0x0011000e".equalsIgnoreCase(itemParameter
									.getKey())) {
						// Only the first open-ended event, and only before any interval, is used:
						// its value in seconds becomes the start of an interval running to the
						// current time.
						isHaveVideoStart = false;
						CameraMotionEvent cameraMotionEventToNow = new CameraMotionEvent();
						cameraMotionEventToNow.setStartTime(Long
								.parseLong(itemParameter.getValue()) * 1000);
						cameraMotionEventToNow.setEndTime(System
								.currentTimeMillis());
						cameraMotionEventToNow.setEventTime(System
								.currentTimeMillis());
						cameraMotionEventToNow.setEventType(0);
						
						// While still offline, a status time recorded earlier that lies after this
						// start and before now cuts the open interval short; start value 100 gives
						// 100000 ms, and errorSurfix 150000 ends the interval there.
						if (isOffLine && errorSurfix > 0 &&  errorSurfix < System.currentTimeMillis() && errorSurfix > Long.parseLong(itemParameter.getValue()) * 1000){
							cameraMotionEventToNow.setEndTime(errorSurfix);
							cameraMotionEventToNow.setEventTime(errorSurfix);
							CameraMotionEvent cameraMotionEventToNowError = new CameraMotionEvent();
							cameraMotionEventToNowError.setStartTime(errorSurfix);
							cameraMotionEventToNowError.setEndTime(System.currentTimeMillis());
							cameraMotionEventToNowError.setEventTime(System.currentTimeMillis());
							cameraMotionEventToNowError.setEventType(1);
						}

						motionEvents.add(cameraMotionEventToNow);
						isOffLine = false;
						if (surfix == 0) {
							surfix = Long.parseLong(itemParameter.getValue()) * 1000;
						}
					} else if ("0x0011000g".equalsIgnoreCase(itemParameter.getKey())){
						// A "0" status value while offline records the item's time, parsed as
						// yyyyMMddHHmmss in the default time zone; a parse failure leaves
						// errorSurfix unchanged.
						if (isOffLine && itemParameter.getValue().equals("0")){
							String timeDisplay = detailItem .getTime();
							SimpleDateFormat timeDisplayFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							Date now = null;
							try {
								now = timeDisplayFormat.parse(timeDisplay);
								errorSurfix = now.getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
						}
					}
				}
			}
			moMap.clear();
			// Groups events by the yyyyMMdd day of their start time in the default time zone;
			// within a day, events keep the order they were added.
			for (int i = 0; i < motionEvents.size(); i++) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
				String mday = sDateFormat.format(new Date(motionEvents.get(i)
						.getStartTime()));
				if (moMap.containsKey(mday)) {
					moMap.get(mday).add(motionEvents.get(i));
				} else {
					List<CameraMotionEvent> motionEventsGroup = new ArrayList<CameraMotionEvent>();
					motionEventsGroup.add(motionEvents.get(i));
					moMap.put(mday, motionEventsGroup);
				}
			}
			if (infoIds != null) {
				infoIds.clear();
			}
			infoIds = new ArrayList<Map.Entry<String, List<CameraMotionEvent>>>(
					moMap.entrySet());
			// yyyyMMdd strings order the same way as the days they name, so comparing o2 with o1
			// puts the latest day first.
			Collections.sort(infoIds,
					new Comparator<Map.Entry<String, List<CameraMotionEvent>>>() {
						public int compare(
								Map.Entry<String, List<CameraMotionEvent>> o1,
								Map.Entry<String, List<CameraMotionEvent>> o2) {
							return (o2.getKey().toString().compareTo(o1
									.getKey()));
						}
					});
			// Message 0 tells the main thread that infoIds is ready to render.
			loadDetailsHandler.sendEmptyMessage(0);
		} else {
			loadDetailsHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created by a field initializer during construction on the main thread, so handleMessage runs
	 * there; what 0 renders, 1 reports an empty or failed load, 2 reports the timeout.
	 */
	public Handler loadDetailsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				historyLayout.removeAllViews();
				if (infoIds != null) {
					for (int i = 0; i < infoIds.size(); i++) {
						String key = infoIds.get(i).getKey();
						// Splits the day key into year, month and day, so "20240102" becomes "2024
						// - 01 - 02".
						String title = key.substring(0, 4) + " - "
								+ key.substring(4, 6) + " - "
								+ key.substring(6, 8);
						CameraHistoryGroupLayout todayGroupLayout = new CameraHistoryGroupLayout(
								CameraNewActivityMotion.this, infoIds.get(i)
										.getValue(), title, oldTime);
						historyLayout.addView(todayGroupLayout);
					}
				}
				loadingPage.setVisibility(View.GONE);
				loadView.clearAnimation();
				stopTimer();
				// refreshLayout stays null until the first pull gesture, so the initial load has
				// no gesture to finish.
				if (refreshLayout != null) {
					if (isPullToMore) {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}

				}
				break;
			case 1:
				loadingPage.setVisibility(View.GONE);
				loadView.clearAnimation();
				stopTimer();
				if (refreshLayout != null) {
					if (isPullToMore) {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}
				// Shown for an empty result as well as a null one, since both post message 1.
				Toast.makeText(getApplicationContext(),
						R.string.read_fail_check_network, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				// Acts only while the loading page is still shown, so a timeout after a handled
				// response does nothing.
				if (loadingPage.getVisibility() == View.VISIBLE) {
					loadingPage.setVisibility(View.GONE);
					loadView.clearAnimation();
					stopTimer();
					Toast.makeText(getApplicationContext(),
							R.string.network_too_slow, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Kept so the handler can end this gesture once the response arrives.
		refreshLayout = pullToRefreshLayout;
		isPullToMore = false;
		OnMessageRefresh(loadcount);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshLayout = pullToRefreshLayout;
		isPullToMore = true;
		loadcount += 50;
		OnMessageRefresh(loadcount);
	}

	/**
	 * Builds the same request as onCreate with the given count; the result comes back through
	 * onListHistoryMessageDetail.
	 */
	void OnMessageRefresh(int count) {
		OctopusHistoryMessageDetailRequest detailRequest = new OctopusHistoryMessageDetailRequest();
		detailRequest.setNum(count + "");
		detailRequest.setEnd_time("");
		detailRequest.setStart_time("");
		detailRequest.setSource_id(gid);
		detailRequest.setEvent_source_type("gadget");
		String[] TmpAttributed_id = { "0x0011000g", "0x0011000a",
				"0x0011000e" };
		detailRequest.setAttributed_id(TmpAttributed_id);
		CameraNewActivityMotion.this.historyManagerProxy
				.listHistoryDetail(detailRequest);
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Any exception from navigation is swallowed, leaving the user on this screen.
				gotoViewFinishMe(CameraNewActivity.class, null, true);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Called by the page-change manager; closing here keeps this screen from lingering behind the
	 * next page.
	 */
	@Override
	public void OnPageFinished() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity first, then CameraNewActivity is opened.
		gotoViewFinishMe(CameraNewActivity.class, null, true);
	}

	/**
	 * Safe to call repeatedly; nulling the field lets startTimer create a fresh Timer later.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
	}
}
