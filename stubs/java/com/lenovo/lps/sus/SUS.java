// Stand-in for the app-update SDK (SUS), an outside app-update service.
// The latest version is described by a JSON file named by the system property
// "sus.version.file", with the fields VerCode, VerName, DownloadURL, Size, UpdateDesc, FileName,
// PackageId, ChannelKey, ForceUpdate and optionally PackageName. No property or no file means
// there is no update. The query answer is the service's JSON (RES plus the URL-encoded fields).
// DownloadURL may be a path, a file: URL or any URL Java can open; the download copies it into
// the download path on a background thread. Events reach the listener on the main thread.
package com.lenovo.lps.sus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class SUS {

    public static final String VERSION_FILE_PROPERTY = "sus.version.file";
    private static final int NOTIFICATION_ID = 0x5005;

    private static volatile SUSListener listener;
    private static volatile boolean progressNotificationDisabled;
    private static volatile String downloadDir;
    private static volatile long availableSize;
    private static volatile long reservedSize;
    private static volatile boolean updateStarted;
    private static volatile Context appContext;
    // finish() starts a new session; events of older sessions are dropped and their downloads stop.
    private static final AtomicInteger session = new AtomicInteger();

    public static void setNotificationProgressDisableFlag(boolean disabled) {
        progressNotificationDisabled = disabled;
    }

    // The update-description dialog and the notification's activity are the service's own UI,
    // which this stand-in does not have; the app turns them off anyway.
    public static void setUpdateDescribeDisableFlag(boolean disabled) {
    }

    public static void setNotificationActivityDisableFlag(boolean disabled) {
    }

    public static void setCustomDefNotificationActivityFlag(boolean custom) {
    }

    public static void setSUSListener(SUSListener l) {
        listener = l;
    }

    public static void finish() {
        session.incrementAndGet();
        updateStarted = false;
        cancelNotification();
    }

    public static boolean isVersionUpdateStarted() {
        return updateStarted;
    }

    public static void setDownloadPath(String dir, long available, long reserved) {
        downloadDir = dir;
        availableSize = available;
        reservedSize = reserved;
    }

    public static void AsyncQueryLatestVersionByPackageName(Context context, final String packageName,
            final int versionCode, String channel) {
        final int gen = session.get();
        new Thread(new Runnable() {
            public void run() {
                deliver(gen, EventType.SUS_QUERY_RESP, query(packageName, versionCode), null);
            }
        }, "SUS-query").start();
    }

    public static void downloadApp(Context context, final String url, final String fileName, final long size,
            final String appName, String channelKey, String packageId) {
        if (updateStarted) {
            return;
        }
        updateStarted = true;
        appContext = context.getApplicationContext();
        final int gen = session.get();
        new Thread(new Runnable() {
            public void run() {
                download(gen, url, fileName, size, appName);
            }
        }, "SUS-download").start();
    }

    // ---- query ----

    private static String query(String packageName, int versionCode) {
        try {
            String path = System.getProperty(VERSION_FILE_PROPERTY);
            if (path == null || !new File(path).isFile()) {
                return result("LATESTVERSION").toString();
            }
            JSONObject d = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            if (!d.optString("PackageName", packageName).equals(packageName)) {
                return result("NOTFOUND").toString();
            }
            int code = Integer.parseInt(d.getString("VerCode").trim());
            if (code <= versionCode) {
                return result("LATESTVERSION").toString();
            }
            String url = d.getString("DownloadURL");
            String size = d.optString("Size", "");
            File local = localFile(url);
            if (local != null && local.isFile()) {
                size = String.valueOf(local.length());
            }
            String fileName = d.optString("FileName", "");
            if (fileName.isEmpty()) {
                fileName = url.substring(url.lastIndexOf('/') + 1);
            }
            JSONObject r = result("SUCCESS");
            r.put("VerCode", enc(String.valueOf(code)));
            r.put("VerName", enc(d.optString("VerName", String.valueOf(code))));
            r.put("DownloadURL", enc(url));
            r.put("Size", enc(size));
            r.put("UpdateDesc", enc(d.optString("UpdateDesc", "")));
            r.put("FileName", enc(fileName));
            r.put("PackageId", enc(d.optString("PackageId", "")));
            r.put("ChannelKey", enc(d.optString("ChannelKey", "")));
            r.put("ForceUpdate", enc(d.optString("ForceUpdate", "No")));
            return r.toString();
        } catch (Exception e) {
            return "{\"RES\":\"EXCEPTION\"}";
        }
    }

    private static JSONObject result(String res) throws Exception {
        return new JSONObject().put("RES", res);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The local file a download URL names, or null when it is not a local one. */
    private static File localFile(String url) {
        try {
            if (url.startsWith("file:")) {
                return new File(new URI(url));
            }
            if (!url.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*")) {
                return new File(url);
            }
        } catch (Exception e) {
            // not a usable file URL
        }
        return null;
    }

    // ---- download ----

    private static void download(int gen, String url, String fileName, long size, String appName) {
        File dir = downloadDir == null ? null : new File(downloadDir);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            fail(gen, EventType.SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST, downloadDir);
            return;
        }
        if (availableSize < reservedSize) {
            fail(gen, EventType.SUS_FAIL_INSUFFICIENTSTORAGESPACE, availableSize + " < " + reservedSize);
            return;
        }
        deliver(gen, EventType.SUS_DOWNLOADSTART, url, null);
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        InputStream in = null;
        long total = size;
        try {
            File local = localFile(url);
            if (local != null) {
                in = new FileInputStream(local);
                total = local.length();
            } else {
                URLConnection c = new URL(url).openConnection();
                in = c.getInputStream();
                if (c.getContentLength() > 0) {
                    total = c.getContentLength();
                }
            }
        } catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
            fail(gen, EventType.SUS_FAIL_NETWORKUNAVAILABLE, String.valueOf(e));
            return;
        } catch (Exception e) {
            fail(gen, EventType.SUS_FAIL_DOWNLOAD_EXCEPTION, String.valueOf(e));
            return;
        }
        int lastRate = -1;
        try (InputStream is = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[64 * 1024];
            long copied = 0;
            int n;
            while ((n = is.read(buf)) > 0) {
                if (gen != session.get()) {
                    part.delete();
                    return;
                }
                out.write(buf, 0, n);
                copied += n;
                int rate = total > 0 ? (int) Math.min(100, copied * 100 / total) : 0;
                if (rate != lastRate) {
                    lastRate = rate;
                    progress(gen, rate, appName);
                }
            }
        } catch (Exception e) {
            part.delete();
            fail(gen, EventType.SUS_FAIL_DOWNLOAD_EXCEPTION, String.valueOf(e));
            return;
        }
        target.delete();
        if (!part.renameTo(target)) {
            fail(gen, EventType.SUS_FAIL_DOWNLOAD_EXCEPTION, "cannot write " + target);
            return;
        }
        if (lastRate != 100) {
            progress(gen, 100, appName);
        }
        if (gen != session.get()) {
            return;
        }
        updateStarted = false;
        cancelNotification();
        deliver(gen, EventType.SUS_DOWNLOADCOMPLETE, target.getPath(), null);
    }

    private static void progress(int gen, int rate, String appName) {
        Bundle b = new Bundle();
        b.putInt("rate", rate);
        deliver(gen, EventType.SUS_DOWNLOADPROGRESS, String.valueOf(rate), b);
        showNotification(appName, rate);
    }

    private static void fail(int gen, EventType type, String msg) {
        if (gen == session.get()) {
            updateStarted = false;
        }
        cancelNotification();
        deliver(gen, type, msg, null);
    }

    private static void deliver(final int gen, final EventType type, final String msg, final Object extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                SUSListener l = listener;
                if (l != null && gen == session.get()) {
                    l.onUpdateNotification(type, msg, extra);
                }
            }
        });
    }

    // ---- progress notification (unless disabled) ----

    private static void showNotification(String title, int rate) {
        Context ctx = appContext;
        if (progressNotificationDisabled || ctx == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("sus_download", "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(ctx, "sus_download");
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title == null ? "" : title)
                .setContentText(rate + "%")
                .setProgress(100, rate, false)
                .setOngoing(true);
        nm.notify(NOTIFICATION_ID, b.build());
    }

    private static void cancelNotification() {
        Context ctx = appContext;
        if (ctx == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
