/*
 * Shows an hourly motion-detection timeline for one camera history entry and keeps it refreshed
 * through the history proxy. onCreate reads the request and title from the Intent, builds 23
 * background rows and 23 label rows, registers listeners and asks for the history detail. The
 * proxy answers through onListHistoryMessageDetail, which relabels the rows on the UI thread, and
 * loadDetailsHandler then hides the spinner and closes any pull gesture. Pull-down and pull-up
 * both resend the same request and differ only in the isPullToMore flag the handler reads.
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

import com.google.gson.Gson;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxy;
import com.alratec.communication.commproxy.OctopusHistoryManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.CameraMotionEvent;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.CameraMotionDetectTimelineItemBG;
import com.alratec.view.customview.CameraMotionDetectTimelineItemBGTX;
import com.alratec.view.customview.pullablescrollview.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the history proxy, the pull-to-refresh view and the page-change manager in
 * onCreate; onDestroy unregisters the proxy and page listeners so callbacks stop once the screen
 * is gone.
 */
public class CameraNewActivityMotionTimeline extends BaseActivity implements OctopusHistoryManagerProxyListener, PullToRefreshLayout.OnRefreshListener, SmartifyDialogListener, SmartifyPageChangedListener {
    LinearLayout historyLayoutbg;
    LinearLayout historyLayoutbgtx;
    LinearLayout historyLayout2;
    LinearLayout historyLayout3;
    /**
     * Top of the timeline, rounded up to the next whole hour; set only when the current minute is
     * above zero.
     */
    long displayNowTime;
    long nowTime;

    ImageButton imgBtn_back;
    /**
     * Only assigned by onRefresh and onLoadMore, so it stays null for the first load and the
     * handler skips finishing a gesture then.
     */
    PullToRefreshLayout refreshLayout;
    TextView tvHistoryTitle;
    OctopusHistoryManagerProxy historyManagerProxy;
    OctopusHistoryMessageDetailRequest historyMessageDetailRequest;
    /**
     * Tells the handler whether the pending reply answers a load-more (true) or a refresh (false).
     */
    boolean isPullToMore = false;
    String loadTime = "";
    RelativeLayout loadingPage;
    private ImageView loadView;
    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                CameraNewActivityMotionTimeline.this.finish();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views even when the proxy calls back on another thread.
     */
    public Handler loadDetailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingPage.setVisibility(View.GONE);
            if (refreshLayout != null) {
                if (isPullToMore) {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_motion_detect_timeline);
        // Fourteen-digit timestamp of when the page opened, kept in loadTime.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String pageLoadTime = sDateFormat.format(new Date());
        this.loadTime = pageLoadTime;

        historyLayoutbg = (LinearLayout) findViewById(R.id.layout_gadget_history_list_bg);
        historyLayoutbgtx = (LinearLayout) findViewById(R.id.layout_gadget_history_list);

        historyLayout2 = (LinearLayout) findViewById(R.id.layout_gadget_history_list2);
        historyLayout3 = (LinearLayout) findViewById(R.id.layout_gadget_history_list3);


        PullToRefreshLayout refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        refreshLayout.setOnRefreshListener(this);

        // title
        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);

        Intent intent = getIntent();
        Gson gson = new Gson();

        // The caller passes the request as a JSON string under "HistoryMessageDetailRequest";
        // every later load reuses this one object.
        this.historyMessageDetailRequest = gson.fromJson(intent.getStringExtra("HistoryMessageDetailRequest"), OctopusHistoryMessageDetailRequest.class);
        String title = intent.getStringExtra("HistoryName");
        tvHistoryTitle = (TextView) findViewById(R.id.tv_history_details_title);
        tvHistoryTitle.setText(title);

        loadingPage = (RelativeLayout) findViewById(R.id.loading_page);
        loadView = (ImageView) findViewById(R.id.loading_page_pic);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadView.startAnimation(operatingAnim);

