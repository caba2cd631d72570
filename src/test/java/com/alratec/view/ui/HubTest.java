/*
 * Robolectric tests of hub binding and hub settings: offering the phone's Wi-Fi access point as a
 * hub on first run, binding by hand from settings, confirming by MAC, unbinding, the unbind notice
 * from a sync push, scanning for gadgets, and routing bind errors to their failure pages. The
 * phone's Wi-Fi is faked through shadows of WifiManager and WifiInfo, and the app takes the BSSID
 * as the hub's MAC. A second party at the cloud is played by direct HTTPS calls that fetch a user
 * key for an account and bind a hub to it. Pages are followed by waiting for each started intent
 * and building that activity from it.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusDataSyncProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusBindHubErrorMessage;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.utils.TimerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Hubs: bind on first run, bind by hand, confirm by MAC, hub settings, scanning after adding. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * There is no setUp: bindFor starts the cloud itself before calling it, and endRun closes
     * every run.
     */
    @After
    public void endRun() throws Exception {
        AppHost.endRun();
    }

    // ---- the phone's Wi-Fi, as Android reports it
    private static void wifi(boolean on, String bssid) {
        // Sets the Wi-Fi state and a connection with SSID "HomeNet" and the given BSSID. The
        // connection info is set even when Wi-Fi is turned off, and a null BSSID is passed through
        // as null.
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(on);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    private static String randomMac() {
        // Six octets joined by colons, with the first fixed at a0, so each call gives a lower-case
        // MAC such as a0:3f:07:c2:9e:11 that earlier runs are unlikely to have bound.
        Random r = new Random();
        StringBuilder s = new StringBuilder("a0");
        for (int i = 0; i < 5; i++) {
            // %02x zero-pads, so 7 becomes "07" and every MAC is 17 characters long.
            s.append(String.format(":%02x", r.nextInt(256)));
        }
        return s.toString();
    }

    // ---- another party at the cloud (a second phone), straight over REST
    private static String cloud(String method, String path, String key, String body) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {}
            public void checkServerTrusted(X509Certificate[] c, String a) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, new SecureRandom());
        // Requests go to the local cloud, with the given path appended to its base URL.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:443/" + path).openConnection();
        c.setSSLSocketFactory(tls.getSocketFactory());
        c.setHostnameVerifier((h, s) -> true);
        c.setRequestMethod(method);
        // The user-key header is sent only when a key is given; the request that fetches the key
        // goes without one.
        if (key != null) {
            c.setRequestProperty("x-lenovows-userkey", key);
        }
        // A null body sends no output, while an empty body still opens the output stream.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, which may be null. The result is
        // the code, a space and the body, for example "200 {...}".
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Binds the MAC to the account as the account's other phone would. */
    private static void bindFor(String account, String mac) throws Exception {
        CloudStandIn.start();
        // The account is hashed with MD5 and written as 32 hex digits. Sign 1 keeps the BigInteger
        // positive, and %032x restores leading zeros, so a digest starting with byte 0x0f still
        // yields 32 characters. The same id is sent as both lenovo_id and id.
        String id = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(account.getBytes(StandardCharsets.UTF_8))));
        String reply = cloud("POST", "fetch/user_key", null,
                "{\"lenovo_id\":\"" + id + "\",\"id\":\"" + id + "\",\"user_name\":\"" + account + "\"}");
        // substring(4) drops the three-digit status and its space before parsing the JSON, so this
        // only works on a success reply.
        String key = new Gson().fromJson(reply.substring(4), Map.class).get("user_key").toString();
        // The bind must answer 200; after this the MAC belongs to the given account.
        assertTrue(cloud("POST", "binding/hub", key,
                "{\"hub_vendor\":\"x\",\"hub_mac\":\"" + mac + "\",\"hub_name\":\"x\"}").startsWith("200"));
    }

    // ---- pages
    private static <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        // Fails early if the app started a different page than expected. The activity is then
        // created, started and resumed from that very intent, so its extras reach it.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> page) {
        // Waits for the activity that from starts next and opens it as the given page type.
        return open(page, AppHost.waitForNextActivity(from)).get();
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    private static SettingHubActivity openHubSettings(HomePageActivity home) {
        click(home, R.id.slide_menu_settings);
        SmartifySettingsActivity settings = next(home, SmartifySettingsActivity.class);
        click(settings, R.id.layout_page_to_smart_setting);
        // Hub settings are reached through the slide menu and then the smart-setting entry, and
        // each hop waits for the started intent.
        return next(settings, SettingHubActivity.class);
    }

    private static Dialog waitForBindPrompt() {
        // The same check serves for the bind prompt and for the unbind notice: in both cases it
        // waits for the latest dialog to be showing.
        AppHost.waitFor("the bind prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static HomePageActivity signInWithHub(String account, String mac) throws Exception {
        // The hub is bound at the cloud before sign-in, so the app finds it when it loads the hub
        // list. Callers pass either the colon form or a bare upper-case MAC.
        bindFor(account, mac);
        HomePageActivity home = AppHost.signIn(account);
        AppHost.waitFor("the hub list", () -> SmartifyDataManager.hubList.size() == 1);
        return home;
    }

    // ---- jobs

    @Test
    public void firstRunOffersTheWifiHubAndBindsItIntoTheFoundHubOverlay() throws Exception {
        String mac = randomMac();
        // Wi-Fi is connected before sign-in, so the home page offers this access point's BSSID as
        // a hub in its bind prompt.
        wifi(true, mac);
        HomePageActivity home = AppHost.signIn("hub-first@example.com");

        Dialog prompt = waitForBindPrompt();
        // The prompt's first button accepts the offer.
        prompt.findViewById(R.id.twoButtonFirst).performClick();

        View overlay = home.findViewById(R.id.hub_found_page);
        AppHost.waitFor("the found-hub overlay", () -> overlay.getVisibility() == View.VISIBLE);
        assertTrue(overlay.findViewById(R.id.btn_scan_gadgets).isShown());
        AppHost.waitFor("the hub list", () -> SmartifyDataManager.hubList.size() == 1);
        // The stored MAC is the BSSID without colons and in upper case, so "a0:3f:..." is kept as
        // "A03F...".
        assertEquals(mac.replace(":", "").toUpperCase(), SmartifyDataManager.hubList.get(0).getHub_mac());
    }

    @Test
    public void aHubBoundElsewhereShowsTheFailedPageWhoseRetryGoesBackToBinding() throws Exception {
        String mac = randomMac();
        wifi(true, mac);
        HomePageActivity home = AppHost.signIn("hub-taken@example.com");
        Dialog prompt = waitForBindPrompt();
        // The neighbour binds the same MAC after the prompt appears but before it is accepted, so
        // the app's bind meets a hub that is already bound.
        bindFor("hub-taken-neighbour@example.com", mac); // taken meanwhile

        prompt.findViewById(R.id.twoButtonFirst).performClick();
        Intent failed = AppHost.waitForNextActivity(home);
        // A hub bound to another account gives error code 2, which shows error2 and error3 on the
        // failed page but not error1.
        assertEquals(2, failed.getIntExtra("errorcode", 0));
        AddHubFailedActivity page = open(AddHubFailedActivity.class, failed).get();
        assertTrue(page.findViewById(R.id.error2).isShown());
        assertTrue(page.findViewById(R.id.error3).isShown());
        assertFalse(page.findViewById(R.id.error1).isShown());

        // Retry starts the bind prompt again and finishes the failed page.
        click(page, R.id.btn_add_hub_retry);
        next(page, AddHubPromptActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindingByHandFromSettingsAddsTheHubAndGoesOnToScanning() throws Exception {
        HomePageActivity home = AppHost.signIn("hub-manual@example.com");
        SettingHubActivity hubSettings = openHubSettings(home);
        click(hubSettings, R.id.btn_hub_add);
        AddHubPromptActivity prompt = next(hubSettings, AddHubPromptActivity.class);

        String mac = randomMac();
        // Wi-Fi is set only after the prompt page is open; the next click reads the current state.
        wifi(true, mac);
        click(prompt, R.id.btn_add_hub_next);
        // The loading layout shows while the bind runs, and the hub is already in the shared list
        // by the time AddHubActivity opens.
        assertTrue(prompt.findViewById(R.id.layout_loading_page).isShown());
        AddHubActivity added = next(prompt, AddHubActivity.class);
        assertEquals(mac.replace(":", "").toUpperCase(), SmartifyDataManager.hubList.get(0).getHub_mac());

        click(added, R.id.btn_add_hub_scan);
        next(added, AddHubScanGadgetActivity.class);
    }

    @Test
    public void confirmingAHubByMacBindsItAndGoesOn() throws Exception {
        AppHost.signIn("hub-confirm@example.com");
        // A bare lower-case MAC is passed as the hubMac extra. The page shows it upper-cased at
        // the end of its MAC line and binds that form.
        String mac = randomMac().replace(":", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHubValidationActivity.class)
                .putExtra("hubMac", mac).putExtra("netName", "HomeNet");
        AddHubValidationActivity page = open(AddHubValidationActivity.class, intent).get();
        assertTrue(((TextView) page.findViewById(R.id.tv_hub_mac)).getText().toString()
                .endsWith(mac.toUpperCase()));

        click(page, R.id.btn_add_hub_confirm);
        next(page, AddHubActivity.class);
        assertEquals(mac.toUpperCase(), SmartifyDataManager.hubList.get(0).getHub_mac());
    }

    @Test
    public void hubSettingsShowTheHubUnbindItAndThenOfferToAddOne() throws Exception {
        // The settings page shows the MAC exactly as bound, so it is made bare and upper-case here
        // to compare with tx3.
        String mac = randomMac().replace(":", "").toUpperCase();
        HomePageActivity home = signInWithHub("hub-settings@example.com", mac);
        SettingHubActivity page = openHubSettings(home);
        assertTrue(page.findViewById(R.id.ly1).isShown());
        assertEquals(mac, ((TextView) page.findViewById(R.id.tx3)).getText().toString());

        // Remove first shows an unbind confirmation layout. Only its confirm button unbinds, and
        // then the page closes and the hub leaves the shared list.
        click(page, R.id.btn_hub_remove);
        View unbind = page.findViewById(R.id.layout_hub_unbind);
        assertTrue(unbind.isShown());
        unbind.findViewById(R.id.btn_hub_unbind_confirm).performClick();
        AppHost.waitFor("the page to close", page::isFinishing);
        AppHost.waitFor("the hub to leave the list", SmartifyDataManager.hubList::isEmpty);

        // With no hub, the settings page swaps the hub details (ly1) for the no-hub layout, and
        // its add button starts the bind prompt.
        SettingHubActivity again = openHubSettings(home);
        assertTrue(again.findViewById(R.id.layout_no_hub).isShown());
        assertFalse(again.findViewById(R.id.ly1).isShown());
        click(again, R.id.btn_hub_add);
        next(again, AddHubPromptActivity.class);
    }

    @Test
    public void theHomePageBackFromAnotherPageTellsThatItsHubWasUnbound() throws Exception {
        HomePageActivity home = signInWithHub("hub-unbound@example.com", randomMac());
        // Instrumentation pauses home as the settings page opens and resumes it after settings
        // closes, as Android would, so the push below reaches a home page that has come back to
        // the front.
        Instrumentation system = new Instrumentation();
        click(home, R.id.slide_menu_settings);
        system.callActivityOnPause(home);
        SmartifySettingsActivity settings = next(home, SmartifySettingsActivity.class);
        click(settings, R.id.imgbtn_back);
        assertTrue(settings.isFinishing());
        system.callActivityOnResume(home);

        // the cloud's push when the account's other phone unbinds the hub
        String request = "{\"data_type\":\"hub\",\"method\":\"remove\",\"id\":\""
                + SmartifyDataManager.hubList.get(0).getHub_id() + "\",\"content\":\"\"}";
        // The sync request travels as a JSON string inside the message: data_type hub, method
        // remove, the bound hub's id and empty content.
        JsonObject push = new JsonObject();
        push.addProperty("msg_type", "sync_data");
        push.addProperty("request", request);
        ((OctopusDataSyncProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
                .getProxy("DataSyncProxy")).onWebSocketMessageReceived(push.toString());
        // The notice is a two-button dialog whose text is the wifi_unbinded string.
        Dialog notice = waitForBindPrompt();
        assertEquals(home.getString(R.string.wifi_unbinded),
                ((TextView) notice.findViewById(R.id.twoButtonText)).getText().toString());
    }

    @Test
    public void scanningAfterAddingAHubClosesOnTheGadgetTheHubAdds() throws Exception {
        HomePageActivity home = signInWithHub("hub-scan@example.com", randomMac());
        // Scanning starts only once the WebSocket is connected; the gadget count taken then is the
        // baseline for the one gadget the scan should add.
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
        int before = SmartifyDataManager.gadgetConfigureList.size();

        click(home, R.id.imgbut_add_gadget);
        AddHubScanGadgetActivity scan = next(home, AddHubScanGadgetActivity.class);
        // The scan page finishes by itself when the gadget arrives and starts no other page, such
        // as ScanFailedActivity.
        AppHost.waitFor("the page to close on the new gadget", scan::isFinishing);
        AppHost.waitFor("the gadget list", () -> SmartifyDataManager.gadgetConfigureList.size() == before + 1);
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    // ---- rules and error paths

    @Test
    public void aScanThatFindsNothingOpensScanFailedWhenTheTimerEnds() throws Exception {
        HomePageActivity home = AppHost.signIn("hub-scan-none@example.com"); // no hub: nothing is found
        AddHubScanGadgetActivity scan = open(AddHubScanGadgetActivity.class,
                new Intent(home, AddHubScanGadgetActivity.class)).get();
        // Advances the main looper's clock by TimerUtil.TIMEOUT, so the scan timer fires at once
        // instead of after real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtil.TIMEOUT));
        next(scan, ScanFailedActivity.class);
    }

    @Test
    public void bindErrorCodesRouteToTheirFailurePages() throws Exception {
        HomePageActivity home = AppHost.signIn("hub-errors@example.com");
        String taken = randomMac();
        bindFor("hub-errors-neighbour@example.com", taken);
        Intent promptIntent = new Intent(home, AddHubPromptActivity.class);

        // the bind page: 1001 → 2, 1002 → 1, any other failure → 2
        String[][] cases = {{taken, null, "2"}, {"zz:zz:zz:zz:zz:zz", null, "1"}, {randomMac(), "500", "2"}};
        // Each row is {BSSID to report, error code to inject or null, expected errorcode extra}.
        // With null the bind really goes to the cloud, where the taken MAC and the malformed one
        // fail on their own.
        for (String[] c : cases) {
            ActivityController<AddHubPromptActivity> prompt = open(AddHubPromptActivity.class, promptIntent);
            wifi(true, c[0]);
            if (c[1] == null) {
                click(prompt.get(), R.id.btn_add_hub_next);
            } else { // the cloud answers with some other error
                // Calls the home page's hub listener as if the cloud had answered the bind with
                // error_code 500 and HTTP status 500, so a code outside the mapping lands on 2.
                home.hubManagerProxyListener.onBindHub(new OctopusHubInfo(), new Gson().fromJson(
                        "{\"error_code\":" + c[1] + "}", OctopusBindHubErrorMessage.class), 500);
            }
            Intent failed = AppHost.waitForNextActivity(prompt.get());
            assertEquals(AddHubFailedActivity.class.getName(), failed.getComponent().getClassName());
            // The BSSID is the assertion message, so it names the failing case.
            assertEquals(c[0], Integer.parseInt(c[2]), failed.getIntExtra("errorcode", 0));
            // Each prompt is destroyed before the next case builds a new one from the same intent.
            prompt.pause().stop().destroy();
        }

        // the confirm page: 1002 → 1, 1001 → 2, a hub already listed → 2 without asking the cloud
        String[] macs = {"", taken.replace(":", ""), randomMac().replace(":", "")};
        // Expected codes per MAC: an empty MAC gives 1, and the MAC bound to the neighbour gives
        // 2. The fresh MAC also gives 2, but only because an empty hub is put into the shared list
        // just before that case.
        int[] codes = {1, 2, 2};
        for (int i = 0; i < macs.length; i++) {
            if (i == 2) {
                // Any entry in the hub list, even an empty one, makes the confirm page refuse
                // without asking the cloud.
                SmartifyDataManager.hubList.add(new OctopusHubInfo());
            }
            ActivityController<AddHubValidationActivity> page = open(AddHubValidationActivity.class,
                    new Intent(home, AddHubValidationActivity.class).putExtra("hubMac", macs[i]));
            click(page.get(), R.id.btn_add_hub_confirm);
            assertEquals(codes[i], AppHost.waitForNextActivity(page.get()).getIntExtra("errorcode", 0));
            page.pause().stop().destroy();
        }

        // the failed page shows the text of its code
        AddHubFailedActivity failed = open(AddHubFailedActivity.class,
                new Intent(home, AddHubFailedActivity.class).putExtra("errorcode", 1)).get();
        // Code 1 shows error1 and hides error2, the reverse of code 2.
        assertTrue(failed.findViewById(R.id.error1).isShown());
        assertFalse(failed.findViewById(R.id.error2).isShown());
    }

    @Test
    public void bssidsTheCodeRejectsShowTheConnectPromptAndBindNothing() throws Exception {
        wifi(true, "02:00:00:00:00:00"); // what Android reports without a location grant
        HomePageActivity home = AppHost.signIn("hub-bssid@example.com");
        // Waits one real second so that any prompt the home page would raise has time to appear.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitFor("a moment", () -> System.currentTimeMillis() > until);
        // The home page never built a bind dialog for this BSSID.
        assertNull(home.bindHubTooltipDialog);

        AddHubPromptActivity prompt = open(AddHubPromptActivity.class, new Intent(home, AddHubPromptActivity.class)).get();
        // Rejected cases: Wi-Fi off, no BSSID, 02:00:00:00:00:00, and one fixed a0 address; each
        // one must show the connect_phone_2wifi toast.
        String[] rejected = {"off", null, "02:00:00:00:00:00", "a0:b1:88:88:88:88"};
        for (String bssid : rejected) {
            // The toast is reset before each try, so the toast checked comes from this click.
            ShadowToast.reset();
            // Only "off" disables Wi-Fi; the other entries stay connected with that BSSID.
            wifi(!"off".equals(bssid), bssid);
            click(prompt, R.id.btn_add_hub_next);
            assertEquals(bssid, prompt.getString(R.string.connect_phone_2wifi), ShadowToast.getTextOfLatestToast());
            // A hidden loading layout means no bind was attempted.
            assertFalse(prompt.findViewById(R.id.layout_loading_page).isShown());
        }
        // Another half second passes so that a late page start would be seen before checking that
        // none happened.
        AppHost.waitFor("a moment", () -> System.currentTimeMillis() > until + 500);
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }
}
