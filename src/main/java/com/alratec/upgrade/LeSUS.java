/*
 * Wraps the SUS update library as a process-wide singleton that checks for, downloads and installs
 * a newer build of the running app. manualCheck starts an asynchronous query, and the library
 * reports every event through one SUSListener into manualEventHandler. That handler parses query
 * replies into the shared pkgInfo, then passes query results and download progress to the
 * registered callbacks and listeners. When isForDownloading is false, a successful query opens
 * UpgradeActivity instead of notifying the callbacks. manualUpdate downloads using the stored
 * pkgInfo, so it does nothing before a successful query. Download completion posts to mHandler,
 * which opens the platform installer on the saved file.
 */
package com.alratec.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装SUS 一些操作，提供统一回调接口
 * 
 */
public class LeSUS {
    /*
     * 需要app调用finishUpdate函数 避免下载好apk调起安装界面后继续进度回调
     */

    /**
     * download
     */
    public static interface DownloadListener {
        /**
         * Called only when the progress event carries an extra; the value is the "rate" integer
         * from that Bundle.
         */
        public void sus_downloadProcess(int rate);

        /**
         * Listeners get this before the installer is launched, because the launch is posted to
         * mHandler afterwards.
         */
        public void sus_downloadCompletely();

        public void sus_downloadStart();

        /*
         * 发生异常而结束的，如无网，
         */
        public void sus_finish();
    }

    /**
     * check pkg info
     */
    public static interface SUSPkgInfoCallback {
        /**
         * Mapped from the "RES" string of the query reply in parseUpgradeInfo. An empty reply, a
         * parse error or an unknown value also gives EXCEPTION.
         */
        public static enum Result {
            SUCCESS, // 查询到新app版本
            LATESTVERSION, // 本app是最新的
            NOTFOUND, // sus找不到这个包
            EXCEPTION
            // 数据解析等出错
        };

        /**
         * pkgInfo is the single instance held by LeSUS, so for non-SUCCESS results it may be null
         * or still hold data from an earlier successful query.
         */
        public void onQueryCompleted(Result result, SUSPkgInfo pkgInfo);

        // 查询过程的一些异常等情况，如网络等
        public void onFailed();
    }

    /**
     * Message code for mHandler. The switch in manualEventHandler matches the EventType constant
     * of the same name, not this int.
     */
    private static final int SUS_DOWNLOADCOMPLETE = 34;
    /**
     * Posted to mHandler when launching the installer throws.
     */
    private static final int SUS_EXCEPTION = 33;
    private static final String TAG = LeSUS.class.getSimpleName();

    /**
     * Keeps the Context from the first getInstance call; later arguments are ignored until
     * releaseInstance.
     */
    private static LeSUS lesus = null;
    private Context ctxt = null;
    /**
     * Filled by parseUpgradeInfo on a SUCCESS reply and reused across queries. Read by
     * manualUpdate, the install launch and checkExistApk; only finishUpdate(true) clears it.
     */
    private SUSPkgInfo pkgInfo = null;

    /**
     * Receives query results whenever isForDownloading is false.
     */
    private SUSPkgInfoCallback mCallback;
    private List<SUSPkgInfoCallback> callbacks;

    private List<DownloadListener> listeners;

    private String downloadDir = null;
    /**
     * Routes query replies: true sends them to the callbacks list, false to mCallback. manualCheck
     * sets it and finishUpdate resets it.
     */
    private boolean isForDownloading = false;
    /**
     * Fallback of 30,000,000 bytes. manualUpdate replaces it with the package size when that
     * parses, and the new value persists for later calls.
     */
    long reservedSize = 30 * (1000 * 1000); // 单位：B