        //listen go to mainentry
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);

        //listener & get Data
        historyManagerProxy = (OctopusHistoryManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("HistoryManagerProxy");
        historyManagerProxy.addListener(this);
        // The first load starts before the rows below exist, so the reply must not arrive before
        // onCreate returns; runOnUiThread posts its work behind onCreate when called from another
        // thread.
        historyManagerProxy.listHistoryDetail(historyMessageDetailRequest);

        // The 23 rows built here must match the 23 in the labelling loop, because it reads
        // historyLayoutbgtx.getChildAt(i) and casts it.
        for (int i = 0; i < 23; i++) {

            CameraMotionDetectTimelineItemBG cameraMotionDetectTimelineItembg = new CameraMotionDetectTimelineItemBG(this);
                       historyLayoutbg.addView(cameraMotionDetectTimelineItembg);

            CameraMotionDetectTimelineItemBGTX cameraMotionDetectTimelineItembgtx = new CameraMotionDetectTimelineItemBGTX(this);
            historyLayoutbgtx.addView(cameraMotionDetectTimelineItembgtx);
        }

    }

    @Override
    protected void onDestroy() {
        historyManagerProxy.removeListener(this);
        //listen go to mainentry
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onListHistoryMessageSummary(OctopusHistoryMessageSummaryList historyMessageSummary, int code) {
        //not used
    }

    @Override
    public void onListHistoryMessageDetail(final OctopusHistoryMessageDetailList historyMessageDetail, int code) {
        if (historyMessageDetail != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    List<CameraMotionEvent> motionEvents = new ArrayList<CameraMotionEvent>();

                    for (int i = 0; i <8; i++) {
                        CameraMotionEvent cameraMotionEvent = new CameraMotionEvent();
                        cameraMotionEvent.setStartTime(System.currentTimeMillis()-i*10000);
                        cameraMotionEvent.setEndTime(System.currentTimeMillis()-i*20000);
                        motionEvents.add(cameraMotionEvent);
                    }


                    //获取显示的当前时间：MST+1 HH:00
                    nowTime = System.currentTimeMillis();
                    Calendar ncalendar = Calendar.getInstance();
                    ncalendar.setTime(new Date(nowTime));
                    int nmin = ncalendar.get(Calendar.MINUTE);
                    // Rounds up only on a non-zero minute: at 14:25 the calendar moves to
                    // 15:00:00, while at 14:00:30 it is left unchanged.
                    if (nmin > 0) {
                        ncalendar.add(Calendar.HOUR_OF_DAY, 1);
                        ncalendar.set(Calendar.MINUTE,0);
                        ncalendar.set(Calendar.SECOND,0);

                        displayNowTime=ncalendar.getTimeInMillis();
                    }
                    // label each row with the hour, counting back one hour per row
                    for (int i = 0; i < 23; i++) {
                        ncalendar.add(Calendar.HOUR_OF_DAY, i == 0 ? 0 : -1);
                        CameraMotionDetectTimelineItemBGTX cdlx = (CameraMotionDetectTimelineItemBGTX) CameraNewActivityMotionTimeline.this.historyLayoutbgtx.getChildAt(i);
                        cdlx.refreshTxt(ncalendar.get(Calendar.HOUR_OF_DAY)+":00");
                    }

                    HashMap<Long,Long> records=new HashMap<Long,Long>();
                    for (CameraMotionEvent cm : motionEvents) {
                        long stime = cm.getStartTime();

                        Calendar scalendar = Calendar.getInstance();
                        scalendar.setTime(new Date(stime));
                    }

                    loadingPage.setVisibility(View.GONE);
                }
            });
        }
        // Sent whether or not a reply arrived, so a null detail still hides the spinner and ends a
        // pending pull.
        loadDetailsHandler.sendEmptyMessage(0);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshLayout = pullToRefreshLayout;
        isPullToMore = false;
        historyManagerProxy.listHistoryDetail(historyMessageDetailRequest);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshLayout = pullToRefreshLayout;
        isPullToMore = true;
        historyManagerProxy.listHistoryDetail(historyMessageDetailRequest);
    }

    @Override
    public void OnPageFinished() {
        finish();
    }
}
