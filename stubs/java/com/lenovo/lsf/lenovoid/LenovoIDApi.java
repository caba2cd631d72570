// Stand-in for the Lenovo ID sign-in SDK (an outside account service).
// The account a run signs in with is the system property "lenovoid.account" (what the user
// would type on the sign-in page). Signing in keeps the session in this stand-in's own
// SharedPreferences file "lenovoid_standin", as the service keeps it on the device; logging
// out removes it. The user id is the MD5 hex of the account name.
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class LenovoIDApi {

    public static final String ACCOUNT_PROPERTY = "lenovoid.account";
    private static final String PREFS = "lenovoid_standin";

    private static OnLogoutFinishListener logoutListener;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The third argument (options/listener) is always null at the call sites and is unused. */
    public static void init(Context context, String rid, Object unused) {
    }

    public static void unInit(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return prefs(context).getString("token", null) != null ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    /** Signs in (if not yet) and returns the session token, or null when no account is set. */
    public static synchronized String getStData(Context context, String rid) {
        SharedPreferences p = prefs(context);
        String token = p.getString("token", null);
        if (token != null) {
            return token;
        }
        String account = System.getProperty(ACCOUNT_PROPERTY);
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        token = "ST-" + UUID.randomUUID().toString().replace("-", "");
        p.edit().putString("account", account.trim()).putString("rid", rid).putString("token", token).commit();
        return token;
    }

    /** Signs in and reports the token (or the error) on the main thread. */
    public static void getStData(Context context, String rid, final OnAuthenListener listener, boolean showUi) {
        final String token = getStData(context, rid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (token != null) {
                    listener.onFinished(true, token);
                } else {
                    listener.onFinished(false, "no account to sign in with (system property " + ACCOUNT_PROPERTY + " is not set)");
                }
            }
        });
    }

    public static AccountInfo getUserId(Context context, String st, String rid) {
        SharedPreferences p = prefs(context);
        String account = p.getString("account", null);
        if (st == null || account == null || !st.equals(p.getString("token", null))) {
            return new AccountInfo(null, null, "invalid or expired st");
        }
        String phone = account.matches("\\+?[0-9]{5,}") ? account : null;
        return new AccountInfo(md5Hex(account), phone, null);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("account", null);
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        logoutListener = listener;
    }

    /** The account page: its only action here is logging out. */
    public static void showAccountPage(Context context, String rid) {
        prefs(context).edit().clear().commit();
        OnLogoutFinishListener l = logoutListener;
        if (l != null) {
            l.onLogoutFinish();
        }
    }

    private static String md5Hex(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
