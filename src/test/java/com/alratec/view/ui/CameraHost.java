package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.AppHost;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.AutoFoundGadgetDialog;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;

import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Camera pages for the tests: a signed-in user with a hub and a camera on the home page, the move
 * from one page to the one it starts (as the system would: the old page pauses, the new one comes
 * up, the old one stops and, if it finished, is destroyed), and taps.
 */
final class CameraHost {

    private CameraHost() {
    }

    static Object proxy(String name) {
        return OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy(name);
    }

    /** Signs in, binds a hub and lets it find a camera; returns the home page once the tile shows. */
    static HomePageActivity homeWithCamera(String account) throws Exception {
        onWifi();
        HomePageActivity home = AppHost.signIn(account);
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
        String mac = String.format("%012X", new Random().nextLong() & 0xffffffffffffL);
        ((OctopusHubManagerProxy) proxy("HubManagerProxy")).bindHub("Generic", mac, "Hub");
        AppHost.waitFor("the hub", () -> home.findViewById(com.alratec.R.id.loading_page).getVisibility() != View.VISIBLE);
        Thread.sleep(300);
        ((OctopusGadgetDiscoveryProxy) proxy("GadgetDiscoveryProxy")).scanGadget("10000", "", "");
        AppHost.waitFor("the found-gadget dialog",
                () -> ShadowDialog.getLatestDialog() instanceof AutoFoundGadgetDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AutoFoundGadgetDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        AppHost.waitFor("the camera tile", () -> cameraTile(home) != null);
        return home;
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static SmartifyGadgetLayoutSample cameraTile(Activity home) {
        return find(home.getWindow().getDecorView());
    }

    private static SmartifyGadgetLayoutSample find(View v) {
        if (v instanceof SmartifyGadgetLayoutSample) {
            return (SmartifyGadgetLayoutSample) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SmartifyGadgetLayoutSample found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static OctopusGadgetInfo camera() {
        for (OctopusGadgetInfo g : SmartifyDataManager.gadgetConfigureList) {
            if ("10000".equals(g.getGadgetTypeID())) {
                return g;
            }
        }
        return null;
    }

    /** The camera's attribute as the app holds it. */
    static String attribute(String id) {
        for (OctopusGadgetAttribute a : camera().getGadgetConfigureList()) {
            if (id.equalsIgnoreCase(a.getGadgetAttributeID())) {
                return a.getGadgetConfigureAttributeValue()[0].getValue();
            }
        }
        return null;
    }

    /** Taps the camera's tile on the home page and returns the live-view page it opens. */
    static ActivityController<CameraNewActivity> openCamera(HomePageActivity home) {
        cameraTile(home).performClick();
        Intent next = AppHost.waitForNextActivity(home);
        assertEquals(CameraNewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CameraNewActivity.class, next).setup();
    }

    /** Follows the page `from` started to the page of class `to`. */
    static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> to) {
        Intent next = AppHost.waitForNextActivity(from.get());
        assertEquals(to.getName(), next.getComponent().getClassName());
        from.pause();
        ActivityController<T> page = Robolectric.buildActivity(to, next).setup();
        if (from.get().isFinishing()) {
            from.stop().destroy();
        } else {
            from.stop();
        }
        return page;
    }

    /** Leaves the live view with its back button and waits until the camera session is closed. */
    static void leave(ActivityController<? extends Activity> page) {
        page.get().findViewById(com.alratec.R.id.imgbtn_back).performClick();
        page.pause().stop().destroy();
        AppHost.waitFor("the session to close", () -> CameraIPHandler.sid < 0);
    }

    static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
    }

    /** A tap: down and up at the same place. */
    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }
}
