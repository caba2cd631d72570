/*
 * Shared steps and state for the camera tests. A test calls begin in its setup and cleanUp in its
 * teardown. In between, homeWithCamera sets the static home and cameraId, which camera, attribute,
 * cloudCamera and cloudAttribute all read, so they only work after it. Pages built through track,
 * openCamera or follow are kept in pages, so cleanUp can destroy whatever a test left open, even
 * after a failure. Checks against the cloud go straight to it over HTTPS, under the user key the
 * app stored when it signed in.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.view.customview.AutoFoundGadgetDialog;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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

    /**
     * Every page built through track, in build order; it is never pruned during a test, so cleanUp
     * skips the ones already destroyed.
     */
    private static final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /**
     * Only static members; no instances.
     */
    private CameraHost() {
    }

    /**
     * Before a test: the cloud stand-in runs, and the service an earlier test left (with its user's
     * connection) is ended, as a new app process would find it.
     */
    static void begin() throws Exception {
        // The cloud must be running before the service is prepared, since the service talks to it.
        CloudStandIn.start();
        AppHost.endService();
        AppHost.prepareService();
    }

    /**
     * Returns its argument so it can wrap a buildActivity chain inline.
     */
    static <T extends Activity> ActivityController<T> track(ActivityController<T> page) {
        pages.add(page);
        return page;
    }

    /**
     * After a test, also a failed one: ends the pages still up, the camera session and the app's
     * service, so that the next test starts as a new app would.
     */
    static void cleanUp() {
        // A page is skipped only if it is already destroyed; a page that was only stopped, such as
        // one left by follow without finishing, is still stopped and destroyed here.
        for (ActivityController<? extends Activity> page : pages) {
            if (!page.get().isDestroyed()) {
                // A page that is already paused can make pause throw; the exception is dropped so
                // that stop and destroy still run.
                try {
                    page.pause();
                } catch (RuntimeException alreadyPaused) {
                }
                page.stop().destroy();
            }
        }
        pages.clear();
        // Cleared so that find matches no tile in the next test until homeWithCamera finds a
        // camera again.
        cameraId = null;
        if (home != null) { // its listeners on the shared proxies go with it
            // The home page comes from AppHost.signIn rather than a controller this class holds,
            // so Instrumentation drives its pause, stop and destroy.
            Instrumentation system = new Instrumentation();
            system.callActivityOnPause(home);
            system.callActivityOnStop(home);
            system.callActivityOnDestroy(home);
            home = null;
        }
        // Submitted to the handler's single-thread executor, so it runs after any camera work
        // already queued there; sid is set to -1 last, which is what the wait below looks for.
        CameraIPHandler.singleThreadExecutor.execute(() -> {
            CameraIPHandler.ipcam.stopRecorder();
            CameraIPHandler.ipcam.stop();
            CameraIPHandler.ipcam.closeMic();
            CameraIPHandler.ipcam.closeSID(CameraIPHandler.sid);
            CameraIPHandler.sid = -1;
        });
        AppHost.waitFor("the session to close", () -> CameraIPHandler.sid < 0);
        // These are static fields, so without this reset a test would start with the play, record,
        // mic and speaker state the last one left.
        CameraIPHandler.mPlayStatus = false;
        CameraIPHandler.mStoppedManually = false;
        CameraIPHandler.mRecord = false;
        CameraIPHandler.mMic = false;
        CameraIPHandler.mSpeakerSilent = false;
        // The service goes last, after the camera session it served has closed.
        AppHost.endService();
    }

    /**
     * The name is looked up in the engine's proxy manager; the caller casts the result to the
     * proxy type it expects.
     */
    static Object proxy(String name) {
        return OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy(name);
    }

    /** Signs in, binds a hub and lets it find a camera; returns the home page once the tile shows. */
    static HomePageActivity homeWithCamera(String account) throws Exception {
        // Set before sign-in so the app sees Wi-Fi from the start.
        onWifi();
        HomePageActivity home = AppHost.signIn(account);
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
        // A new 12-digit upper-case hex MAC each time: the low 48 bits of a random long,
        // zero-padded; e.g. 0x1234ABCDEF012345 keeps ABCDEF012345.
        String mac = String.format("%012X", new Random().nextLong() & 0xffffffffffffL);
        ((OctopusHubManagerProxy) proxy("HubManagerProxy")).bindHub("Generic", mac, "Hub");
        // Polls the cloud until the user's hub list is no longer empty.
        AppHost.waitFor("the hub", () -> cloud("GET", "hubs", null).getAsJsonObject().getAsJsonArray("hubs").size() > 0);
        ((OctopusGadgetDiscoveryProxy) proxy("GadgetDiscoveryProxy")).scanGadget("10000", "", "");
        // Scans for gadget type "10000" and keeps the id of the last listed gadget of that type;
        // the wait ends once one is set.
        AppHost.waitFor("the cloud to add the camera", () -> {
            for (JsonElement g : cloud("GET", "gadgets", null).getAsJsonObject().getAsJsonArray("gadgets")) {
                if ("10000".equals(g.getAsJsonObject().get("gadget_type_id").getAsString())) {
                    cameraId = g.getAsJsonObject().get("gadget_id").getAsString();
                }
            }
            return cameraId != null;
        });
        // Only the latest dialog counts; its button takes the found camera into the app.
        AppHost.waitFor("the found-gadget dialog",
                () -> ShadowDialog.getLatestDialog() instanceof AutoFoundGadgetDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AutoFoundGadgetDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        // The tile search matches on cameraId, so it must already be set here.
        AppHost.waitFor("the camera tile", () -> cameraTile(home) != null);
        // Saved only after the tile shows, so camera() has nothing to read before homeWithCamera
        // returns.
        CameraHost.home = home;
        return home;
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi replaces the active network that ConnectivityManager reports to the app.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The home page from the last homeWithCamera; cleared by cleanUp after its lifecycle is ended.
     */
    private static HomePageActivity home;

    /** The id of the camera the test follows: the one homeWithCamera had the cloud find. */
    static String cameraId;

    /**
     * Null when no tile on the page belongs to cameraId.
     */
    static SmartifyGadgetLayoutSample cameraTile(Activity home) {
        return find(home.getWindow().getDecorView());
    }

    /**
     * Depth-first from the given view. A tile for another gadget returns null and the search goes
     * on with its siblings, so tiles nested inside a tile are never searched.
     */
    private static SmartifyGadgetLayoutSample find(View v) {
        if (v instanceof SmartifyGadgetLayoutSample) {
            SmartifyGadgetLayoutSample tile = (SmartifyGadgetLayoutSample) v;
            return tile.getmGadgetConfigure().getGadgetID().equals(cameraId) ? tile : null;
        }
        // The instanceof test is part of the loop condition, so a view that is not a group ends
        // the loop at once and gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SmartifyGadgetLayoutSample found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The camera as its tile on the home page holds it: what the camera pages get. */
    static OctopusGadgetInfo camera() {
        // Throws if the tile is gone or homeWithCamera has not run.
        return cameraTile(home).getmGadgetConfigure();
    }

    /** The camera's attribute as the app holds it. */
    static String attribute(String id) {
        // Attribute ids match ignoring case; the first value of the attribute is returned, or null
        // if the camera has no such attribute.
        for (OctopusGadgetAttribute a : camera().getGadgetConfigureList()) {
            if (id.equalsIgnoreCase(a.getGadgetAttributeID())) {
                return a.getGadgetConfigureAttributeValue()[0].getValue();
            }
        }
        return null;
    }

    /** Asks the cloud stand-in directly, as the signed-in user, and returns its JSON answer. */
    static JsonElement cloud(String method, String path, String body) {
        try {
            // A new TLS context on every call, with a trust manager whose checks are empty.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] c, String a) {
                }

                public void checkServerTrusted(X509Certificate[] c, String a) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            // path is relative to the cloud's base address, e.g. "gadgets" or "times/" plus a
            // gadget id.
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://service.octohub.example/" + path).openConnection();
            c.setSSLSocketFactory(tls.getSocketFactory());
            c.setRequestMethod(method);
            // The key the app saved in its "octopus" preferences; before sign-in the header is
            // sent empty.
            c.setRequestProperty("x-lenovows-userkey", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("octopus", Context.MODE_PRIVATE).getString("userkey", ""));
            // Only requests that pass a body write one; GETs pass null.
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A status outside the success range makes getInputStream throw, which ends up in the
            // AssertionError below.
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in);
            }
        } catch (Exception e) {
            // Any failure, including network and parse errors, is rethrown as an AssertionError so
            // the test reports it.
            throw new AssertionError(e);
        }
    }

    /** The cloud's camera (null once it is gone). */
    static JsonObject cloudCamera() {
        // Needs cameraId from homeWithCamera; ids are compared exactly here, unlike the case-blind
        // match in attribute.
        for (JsonElement g : cloud("GET", "gadgets", null).getAsJsonObject().getAsJsonArray("gadgets")) {
            if (cameraId.equals(g.getAsJsonObject().get("gadget_id").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    static String cloudAttribute(String id) {
        // Once the camera is deleted cloudCamera gives null and this throws; the first value of
        // the matching attribute is returned.
        for (JsonElement a : cloudCamera().getAsJsonArray("attributes")) {
            if (id.equals(a.getAsJsonObject().get("attribute_id").getAsString())) {
                return a.getAsJsonObject().getAsJsonArray("attribute_value").get(0).getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    /** Taps the camera's tile on the home page and returns the live-view page it opens. */
    static ActivityController<CameraNewActivity> openCamera(HomePageActivity home) {
        // The tile's click must start a page; waitForNextActivity returns its intent.
        cameraTile(home).performClick();
        Intent next = AppHost.waitForNextActivity(home);
        assertEquals(CameraNewActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the live view gets whatever extras the tile put in it.
        return track(Robolectric.buildActivity(CameraNewActivity.class, next).setup());
    }

    /** Signs in with a camera and opens its live view once it shows the camera working. */
    static ActivityController<CameraNewActivity> workingCamera(String account) throws Exception {
        ActivityController<CameraNewActivity> page = openCamera(homeWithCamera(account));
        // The live view counts as working only when its status text equals camera_work_fine.
        waitForText(page, com.alratec.R.id.camera_status_txt, page.get().getString(com.alratec.R.string.camera_work_fine));
        return page;
    }

    static void waitForText(ActivityController<?> page, int viewId, String text) {
        TextView view = page.get().findViewById(viewId);
        // The view is looked up once and its text compared exactly, so a text with extra spaces
        // never matches.
        AppHost.waitFor("\"" + text + "\"", () -> text.equals(view.getText().toString()));
    }

    /** Follows the page `from` started to the page of class `to`. */
    static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> to) {
        Intent next = AppHost.waitForNextActivity(from.get());
        assertEquals(to.getName(), next.getComponent().getClassName());
        // Same order as the system: pause the old page, create and resume the new one, then stop
        // the old one, and destroy it only if it called finish.
        from.pause();
        ActivityController<T> page = track(Robolectric.buildActivity(to, next).setup());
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
        // The back button only makes the page finish; the controller then runs the rest of its
        // lifecycle, after which the session close is awaited.
        page.pause().stop().destroy();
        AppHost.waitFor("the session to close", () -> CameraIPHandler.sid < 0);
    }

    static void touch(View v, int action) {
        touch(v, action, 1);
    }

    static void touch(View v, int action, float y) {
        // Down and event time are 0, x is fixed at 1 and meta state is 0; only the action and y
        // vary.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 1, y, 0);
        v.dispatchTouchEvent(e);
    }

    /** A tap: down and up at the same place. */
    static void tap(View v) {
        // Both events go to the same view at y = 1.
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }
}