    /**
     * 私有构造函数
     */
    private LeSUS(Context context) {
        ctxt = context;
        // prepare callbacks&sus
        downloadDir = Environment.getExternalStorageDirectory()
                + "/SUSdownload/";
        // SUS initial
        SUS.setNotificationProgressDisableFlag(false);
        SUS.setUpdateDescribeDisableFlag(true);
        SUS.setNotificationActivityDisableFlag(true);
        SUS.setCustomDefNotificationActivityFlag(false);

        // Every library event, whether for a query or a download, goes through this one listener
        // into manualEventHandler.
        SUS.setSUSListener(new SUSListener() {
            public void onUpdateNotification(EventType event, String msg,
                    Object extra) {
                manualEventHandler(event, msg, extra);
            }
        });

        // prepare callback
        mCallback = new SUSPkgInfoCallback() {
            @Override
            public void onFailed() {
                // A failed query ends the SUS session but keeps any stored pkgInfo.
                finishUpdate(false);
            }

            @Override
            public void onQueryCompleted(Result result, SUSPkgInfo pkgInfo) {
                // Only SUCCESS with parsed data opens the upgrade screen, passing description,
                // version, size and force flag as extras; every other result ends the session the
                // same way onFailed does.
                if (result == Result.SUCCESS && pkgInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(ctxt.getApplicationContext(),
                            UpgradeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("update_info", pkgInfo.getUpdateDesc());
                    intent.putExtra("updateVersion", pkgInfo.getVerCode());
                    intent.putExtra("updateName", pkgInfo.getVerName());
                    intent.putExtra("apksize", pkgInfo.getSize());
                    intent.putExtra("ForceorNot", pkgInfo.getForceString());
                    ctxt.startActivity(intent);
                } else {
                    finishUpdate(false);
                }
            }
        };
        callbacks = new ArrayList<SUSPkgInfoCallback>();
        listeners = new ArrayList<LeSUS.DownloadListener>();
    }

    /**
     * 获取单例
     */
    synchronized public static LeSUS getInstance(Context context) {
        // The class-level lock keeps two threads from each building an instance.
        if (lesus == null) {
            lesus = new LeSUS(context);
        }
        return lesus;
    }

    synchronized public static void releaseInstance() {
        // Only drops the static reference, so the next getInstance constructs a fresh instance,
        // which registers its own listener.
        lesus = null;
    }

    public void registerDownloadListener(DownloadListener listener) {
        // A repeat registration is ignored because contains uses equals, so each listener is
        // notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unregisterDownloadListener(DownloadListener l) {
        if (l != null)
            listeners.remove(l);
    }

    public void registerCallbacks(SUSPkgInfoCallback c) {
        if (!callbacks.contains(c))
            callbacks.add(c);
    }

    public void unregisterCallback(SUSPkgInfoCallback c) {
        if (c != null)
            callbacks.remove(c);
    }

    /**
     * 需要app在相应的退出、或获取app信息结束后调用，避免后续回调
     *
     * @param isClearInfo
     *            是否清空存储的app信息
     */
    public void finishUpdate(boolean isClearInfo) {
        // After this, the next query reply goes to mCallback unless manualCheck sets the flag
        // again.
        isForDownloading = false;
        // sus finish
        SUS.finish();

        if (isClearInfo) {
            pkgInfo = null;
        }
    }

    /**
     *
     * @param isDlaodAction
     *            手动触发检查动作后，true 通知已注册的回调，false 打开升级界面
     */
    public void manualCheck(boolean isDlaodAction) {
        // Set before the asynchronous query so that its reply is routed according to this call.
        isForDownloading = isDlaodAction;

        Log.d("hello","manualcheck = "+isDlaodAction);
        try {
            // The query sends this app's own package name and installed versionCode. If the lookup
            // fails, only a log line is written and no query is sent.
            String packName = ctxt.getPackageName();
            PackageInfo packageinfo = ctxt.getPackageManager().getPackageInfo(
                    packName, 0);
            SUS.AsyncQueryLatestVersionByPackageName(ctxt, packName,
                    packageinfo.versionCode, null);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public boolean isUpdateStarted() {
        return SUS.isVersionUpdateStarted();
    }

    public void manualUpdate() {
        // Skips the call while a download is running, or when no successful query has stored
        // pkgInfo.
        if (!isUpdateStarted() && pkgInfo != null) {
            long availableSize = 0;

            try {
                // Example: Size "5242880" makes reservedSize 5242880; a non-numeric size keeps the
                // previous value.
                reservedSize = Long.valueOf(pkgInfo.getSize());
            } catch (NumberFormatException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            // Free space stays 0 when external storage is not mounted.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                // blockSize is a long, so the product is computed in long. For example, 1000 free
                // blocks of 4096 bytes gives 4096000.
                availableSize = stat.getAvailableBlocks() * blockSize;
            }

            SUS.setDownloadPath(downloadDir, availableSize, reservedSize);

            // The reply's FileName, stored as pkgName, fills two argument positions. The same name
            // later builds the install path under downloadDir.
            SUS.downloadApp(ctxt, pkgInfo.getDownloadURL(),
                    pkgInfo.getPkgName(), reservedSize, pkgInfo.getPkgName(),
                    pkgInfo.getChannelKey(), pkgInfo.getPkgId());
        }
    }

    /**
     *
     * @param eventType
     * @param msg
     *            返回来的数据都是一个String类型的JSON串
     * @param extra
     */
    private void manualEventHandler(EventType eventType, String msg,
            Object extra) {
        // manul check logic
        Log.d("hello","arg0 = "+eventType);
        // Set by the four failure events, so after the switch every listener gets sus_finish.
        boolean isNeedFailCallback = false;
        switch (eventType) {
        // The reply is parsed into pkgInfo before any callback runs, so receivers see the updated
        // shared object.
        case SUS_QUERY_RESP: {
            SUSPkgInfoCallback.Result result = parseUpgradeInfo(msg);
            if (!isForDownloading) {
                mCallback.onQueryCompleted(result, pkgInfo);
            } else {
                for (SUSPkgInfoCallback c : callbacks) {
                    c.onQueryCompleted(result, pkgInfo);
                }
            }
            break;
        }

        case SUS_DOWNLOADPROGRESS: {
            if (extra != null) {
                int rate = ((Bundle) extra).getInt("rate");
                for (DownloadListener l : listeners) {
                    l.sus_downloadProcess(rate);
                }
            }
            break;
        }

        // In a switch on an enum, case labels name enum constants, so this matches EventType's
        // constant, not the int field.
        case SUS_DOWNLOADCOMPLETE: {
            for (DownloadListener l : listeners) {
                l.sus_downloadCompletely();
            }
            // The installer launch is posted to mHandler, so it runs after every listener has
            // returned.
            mHandler.sendEmptyMessage(SUS_DOWNLOADCOMPLETE);
            break;
        }

        case SUS_FAIL_NETWORKUNAVAILABLE:
            isNeedFailCallback = true;
            break;
        case SUS_FAIL_INSUFFICIENTSTORAGESPACE:
            isNeedFailCallback = true;
            break;

        case SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST:
            isNeedFailCallback = true;
            break;

        case SUS_FAIL_DOWNLOAD_EXCEPTION:
            isNeedFailCallback = true;
            break;

        case SUS_DOWNLOADSTART:
            for (DownloadListener l : listeners)
                l.sus_downloadStart();
            break;
        default:
            break;
        }

        if (isNeedFailCallback) {
            for (DownloadListener l : listeners)
                l.sus_finish();
        }
    }

    /**
     * 解析字符串
     *
     * @param msg
     */
    private SUSPkgInfoCallback.Result parseUpgradeInfo(String msg) {
        // A null or empty message skips parsing and reaches the final EXCEPTION return.
        if (msg != null && msg.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // getString throws JSONException for a missing key, which is caught below and
                // gives EXCEPTION. Every field read afterwards must be present, and fields set
                // before a missing one stay in pkgInfo.
                String resultStr = jsonObject.getString("RES");

                if ("SUCCESS".equals(resultStr)) {
                    // The existing object is reused and overwritten field by field, so anyone
                    // holding it sees the new values.
                    if (pkgInfo == null) {
                        pkgInfo = new SUSPkgInfo();
                    }

                    String jsonObjectStr = jsonObject.getString("ChannelKey");
                    // Each field is URL-decoded and an empty string is stored as null. For
                    // example, "a%20b" becomes "a b".
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setChannelKey(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("VerCode");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setVerCode(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("VerName");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setVerName(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("DownloadURL");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setDownloadURL(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("Size");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setSize(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("UpdateDesc");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setUpdateDesc(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("FileName");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    // FileName becomes pkgName and serves as the saved file name for download and
                    // install.
                    pkgInfo.setPkgName(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("PackageId");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setPkgId(jsonObjectStr);

                    jsonObjectStr = jsonObject.getString("ForceUpdate");
                    jsonObjectStr = (null != jsonObjectStr && jsonObjectStr
                            .length() > 0) ? URLDecoder.decode(jsonObjectStr)
                            : null;
                    pkgInfo.setForceString(jsonObjectStr);

                    return SUSPkgInfoCallback.Result.SUCCESS;
                } else if ("LATESTVERSION".equals(resultStr)) {
                    return SUSPkgInfoCallback.Result.LATESTVERSION;
                } else if ("NOTFOUND".equals(resultStr)) {
                    return SUSPkgInfoCallback.Result.NOTFOUND;
                } else if ("EXCEPTION".equals(resultStr)) {
                    return SUSPkgInfoCallback.Result.EXCEPTION;
                }
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
        // Reached for a null or empty message, a JSON error, or an unrecognised RES value.
        return SUSPkgInfoCallback.Result.EXCEPTION;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this instance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUS_DOWNLOADCOMPLETE:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Builds downloadDir plus pkgName, the place manualUpdate told the library to
                    // save. Any exception here, including a null pkgInfo, is logged and reported
                    // as SUS_EXCEPTION.
                    intent.setDataAndType(Uri.parse("file://" + downloadDir
                            + pkgInfo.getPkgName()),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctxt.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                    mHandler.sendEmptyMessage(SUS_EXCEPTION);
                }

                break;
            default:
                break;
            }
        }
    };

    /**
     * 检测是否存在已下载的apk
     **/
    @SuppressWarnings("deprecation")
    public boolean checkExistApk() {
        // Returns false without touching storage when no query has stored pkgInfo.
        boolean flag = false;
        if(pkgInfo != null){
        Log.d("hello","packgage = "+pkgInfo);
        // Builds the same directory as downloadDir, from the same expression.
        String SDPATH = Environment.getExternalStorageDirectory()
                + "/SUSdownload/" + pkgInfo.getPkgName();
        Log.d(TAG,"path = "+SDPATH);
        boolean check_permission = false;
        PackageManager pm = ctxt.getPackageManager();
        // Returns null when the file is missing or can't be read as an archive, which blocks the
        // install below.
        PackageInfo local_pakinfo = pm.getPackageArchiveInfo(SDPATH,
                PackageManager.GET_ACTIVITIES);
        if (local_pakinfo != null) {

            int local_version = local_pakinfo.versionCode;
            Log.d(TAG,"pkgInfo.getVerCode() = "+pkgInfo.getVerCode());
           
                // True when the saved archive is older than the server version. For example,
                // archive 5 and server "6" give true, and the file is not installed.
                if (local_version < Integer.parseInt(pkgInfo.getVerCode()))
                    check_permission = true;
                else
                    check_permission = false;
        }

        File newApk = new File(SDPATH);
        // Installs only if the file length equals the reported Size as text, the archive isn't
        // older, and its package is this app's. For example, Size "5242880" needs a file of
        // exactly 5242880 bytes.
        if (newApk.exists() && ("" + newApk.length()).equals(pkgInfo.getSize())
                && !check_permission && local_pakinfo != null
                && ctxt.getPackageName().equals(local_pakinfo.packageName)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + SDPATH),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctxt.startActivity(intent);
            // True means the installer was started from the existing file.
            flag = true;
            
        }else {
            flag = false;
        }
       }
        return flag;
    }
}
