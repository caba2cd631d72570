/*
 * Runs the app's home screen, which shows one card per configured gadget, a slide-out menu, a
 * loading page and a hub-found page. initApp registers listeners on the communication engine's
 * named proxies, starts the engine on a worker thread and issues list requests. The responses
 * chain further requests (gadget types, then gadget status, then gadget info) and store results in
 * SmartifyDataManager's shared lists. They then post codes to the handler field, which rebuilds
 * the cards through updateViewHandler on the main thread. The same listeners drive first-time hub
 * binding from the phone's Wi-Fi access point, network and hub error banners, and dialogs for
 * found or reset gadgets.
 */
package com.alratec.view.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusDataSyncProxy;
import com.alratec.communication.commproxy.OctopusDataSyncProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetAddResetListener;
import com.alratec.communication.commproxy.OctopusGadgetAttributeListener;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetStatusListener;
import com.alratec.communication.commproxy.OctopusGadgetTypeManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetTypeManagerProxyListener;
import com.alratec.communication.commproxy.OctopusHomeManagerProxy;
import com.alratec.communication.commproxy.OctopusHomeManagerProxyListener;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxyListener;
import com.alratec.communication.commproxy.OctopusHubStatusListener;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxyListener;
import com.alratec.communication.commproxy.OctopusRoomManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.message.OctopusBindHubErrorMessage;
import com.alratec.communication.message.OctopusClockInfo;
import com.alratec.communication.message.OctopusGadgetAddedNotification;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetAttributeDescription;
import com.alratec.communication.message.OctopusGadgetAttributeNotification;
import com.alratec.communication.message.OctopusGadgetAttributeNotificationMessage;
import com.alratec.communication.message.OctopusGadgetBindingReport;
import com.alratec.communication.message.OctopusGadgetFirmwareNotification;
import com.alratec.communication.message.OctopusGadgetFirmwareUpdateResponse;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusGadgetResetNotification;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetStatusNotification;
import com.alratec.communication.message.OctopusGadgetStatusNotificationMessage;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusGadgetTypeList;
import com.alratec.communication.message.OctopusHomeInfo;
import com.alratec.communication.message.OctopusHomeList;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusHubList;
import com.alratec.communication.message.OctopusHubStatus;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.message.OctopusHubStatusNotification;
import com.alratec.communication.message.OctopusHubStatusNotificationMessage;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.message.OctopusResponse;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.message.OctopusUserInfo;
import com.alratec.communication.notification.OctopusNotificationManager;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.utils.OctopusCommunicationConfig;
import com.alratec.model.Configuration;
import com.alratec.model.DialogListenerManager;
import com.alratec.model.OctopusViewManager;
import com.alratec.model.SmartifyBindHubListenerManager;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.WebViewListenerManager;
import com.alratec.upgrade.LeSUS;
import com.alratec.view.customview.AutoFoundGadgetDialog;
import com.alratec.view.customview.FindHubLayout;
import com.alratec.view.customview.OctopusWebViewManager;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;
import com.alratec.view.customview.dialog.TwoButDialog;
import com.alratec.view.customview.scrollzoom.PullToZoomScrollViewEx;
import com.alratec.view.customview.slidemenu.SlideMenu;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.DownloadUtil;
import com.alratec.view.utils.FileUtils;
import com.alratec.view.utils.NetWorkUtils;
import com.alratec.view.utils.NumberComparator;
import com.alratec.view.utils.ScreenUtils;
import com.alratec.view.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the handler field. Each of the values 0 to 7 selects one case of its
     * switch, and messages are sent both from this class's listeners and from the startup worker
     * thread.
     */
    public static final int UPDATE_VIEW_EVENT = 0;
    public static final int FOUND_HUB_EVENT = 1;
    public static final int FOUND_GADGET_EVENT = 2;
    public static final int INPUT_HUB_MAC_EVENT = 3;
    public static final int FOUND_HUB_EVENT_ERROR_FAIL = 4;
    public static final int FOUND_HUB_EVENT_ERROR_ONBIND = 5;
    public static final int HUB_ERROR = 6;
    public static final int NETWORK_CONNECTED = 7;
    public static final int NETWORK_DISCONNECTED = 8;

    /**
     * Gadgets the server reported with a blank name, waiting to be named in the found-gadget
     * dialog. It is public and static, so other classes and later instances see the same list.
     * onListGadget appends to it without duplicates, onResume prunes entries that have since been
     * named, and the dialog's button clears it.
     */
    public static List<OctopusGadgetInfo> autoFoundGadgetConfigureList = new ArrayList<OctopusGadgetInfo>();
    /**
     * Gadget id to flag. onListGadget counts ids mapped to true to decide whether the found-gadget
     * dialog is still worth showing, onGadgetReset stores false for the reset gadget, and a hub
     * "remove" sync clears the whole map.
     */
    public static Map<String, Boolean> newGadgetMap = new HashMap<String, Boolean>();
    /**
     * Set to false in onResume and back to true in onStop, so it is false exactly while this page
     * has been resumed and not yet stopped.
     */
    public static boolean isShowNotify = true;
    /**
     * Reset to true in every onCreate. FOUND_HUB_EVENT opens the hub-found page only while this
     * flag is true; this class never sets it to false itself.
     */
    public static boolean isShouldDisplayHubFound = true;

    /**
     * Each proxy is fetched by name from the communication engine's proxy manager in initApp.
     * onDestroy and the back-key exit call removeListener on them, so initApp must have run before
     * either path.
     */
    OctopusDataSyncProxy dataSyncProxy;
    OctopusGadgetFirmwareManagerProxy gadgetFirmwareManagerProxy;
    OctopusGadgetManagerProxy gadgetManagerProxy;
    OctopusGadgetTypeManagerProxy gadgetTypeManagerProxy;
    OctopusHomeManagerProxy homeManagerProxy;
    OctopusHubManagerProxy hubManagerProxy;
    OctopusLinkageManagerProxy linkageManagerProxy;
    OctopusRoomManagerProxy roomManagerProxy;
    OctopusWebViewManager mainWebView;
    NotificationManager notificationManager;
    RelativeLayout webViewLayout;

    /**
     * True between onResume and onPause. The found-gadget dialog, the bind tooltip dialog and the
     * found-gadget check in onListGadget only act while it is set, so nothing pops up over another
     * activity.
     */
    boolean isActivePage = false;
    /**
     * Makes the automatic hub bind attempt in onListGadgetStatus run at most once per instance.
     * The attempt only happens when the status reply lists no hubs.
     */
    boolean isFirstStart = true;
    /**
     * The first non-empty gadget list received by this instance is saved to local storage. Later
     * lists only update memory.
     */
    boolean isFirstLoadData = true;
    /**
     * Set by hub states 2, 3 and 4. State 1 cancels the shared two-button dialog only when this
     * flag shows an error was reported before, so an unrelated dialog is left alone.
     */
    boolean isHubError = false;
    /**
     * Set when a gadget status list arrives and cleared on server disconnect. onServerConnected
     * calls requestData only while it is false, so a reconnect fetches everything again. A connect
     * after status has already arrived sends no duplicate requests. It is volatile because
     * listener callbacks and the main thread both read it.
     */
    volatile boolean mGadgetStatusUpdated = false;
    /**
     * Access point BSSID with the colons removed, filled in onListGadgetStatus. The bind tooltip
     * only appears when it is non-empty and sends it upper-cased. netName holds the SSID read at
     * the same time.
     */
    public String hubMac;
    public String netName;

    /**
     * Computed in initApp from NetWorkUtils before the worker thread starts. A phone with no
     * network loads cached data and shows everything offline, while a connected phone sends
     * requestData straight away.
     */
    private boolean phonenetwork = true;

    private PullToZoomScrollViewEx scrollView;
    private ImageView smartImageView;
    private TextView title_bar_text;
    private TextView title_bar_text_menu;
    private LinearLayout scrollviewmaincontent;
    private int scrollDistance = 0;
    private TextView slideMenuItemLinkage;
    private TextView slideMenuItemHistory;
    private TextView slideMenuItemMall;
    private TextView slideMenuItemCommunity;
    private TextView slideMenuItemSettings;
    private TextView slideMenuItemAbout;
    private SlideMenu slideMenu;
    private ImageView loadView;
    /**
     * Started in onCreate with a 10 s total and 5 s ticks. Ticks do nothing; when it finishes and
     * the loading page is still visible, a "network too slow" toast appears. onDestroy cancels it.
     */
    CountDownTimer countDownTimer;
    private ImageView lay_resize;

    RelativeLayout hubfoundPage;

    private TextView tv1;

    private TextView tv2;

    private TextView tv3;

    private TextView tv4;

    private TextView tv_notify;
    RelativeLayout loadingPage;
    private RelativeLayout ll_notify;

    /**
     * Loads a gadget page into the shared web view and passes 1 to webViewIsShown, where onCreate
     * passed 0.
     */
    public void setUrlForGadget(String url) {
        mainWebView.setUrl(url);
        mainWebView.webViewIsShown(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen metrics feed ScreenUtils and the menu's snap velocity. Integer division makes
        // the velocity step in 1000s: a 1920 px tall display gives (1920 / 500 + 1) * 1000 = (3 +
        // 1) * 1000 = 4000.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenUtils.SystemWindowHeight = dm.heightPixels;
        ScreenUtils.initDensity(this, dm.heightPixels, dm.widthPixels);
        SlideMenu.SNAP_VELOCITY = (ScreenUtils.SystemWindowHeight / 500 + 1) * 1000;

        this.setContentView(R.layout.slide_activity);

        CameraIPHandler.isNeedNotifyUpgradeList.clear();
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Reset on each creation so a newly created home page may show the hub-found page again.
        isShouldDisplayHubFound = true;
        LeSUS.getInstance(this).manualCheck(false);

        // Paired with unRegisterUpdateFinishReceiver in onDestroy. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay matched.
        registerUpdateFinishReceiver();

        webViewLayout = (RelativeLayout) this.findViewById(R.id.layout_web_view);
        loadingPage = (RelativeLayout) findViewById(R.id.loading_page);
        loadView = (ImageView) findViewById(R.id.loading_page_pic);
        lay_resize = (ImageView) this.findViewById(R.id.lay_resize);

        // The loading spinner turns at a constant rate through the linear interpolator. Whichever
        // handler case first hides loadingPage ends its visible part.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        loadView.startAnimation(operatingAnim);
        // Only the final callback matters. Ten seconds after start, if loadingPage is still
        // visible because no handler case has hidden it yet, the user gets a slow-network toast.
        countDownTimer = new CountDownTimer(10000, 5000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (loadingPage.getVisibility() == View.VISIBLE) {
                    Toast.makeText(HomePageActivity.this, R.string.network_too_slow, Toast.LENGTH_SHORT).show();
                }
            }
        };
        countDownTimer.start();

        hubfoundPage = (RelativeLayout) this.findViewById(R.id.hub_found_page);
        tv1 = (TextView) this.findViewById(R.id.tv1);
        tv2 = (TextView) this.findViewById(R.id.tv2);
        tv3 = (TextView) this.findViewById(R.id.tv3);
        tv4 = (TextView) this.findViewById(R.id.tv4);
        tv_notify = (TextView) this.findViewById(R.id.tv_notify);
        ll_notify = (RelativeLayout) this.findViewById(R.id.ll_notify);
        
        title_bar_text = (TextView) this.findViewById(R.id.title_bar_text);
        title_bar_text_menu = (TextView) this.findViewById(R.id.title_bar_text_menu);

        slideMenu = (SlideMenu) this.findViewById(R.id.slide_menu);
        ImageView menuImg = (ImageView) this.findViewById(R.id.title_bar_menu_btn);
        menuImg.setOnClickListener(this);
        // The menu stays locked while loading. Handler cases unlock it only if the hub-found page
        // is GONE, and showMyDialogFoundHub locks it again.
        slideMenu.lock();

        smartImageView = (ImageView) this.findViewById(R.id.iv_zoom);
        scrollView = (PullToZoomScrollViewEx) this.findViewById(R.id.scroll_view);
        scrollviewmaincontent = (LinearLayout) scrollView.getRootView().findViewById(R.id.scrollview_main_content);

        ScrollView s = scrollView.getRootView();
        View btngadget = s.findViewById(R.id.imgbut_add_gadget);

        // The add-gadget button opens the hub-scan flow when at least one hub is stored in
        // hubList, and the generic add-gadget flow otherwise.
        View.OnClickListener myImgbuttonListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(HomePageActivity.this, "MainActivity Add Gadget");
                if (SmartifyDataManager.hubList.size() > 0)
                {
                    HomePageActivity.this.gotoView(AddHubScanGadgetActivity.class, null);
                }
                else
                {
                    HomePageActivity.this.gotoView(AddGadgetActivity.class, null);
                }
            }
        };
        btngadget.setOnClickListener(myImgbuttonListener);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenWidth = metrics.widthPixels;
        // The zoom header spans the full screen width and is 222 dp tall. At density 3.0 that is
        // (int) (222 * 3.0) = 666 px.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth,
                (int) (222 * metrics.density));

        scrollView.setHeaderLayoutParams(headerParams);
        scrollView.setParallax(false);
        scrollView.setZoomEnabled(true);

        // The menu listeners are attached before initApp. initApp registers the proxy listeners
        // and starts the engine thread, and its responses post to the handler field, which is then
        // passed to initHomeUpdateViewHandler. clearHomeUpdateHandler undoes that in onDestroy.
        initSlideMenu();
        DownloadUtil.init(this);
        initApp();

        initHomeUpdateViewHandler(handler);

        // The web view is a singleton held by OctopusWebViewManager. It is attached to this layout
        // and exposes mHomePageJSInterface to page scripts as "nativeHomePageProxy". That field is
        // initialised with the instance, so it already exists when onCreate runs.
        mainWebView = OctopusWebViewManager.GetInstance(this);
        mainWebView.setParentView(webViewLayout);

        mainWebView.webViewIsShown(0);
        mainWebView.getWebView().addJavascriptInterface(mHomePageJSInterface, "nativeHomePageProxy");
        
        getUidBytes();

    }

    /**
     * Looks up this app's process among the running processes by process name and logs that uid's
     * received and sent byte counts from TrafficStats. If no entry matches, uid stays 0 and
     * nothing is logged.
     */
    void getUidBytes() {
        int pid = 0;
        int uid = 0;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ApplicationInfo appinfo = this.getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = run.iterator();
        ActivityManager.RunningAppProcessInfo runningProcess = null;
        while (i.hasNext()) {
            runningProcess = (i.next());
            if(runningProcess.processName!=null&&runningProcess.processName.equals(appinfo.processName)){
                uid = runningProcess.uid;
                pid = runningProcess.pid;
                break;
            }
            
        }

        if (uid != 0) {
            long rxBytes = TrafficStats.getUidRxBytes(uid);
            long txBytes = TrafficStats.getUidTxBytes(uid);
            DebugLog.d2file("=====pid:" + pid + "=====uid:" + uid + "====RXBYTES " + rxBytes
                    + "===TXBYTES  " + txBytes);
            return;
        }
    }

    final class HomePageJSInterface {
        HomePageJSInterface() {
        }

        @JavascriptInterface
        public void intentActivity() {
            mHandler.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Checks the top activity of the current task. Only when its class name does
                    // not contain "GadgetControlActivity" is the web view detached from this
                    // layout and OnStartGadgetControl fired, so a second script call while that
                    // screen is on top changes nothing.
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    if (cn.getClassName().indexOf("GadgetControlActivity") < 0) {
                        webViewLayout.removeAllViews();
                        WebViewListenerManager.GetInstance().OnStartGadgetControl();
                    }
                }
            });
        }
    }

    private Handler mHandler = new Handler();
    private HomePageJSInterface mHomePageJSInterface = new HomePageJSInterface();

    /**
     * Binds the six menu items. Linkage, history, settings and about log an analytics event and
     * open their activity through gotoView; mall and community only close the menu.
     */
    private void initSlideMenu()
    {
        slideMenuItemLinkage = (TextView) findViewById(R.id.slide_menu_linkage);
        slideMenuItemHistory = (TextView) findViewById(R.id.slide_menu_history);
        slideMenuItemMall = (TextView) findViewById(R.id.slide_menu_mall);
        slideMenuItemCommunity = (TextView) findViewById(R.id.slide_menu_community);
        slideMenuItemSettings = (TextView) findViewById(R.id.slide_menu_settings);
        slideMenuItemAbout = (TextView) findViewById(R.id.slide_menu_about);

        slideMenuItemLinkage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!slideMenu.isMainScreenShowing())
                {
                }
                MobclickAgent.onEvent(HomePageActivity.this, "MainActivity check RuleMessage");
                HomePageActivity.this.gotoView(RuleListActivity.class, null);

            }
        });

        slideMenuItemHistory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!slideMenu.isMainScreenShowing())
                {
                }
                MobclickAgent.onEvent(HomePageActivity.this, "MainActivity check HistoryMessage");
                HomePageActivity.this.gotoView(HistoryMessageActivityRadio.class, null);
            }
        });

        // Mall and community open nothing: a tap closes the menu only while it is open.
        slideMenuItemMall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!slideMenu.isMainScreenShowing())
                {
                    slideMenu.closeMenu();
                }
            }
        });

        slideMenuItemCommunity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!slideMenu.isMainScreenShowing())
                {
                    slideMenu.closeMenu();
                }
            }
        });

        slideMenuItemSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!slideMenu.isMainScreenShowing())
                {
                }
                MobclickAgent.onEvent(HomePageActivity.this, "MainActivity System Setting");
                HomePageActivity.this.gotoView(SmartifySettingsActivity.class, null);
            }
        });

        slideMenuItemAbout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!slideMenu.isMainScreenShowing())
                {
                }
                MobclickAgent.onEvent(HomePageActivity.this, "MainActivity System About");
                HomePageActivity.this.gotoView(AboutActivity.class, null);
            }
        });
    }

    /**
     * Releases what onCreate and initApp set up: the web view and its singleton, the update
     * service, the broadcast receiver, the download helper, open dialogs, the countdown, and every
     * proxy listener. Proxies and the engine are shared singletons that outlive this activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("hello", "home onDestroy");
        webViewLayout.removeAllViews();
        LeSUS.getInstance(this).finishUpdate(true);
        LeSUS.releaseInstance();
        unRegisterUpdateFinishReceiver();
        DownloadUtil.destory(this);
        mainWebView.removeAllViews();
        OctopusWebViewManager.clearInstance();
        clearHomeUpdateHandler();
        if (twoButDialog != null)
            twoButDialog.cancel();
        if (bindHubTooltipDialog != null)
            bindHubTooltipDialog.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Removing these listeners stops the shared proxies from calling back into this destroyed
        // activity and touching its views. The firmware listener is not removed here;
        // removeFirmwareManListener drops it once a firmware update finishes or fails.
        gadgetManagerProxy.removeListener(gadgetDelListener);
        gadgetManagerProxy.removeListener(attrNotifyListener);
        gadgetManagerProxy.removeListener(gadgetStatusNotifyListener);
        gadgetManagerProxy.removeListener(gadgetManagerProxyListener);
        gadgetTypeManagerProxy.removeListener(gadgetTypeManagerProxyListener);
        dataSyncProxy.removeListener(dataSyncProxyListener);
        homeManagerProxy.removeListener(homeManagerProxyListener);
        hubManagerProxy.removeListener(hubManagerProxyListener);
        hubManagerProxy.removeListener(hubStatusListener);
        OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
        roomManagerProxy.removeListener(roomManagerProxyListener);
        linkageManagerProxy.removeListener(smartifyServicesITFFFListener);
        if (twoButDialog != null && twoButDialog.isShowing())
            twoButDialog.cancel();
        if (bindHubTooltipDialog != null && bindHubTooltipDialog.isShowing())
            bindHubTooltipDialog.cancel();
        // The found-gadget dialog is created only on this page and is cancelled here if still
        // showing.
        if (autoFoundGadgetDialog != null && autoFoundGadgetDialog.isShowing())
            autoFoundGadgetDialog.cancel();
    }

    /**
     * Refreshes titles and cards when the page comes back, then prunes auto-found gadgets that now
     * have a name. Example: auto-found list [X, Y], and the configured list has X named "Lamp" and
     * Y blank. Index 0 is collected and removed, leaving [Y]. Since one entry remains,
     * FOUND_GADGET_EVENT is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isShowNotify = false;
        MobclickAgent.onResume(this);
        // The menu title shows the stored home name, or the default name resource before one has
        // been saved. updateHomeHandler overwrites both titles when the server returns the home.
        title_bar_text_menu.setText(((OctopusApplication) this.getApplication()).getSharedPre(
                "homeName", this.getString(R.string.default_home_name)));
        String prefix = "";
        String serverIP = OctopusCommunicationConfig.getInstance().getValue("ServerIPAddress");
        // The main title gets a "[PVT]_" or "[TEST]_" prefix when the configured server address
        // equals one of the two compared values, and no prefix otherwise. The same check is
        // repeated in updateHomeHandler.
        if ("pvt.server.example".equals(serverIP)) {
            prefix = "[PVT]_";
        }
        if ("test.server.example".equals(serverIP)) {
            prefix = "[TEST]_";
        }
        title_bar_text.setText(prefix
                + ((OctopusApplication) this.getApplication()).getSharedPre("homeName",
                        this.getString(R.string.default_home_name)));
        // Rebuilds the gadget cards from the in-memory lists before the pruning below. Any change
        // made while another page was shown then appears right away.
        updateViewHandler.sendEmptyMessage(0);
        isActivePage = true;
        int len = autoFoundGadgetConfigureList.size();
        ArrayList<Integer> remove_item = new ArrayList<Integer>();
        if (autoFoundGadgetConfigureList != null && len > 0) {
            for (int i = 0; i < len; i++) {
                L1: {
                    // Scans the configured gadgets for the one with this auto-found id. The index
                    // is collected only if that gadget now has a non-blank name. Breaking out of
                    // L1 stops at the first id match; an id with no match stays in the list.
                    for (OctopusGadgetInfo gg : SmartifyDataManager.gadgetConfigureList) {
                        if (!autoFoundGadgetConfigureList.get(i).getGadgetID()
                                .equals(gg.getGadgetID())) {
                            continue;
                        }
                        if (!StringUtils.isBlank(gg.getGadgetName())) {
                            remove_item.add(i);
                        }
                        break L1;
                    }

                }
            }
        }
        // remove from the highest index down so earlier removals don't shift later ones
        for (int j = remove_item.size() - 1; j >= 0; j--) {
            int k = remove_item.get(j);
            if (k < autoFoundGadgetConfigureList.size()) {
                autoFoundGadgetConfigureList.remove(k);
            }
        }
        if (autoFoundGadgetConfigureList != null
                && autoFoundGadgetConfigureList.size() > 0) {
            handler.sendEmptyMessage(FOUND_GADGET_EVENT);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so dialogs requested from here on see the page as inactive.
        isActivePage = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowNotify = true;
    }

    /**
     * The title bar menu button toggles the slide menu: it opens when the main screen is showing
     * and closes otherwise.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.title_bar_menu_btn:

            if (slideMenu.isMainScreenShowing())
            {
                slideMenu.openMenu();
            }
            else
            {
                slideMenu.closeMenu();
            }
            break;
        default:
            break;
        }

    }

    /**
     * Loads the first-run flags from preferences, gets each proxy from the engine and registers
     * its listener, then starts a worker thread that connects and loads data. All proxy fields are
     * set before the thread starts, so requestData can use them.
     */
    private void initApp()
    {
        // When "first_update_rule" has never been stored (the "none" default is returned),
        // firstUpdateRule is set to false and "false" is written. Later runs parse the stored text
        // with Boolean.parseBoolean.
        if (((OctopusApplication) getApplication()).getSharedPre("first_update_rule", "none")
                .equals("none"))
        {
            SmartifyDataManager.firstUpdateRule = false;
            ((OctopusApplication) getApplication()).setSharedPre("first_update_rule", "false");
        }
        else
        {
            SmartifyDataManager.firstUpdateRule = Boolean
                    .parseBoolean(((OctopusApplication) getApplication()).getSharedPre(
                            "first_update_rule", "default"));
        }

        if (((OctopusApplication) getApplication()).getSharedPre("first_bind", "none").equals(
                "none"))
        {
            SmartifyDataManager.firstBind = true;
            ((OctopusApplication) getApplication()).setSharedPre("first_bind", "false");
            SmartifyDataManager.firstBind = Boolean
                    .parseBoolean(((OctopusApplication) getApplication()).getSharedPre("first_bind",
                            "default"));
        }
        else
        {
            SmartifyDataManager.firstBind = Boolean
                    .parseBoolean(((OctopusApplication) getApplication()).getSharedPre("first_bind",
                            "default"));
        }

        // This proxy alone gets clearListener before its listener is added; the others only get
        // addListener. A second instance therefore adds its listeners to proxies that may still
        // hold the first instance's, until that instance's onDestroy removes them.
        gadgetFirmwareManagerProxy = (OctopusGadgetFirmwareManagerProxy) 
                OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("GadgetFirmwareManagerProxy");
        gadgetFirmwareManagerProxy.clearListener();
        gadgetFirmwareManagerProxy.addListener(firmwareManagerProxyListener);
        
        gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("GadgetManagerProxy");
        gadgetManagerProxy.addListener(gadgetDelListener);
        gadgetManagerProxy.addListener(attrNotifyListener);
        gadgetManagerProxy.addListener(gadgetStatusNotifyListener);
        gadgetManagerProxy.addListener(gadgetManagerProxyListener);

        gadgetTypeManagerProxy = (OctopusGadgetTypeManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("GadgetTypeManagerProxy");
        gadgetTypeManagerProxy.addListener(gadgetTypeManagerProxyListener);

        hubManagerProxy = (OctopusHubManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("HubManagerProxy");
        hubManagerProxy.addListener(hubManagerProxyListener);
        hubManagerProxy.addListener(hubStatusListener);

        OctopusCommunicationEngine.getInstance().addListener(communicationEngineListener);

        roomManagerProxy = (OctopusRoomManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("RoomManagerProxy");
        roomManagerProxy.addListener(roomManagerProxyListener);

        linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine
                .getInstance().getCommProxyManager()
                .getProxy("LinkageManagerProxy");
        linkageManagerProxy.addListener(smartifyServicesITFFFListener);

        dataSyncProxy = (OctopusDataSyncProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("DataSyncProxy");
        dataSyncProxy.addListener(dataSyncProxyListener);

        homeManagerProxy = (OctopusHomeManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("HomeManagerProxy");
        homeManagerProxy.addListener(homeManagerProxyListener);
        // NetWorkUtils reports "disconnect" when the phone has no network. The value is captured
        // here, on the main thread, and only read by the worker below.
        phonenetwork = !NetWorkUtils.getNetWorkType(this).equals("disconnect");
        // Engine start and the offline fallback run here, off the main thread. Handler messages
        // carry the results back to the UI.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 这里启动网络
                DebugLog.i2file("Home connected thread start ==================================================");
                // Runs off the UI thread. The engine is started with the stored user id and key,
                // which default to "ooo" when not saved yet.
                if (!OctopusCommunicationEngine.getInstance().isConnected())
                {

                    OctopusCommunicationEngine.getInstance().start(
                            ((OctopusApplication) HomePageActivity.this.getApplication())
                                    .getSharedPre("userId", "ooo"),
                            ((OctopusApplication) HomePageActivity.this.getApplication())
                                    .getSharedPre("userkey", "ooo"));

                }

                // With no phone network and no server connection, the app shows cached data. It
                // loads the stored lists, marks every hub and gadget offline, sets network_state
                // to 0 and sends UPDATE_VIEW_EVENT, which also shows the network error banner.
                if (!phonenetwork && !OctopusCommunicationEngine.getInstance().isConnected())
                {

                    DebugLog.d2file("=======HOME CHECK NETWORK ==========OnDisConnectedCloud");
                    OctopusApplication.network_state = 0;
                    SmartifyDataManager.getDataFromLocal();
                    SmartifyDataManager.factoryDataFormLocal();
                    // set All devices offline
                    for (OctopusHubStatus h : SmartifyDataManager.hubStatus)
                    {
                        h.setStatus(false);
                        for (OctopusGadgetStatus gs : h.getGadgets())
                        {
                            gs.setStatus(false);
                        }
                    }
                    handler.sendEmptyMessage(UPDATE_VIEW_EVENT);

                }

                // Without phone network no request is sent here. onServerConnected calls
                // requestData later if the engine connects while mGadgetStatusUpdated is still
                // false.
                if (phonenetwork)
                {
                    requestData();
                }

            }
        }).start();
    }

    /**
     * Sends the list requests. If gadget types are already cached, status is requested directly.
     * Otherwise types are requested first, and onListGadgetType asks for status once they arrive,
     * because cards need both type and status. Either way, onListGadgetStatus then requests gadget
     * info, whose reply refreshes the view.
     */
    void requestData()
    {
        if (SmartifyDataManager.gadgetSupportItems != null
                && SmartifyDataManager.gadgetSupportItems.size() >= 1)
        {
            DebugLog.d2file("------------NO NEED REQUEST  GADGETTYPE DATA");
            roomManagerProxy.listRooms();
            linkageManagerProxy.listLinkage();
            hubManagerProxy.listHubs();
            homeManagerProxy.listHomes();
            hubManagerProxy.getRequestMessageType();
            gadgetManagerProxy.listGadgetStatus();
        }
        else
        {
            DebugLog.d2file("------------REQUEST ALL DATA");
            gadgetTypeManagerProxy.listGadgetType();
            roomManagerProxy.listRooms();
            linkageManagerProxy.listLinkage();
            hubManagerProxy.listHubs();

            homeManagerProxy.listHomes();
            hubManagerProxy.getRequestMessageType();
        }
    }

    /**
     * Main-thread dispatcher for the message codes above. Most cases hide the loading page and
     * unlock the menu only when the hub-found page is GONE, so the menu stays locked while that
     * page is up.
     */
    @SuppressWarnings("static-access")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case UPDATE_VIEW_EVENT:
                loadingPage.setVisibility(View.GONE);
                if (hubfoundPage.getVisibility() == View.GONE)
                {
                    slideMenu.unlock();
                }
                // network_state 0 means offline: the banner gets the network error text, every
                // cached gadget status is set offline before the redraw, and tapping the banner
                // offers the restart dialog. Any other state hides the banner.
                if (OctopusApplication.network_state == 0) {
                    tv_notify.setText(getString(R.string.network_error_notify));
                    for (OctopusGadgetStatus gadgetStatus : SmartifyDataManager.gadgetStatusList) {
                        gadgetStatus.setStatus(false);
                    }
                    ll_notify.setVisibility(View.VISIBLE);
                    ll_notify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMyDialogRestartApp(getString(R.string.network_error_recovery));
                        }
                    });
                    
                } else {
                    ll_notify.setVisibility(View.INVISIBLE);
                }
                // Every view update ends in the card rebuild, including the offline case, so cards
                // show the statuses just cleared.
                updateViewHandler.sendEmptyMessage(0);
                break;
            // Acts only when OctopusViewManager reports this page as shown. Even then, the
            // hub-found page opens only while isShouldDisplayHubFound is true.
            case FOUND_HUB_EVENT:
                if (OctopusViewManager.GetInstance().getShowPageName()
                        .equals(HomePageActivity.class.getSimpleName()))
                {
                    loadingPage.setVisibility(View.GONE);
                    if (hubfoundPage.getVisibility() == View.GONE)
                    {
                        slideMenu.unlock();
                    }
                    if (isShouldDisplayHubFound)
                    {
                        showMyDialogFoundHub("");
                    }

                }

                break;
            // Skipped while the scan-failed page is shown. Otherwise the hub-found page is hidden
            // first, so the menu unlock that follows always happens, and the found-gadget dialog
            // is shown or refreshed.
            case FOUND_GADGET_EVENT:
                if (!OctopusViewManager.GetInstance().getShowPageName()
                        .equals(ScanFailedActivity.class.getSimpleName()))
                {
                    loadingPage.setVisibility(View.GONE);
                    hubfoundPage.setVisibility(View.GONE);
                    if (hubfoundPage.getVisibility() == View.GONE)
                    {
                        slideMenu.unlock();
                    }
                    showMyDialogFoundGadget("");
                }

                break;
            case INPUT_HUB_MAC_EVENT:
                loadingPage.setVisibility(View.GONE);
                if (hubfoundPage.getVisibility() == View.GONE)
                {
                    slideMenu.unlock();
                }
                break;
            // Sent for bind error 1001. If the home page is shown, it opens AddHubFailedActivity
            // with "errorcode" 2 in the bundle, then clears the loading page like the other cases.
            case FOUND_HUB_EVENT_ERROR_ONBIND:
                if (OctopusViewManager.GetInstance().getShowPageName()
                        .equals(HomePageActivity.class.getSimpleName()))
                {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("errorcode", 2);
                    HomePageActivity.this.gotoView(AddHubFailedActivity.class, bundle2);
                }

                loadingPage.setVisibility(View.GONE);
                if (hubfoundPage.getVisibility() == View.GONE)
                {
                    slideMenu.unlock();
                }
                break;
            case FOUND_HUB_EVENT_ERROR_FAIL:
                loadingPage.setVisibility(View.GONE);
                if (hubfoundPage.getVisibility() == View.GONE)
                {
                    slideMenu.unlock();
                }
                break;
            // Reads the hub state set by hubStatusListener. States 2 and 3 show a tappable banner
            // and a toast, state 4 shows a toast and the info dialog at once, and state 1 hides
            // the banner. Other values, including 0, change nothing.
            case HUB_ERROR:
            	int hub_state = OctopusApplication.hub_state;
            	// 1: normal, 2: wifi changed, 3: pushed out, 4: updating
            	switch (hub_state) {
            	case 1:
            		ll_notify.setVisibility(View.INVISIBLE);
            		// State 1 closes the shared two-button dialog only if an earlier error opened
            		// it. A dialog opened for another reason stays up.
            		if (isHubError && twoButDialog != null && twoButDialog.isShowing()) {
        				twoButDialog.cancel();
        			}
        			isHubError = false;
            		break;
            	case 2:
            		isHubError = true;
                	tv_notify.setText(getString(R.string.hub_error2_notify));
                	ll_notify.setVisibility(View.VISIBLE);
                	ll_notify.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMyDialogInputHub(getString(R.string.new_wifi_disconnected));
						}
					});
                	Toast.makeText(HomePageActivity.this, HomePageActivity.this
    	        			.getString(R.string.hub_error2_notify), Toast.LENGTH_SHORT).show();
                	break;
            	case 3:
            		isHubError = true;
                	tv_notify.setText(getString(R.string.hub_error3_notify));
                	ll_notify.setVisibility(View.VISIBLE);
                	ll_notify.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMyDialogInputHub(getString(R.string.hub_pushed_out));
						}
					});
                	Toast.makeText(HomePageActivity.this, HomePageActivity.this
    	        			.getString(R.string.hub_error3_notify), Toast.LENGTH_SHORT).show();
                	break;
            	case 4:
            		isHubError = true;
    	        	Toast.makeText(HomePageActivity.this, HomePageActivity.this
    	        			.getString(R.string.new_wifi_updating), Toast.LENGTH_SHORT).show();
    	        	showMyDialogInputHub(getString(R.string.new_wifi_updating));
                	break;
            	default:
            		break;
            	}
            	break;
            // Sent by onServerConnected right after it sets network_state to 1. The else branch
            // therefore hides the banner unless the state has been set back to 0 by the time the
            // message is handled, in which case the offline banner is shown as in
            // UPDATE_VIEW_EVENT.
            case NETWORK_CONNECTED:
            	if (OctopusApplication.network_state == 0) {
            		tv_notify.setText(getString(R.string.network_error_notify));
                	for (OctopusGadgetStatus gadgetStatus : SmartifyDataManager.gadgetStatusList) {
                        gadgetStatus.setStatus(false);
                    }
                	ll_notify.setVisibility(View.VISIBLE);
                	ll_notify.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMyDialogRestartApp(getString(R.string.network_error_recovery));
						}
					});
    			} else {
    				ll_notify.setVisibility(View.INVISIBLE);
    			}
	        	break;
	        default:
                break;
            }
        }
    };

    /**
     * Rebuilds the gadget cards in scrollviewmaincontent from gadgetConfigureList,
     * gadgetSupportItems and gadgetStatusList. Any message reaches it; what is ignored. It must
     * run on the main thread because it changes views.
     */
    Handler updateViewHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            DebugLog.d2file("updateView  ==================================================");
            // Keeps the last two children, which are not gadget cards, and removes everything
            // before them. With 5 children, getChildCount() - 2 = 3 views are removed from index
            // 0.
            scrollviewmaincontent.removeViews(0,
                    scrollviewmaincontent.getChildCount() - 2);
            OctopusGadgetType gsi = null;
            OctopusGadgetStatus gst = null;
            try
            {
                for (OctopusGadgetInfo gadgetConfigure : SmartifyDataManager.gadgetConfigureList)
                {
                    gst = null;
                    gsi = null;
                    if (true)
                    {
                        L1: 
                        {
                        	// Skips a gadget whose card is already present. The scan covers only
                        	// the card slots, indices 0 to count - 3, so the two trailing views
                        	// are never cast. This keeps a repeated gadget id in the list from
                        	// producing two cards.
                        	boolean isGadgetIdRepeated = false;
                        	if (scrollviewmaincontent.getChildCount() > 1) {
                        		for (int i = 0; i < scrollviewmaincontent.getChildCount() - 2; i++)
                            	{
                                    SmartifyGadgetLayoutSample gadgetLayoutSample = (SmartifyGadgetLayoutSample) scrollviewmaincontent
                                        .getChildAt(i);
                                    if (gadgetLayoutSample != null)
                                    {
                                        if (gadgetLayoutSample.getmGadgetConfigure().getGadgetID()
                                        		.equals(gadgetConfigure.getGadgetID()))
                                        {
                                        	isGadgetIdRepeated = true;
                                            break;
                                        }
                                    }
                            	}
                        		if (isGadgetIdRepeated) {
                        			break L1;
                        		}
                        	}
                            // Matches the gadget's type id against the supported types. A gadget
                            // whose type is not in gadgetSupportItems gets no card, because the
                            // add below needs both type and status.
                            for (OctopusGadgetType gsi2 : SmartifyDataManager.gadgetSupportItems)
                            {
                                if (gsi2.getGadget_type_id().equals(
                                        gadgetConfigure.getGadgetTypeID()))
                                {
                                    gsi = gsi2;
                                    break;
                                }
                            }

                            for (OctopusGadgetStatus gs : SmartifyDataManager.gadgetStatusList)
                            {
                                if (gs.getGadgetId().equals(gadgetConfigure.getGadgetID()))
                                {
                                    gst = gs;
                                    break;
                                }
                            }

                            // A gadget with no status entry is treated as online. The new entry is
                            // appended to the shared status list, so later status notifications
                            // update it in place.
                            if (gst == null)
                            {
                                gst = new OctopusGadgetStatus();
                                gst.setGadgetId(gadgetConfigure.getGadgetID());
                                gst.setStatus(true);
                                SmartifyDataManager.gadgetStatusList.add(gst);
                                DebugLog.d("gadgetStatusToView==null "+gadgetConfigure.getGadgetID());
                            }
                            if (gst != null && gsi != null)
                            {
                                // Each card is inserted at index 0, above the ones before it, so
                                // the on-screen order is the reverse of the list. For configured
                                // [A, B, C], the children end as C, B, A followed by the two fixed
                                // views.
                                scrollviewmaincontent.addView(new SmartifyGadgetLayoutSample(
                                        HomePageActivity.this, gadgetConfigure, gsi, gst), 0);
                            }
                        }

                    }
                }
                // Counts include the two fixed views, so lay_resize appears once at least four
                // cards are shown (4 + 2 = 6) and is hidden for three or fewer.
                if (scrollviewmaincontent.getChildCount() < 6)
                {
                    lay_resize.setVisibility(View.GONE);
                }
                else
                {
                    lay_resize.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // An exception during the rebuild is logged. The cards added before it stay on
                // screen.
                DebugLog.e(e.toString());
            }
        }
    };

    /**
     * twoButDialog is shared by the info dialog and the restart dialog. Each show method cancels a
     * showing one before creating its replacement, so at most one of them is visible.
     */
    AutoFoundGadgetDialog autoFoundGadgetDialog = null;
    TwoButDialog twoButDialog = null;

    /**
     * Opens the hub-found page by adding a new FindHubLayout and locks the menu.
     * dismissMyDialogFoundHub reverses all three steps and removes the added layout.
     */
    void showMyDialogFoundHub(String contentStr)
    {
        FindHubLayout findHubLayout = new FindHubLayout(this);
        hubfoundPage.addView(findHubLayout);
        hubfoundPage.setVisibility(View.VISIBLE);
        slideMenu.lock();
    }

    public void dismissMyDialogFoundHub(String contentStr)
    {
        hubfoundPage.setVisibility(View.GONE);
        hubfoundPage.removeAllViews();
        slideMenu.unlock();
    }

    /**
     * A showing dialog is only refreshed with updateFoundView. A new one is created only while the
     * page is active. Its button clears the static auto-found list, saves the gadgets through the
     * dialog, closes it and rebuilds the cards. isFindNewGadget is true from show until that
     * button is pressed.
     */
    void showMyDialogFoundGadget(String contentStr)
    {
        if (autoFoundGadgetDialog != null && autoFoundGadgetDialog.isShowing())
        {
            autoFoundGadgetDialog.updateFoundView();

        }
        else
        {
            if (isActivePage)
            {
                autoFoundGadgetDialog = new AutoFoundGadgetDialog(this);
                autoFoundGadgetDialog.setCanceledOnTouchOutside(false);
                autoFoundGadgetDialog.setCancelable(false);
                autoFoundGadgetDialog.getButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        SmartifyDataManager.isFindNewGadget = false;
                        autoFoundGadgetConfigureList.clear();
                        autoFoundGadgetDialog.saveGadget();
                        autoFoundGadgetDialog.cancel();
                        updateViewHandler.sendEmptyMessage(0);
                    }
                });
                SmartifyDataManager.isFindNewGadget = true;
                autoFoundGadgetDialog.show();
            }
        }

    }

    /**
     * Info dialog with only the second button, labelled "known already". It cannot be dismissed by
     * back or by touching outside, so the button is the only way to close it.
     */
    void showMyDialogInputHub(String contentStr)
    {
        if (twoButDialog != null && twoButDialog.isShowing())
        {
            twoButDialog.cancel();
        }
        twoButDialog = new TwoButDialog(this);
        twoButDialog.setCanceledOnTouchOutside(false);
        twoButDialog.setCancelable(false);
        twoButDialog.settitleViewGone();
        twoButDialog.getFriButton().setVisibility(View.GONE);
        twoButDialog.setContent(contentStr);
        twoButDialog.setSecondButtonText(this.getString(R.string.known_already));
        twoButDialog.setSecondOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                twoButDialog.cancel();
            }
        });
        twoButDialog.show();

    }
    
    /**
     * Restart offer: this dialog can be dismissed. Its button schedules MainActivity through
     * AlarmManager, closes all activities and kills the process. Example: a tap at time t sets an
     * RTC alarm for t + 200 ms, which starts MainActivity in a new process after this one is gone.
     */
    void showMyDialogRestartApp(String contentStr)
    {
        if (twoButDialog != null && twoButDialog.isShowing())
        {
            twoButDialog.cancel();
        }
        twoButDialog = new TwoButDialog(this);
        twoButDialog.setCanceledOnTouchOutside(true);
        twoButDialog.setCancelable(true);
        twoButDialog.settitleViewGone();
        twoButDialog.getFriButton().setVisibility(View.GONE);
        twoButDialog.setContent(contentStr);
        twoButDialog.setSecondButtonText(this.getString(R.string.one_key_restart));
        twoButDialog.setSecondOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View arg0) {
        		twoButDialog.cancel();
        		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
               PendingIntent restartIntent = PendingIntent.getActivity(
                       getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
               AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
               mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
               ExitActivity.exitApp();
                 
               android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        twoButDialog.show();
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0, the first press is
     * always more than 2000 ms later.
     */
    private long firstime = 0;

    /**
     * Two back presses within 2000 ms exit. Example: a press at 10000 ms with firstime 0 shows the
     * toast and stores 10000. A press at 11500 ms gives a 1500 ms gap, so listeners are removed
     * and exitApp runs. A press at 12500 ms instead would give 2500 ms and show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            long secondtime = System.currentTimeMillis();
            if (secondtime - firstime > 2000)
            {
                Toast.makeText(HomePageActivity.this, R.string.exit_push_again, Toast.LENGTH_SHORT).show();
                firstime = System.currentTimeMillis();
                return true;
            }
            else
            {
                // The same listeners onDestroy removes are detached before exitApp, so proxy
                // callbacks stop reaching this activity during shutdown.
                gadgetManagerProxy.removeListener(gadgetDelListener);
                gadgetManagerProxy.removeListener(attrNotifyListener);
                gadgetManagerProxy.removeListener(gadgetStatusNotifyListener);
                gadgetManagerProxy.removeListener(gadgetManagerProxyListener);
                gadgetTypeManagerProxy.removeListener(gadgetTypeManagerProxyListener);
                hubManagerProxy.removeListener(hubManagerProxyListener);
                hubManagerProxy.removeListener(hubStatusListener);
                OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
                roomManagerProxy.removeListener(roomManagerProxyListener);
                linkageManagerProxy.removeListener(smartifyServicesITFFFListener);
                dataSyncProxy.removeListener(dataSyncProxyListener);
                homeManagerProxy.removeListener(homeManagerProxyListener);

                exitApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets onValidateHub get the bind tooltip shown from this handler's looper. The handler is a
     * field created while the activity is built on the main thread, so that looper is the main
     * one.
     */
    Handler showBindTooltipDialogHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            showBindTooltipDialog(HomePageActivity.this.getString(R.string.find_bindable_new_wifi));
        };
    };

    TwoButDialog bindHubTooltipDialog = null;

    /**
     * Hides the loading page through INPUT_HUB_MAC_EVENT and closes any earlier tooltip. While
     * active, it builds a non-cancelable dialog whose first button binds "Home Hub" with the
     * upper-cased hubMac and netName. It is shown only when hubMac is non-empty.
     */
    void showBindTooltipDialog(String contentStr)
    {
        handler.sendEmptyMessage(INPUT_HUB_MAC_EVENT);
        if (bindHubTooltipDialog != null && bindHubTooltipDialog.isShowing())
        {
            bindHubTooltipDialog.cancel();
        }
        if (isActivePage)
        {
            bindHubTooltipDialog = new TwoButDialog(this);
            bindHubTooltipDialog.setCanceledOnTouchOutside(false);
            bindHubTooltipDialog.setCancelable(false);
            bindHubTooltipDialog.settitleViewGone();
            bindHubTooltipDialog.setContent(contentStr);
            bindHubTooltipDialog.setFirstButtonText(this.getString(R.string.start_bind));
            bindHubTooltipDialog.setSecondButtonText(this.getString(R.string.cancel));
            bindHubTooltipDialog.setFirstOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hubManagerProxy.bindHub("Home Hub", hubMac.toUpperCase(), netName);
                    bindHubTooltipDialog.cancel();

                }
            });
            bindHubTooltipDialog.setSecondOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    bindHubTooltipDialog.cancel();

                }
            });
            if (hubMac != null && !hubMac.equals(""))
                bindHubTooltipDialog.show();
        }

    }

    /**
     * Handles hub replies. A successful bind fetches the hub and opens the hub-found page. A
     * fetched hub with flag "1" becomes the only stored hub and triggers gadget and room lists. A
     * hub list triggers one fetch per id. A validation with code 0 offers the bind tooltip.
     */
    OctopusHubManagerProxyListener hubManagerProxyListener = new OctopusHubManagerProxyListener()
    {
        @Override
        public void onBindHub(OctopusHubInfo hubInfo, OctopusBindHubErrorMessage errorMessage,
                int code) {
            try {
                DebugLog.d("onBindHub===============");
                DebugLog.d("onBindHub code:" + code);
                DebugLog.d("onBindHub hubinfo:" + hubInfo);
                DebugLog.d("onBindHub errorMsg:" + errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // HTTP 200 with a hub fetches its full record with getHubById, whose reply lands in
            // onGetHub, and sends FOUND_HUB_EVENT.
            if (code == 200) {
                if (hubInfo != null) {
                    DebugLog.d2file(" hub bind --- "
                            + hubInfo.getHub_id());
                    hubManagerProxy.getHubById(hubInfo.getHub_id());
                    handler.sendEmptyMessage(FOUND_HUB_EVENT);

                }
            } else if (errorMessage != null) {
                // Error codes 1001 and 1002 each get a page-specific reaction. On the home page
                // they become FOUND_HUB_EVENT_ERROR_ONBIND and FOUND_HUB_EVENT_ERROR_FAIL.
                DebugLog.d("errorMessage:" + errorMessage.toString() + ">>>>>>"
                        + errorMessage.getError_code());
                // A bind error is handled here only while the home page is the shown page.
                // Otherwise it is forwarded to SmartifyBindHubListenerManager, as are the other
                // failures below.
                if (errorMessage.getError_code() == 1002) {
                    if (OctopusViewManager.GetInstance().getShowPageName()
                            .equals(HomePageActivity.class.getSimpleName())) {
                        handler.sendEmptyMessage(FOUND_HUB_EVENT_ERROR_FAIL);
                    } else {
                        SmartifyBindHubListenerManager.GetInstance().OnBindHubFailed(
                                errorMessage.getError_code());
                    }
                }
                if (errorMessage.getError_code() == 1001) {
                    if (OctopusViewManager.GetInstance().getShowPageName()
                            .equals(HomePageActivity.class.getSimpleName())) {
                        handler.sendEmptyMessage(FOUND_HUB_EVENT_ERROR_ONBIND);
                    } else {
                        SmartifyBindHubListenerManager.GetInstance().OnBindHubFailed(
                                errorMessage.getError_code());
                    }
                }
            }
            // Reports all remaining failures to bind listeners when another page is shown.
            // Example: code 500 with no error message gives error = 500, which is neither 1001 nor
            // 1002, so OnBindHubFailed(500) fires. On the home page nothing more happens.
            int error = errorMessage == null ? code : errorMessage.getError_code();
            if (code != 200 && error != 1001 && error != 1002 && !OctopusViewManager.GetInstance()
                    .getShowPageName().equals(HomePageActivity.class.getSimpleName())) {
                SmartifyBindHubListenerManager.GetInstance().OnBindHubFailed(error);
            }
        }

        @Override
        public void onUnBindHub(String data, int code)
        {

        }

        // Only a hub with an id and flag "1" is kept, and it replaces whatever hubList held, so
        // hubList holds at most this one hub. Gadget info and rooms are then refreshed. Other
        // pages get OnBindHubSuccess; the home page relies on FOUND_HUB_EVENT from onBindHub.
        @Override
        public void onGetHub(OctopusHubInfo hubInfo, int code)
        {
            DebugLog.d("=======HOME LISTENER ==========onGetHub");
            if (hubInfo != null && hubInfo.getHub_id() != null
                    && hubInfo.getHub_flag().equals("1"))
            {
                SmartifyDataManager.hubList.clear();
                SmartifyDataManager.hubList.add(hubInfo);
                gadgetManagerProxy.listGadgetInfo();
                roomManagerProxy.listRooms();
                if (!OctopusViewManager.GetInstance().getShowPageName()
                        .equals(HomePageActivity.class.getSimpleName()))
                {
                    SmartifyBindHubListenerManager.GetInstance().OnBindHubSuccess();
                }
            }

        }

        // The list reply carries only ids. Each id is fetched separately and every reply comes
        // back through onGetHub. With several hubs, the last accepted reply is the one left in
        // hubList.
        @Override
        public void onListHub(OctopusHubList listHubResp, int code)
        {
            DebugLog.d("=======HOME LISTENER ==========onListHub");
            if (listHubResp != null)
            {
                String[] hubids = listHubResp.getHubIDs();
                if (hubids != null)
                {
                    for (int i = 0; i < hubids.length; i++)
                    {
                        DebugLog.d2file(" hub --- " + hubids[i]);
                        hubManagerProxy.getHubById(hubids[i]);
                    }
                }
            }

        }

        @Override
        public void onValidateHub(OctopusResponse response, int code) {
            if (code == 200 && response != null) {
                // A 200 reply whose body code is 0 posts to showBindTooltipDialogHandler.
                if (response.getCode() == 0) {
                    // will allow user to bind new wifi
                    showBindTooltipDialogHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Handles gadget replies. The gadget list replaces gadgetConfigureList and collects unnamed
     * gadgets. The status list replaces the hub and gadget status lists, then asks for gadget info
     * and may start the first hub bind.
     */
    OctopusGadgetManagerProxyListener gadgetManagerProxyListener = new OctopusGadgetManagerProxyListener()
    {
        @Override
        public void onDeleteGadget(String id, int code)
        {
            DebugLog.d("=======HOME LISTENER ==========OnGetGadgetDelOk");
            // A delete answered with 204 reloads the gadget list. The reload reaches onListGadget
            // and then the view.
            if (code == 204)
            {
                gadgetManagerProxy.listGadgetInfo();
            }
        }

        @Override
        public void onModifyGadget(OctopusGadgetInfo gadgetInfo, int code)
        {

        }

        @Override
        public void onResetGadget(String msg, int code)
        {

        }

        // A reply with no list only refreshes the view. Otherwise the stored list is replaced,
        // unnamed gadgets are queued for the found dialog, and the list is sorted. The first load
        // is saved locally, then either the found dialog or a plain update is triggered and
        // message data is refreshed.
        @Override
        public void onListGadget(OctopusGadgetList gadgetListResp, int code)
        {
            if (gadgetListResp.getGadgetConfigureList() == null)
                handler.sendEmptyMessage(UPDATE_VIEW_EVENT);
            else
            {
                DebugLog.d2file("=======HOME LISTENER ==========OnGetGadgetConfigureList");
                SmartifyDataManager.configureList = gadgetListResp;
                SmartifyDataManager.gadgetConfigureList.clear();
                for (OctopusGadgetInfo gadgetConfigure : gadgetListResp.getGadgetConfigureList())
                {
                    // Gadgets of type "10000" get time_created overwritten with the fixed value
                    // 888888888 before the list is sorted with NumberComparator.
                    if (gadgetConfigure.getGadgetTypeID()
                            .equals("10000"))
                    {
                        gadgetConfigure.setTime_created(888888888);
                    }
                    SmartifyDataManager.gadgetConfigureList.add(gadgetConfigure);
                    // A blank name marks a gadget the user has not named yet. It joins
                    // autoFoundGadgetConfigureList unless an entry with the same id is already
                    // there, so repeated list replies add no duplicates.
                    if (StringUtils.isBlank(gadgetConfigure.getGadgetName()))
                    {
                        boolean is_new = true;
                        for (OctopusGadgetInfo gadgetConfigureAuto : autoFoundGadgetConfigureList)
                        {
                            if (gadgetConfigureAuto.getGadgetID().equals(
                                    gadgetConfigure.getGadgetID()))
                            {
                                is_new = false;
                                break;
                            }
                        }
                        if (is_new)
                        {
                            autoFoundGadgetConfigureList.add(gadgetConfigure);
                        }
                    }

                }

                Comparator<OctopusGadgetInfo> comp = new NumberComparator();
                Collections.sort(SmartifyDataManager.gadgetConfigureList, comp);

                // Only the first gadget list seen by this instance is written to local storage,
                // which the offline path in initApp reads back.
                if (isFirstLoadData)
                {
                    isFirstLoadData = false;
                    SmartifyDataManager.saveDataToLocal();
                }

                // The found dialog is requested only while the page is active and some queued
                // gadget is not marked true in newGadgetMap. Example: two queued gadgets with one
                // id mapped to true give tk = 1, which differs from 2, so FOUND_GADGET_EVENT is
                // sent. With both marked, only UPDATE_VIEW_EVENT is sent.
                boolean hasShowedFoundToUser = false;
                if (autoFoundGadgetConfigureList.size() > 0)
                {
                    if (isActivePage)
                    {

                        int tk = 0;
                        for (OctopusGadgetInfo testg : autoFoundGadgetConfigureList)
                        {
                            if (newGadgetMap.containsKey(testg.getGadgetID()))
                            {
                                if (newGadgetMap.get(testg.getGadgetID()) == true)
                                    tk++;
                            }
                        }
                        if (tk != autoFoundGadgetConfigureList.size())
                        {
                            hasShowedFoundToUser = true;
                            handler.sendEmptyMessage(FOUND_GADGET_EVENT);
                        }
                    }
                }
                if (!hasShowedFoundToUser)
                {
                    handler.sendEmptyMessage(UPDATE_VIEW_EVENT);

                }

                SmartifyDataManager.RefreshMessageData();
            }

        }

        // A reply with hubs rebuilds hubStatus and flattens every hub's gadgets into
        // gadgetStatusList, then requests gadget info. With no hubs on the first reply, it tries
        // to bind the Wi-Fi access point as the home hub.
        @Override
        public void onListGadgetStatus(OctopusHubStatusList hubListResp, int code)
        {
            if (hubListResp.getHubs() == null)
                handler.sendEmptyMessage(UPDATE_VIEW_EVENT);
            else
            {
                // Set before the rebuild so a server connect arriving meanwhile does not request
                // everything again.
                mGadgetStatusUpdated = true;

                DebugLog.d2file("=======HOME LISTENER ==========OnGetGadgetOnlineStatus");
                SmartifyDataManager.hubsStatus = hubListResp;
                SmartifyDataManager.hubStatus.clear();
                SmartifyDataManager.gadgetStatusList.clear();
                for (OctopusHubStatus h : hubListResp.getHubs())
                {
                    SmartifyDataManager.hubStatus.add(h);
                    for (OctopusGadgetStatus gs : h.getGadgets())
                    {
                        SmartifyDataManager.gadgetStatusList.add(gs);
                    }
                }
                gadgetManagerProxy.listGadgetInfo();
                // Runs only the first time an empty hub list is seen, and only with Wi-Fi enabled.
                // Wi-Fi off, a missing BSSID or a rejected address all end in INPUT_HUB_MAC_EVENT,
                // which just clears the loading page.
                if (SmartifyDataManager.hubStatus.size() <= 0 && isFirstStart)
                {
                    isFirstStart = false;
                    WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
                    if (wm.isWifiEnabled())
                    {
                        WifiInfo wifiInfo = wm.getConnectionInfo();
                        netName = wifiInfo.getSSID();
                        String netMac = wifiInfo.getBSSID();
                        String localMac = wifiInfo.getMacAddress();
                        DebugLog.i2file("---netName:" + netName + "---netMac:" + netMac + "---localMac:"
                                + localMac);
                        if (netMac == null)
                        {
                            handler.sendEmptyMessage(INPUT_HUB_MAC_EVENT);
                            return;
                        }
                        // The BSSID loses its colons to form hubMac: "aa:bb:cc:dd:ee:ff" becomes
                        // "aabbccddeeff" and is sent as "AABBCCDDEEFF". Empty values and values
                        // ending in either of the two checked eight-character suffixes are
                        // rejected.
                        hubMac = netMac.replaceAll(":", "");
                        if (hubMac == null || hubMac.equals("") || hubMac.endsWith("00000000") || hubMac.endsWith("88888888"))
                        {
                            handler.sendEmptyMessage(INPUT_HUB_MAC_EVENT);
                            return;
                        }

                        // When firstBind is set, the hub is bound right away. Otherwise it is
                        // validated first, and onValidateHub offers the bind tooltip so the user
                        // decides.
                        if (SmartifyDataManager.firstBind)
                        {
                            hubManagerProxy.bindHub("Home Hub", hubMac.toUpperCase(), netName);
                        }
                        else
                        {
                            hubManagerProxy.validateHub(hubMac.toUpperCase());
                        }

                    }
                    else
                    {
                        handler.sendEmptyMessage(INPUT_HUB_MAC_EVENT);

                    }
                }
            }

        }

    };

    /**
     * Turns a status push for the stored hub into hub_state and a HUB_ERROR message. main_service
     * "0" gives 2, "1" gives 1 if zigbee is 1 and 3 otherwise, and "2" gives 4. Any other value
     * leaves hub_state at 0 and sends nothing. Pushes for hubs not in hubList are ignored.
     */
    OctopusHubStatusListener hubStatusListener = new OctopusHubStatusListener() {

        @Override
        public void onHubStatusUpdate(int code, OctopusHubStatusNotificationMessage msg) {
            if (msg == null || msg.getRequest() == null) {
                return;
            }
            OctopusHubStatusNotification notifyHubStatusItem = msg.getRequest();
            if (notifyHubStatusItem == null) {
                return;
            } else {
                for (OctopusHubInfo hubItem : SmartifyDataManager.hubList) {
                    String saveHubid = hubItem.getHub_id();
                    if (saveHubid != null
                            && saveHubid.equals(notifyHubStatusItem.getHub_id())) {
                        OctopusApplication.hub_state = 0;
                        if ("0".equals(notifyHubStatusItem.getMain_service())) {
                        	OctopusApplication.hub_state = 2;
                            handler.sendEmptyMessage(HUB_ERROR);
                            return;
                        } else if ("1".equals(notifyHubStatusItem.getMain_service())) {
                        	if (1 == notifyHubStatusItem.getZigbee()) {
                        		OctopusApplication.hub_state = 1;
                        	} else {
                        		OctopusApplication.hub_state = 3;
                        	}
                            handler.sendEmptyMessage(HUB_ERROR);
                            return;
                        } else if ("2".equals(notifyHubStatusItem.getMain_service())) {
                        	OctopusApplication.hub_state = 4;
                            handler.sendEmptyMessage(HUB_ERROR);
                            return;
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Merges pushed gadget statuses by gadget id. A known id only has its status copied, an
     * unknown one is appended, and one UPDATE_VIEW_EVENT follows the whole batch.
     */
    OctopusGadgetStatusListener gadgetStatusNotifyListener = new OctopusGadgetStatusListener()
    {
        @Override
        public void onGadgetStatusUpdate(OctopusGadgetStatusNotificationMessage msg)
        {
            DebugLog.d("=======HOME LISTENER ==========onGadgetStatusUpdate");
            OctopusGadgetStatusNotification notifyGadgetStatus = msg.getRequest();
            if (notifyGadgetStatus != null)
            {
                for (OctopusGadgetStatus gs : notifyGadgetStatus.getGadgets())
                {
                    boolean isNew = true;
                    for (OctopusGadgetStatus ggs : SmartifyDataManager.gadgetStatusList)
                    {
                        if (gs.getGadgetId().equals(ggs.getGadgetId()))
                        {
                            ggs.setStatus(gs.getStatus());
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew)
                    {
                        SmartifyDataManager.gadgetStatusList.add(gs);
                    }
                }
                handler.sendEmptyMessage(UPDATE_VIEW_EVENT);
            }
        }
    };

    /**
     * Replaces the supported types and fills attrIdDescMap with attribute id to description from
     * each type. Entries from earlier replies stay unless overwritten. It then requests gadget
     * status, the next step of the startup chain begun in requestData.
     */
    OctopusGadgetTypeManagerProxyListener gadgetTypeManagerProxyListener = new OctopusGadgetTypeManagerProxyListener()
    {
        @Override
        public void onGetGadgetType(OctopusGadgetType gadgetSupportResp, int code)
        {

        }

        @Override
        public void onListGadgetType(OctopusGadgetTypeList listGadgetSupport, int code)
        {
            if (listGadgetSupport == null || listGadgetSupport.getGadget_type_list() == null)
                handler.sendEmptyMessage(UPDATE_VIEW_EVENT);
            else
            {
                DebugLog.d("=======HOME LISTENER ==========onListGadgetType");
                SmartifyDataManager.gadgetSupportList = listGadgetSupport;
                SmartifyDataManager.gadgetSupportItems.clear();
                for (OctopusGadgetType gadgetSupportItem : listGadgetSupport.getGadget_type_list())
                {
                    SmartifyDataManager.gadgetSupportItems.add(gadgetSupportItem);
                    OctopusGadgetAttributeDescription[] gadgetSupportAttributes = gadgetSupportItem
                            .getDescription().getAttributes();
                    if (gadgetSupportAttributes != null)
                    {
                        for (OctopusGadgetAttributeDescription gsat : gadgetSupportAttributes)
                        {
                            SmartifyDataManager.attrIdDescMap.put(gsat.getAttribute_id(),
                                    gsat.getDescription());
                        }
                    }
                }

                gadgetManagerProxy.listGadgetStatus();

            }
        }
    };

    /**
     * Tracks the server connection. onServerConnected sets network_state to 1, sending
     * NETWORK_CONNECTED only on change, and fetches data if status has not arrived.
     * onServerDisconnected sets it to 0, clears mGadgetStatusUpdated and marks everything offline.
     */
    OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener() {

        @Override
        public void onServiceBound() {

        }

        @Override
        public void onServiceUnbound() {

        }

        @Override
        public void onServerConnected() {
            if (OctopusApplication.network_state != 1) {
                OctopusApplication.network_state = 1;
                handler.sendEmptyMessage(NETWORK_CONNECTED);
            }
            if (!mGadgetStatusUpdated) {
                DebugLog.d2file("==HOME LISTENER==OnConnectedCloud, requestData");
                requestData();
            }

        }

        @Override
        public void onServerDisconnected(int errorCode, String errorMessage, boolean isReconnectionAllowed) {
            DebugLog.d2file("=======HOME LISTENER ==========OnDisConnectedCloud");
            OctopusApplication.network_state = 0;
            mGadgetStatusUpdated = false;
            // set All devices offline
            for (OctopusHubStatus h : SmartifyDataManager.hubStatus) {
                // Going offline changes only cached flags. The hub and gadget entries stay so the
                // cards can still be drawn greyed out by the following update.
                h.setStatus(false);
                for (OctopusGadgetStatus gs : h.getGadgets()) {
                    gs.setStatus(false);
                }
            }
            handler.sendEmptyMessage(UPDATE_VIEW_EVENT);

        }

        @Override
        public void onMessageReceived(String message) {

        }

    };

    /**
     * Replaces the stored rooms with each list reply. A room deletion reloads the gadget list
     * instead, whose reply refreshes the view.
     */
    OctopusRoomManagerProxyListener roomManagerProxyListener = new OctopusRoomManagerProxyListener()
    {
        @Override
        public void onListRoom(OctopusRoomList roomList, int code)
        {
            if (roomList != null && roomList.getRooms() != null)
            {
                DebugLog.d("=======HOME LISTENER ==========onListRoom");
                SmartifyDataManager.roomlist = roomList;
                SmartifyDataManager.rooms.clear();
                for (OctopusRoomInfo roomInfo : roomList.getRooms())
                {
                    SmartifyDataManager.rooms.add(roomInfo);
                }
            }
        }

        @Override
        public void onDelRoom(OctopusRoomInfo roomInfo, int code)
        {
            gadgetManagerProxy.listGadgetInfo();
        }

        @Override
        public void onAddRoom(OctopusRoomInfo roomInfo, int code)
        {

        }
    };

    /**
     * Id of the last reset gadget. It is written by onGadgetReset and read later by the runnable
     * it posts, so a second reset arriving before that runnable runs replaces the id it sees.
     */
    String delid = "";

    /**
     * Reacts to gadgets being added or reset on the hub. Both reload the gadget list. A reset also
     * marks the id false in newGadgetMap and removes the gadget from the local list on the main
     * thread.
     */
    OctopusGadgetAddResetListener gadgetDelListener = new OctopusGadgetAddResetListener()
    {

        @Override
        public void onGadgetAdded(int code, OctopusGadgetAddedNotification notifyGadgetNew)
        {
            DebugLog.d("=======HOME LISTENER ==========onGadgetAdded");
            if (notifyGadgetNew != null) {
                DebugLog.d2file("new gadget id :" + notifyGadgetNew.getGadget_id());
            }
            gadgetManagerProxy.listGadgetInfo();

        }

        @Override
        public void onGadgetReset(int code, OctopusGadgetResetNotification notifyGadgetReset)
        {
            DebugLog.d("=======HOME LISTENER ==========onGadgetReset");
            gadgetManagerProxy.listGadgetInfo();
            if (notifyGadgetReset != null && notifyGadgetReset.getRequest() != null)
            {
                newGadgetMap.put(notifyGadgetReset.getRequest().getGadget_id(), false);
                delid = notifyGadgetReset.getRequest().getGadget_id();
            }
            // On the main thread, the reset gadget is found by id. If it has a name, the info
            // dialog reports it as deleted; unnamed gadgets are removed silently. It is then
            // removed from gadgetConfigureList and the cards are rebuilt without waiting for the
            // reload.
            HomePageActivity.this.runOnUiThread(new Runnable()
            {
                OctopusGadgetInfo delGadget = null;

                @Override
                public void run()
                {
                    for (OctopusGadgetInfo gg : SmartifyDataManager.gadgetConfigureList)
                    {
                        if (gg.getGadgetID().equals(delid))
                        {
                            if (!StringUtils.isBlank(gg.getGadgetName()))
                                showMyDialogInputHub(gg.getGadgetName()
                                        + HomePageActivity.this.getString(R.string.delete_space));
                            delGadget = gg;
                            break;
                        }
                    }
                    if (delGadget != null)
                    {
                        SmartifyDataManager.gadgetConfigureList.remove(delGadget);
                        if (updateViewHandler != null)
                            updateViewHandler.sendEmptyMessage(UPDATE_VIEW_EVENT);
                    }
                }
            });

        }

        @Override
        public void onGadgetBinding(OctopusGadgetBindingReport gadgetBindingReport)
        {

        }
    };

    /**
     * Copies pushed attribute values into the cached gadget with the same id, matching attributes
     * by attribute id; attributes the cache does not hold are dropped. Then only that gadget's
     * card is refreshed on the main thread, without rebuilding the others.
     */
    OctopusGadgetAttributeListener attrNotifyListener = new OctopusGadgetAttributeListener()
    {

        @Override
        public void OnGadgetAttrUpdate(OctopusGadgetAttributeNotificationMessage msg) {

            DebugLog.d("=======HOME LISTENER ==========OnGadgetAttrUpdate");
            OctopusGadgetAttributeNotification notifyGadgetAttr = msg.getRequest();
            final String gid;
            if (notifyGadgetAttr != null)
            {
                final OctopusGadgetAttribute[] attributes = notifyGadgetAttr.getGadgetAttributeList();
                gid = notifyGadgetAttr.getGadgetID();
                for (OctopusGadgetInfo gadgetConfigure : SmartifyDataManager.gadgetConfigureList)
                {
                    if (gid != null && attributes != null
                            && gadgetConfigure.getGadgetID().equals(gid))
                    {
                        for (OctopusGadgetAttribute gat : attributes)
                        {
                            for (OctopusGadgetAttribute gatt : gadgetConfigure
                                    .getGadgetConfigureList())
                            {
                                if (gatt.getGadgetAttributeID()
                                        .equals(gat.getGadgetAttributeID()))
                                {
                                    gatt.setGadgetConfigureAttributeValue(gat
                                            .getGadgetConfigureAttributeValue());
                                    break;
                                }
                            }

                        }
                        HomePageActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                int k = scrollviewmaincontent.getChildCount();
                                try
                                {
                                    // k - 2 leaves out the two trailing views. The matching card
                                    // is given the cached gadget object and reloads its view from
                                    // it.
                                    for (int i = 0; i < k - 2; i++)
                                    {
                                        View v = scrollviewmaincontent.getChildAt(i);
                                        if (v instanceof SmartifyGadgetLayoutSample)
                                        {
                                            SmartifyGadgetLayoutSample ggg = (SmartifyGadgetLayoutSample) v;
                                            if (ggg.getmGadgetConfigure().getGadgetID()
                                                    .equals(gid))
                                            {
                                                for (OctopusGadgetInfo tempg : SmartifyDataManager.gadgetConfigureList)
                                                {
                                                    if (tempg.getGadgetID().equals(
                                                            gid))
                                                    {
                                                        ggg.setmGadgetConfigure(tempg);
                                                        ggg.loadDataUpdateView();

                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        });

                        break;
                    }
                }
            }
        }

    };

    /**
     * Name of the gadget in the latest firmware notification. It is read by the posted
     * notification runnables, so it must be set before they run.
     */
    String cameraname = "";

    /**
     * Turns firmware update pushes into system notifications. Status "3" posts the finished text,
     * "4" the failed text, and "1" or "2" the updating text. A non-200 code posts the failed text.
     * Finished and failed results, and non-200 codes, also detach this listener.
     */
    OctopusGadgetFirmwareManagerProxyListener firmwareManagerProxyListener = 
            new OctopusGadgetFirmwareManagerProxyListener()
    {
        @Override
        public void onGetGadgetFirmware(
                OctopusGadgetFirmwareUpdateResponse gadgetFirmwareUpdateResponse, int code)
        {
            
        }

        @Override
        public void onGetGadgetFirmwareUpgradeNotification(int code,
                OctopusGadgetFirmwareNotification gadgetFirmwareNotification) {
            if (code != 200) {
                HomePageActivity.this.runOnUiThread(new Runnable() {
                     public void run() {
                        OctopusNotificationManager
                            .getInstance()
                            .notifyMsgNOClick(
                                    4,
                                    2,
                                    cameraname,
                                    getString(R.string.firmware_update_failed));
                    }
                });
                removeFirmwareManListener();
                return;
            }
            // For a valid push, the gadget name is looked up by id. It stays empty when the gadget
            // is not in the configured list.
            if(gadgetFirmwareNotification==null) return;
            cameraname = "";
            for (OctopusGadgetInfo gadgetConfigure : SmartifyDataManager.gadgetConfigureList) {
                if (gadgetConfigure.getGadgetID().equals(
                        gadgetFirmwareNotification.getGadget_id())) {
                    cameraname = gadgetConfigure.getGadgetName();
                    break;
                }
            }
            if (gadgetFirmwareNotification.getFirmware_update_status().equals("3")) {
                // 成功
                HomePageActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        OctopusNotificationManager
                                .getInstance()
                                .notifyMsgNOClick(
                                        4,
                                        1,
                                        cameraname,
                                        getString(R.string.firmware_update_finished));
                    }
                });
                removeFirmwareManListener();
            } else if (gadgetFirmwareNotification.getFirmware_update_status().equals("4")) {
                HomePageActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                       OctopusNotificationManager
                           .getInstance()
                           .notifyMsgNOClick(
                                   4,
                                   2,
                                   cameraname,
                                   getString(R.string.firmware_update_failed));
                   }
               });
                // 更新失败
                removeFirmwareManListener();

            } else if (gadgetFirmwareNotification.getFirmware_update_status().equals("2")
                    || gadgetFirmwareNotification.getFirmware_update_status().equals("1")) {
                HomePageActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                     OctopusNotificationManager
                         .getInstance()
                         .notifyMsgNOClick(
                                 4,
                                 3,
                                 cameraname,
                                 getString(R.string.firmware_updating));
                 }
             });
                // 正在更新
            }

        }

    };
    

    /**
     * Detaches the firmware listener from a new thread after a 10 ms sleep, not from inside the
     * callback that is still running on the proxy.
     */
    void removeFirmwareManListener()
    {

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SystemClock.sleep(10);
                gadgetFirmwareManagerProxy.removeListener(firmwareManagerProxyListener);
            }
        }).start();

    }

    /**
     * Replaces the stored linkage rules with each non-empty reply and refreshes message data. Add,
     * delete, modify and trigger replies are ignored here; rule changes also arrive through the
     * data sync listener.
     */
    OctopusLinkageManagerProxyListener smartifyServicesITFFFListener = new OctopusLinkageManagerProxyListener()
    {
        @Override
        public void onListLinkage(OctopusLinkageList ruleList, int code)
        {
            if (ruleList == null || ruleList.getRules() == null)
                return;
            DebugLog.d("=======HOME LISTENER ==========onListLinkage");
            SmartifyDataManager.iftttRules = ruleList;
            SmartifyDataManager.iftttRuleList.clear();
            for (OctopusLinkageInfo rules : ruleList.getRules())
            {
                SmartifyDataManager.iftttRuleList.add(rules);
            }

            SmartifyDataManager.RefreshMessageData();

        }

        @Override
        public void onAddLinkage(String data, int code)
        {

        }

        @Override
        public void onDeleteLinkage(String data, int code)
        {

        }

        @Override
        public void onModifyLinkage(String data, int code)
        {

        }

        @Override
        public void onRuleTriggered(String data, int code)
        {

        }

    };

    /**
     * Created on first registration. onDestroy unregisters the same instance.
     */
    UpdateFinishReceiver mUpdateFinishReceiver = null;

    /**
     * Only a 200 reply with at least one home is used. The first home becomes
     * SmartifyDataManager.homeInfo and the titles are updated through updateHomeHandler.
     */
    OctopusHomeManagerProxyListener homeManagerProxyListener = new OctopusHomeManagerProxyListener()
    {
        @Override
        public void onListHome(OctopusHomeList roomList, int code)
        {
            if (code == 200 && roomList != null && roomList.getHomes().length > 0)
            {
                SmartifyDataManager.homeInfo = roomList.getHomes()[0];
                updateHomeHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onModifyHome(OctopusHomeInfo roomInfo, int code)
        {

        }
    };

    /**
     * Applies homeInfo to preferences and titles. A blank name instead stores the default name
     * resource in both the preference and homeInfo. The titles are left unchanged then, so the
     * next onResume shows the default.
     */
    Handler updateHomeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (SmartifyDataManager.homeInfo.getHomeName() != null
                    && !"".equals(SmartifyDataManager.homeInfo.getHomeName()))
            {
                ((OctopusApplication) getApplication()).setSharedPre("homeName",
                        SmartifyDataManager.homeInfo.getHomeName());
                title_bar_text_menu.setText(SmartifyDataManager.homeInfo.getHomeName());
                String prefix = "";
                String serverIP = OctopusCommunicationConfig.getInstance().getValue("ServerIPAddress");
                if ("pvt.server.example".equals(serverIP)) {
                    prefix = "[PVT]_";
                }
                if ("test.server.example".equals(serverIP)) {
                    prefix = "[TEST]_";
                }
                title_bar_text.setText(prefix + SmartifyDataManager.homeInfo.getHomeName());
            }
            else
            {
                ((OctopusApplication) getApplication()).setSharedPre("homeName",
                        getString(R.string.default_home_name));
                SmartifyDataManager.homeInfo.setHomeName(getString(R.string.default_home_name));
            }
        }
    };

    /**
     * Holds the text of the last home, room or timer sync payload. onDataSync returns early while
     * it is null.
     */
    String strContent = "";

    /**
     * Applies server pushes by data type. User pushes set the message flag, hub pushes add or wipe
     * local data, gadget pushes reload the gadget list, and rule pushes edit the rule list in
     * place. Home, room and timer pushes keep their text, and room pushes also reload the rooms.
     */
    OctopusDataSyncProxyListener dataSyncProxyListener = new OctopusDataSyncProxyListener()
    {
        @Override
        public void onDataSync(String dataType, String method, String id, Object content)
        {
            if (dataType == null || method == null || strContent == null)
                return;
            if (dataType.equals("user"))
            {
                OctopusUserInfo userInfo = (OctopusUserInfo) content;
                if (userInfo != null)
                    Configuration.getInstance().setMessageConfiguration(userInfo.getPushMsgFlag());
            }
            else if (dataType.equals("hub"))
            {
                OctopusHubInfo hubInfo = (OctopusHubInfo) content;
                if (method.equals("remove"))
                {
                    // A hub removal while a hub is stored clears newGadgetMap and reloads gadgets.
                    // It deletes the data, web, download and certificate folders, clears
                    // preferences and in-memory data, then asks for the unbind dialog. With no
                    // stored hub, the push is ignored.
                    if (SmartifyDataManager.hubList.size() > 0)
                    {
                        newGadgetMap.clear();
                        OctopusGadgetManagerProxy gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
                                .getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");
                        gadgetManagerProxy.listGadgetInfo();
                        FileUtils.deleteFile(Constants.datapath);
                        FileUtils.deleteFile(Constants.webpath);
                        FileUtils.deleteFile(Constants.downloadpath);
                        FileUtils.deleteFile(Constants.certificatespath);
                        ((OctopusApplication) getApplication()).clearSharedPre();
                        SmartifyDataManager.ClearData();
                        DialogListenerManager.GetInstance().OnShowUnBindDialog();
                    }
                }
                else if (method.equals("add") && hubInfo != null && hubInfo.getHub_id() != null
                        && hubInfo.getHub_flag().equals("1"))
                {
                    // An added hub with flag "1" replaces the stored hub, the same rule onGetHub
                    // follows.
                    SmartifyDataManager.hubList.clear();
                    SmartifyDataManager.hubList.add(hubInfo);
                }
            }
            else if (dataType.equals("gadget"))
            {
                // Any gadget sync event, a remove (which carries no content) included, triggers a
                // fresh gadget list request instead of patching the local copy.
                gadgetManagerProxy.listGadgetInfo();
            }
            else if (dataType.equals("rule"))
            {
                // A rule "add" appends the pushed rule, "remove" deletes the first rule whose id
                // equals the pushed id, and any other method replaces the stored rule with the
                // same id.
                OctopusLinkageInfo linkageInfo = (OctopusLinkageInfo) content;
                if (method.equals("add"))
                {
                    SmartifyDataManager.iftttRuleList.add(linkageInfo);
                }
                else if (method.equals("remove"))
                {
                    // Returning right after remove means the for-each loop never continues over
                    // the modified list, which would throw ConcurrentModificationException.
                    for (OctopusLinkageInfo octopusLinkageInfo : SmartifyDataManager.iftttRuleList)
                    {
                        if (id.equals(octopusLinkageInfo.getRuleId()))
                        {
                            SmartifyDataManager.iftttRuleList.remove(octopusLinkageInfo);
                            return;
                        }
                    }
                }
                else
                {
                    // any other method replaces the stored rule with the same id
                    for (int i = 0; i < SmartifyDataManager.iftttRuleList.size(); i++)
                    {
                        if (linkageInfo.getRuleId().equals(SmartifyDataManager.iftttRuleList.get(i).getRuleId()))
                        {
                            SmartifyDataManager.iftttRuleList.set(i, linkageInfo);
                            return;
                        }
                    }
                }
            }
            else if (dataType.equals("home"))
            {
                // The home payload is only kept as text here. String.valueOf yields "null" for a
                // null payload, so strContent never becomes null from this branch.
                OctopusHomeInfo homeInfo = (OctopusHomeInfo) content;
                strContent = String.valueOf(homeInfo);
            }
            else if (dataType.equals("room"))
            {
                roomManagerProxy.listRooms();
                if (content != null)
                {
                    OctopusRoomInfo roomInfo = (OctopusRoomInfo) content;
                    strContent = roomInfo.toString();
                }
            }
            else if (dataType.equals("timer"))
            {
                OctopusClockInfo clockInfo = (OctopusClockInfo) content;
                strContent = String.valueOf(clockInfo);
            }
        }
    };

    /**
     * Listens for the upgrade-finished broadcast action. When it arrives, UpdateFinishReceiver
     * closes every activity through ExitActivity.exitApp.
     */
    private void registerUpdateFinishReceiver()
    {
        if (mUpdateFinishReceiver == null)
            mUpdateFinishReceiver = new UpdateFinishReceiver();
        IntentFilter filter = new IntentFilter(
                "com.alratec.upgrade.finish");
        registerReceiver(mUpdateFinishReceiver, filter);

    }

    /**
     * Must run only after registerUpdateFinishReceiver. onDestroy is its only caller, matching the
     * registration in onCreate.
     */
    private void unRegisterUpdateFinishReceiver()
    {
        unregisterReceiver(mUpdateFinishReceiver);
    }

    /**
     * No intent extras are read; receiving the broadcast alone ends the app's activities.
     */
    class UpdateFinishReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.i2file("UpdateFinishReceiver  ==================================================");
            ExitActivity.exitApp();
        }
    }
}
