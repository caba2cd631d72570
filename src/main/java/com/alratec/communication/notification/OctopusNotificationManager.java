/*
 * Turns events pushed by the notification proxy into Android status-bar notifications. initialize
 * must run first with a Context: it looks up the proxy by name, registers the listener and gets
 * the system NotificationManager, and release unregisters the listener. The listener routes
 * "gadget" events to notifyGadgetEvent and "rule" events to notifyRuleEvent. Those pick resource
 * strings and call notifyMsg with fixed ids 2 and 3, so each new event of a kind replaces the
 * earlier one on screen. notifyMsgNOClick is a separate entry point that posts an auto-cancelling
 * notification with no tap target.
 */
package com.alratec.communication.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusCommProxyManager;
import com.alratec.communication.commproxy.OctopusNotificationManagerProxy;
import com.alratec.communication.commproxy.OctopusNotificationManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.view.ui.HistoryMessageActivityRadio;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OctopusNotificationManager {

    private static OctopusNotificationManager _instance = null;

    private OctopusCommunicationEngineDelegate _communicationEngineDelegate = null;

    private OctopusNotificationManagerProxy _notificationManagerProxy = null;

    /**
     * Set by a successful initialize and cleared by release, so repeated initialize calls return
     * true without registering the listener twice.
     */
    private boolean _isInitailized = false;

    /**
     * Stored by initialize; both notify methods build with it, so they rely on initialize having
     * run.
     */
    private Context _context;

    // 通知
    @SuppressWarnings("deprecation")
    private NotificationManager _notificationManager;

    /**
     * Exceptions from either handler are caught and printed, so a bad event does not propagate
     * back into the proxy; a data type other than "gadget" or "rule" is ignored, and a null
     * dataType throws inside the try and is caught there.
     */
    OctopusNotificationManagerProxyListener notificationManagerProxyListener = new OctopusNotificationManagerProxyListener() {
        @Override
        public void onNotification(String dataType, String method, String id, String message) {
            try {
                if (dataType.equals("gadget")) {
                    notifyGadgetEvent(id, message);
                } else if (dataType.equals("rule")) {
                    notifyRuleEvent(id, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The null check sits inside a class-level lock, so concurrent first calls still create only
     * one instance.
     */
    public static OctopusNotificationManager getInstance() {
        synchronized (OctopusNotificationManager.class) {
            if (_instance == null) {
                _instance = new OctopusNotificationManager();
            }
        }

        return _instance;
    }

    @SuppressWarnings("deprecation")
	public boolean initialize(Context context) {
        boolean result = false;

        // Already initialized: reports success without touching the context or registering the
        // listener again.
        if (_isInitailized) {
            result = true;
        } else if (context == null) {
            result = false;
        } else {
            this._context = context;

            // If the proxy manager returns no proxy, initialization goes on, but no incoming
            // events will arrive.
            _notificationManagerProxy = (OctopusNotificationManagerProxy) OctopusCommProxyManager.getInstance().getProxy("NotificationManagerProxy");
            if (_notificationManagerProxy != null) {
                _notificationManagerProxy.addListener(notificationManagerProxyListener);
            }
            _notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has already posted.
            _notificationManager.cancelAll();
            if (_notificationManager != null) {
                _isInitailized = true;
                result = true;
            }
        }

        return result;
    }

    /**
     * Only unregisters the listener and clears the flag; the stored context and
     * NotificationManager stay, so a later initialize takes the full path again and registers the
     * listener anew.
     */
    public void release() {
        if (_isInitailized) {
            if (_notificationManagerProxy != null) {
                _notificationManagerProxy.removeListener(notificationManagerProxyListener);
            }
            _isInitailized = false;
        }
    }

    /**
     * Rule events always use id 3. The message becomes the content title and the txt27 string
     * becomes the content text.
     */
    void notifyRuleEvent(String ruleId, String message) {
        notifyMsg(3, ruleId, OctopusApplication.getResStr(R.string.custom_guide_txt26), message, OctopusApplication.getResStr(R.string.custom_guide_txt27));
    }

    /**
     * Gadget events always use id 2. A message with exactly one space, such as "Door open", splits
     * into title "Door" and text "open". Anything else, such as "Door is open" (three parts) or a
     * message with no space, shows the whole message as the title and the txt29 string as the
     * text. A null message throws here and is caught by the listener.
     */
    void notifyGadgetEvent(String gadgetId, String message) {
        String[] splitmsg = message.split(" ");
        if (splitmsg.length == 2) {
            notifyMsg(2, gadgetId, OctopusApplication.getResStr(R.string.custom_guide_txt28), splitmsg[0], splitmsg[1]);
        } else {
            notifyMsg(2, gadgetId, OctopusApplication.getResStr(R.string.custom_guide_txt28), message, OctopusApplication.getResStr(R.string.custom_guide_txt29));
        }
    }

    // 自动cancel无点击事件
    @SuppressWarnings("deprecation")
    public void notifyMsgNOClick(final int notifyId, final int status, final String tx1, final String tx2) {
        long when = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = formatter.format(new Date());
        Notification.Builder builder = new Notification.Builder(_context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.appicon72);
        // The ticker joins tx1, tx2 and the local time in yyyy-MM-dd HH:mm:ss form, with single
        // spaces between them.
        builder.setTicker(tx1 + " " + tx2 + " " + t);
        builder.setContentTitle(tx1);
        builder.setContentText(tx2);
        builder.setWhen(when);
        // Status 3 adds an indeterminate progress bar; any other status shows text only.
        if (status == 3) {
            builder.setProgress(0, 0, true);
        }
        // DEFAULT_ALL applies the system default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        _notificationManager.notify(notifyId, builder.build());
    }

    // 修改点击后消息
    @SuppressWarnings("deprecation")
    public void notifyMsg(final int notifyId, final String objectId, final String title, final String tx1, final String tx2) {
        long when = System.currentTimeMillis();
        // 构建notification对象
        Notification notification = new Notification();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = formatter.format(new Date());
        // 设置属性值
        notification.icon = R.drawable.appicon72; // 通知栏显示图标
        notification.when = when; // 通知栏显示时间
        notification.defaults = Notification.DEFAULT_ALL;
        // FLAG_AUTO_CANCEL 表明当通知被用户点击时，通知应该被取消
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = tx1 + " " + tx2 + " " + t;
        // 设置点击跳转，对应的事件
        Intent i = new Intent(_context, HistoryMessageActivityRadio.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 is shared with FLAG_UPDATE_CURRENT, so every call reuses one
        // PendingIntent and all these notifications open the same screen.
        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // 放入系统通知快讯栏中
        notification = new Notification.Builder(_context).setSmallIcon(notification.icon).setWhen(when).setDefaults(notification.defaults).setAutoCancel(true).setTicker(notification.tickerText).setContentTitle(tx1).setContentText(tx2).setContentIntent(contentIntent).build();
        // Posting under an id that is already shown replaces that notification.
        _notificationManager.notify(notifyId, notification);
    }

}
