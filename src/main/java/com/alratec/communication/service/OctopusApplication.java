/*
 * Application subclass that sets up process-wide state at startup and tears it down at
 * termination. onCreate runs in a fixed order. First it sets the language and the static context,
 * which getResStr and getLanguage read. Next come the UI helpers, the local data load and the
 * communication engine, whose failure kills the process. Last come the notification manager,
 * analytics, the crash handler and a partial wake lock. onTerminate undoes the notification,
 * engine and wake-lock setup. Static fields carry user identity and connection status for the rest
 * of the app, and the helper methods wrap the "octopus" shared preferences file.
 */
package com.alratec.communication.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.notification.OctopusNotificationManager;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.SmartifyImageUtil;
import com.alratec.view.utils.StringUtils;
import com.alratec.view.utils.toastMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class OctopusApplication extends Application {

    
    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes.
     */
    private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;

    private static final float HEAP_UTILIZATION = 0.75f;

    /**
     * Values stored through setCONNECT_STATUS; the starting -1 matches neither, meaning no status
     * has been recorded yet.
     */
    public static final int CONNECT_STATUS_DISCONNECTED = 0x0001;

    public static final int CONNECT_STATUS_CONNECTED = 0x0002;

    private static int CONNECT_STATUS = -1;

    private static final boolean DebugFlag = false;

    private static final String RID = "api.iot.example";

    public static String mUserName;

    public static String mUserNameMD5;

    public static String muserId;

    public static String mUserKey;

    /**
     * volatile, so a write made on one thread is visible to readers on other threads; -1 until
     * first set.
     */
    public static volatile int network_state = -1;
    
    public static int hub_state = 0; // 确认这个家庭的hub是不是在线
    
    public static Context mContext;
    
    /**
     * Strings requested before onCreate stores mContext come back empty instead of throwing.
     */
    public static String getResStr(int rid){
    	if(mContext != null){
    		return mContext.getResources().getString(rid);
    	}else{
    		return "";
    	}
    }

    
    public static int getCONNECT_STATUS() {
		return CONNECT_STATUS;
	}

	public static void setCONNECT_STATUS(int cONNECT_STATUS) {
		CONNECT_STATUS = cONNECT_STATUS;
	}

	/**
	 * Falls back to "zh" while appLanguage is blank, which holds until onCreate has called
	 * initLanguage.
	 */
	public static String getLanguage(){
    	if(StringUtils.isBlank(appLanguage)){
    		return "zh";
    	}
    	return appLanguage;
    }
    /**
     * Any locale whose language code ends in "zh" maps to "zh"; every other locale, such as "fr",
     * maps to "en".
     */
    public String initLanguage(){
    	Configuration config = this.getResources().getConfiguration(); 
		Locale locale = config.locale; 
		if(locale.getLanguage().endsWith("zh")){
			return "zh";
		}
		return "en";
    }
    private static String appLanguage;

    /**
     * Registered in initializeCommunicationEngine and removed in releaseCommunicationEngine; it
     * only writes bind, unbind and disconnect events to the debug log.
     */
    OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener() {
        @Override
        public void onServiceBound() {
        	DebugLog.d2file("=========OctopusApplication==========");
        }

        @Override
        public void onServiceUnbound() {
        	DebugLog.d2file("=========OctopusApplication==========");
        }

        @Override
        public void onServerConnected() {
        }

        @Override
        public void onServerDisconnected(int errorCode, String errorMsg, boolean remote) {
        	DebugLog.d2file("=========OctopusApplication==========");
        }

        @Override
        public void onMessageReceived(String message) {
        }
    };
    
    PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {
        super.onCreate();
        
        DebugLog.d2file("----------------");
        // Language and mContext are set before the other steps, so later init code that calls
        // getResStr or getLanguage gets real values.
        appLanguage = initLanguage();
        mContext = this.getApplicationContext();
        // 创建应用程序时的初始化
        toastMgr.builder.init(this.getApplicationContext());
        SmartifyImageUtil.init(this);
        SmartifyDataManager.getDataFromLocal();
        SmartifyDataManager.factoryDataFormLocal();
        // On failure this ends the process, so the steps below run only when the engine has
        // initialized.
        initializeCommunicationEngine();
        OctopusNotificationManager.getInstance().initialize(this);
        MobclickAgent.updateOnlineConfig(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // The lock is held from startup until onTerminate releases it.
        acquireWakeLock(); // 获得Android设备守护锁
    }

    @Override
    public void onTerminate() {
        OctopusNotificationManager.getInstance().release();
        releaseCommunicationEngine();
        releaseWakeLock();
        // 应用程序结束时的资源释放
        super.onTerminate();
        DebugLog.d2file("----------------");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 收到低内存通知时的处理
        DebugLog.d2file("----------------");
    }

    /**
     * Acts only on high-density (240 dpi) screens: it rewrites the context's display metrics to
     * the 160 dpi baseline with density 1 and keeps the pixel sizes. A 480x800 hdpi screen then
     * lays out as 480x800 dp instead of 320x533 dp. Other densities are left unchanged.
     */
    public static void changeMetrics(Context context) {
        DisplayMetrics metrics = null;
        DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();

        if (curMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
            metrics = new DisplayMetrics();
            metrics.scaledDensity = 1;
            metrics.density = 1;
            metrics.densityDpi = DisplayMetrics.DENSITY_DEFAULT;
            metrics.xdpi = 160.0f;
            metrics.ydpi = 160.0f;
            metrics.heightPixels =curMetrics.heightPixels;
            metrics.widthPixels = curMetrics.widthPixels;
            context.getResources().getDisplayMetrics().setTo(metrics);
        }
    }

    /**
     * Counts as logged in whenever the "octopus" preferences hold a "userkey" entry, whatever its
     * value.
     */
    public boolean checkIsLogin() {
        SharedPreferences sp = getSharedPreferences("octopus", Context.MODE_PRIVATE);
        return sp.contains("userkey");
    }

    // 获取到数据
    public String getSharedPre(String key, String value) {
        SharedPreferences sp = getSharedPreferences("octopus", Context.MODE_PRIVATE);
        // Returns the given value when the key is absent.
        return sp.getString(key, value);
    }

    public void setSharedPre(String key, String value) {
        SharedPreferences sp = getSharedPreferences("octopus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the file is saved.
        editor.commit(); // 提交
    }

    /**
     * Wipes both the "octopus" preferences and the separate "save_wifi_pwd" file.
     */
    public void clearSharedPre() {
        SharedPreferences sp = getSharedPreferences("octopus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        
        SharedPreferences mPreferences = getSharedPreferences("save_wifi_pwd", Context.MODE_PRIVATE);
        editor = mPreferences.edit();
        editor.clear();
        editor.commit();
    }

    private void initializeCommunicationEngine() {
        OctopusCommunicationEngine communicationEngine = OctopusCommunicationEngine.getInstance();
        communicationEngine.addListener(communicationEngineListener);
        // A false return ends the whole process with exit status 1, so the app never runs without
        // an initialized engine.
        if (!communicationEngine.initialize(this)) {
            Log.i("octopus", "initializeCommunicationEngine failed");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Detaches this listener first, then stops the engine and finally releases it.
     */
    private void releaseCommunicationEngine() {
        OctopusCommunicationEngine communicationEngine = OctopusCommunicationEngine.getInstance();
        communicationEngine.removeListener(communicationEngineListener);
        communicationEngine.stop();
        communicationEngine.release();
    }

    // 设置获得设备守护锁
    @SuppressWarnings("deprecation")
	private void acquireWakeLock() {
        // Creates and acquires the lock only once; repeat calls while wakeLock is set do nothing.
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off, and acquire has
        // no timeout, so the lock lasts until releaseWakeLock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire(); // 获取设备守护锁
            }
        }
    }

    // 释放设置
    private void releaseWakeLock() {
        // Does nothing if no lock is held; clearing the field lets acquireWakeLock create a fresh
        // lock later.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
