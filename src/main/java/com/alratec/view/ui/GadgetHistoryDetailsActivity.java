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

import com.google.gson.Gson;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxy;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusHistoryMessageDetail;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.HistoryGroupLayout;
import com.alratec.view.customview.pullablescrollview.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: Activity of history details, after user events details loaded,
 * show hisotry details based on different dates, using
 * <T>HistoryGroupLayout </T> to show history events of certain day
 * 
 * @see com.alratec.communication.commproxy.OctopusHistoryManagerProxyListener
 * @see com.alratec.view.customview.pullablescrollview.PullToRefreshLayout.OnRefreshListener
 * @see com.alratec.communication.userlisteners.SmartifyDialogListener
 * @see com.alratec.communication.userlisteners.SmartifyPageChangedListener
 */
public class GadgetHistoryDetailsActivity extends BaseActivity implements
		OctopusHistoryManagerProxyListener, PullToRefreshLayout.OnRefreshListener,SmartifyDialogListener,
		SmartifyPageChangedListener {

	/** history event details in day groups layout */
	LinearLayout historyLayout;
	/** indicator for pull up or down refresh mode */
	boolean isPullToMore = false;
	/** history manager proxy */
	OctopusHistoryManagerProxy historyManagerProxy;
	/**
	 * page load time string, used as end time of the refresh request when no
	 * details are loaded yet
	 */
	String loadTime = "";
	/** refresh layout */
	PullToRefreshLayout refreshLayout;
	/** back button */
	ImageButton imgBtn_back;
	/** history details title */
	TextView tvHistoryTitle;
	/** message details request */
	OctopusHistoryMessageDetailRequest historyMessageDetailRequest;
	/** first loaded history message details */
	OctopusHistoryMessageDetailList historyMessageDetails;
	/** page loading layout */
	RelativeLayout loadingPage;
	/** loading icon */
	private ImageView loadView;
	/** click on back button finishes this page */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gadget_history_details);
		// Page load time as yyyyMMddHHmmss. It is the refresh end time while no detail has been
		// loaded.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String pageLoadTime = sDateFormat.format(new Date());
		loadTime = pageLoadTime;
		historyLayout = (LinearLayout) findViewById(R.id.layout_gadget_history_list);
		PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		Intent intent = getIntent();
		Gson gson = new Gson();
		// Event source type and source id from this request are copied into every later refresh
		// and load-more request.
		historyMessageDetailRequest = gson.fromJson(
				intent.getStringExtra("HistoryMessageDetailRequest"),
				OctopusHistoryMessageDetailRequest.class);
		String title = intent.getStringExtra("HistoryName");
		tvHistoryTitle = (TextView)findViewById(R.id.tv_history_details_title);
		tvHistoryTitle.setText(title);
		loadingPage = (RelativeLayout) findViewById(R.id.loading_page);
		loadView = (ImageView) findViewById(R.id.loading_page_pic);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadView.startAnimation(operatingAnim);
		// Both listener registrations are undone in onDestroy.
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		historyManagerProxy = (OctopusHistoryManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("HistoryManagerProxy");
		historyManagerProxy.addListener(this);
		historyManagerProxy.listHistoryDetail(historyMessageDetailRequest);
	}

	@Override
	protected void onDestroy() {
		historyManagerProxy.removeListener(this);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onListHistoryMessageSummary(
			OctopusHistoryMessageSummaryList historyMessageSummary, int code) {
	}

	/** message details arraylist */
	ArrayList<OctopusHistoryMessageDetail> messageDetailArrayList = new ArrayList<OctopusHistoryMessageDetail>();

	@Override
	public void onListHistoryMessageDetail(
			OctopusHistoryMessageDetailList historyMessageDetail, int code) {
		// A null result is ignored entirely: no redraw is sent and any running refresh is not
		// finished.
		if (historyMessageDetail != null) {
			if (historyMessageDetail.getEvents() != null) {
				// The first response with events is taken whole, without a duplicate check. Later
				// responses are merged with de-duplication.
				if (historyMessageDetails == null) {
					// judge if first time loading
					historyMessageDetails = historyMessageDetail;
					for (OctopusHistoryMessageDetail detailItem : historyMessageDetails
							.getEvents()) {
						messageDetailArrayList.add(detailItem);
					}
				} else {
					// not first time loading, find if detail item already exist
					// based on its time,
					int index = 0;
					for (OctopusHistoryMessageDetail detailItem : historyMessageDetail
							.getEvents()) {
						boolean isAdd = true;
						// The time string is the identity key, so a second event with an identical
						// time is dropped. The check is linear per incoming item.
						for (int i = 0; i < messageDetailArrayList.size(); i++) {
							if (messageDetailArrayList.get(i).getTime()
									.equals(detailItem.getTime())) {
								isAdd = false;
								break;
							}
						}
						// new item judge position in the arraylist,
						// indexing from 0, updating insert before index
						// position
						if (isAdd) {
							if (isPullToMore) {
								messageDetailArrayList.add(detailItem);
							} else {
								messageDetailArrayList.add(index, detailItem);
								index++;
							}
						}
					}
				}
			}
			// The UI rebuild goes through the handler, which runs on the thread that created this
			// activity.
			loadDetailsHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Handler for load details, traverse messageDetailArrayList, groups the
	 * details by dates (only year, month and day), and adds a
	 * HistoryGroupLayout for every day to historyLayout
	 */
	public Handler loadDetailsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The whole view is rebuilt from messageDetailArrayList on every response.
			historyLayout.removeAllViews();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
			String date = sDateFormat.format(new Date());
			List<HistoryDetails> historyDetailses = new ArrayList<HistoryDetails>();
			// An empty list still shows one group, with no items and the "no history record"
			// title.
			if (messageDetailArrayList.size() <= 0) {
				//first judge if list is empty
				String title = getString(R.string.no_history_record);
				HistoryGroupLayout todayGroupLayout = new HistoryGroupLayout(
						GadgetHistoryDetailsActivity.this, null,
						title,
						historyMessageDetailRequest.getEvent_source_type());
				historyLayout.addView(todayGroupLayout);
			} else {
				for (OctopusHistoryMessageDetail detailItem : messageDetailArrayList) {
					//traverse message details array list to get details items
					String groupDate = detailItem.getTime().substring(0, 8);
					boolean isAdd = true;
					for (HistoryDetails historyDetails : historyDetailses) {
						// same day, add to detail list of same day
						if (historyDetails.getDate().substring(0, 8)
								.equals(groupDate)) {
							historyDetails.getDetailItemList().add(detailItem);
							isAdd = false;
							break;
						}
					}
					// not same day, create new day item, add to history
					// detail items list
					if (isAdd) {
						HistoryDetails historyDetails = new HistoryDetails();
						historyDetails.setDate(groupDate);
						historyDetails.getDetailItemList().add(detailItem);
						historyDetailses.add(historyDetails);
					}
				}
				for (HistoryDetails historyDetail : historyDetailses) {
					String title = historyDetail.getDate();
					if (title.equals(date)) {
						title = getString(R.string.today_long);
					}else{
						// Non-today days are titled in the spaced "yyyy - MM - dd" form that
						// DateUtils.parseDate3 parses.
						title = title.substring(0, 4) + " - "
								+ title.substring(4, 6) + " - " + title.substring(6, 8);
					}
					HistoryGroupLayout todayGroupLayout = new HistoryGroupLayout(
							GadgetHistoryDetailsActivity.this,
							historyDetail.getDetailItemList(),
							title,historyMessageDetailRequest.getEvent_source_type());
					//set date or string of today into group layout
					historyLayout.addView(todayGroupLayout);
				}
			}
			loadingPage.setVisibility(View.GONE);
			// refreshLayout stays null until the first pull, so the initial load finishes no
			// refresh. isPullToMore picks which finish call is made.
			if (refreshLayout != null) {
				//update refresh layout
				if (isPullToMore) {
					refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		}
	};
	/**
	 * History details, contains arraylist of detail items, and date representing certain day
	 * 
	 */
	public class HistoryDetails {
		/** date unique*/
		private String date;
		/** store details, has same date*/
		private ArrayList<OctopusHistoryMessageDetail> detailItemList = new ArrayList<OctopusHistoryMessageDetail>();

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public List<OctopusHistoryMessageDetail> getDetailItemList() {
			return detailItemList;
		}

		public void setDetailItemList(
				ArrayList<OctopusHistoryMessageDetail> detailItemList) {
			this.detailItemList = detailItemList;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.refreshLayout = pullToRefreshLayout;
		isPullToMore = false;
		OnMessageRefresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		this.refreshLayout = pullToRefreshLayout;
		isPullToMore = true;
		// Load more needs a first response with events. Otherwise it falls back to a refresh,
		// whose finish call then uses loadmoreFinish because isPullToMore is already true.
		if (historyMessageDetails != null && historyMessageDetails.getEvents().length > 0) {
			OctopusHistoryMessageDetailRequest request = new OctopusHistoryMessageDetailRequest();
			request.setEvent_source_type(historyMessageDetailRequest
					.getEvent_source_type());
			request.setSource_id(historyMessageDetailRequest.getSource_id());
			// Continues from the oldest loaded item's time, 20 items per page.
			request.setStart_time(messageDetailArrayList.get(messageDetailArrayList.size() - 1).getTime());
			request.setNum("20");
			historyManagerProxy.listHistoryDetail(request);
		} else {
			OnMessageRefresh();
		}
	}

	/**
	 * On Message Refresh Method, get latest messages from server
	 */
	void OnMessageRefresh() {
		OctopusHistoryMessageDetailRequest request = new OctopusHistoryMessageDetailRequest();
		request.setEvent_source_type(historyMessageDetailRequest
				.getEvent_source_type());
		request.setSource_id(historyMessageDetailRequest.getSource_id());
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String startTime = sDateFormat.format(new Date());
		request.setStart_time(startTime);
		if (messageDetailArrayList.size() == 0) {
			request.setEnd_time(loadTime);
		} else {
			// Asks for everything between now and the newest loaded item, or the page load time
			// when nothing is loaded. A count of 10000 lets one request cover the gap.
			request.setEnd_time(messageDetailArrayList.get(0).getTime());
		}
		request.setNum("10000");
		historyManagerProxy.listHistoryDetail(request);
	}

	@Override
	public void OnPageFinished() {
		finish();
	}
}
