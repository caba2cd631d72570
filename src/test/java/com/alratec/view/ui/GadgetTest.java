/*
 * Signs in through AppHost, may bind a hub, then walks the add pages by tapping views and calling
 * follow, which builds each started activity and keeps its controller in live until it finishes or
 * tearDown ends it. The home page is outside live, so follow and backHome move it through its
 * lifecycle with Instrumentation. Control pages are driven by calling bridge objects with js, and
 * answers are read from the URLs PageWebView records, through fired and until. reply asks the
 * cloud directly through an engine proxy, and setUp restarts a running engine and clears static
 * data between tests.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.GadgetClassTypeItemLayout;
import com.alratec.view.customview.GadgetTypeItemLayout;
import com.alratec.view.customview.OctopusWebViewManager;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;
import com.alratec.view.utils.TimerUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Adding gadgets (by type, by QR code, by scan, guided, cloud), naming and placing them, their
 * control pages with timers, and downloaded packages. A WebView runs no JavaScript here: the test
 * calls the objects the app registers on it exactly as the pages in assets/ do, and reads what the
 * app sends to the pages (Octopus.web.fireEvent) from the javascript: URLs it loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GadgetTest.PageWebView.class)
public class GadgetTest {

    /** A WebView whose javascript: URLs run in the page (they are recorded) instead of replacing it. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Written from whichever thread loads a URL and read by the test's waits, so the list is
         * synchronized; fired also holds its lock while iterating, and setUp clears it for each
         * test.
         */
        static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // A javascript: URL is only recorded; returning early leaves the WebView's URL on the
            // shown page, which assertPage and openControl compare against.
            if (url.startsWith("javascript:")) {
                scripts.add(url);
                return;
            }
            // Any other URL reports a successful page load to the WebView's clients before the
            // shadow records it as the current URL.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }

    /**
     * Parses the call at the end of a recorded script. The first two arguments match lazily and
     * the value greedily up to the final "')", so a value may hold quotes, and DOTALL lets it span
     * lines. For fireEvent('7', 'octopusName', 'Lamp') the groups are 7, octopusName and Lamp.
     */
    private static final Pattern EVENT = Pattern.compile("fireEvent\\('(.*?)', '(.*?)', '(.*)'\\)$", Pattern.DOTALL);
    /**
     * Maps each activity the test built to its controller, so follow and backHome can end a
     * finished page and tearDown can end whatever is left.
     */
    private final Map<Activity, ActivityController<?>> live = new HashMap<>();
    /**
     * Runs the home page's lifecycle callbacks directly, as the home page has no controller here.
     */
    private final Instrumentation system = new Instrumentation();
    /**
     * Set by signIn; addPage, follow, backHome, openControl, tile and typeIntent all read it, so
     * signIn must come first in any test that uses them.
     */
    private HomePageActivity home;

    @Before
    public void setUp() {
        // a fresh process: the engine and connection a previous test left running end with it
        OctopusApplication app = (OctopusApplication) RuntimeEnvironment.getApplication();
        // When an earlier test left the engine running, the application is ended and created
        // again: the stopped-service record is taken off the queue and the server connection
        // dropped before onCreate starts over.
        if (OctopusCommunicationEngine.getInstance().isStarted()) {
            app.onTerminate();
            shadowOf(app).getNextStoppedService();
            OctopusCommunicationEngineDelegate.getInstance().disconnectServer();
            app.onCreate();
        }
        // These statics outlive a test, so found gadgets and lists from a previous test are
        // cleared, together with the shared WebView instance and the recorded scripts.
        SmartifyDataManager.ClearData();
        HomePageActivity.autoFoundGadgetConfigureList.clear();
        HomePageActivity.newGadgetMap.clear();
        SmartifyDataManager.isFindNewGadget = false;
        OctopusWebViewManager.clearInstance();
        PageWebView.scripts.clear();
    }

    @After
    public void tearDown() {
        // Ends every page still held in live; the home page is not among them.
        for (ActivityController<?> page : live.values()) {
            page.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void addByTypeListsTheCloudsTypesByTagAndATapRoutes() throws Exception {
        signIn("list", true);
        AddGadgetActivity add = addPage();

        LinearLayout list = add.findViewById(R.id.layout_add_item);
        Map<String, String> tagOfRow = new HashMap<>();
        String header = null;
        // Header rows set the current tag, and each type row below is mapped to the latest header;
        // a type row ahead of any header would map to null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof GadgetClassTypeItemLayout) {
                header = text(row, R.id.gadet_class_item_txt);
            } else {
                tagOfRow.put(text(row, R.id.gadet_type_item_txt), header);
            }
        }
        // The map's size equals the supported item count only if every type appears once, as a
        // repeated name would collapse into one key.
        assertEquals(SmartifyDataManager.gadgetSupportItems.size(), tagOfRow.size());
        assertTrue(tagOfRow.get("Door sensor").contains("Sensor"));
        assertEquals(tagOfRow.get("Door sensor"), tagOfRow.get("Motion sensor"));
        assertTrue(tagOfRow.get("Air conditioner").contains("Climate"));

        // With a hub, the Smart bulb row leads to the guide page with type id "20".
        typeRow(add, "Smart bulb").performClick();
        AddGadgetGuideActivity guide = follow(add, AddGadgetGuideActivity.class);
        assertEquals("20", guide.getIntent().getStringExtra("gadgetTypeId"));
    }

    @Test
    public void aScannedQrCodeRoutesByItsTypeAndABlankPictureStays() throws Exception {
        signIn("qr", false);
        AddGadgetActivity add = addPage();

        // A picture without a code gives no OK result from the scanner, so scanQr returns null and
        // the add page neither finishes nor starts another page.
        assertNull(scanQr(add, null));
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());

        // The scanned text is passed on as the result extra, and its type id, 21, picks the guide
        // with the motion picture.
        Intent result = scanQr(add, "https://octohub.example/gadget/21.html");
        assertEquals("https://octohub.example/gadget/21.html", result.getStringExtra("result"));
        AddGadgetGuideActivity guide = follow(add, AddGadgetGuideActivity.class);
        assertEquals("21", guide.getIntent().getStringExtra("gadgetTypeId"));
        assertEquals(R.drawable.img_gadget_guide_motion_yf,
                shadowOf(((ImageView) guide.findViewById(R.id.img_gadget_guide)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aScanFindsTheNewGadgetAndLeavingEarlyCancelsIt() throws Exception {
        signIn("scan", true);
        AddGadgetActivity add = addPage();
        typeRow(add, "Speaker").performClick();
        ScanGadgetActivity scan = follow(add, ScanGadgetActivity.class);
        // Going back from the scan page cancels its discovery and returns to the add page.
        scan.findViewById(R.id.imgbtn_back).performClick();
        add = follow(scan, AddGadgetActivity.class);
        // a discovery asked after the cancel ends after the cancelled one would have
        ((OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
                .getProxy("GadgetDiscoveryProxy")).scanGadget("9", "", "");
        // Once the later type-9 discovery has completed, the cancelled type-2 one would have too,
        // so zero type-2 gadgets in the cloud shows it was cancelled.
        AppHost.waitFor("the later discovery", () -> ofType("9") == 1);
        assertEquals(0, ofType("2"));

        typeRow(add, "Speaker").performClick();
        scan = follow(add, ScanGadgetActivity.class);
        // A scan that runs to its end opens ManualAddActivity with the found gadget as JSON and an
        // empty name, and the cloud then holds exactly one type-2 gadget.
        ManualAddActivity manual = follow(scan, ManualAddActivity.class);
        JsonObject gadget = JsonParser.parseString(manual.getIntent().getStringExtra("gadget")).getAsJsonObject();
        assertEquals("2", gadget.get("gadget_type_id").getAsString());
        assertEquals("", gadget.get("gadget_name").getAsString());
        assertEquals(1, ofType("2"));
    }

    @Test
    public void theGuideShowsThePairingStepsThenScans() throws Exception {
        signIn("guide", true);
        AddGadgetActivity add = addPage();
        typeRow(add, "Smart bulb").performClick();
        AddGadgetGuideActivity guide = follow(add, AddGadgetGuideActivity.class);

        // The guide's picture and first description match the bulb type before next leads to the
        // guided scan, which keeps type id 20.
        assertEquals(R.drawable.img_gadget_guide_light_ll,
                shadowOf(((ImageView) guide.findViewById(R.id.img_gadget_guide)).getDrawable()).getCreatedFromResId());
        assertEquals(guide.getString(R.string.custom_guide_txt1), text(guide, R.id.tv_gadget_add_guide_description));
        guide.findViewById(R.id.btn_add_gadget_next).performClick();
        AddGadgetGuideScanActivity scan = follow(guide, AddGadgetGuideScanActivity.class);
        assertEquals("20", scan.getIntent().getStringExtra("gadgetTypeId"));
        ManualAddActivity manual = follow(scan, ManualAddActivity.class);
        // Checked as text in the raw JSON extra rather than by parsing it.
        assertTrue(manual.getIntent().getStringExtra("gadget").contains("\"gadget_type_id\":\"20\""));
    }

    @Test
    public void theCloudAirConditionerIsAddedWithoutAHub() throws Exception {
        signIn("cloud", false);
        AddGadgetActivity add = addPage();
        typeRow(add, "Air conditioner").performClick();
        // Without a hub, the air conditioner still opens CloudGadgetAddActivity, whose result goes
        // straight to naming with type id 1024.
        CloudGadgetAddActivity cloud = follow(add, CloudGadgetAddActivity.class);
        ManualAddActivity manual = follow(cloud, ManualAddActivity.class);
        assertTrue(manual.getIntent().getStringExtra("gadget").contains("\"gadget_type_id\":\"1024\""));
    }

    @Test
    public void aNewGadgetIsNamedAndPlacedAndTheHomePageShowsIt() throws Exception {
        signIn("name", true);
        // A room named Hall is added through the room proxy before the gadget is found, so the
        // naming page lists it.
        reply("RoomManagerProxy", OctopusRoomManagerProxyListener.class, "onAddRoom", "addRoom", "Hall", "");
        AppHost.waitFor("the home's rooms", () -> SmartifyDataManager.rooms.size() == 1);
        ManualAddActivity manual = found("Smart bulb");
        EditText name = manual.findViewById(R.id.et_name);
        // The naming page fills in a default name before anything is typed.
        assertEquals("Light - Generic", name.getText().toString());

        LinearLayout rooms = manual.findViewById(R.id.layout_rooms);
        // One row per existing room plus the add-room row, which stays last; addRoom relies on
        // that order.
        assertEquals(2, rooms.getChildCount());
        assertEquals(manual.getString(R.string.add_room), text(rooms.getChildAt(1), R.id.tv_room_name));
        manual.findViewById(R.id.layout_location_selected).performClick();
        assertEquals(View.VISIBLE, rooms.getVisibility());
        // Picking a row puts its name in the location field; adding Kitchen selects it and inserts
        // it ahead of the add-room row, making three rows.
        rooms.getChildAt(0).findViewById(R.id.tv_room_name).performClick();
        assertEquals("Hall", text(manual, R.id.tv_location));
        addRoom(manual, "Kitchen");
        AppHost.waitFor("the new room", () -> "Kitchen".equals(text(manual, R.id.tv_location)));
        assertEquals(3, rooms.getChildCount());

        name.setText("Desk lamp");
        manual.findViewById(R.id.btn_gadget_setting_confirm).performClick();
        // Confirming finishes the naming page; backHome then ends it and brings the home page back
        // before its tile is checked.
        assertTrue(manual.isFinishing());
        backHome(manual);
        String id = gadgetId(manual);
        // The tile shows the name in item_str1 and the room in item_str3.
        AppHost.waitFor("the home page to show the gadget", () -> tile(id) != null
                && "Desk lamp".equals(text(tile(id), R.id.item_str1)) && "Kitchen".equals(text(tile(id), R.id.item_str3)));
    }

    @Test
    public void theControlPageRunsEveryBridgeCall() throws Exception {
        signIn("control", true);
        String id = named("Smart bulb", "Lamp");
        GadgetControlActivity control = openControl(id, "file:///android_asset/20_112");
        Object page = bridge("nativeGadgetControlProxy");
        // Opening the control page sends the gadget's name under its id, while the attribute
        // checked next arrives under device "1".
        assertEquals("Lamp", fired(id, "octopusName"));
        assertEquals("0", fired("1", "0x00020000"));

        // An action is answered by an event with the new value; getLogData answers for the same
        // attribute with the logged values as a list, "[1]".
        js(page, "executeAction", id, "0x00020000", "1");
        until("1", "0x00020000", null, "1"::equals);
        js(page, "getLogData", id, new String[] {"0x00020000"}, "", "", "");
        until("1", "0x00020000", null, "[1]"::equals);

        js(page, "gotoSettingPage");
        assertPage("file:///android_asset/20_112/setting/setting.html");
        // Changes made through the setting pages reach the home page tile: name in item_str1,
        // owner in item_str4, room in item_str3.
        js(page, "setAttribute", id, "octopusName", "Desk lamp");
        js(page, "setAttribute", id, "octopusOwner", "Ann");
        js(page, "gotoDevicePlacePage");
        assertPage("file:///android_asset/common/settingplace/place.html");
        // addRoomData is answered by an addRoom event whose JSON carries the new room_id.
        js(page, "addRoomData", "Hall", "");
        String hall = JsonParser.parseString(until("1", "addRoom", null, v -> true)).getAsJsonObject().get("room_id").getAsString();
        js(page, "setAttribute", id, "octopusLocation", hall);
        AppHost.waitFor("the home page to show the changes", () -> "Desk lamp".equals(text(tile(id), R.id.item_str1))
                && "Ann".equals(text(tile(id), R.id.item_str4)) && "Hall".equals(text(tile(id), R.id.item_str3)));
        js(page, "addRoomData", "Attic", "");
        // This wait accepts only the Attic answer, as the earlier Hall event is still recorded.
        String attic = JsonParser.parseString(until("1", "addRoom", null, v -> v.contains("Attic"))).getAsJsonObject()
                .get("room_id").getAsString();
        js(page, "delRoomData", attic);
        // The room list is asked for again every 300 ms until Hall remains and Attic is gone.
        until("1", "octopusRooms", () -> js(page, "getRoomData"), v -> v.contains("Hall") && !v.contains("Attic"));

        // Each goBack steps one page back: from place to setting, then from setting to index.
        js(bridge("nativeActivityManager"), "goBack");
        assertPage("file:///android_asset/20_112/setting/setting.html");
        js(bridge("nativeActivityManager"), "goBack");
        assertPage("file:///android_asset/20_112/index.html");
        // historyActivity and iftttActivity start activities from the control page whose extras
        // carry the gadget id.
        js(page, "historyActivity");
        Intent history = AppHost.waitForNextActivity(control);
        assertEquals(GadgetHistoryDetailsActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getStringExtra("HistoryMessageDetailRequest").contains(id));
        js(page, "iftttActivity");
        Intent rules = AppHost.waitForNextActivity(control);
        assertEquals(RuleListActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(id, rules.getStringExtra("deviceId"));

        js(page, "gotoSettingPage");
        // Deleting from the setting page removes the gadget from the app's list and from the
        // cloud; a final goBack then closes the control page.
        js(page, "delGadget", id);
        AppHost.waitFor("the gadget to go", () -> !listed(SmartifyDataManager.gadgetConfigureList, id));
        assertFalse(listed(serverGadgets(), id));
        js(bridge("nativeActivityManager"), "goBack");
        AppHost.waitFor("the control page to close", control::isFinishing);
    }

    @Test
    public void timersAreListedAddedChangedSwitchedAndDeleted() throws Exception {
        signIn("timer", true);
        String id = named("Smart bulb", "Lamp");
        openControl(id, "file:///android_asset/20_112");
        Object page = bridge("nativeGadgetControlProxy");
        // getClocks is answered by an octopusTimings event under the gadget id; until runs this
        // again every 300 ms.
        Runnable list = () -> js(page, "getClocks", id);

        js(page, "gotoTimingPage");
        assertPage("file:///android_asset/common/timing/index.html");
        // A gadget without timers lists {"times":[]}.
        until(id, "octopusTimings", list, "{\"times\":[]}"::equals);
        js(page, "gotoTimingAddPage");
        assertPage("file:///android_asset/common/timingadd/index.html");
        // The listing later shows "07:30", week [1,5] and param ["1"] taken from these arguments.
        js(page, "addClock", "0x00020000", new String[] {"1"}, "07:30", new int[] {1, 5}, id, "1", "Wake");
        // Any addTiming value ends the wait; it is the new timer's id, used by every later step.
        String timer = until(id, "addTiming", null, v -> true);
        js(bridge("nativeActivityManager"), "goBack");
        assertPage("file:///android_asset/20_112/index.html");
        js(page, "gotoTimingPage");
        until(id, "octopusTimings", list, v -> v.contains("\"time_id\":\"" + timer + "\"") && v.contains("07:30")
                && v.contains("\"week\":[1,5]") && v.contains("\"param\":[\"1\"]"));

        // modifyClock takes the same arguments plus the timer id; the listing must then show 08:00
        // and param ["0"].
        js(page, "modifyClock", "0x00020000", new String[] {"0"}, "08:00", new int[] {1, 5}, id, "1", "Wake", timer);
        until(id, "modifyTiming", null, timer::equals);
        until(id, "octopusTimings", list, v -> v.contains("08:00") && v.contains("\"param\":[\"0\"]"));
        // Switching the timer with "0" appears as status "0" in the listing.
        js(page, "opencloseClock", "0", timer);
        until(id, "octopusTimings", list, v -> v.contains("\"status\":\"0\""));
        js(page, "delClock", timer);
        until(id, "deleteTiming", null, timer::equals);
        until(id, "octopusTimings", list, "{\"times\":[]}"::equals);
    }

    @Test
    public void aPackageTheAppDoesNotBundleIsDownloadedUnzippedAndOpened() throws Exception {
        signIn("package", true);
        String id = named("Curtain motor", "Curtain");
        // A type whose page is not bundled shows a download mark on its tile.
        assertEquals(View.VISIBLE, tile(id).findViewById(R.id.msg_right_pic_download).getVisibility());

        // the system's download manager fetches the package the app asked for
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app keeps the download id in the default preferences under the package name; with
        // the -1 default no request would be found.
        DownloadManager.Request request = shadowOf(dm).getRequest(
                PreferenceManager.getDefaultSharedPreferences(home).getLong("30_112", -1));
        assertEquals("https://service.octohub.example/download/client/package/30_112.zip",
                shadowOf(request).getUri().toString());
        File zip = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(Constants.downloadpath, "30_112.zip"), zip);
        // The test fetches the zip into the requested destination itself and only then marks the
        // request successful.
        fetch(shadowOf(request).getUri().toString(), zip);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // Tapping the tile now unpacks the package under Constants.webpath and loads its index
        // page.
        tile(id).performClick();
        String page = "file://" + Constants.webpath + "/30_112";
        AppHost.waitFor("the package page", () -> (page + "/index.html").equals(webView().getUrl()));
        assertTrue(new File(Constants.webpath, "30_112/index.html").isFile());
        // The index page is already loaded, so openControl skips the tap.
        openControl(id, page);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aTypeTapRoutesByTypeAndByWhetherAHubIsKnown() {
        // Each row is a type id, whether a hub is known ("hub" or "-"), and the activity a tap
        // must start.
        String[][] routes = {
            {"1024", "-", "CloudGadgetAddActivity"}, {"1024", "hub", "CloudGadgetAddActivity"},
            {"10000", "-", "AddCameraGuideActivity"}, {"10000", "hub", "AddCameraGuideActivity"},
            {"20", "-", "AddHubPromptActivity"}, {"2", "-", "AddHubPromptActivity"},
            {"9", "hub", "AddGadgetGuideActivity"}, {"12", "hub", "AddGadgetGuideActivity"},
            {"14", "hub", "AddGadgetGuideActivity"}, {"20", "hub", "AddGadgetGuideActivity"},
            {"21", "hub", "AddGadgetGuideActivity"}, {"2", "hub", "ScanGadgetActivity"},
            {"4", "hub", "ScanGadgetActivity"}, {"30", "hub", "ScanGadgetActivity"},
        };
        for (String[] route : routes) {
            // hubList is reset for every row; "hub" adds an empty OctopusHubInfo, as only its
            // presence matters for routing.
            SmartifyDataManager.hubList.clear();
            if (route[1].equals("hub")) {
                SmartifyDataManager.hubList.add(new OctopusHubInfo());
            }
            AddGadgetActivity add = Robolectric.buildActivity(AddGadgetActivity.class).setup().get();
            // A type row built directly, without the cloud's list, must route the same as a listed
            // one.
            new GadgetTypeItemLayout(add, route[0], "type " + route[0]).performClick();
            Intent next = shadowOf(add).getNextStartedActivity();
            // The route itself is the message, so a failing assertion names the row.
            assertEquals(String.join(" ", route), "com.alratec.view.ui." + route[2], next.getComponent().getClassName());
            assertEquals(route[0], next.getStringExtra("gadgetTypeId"));
            assertTrue(add.isFinishing());
        }
    }

    @Test
    public void theTypeIdIsTheScannedTextAfterTheLastSlashLessFiveCharacters() {
        // Each row is scanned text, expected activity and type id. The id is the text after the
        // last slash with five characters dropped: "x/2.html" gives "2.html", then "2". ".html"
        // leaves nothing and "abc" is shorter than five, so both give no_device_found.
        String[][] scans = {
            {"https://octohub.example/gadget/21.html", "AddGadgetGuideActivity", "21"},
            {"http://a/b/1024.html", "CloudGadgetAddActivity", "1024"},
            {"10000.html", "AddCameraGuideActivity", "10000"},
            {"x/2.html", "ScanGadgetActivity", "2"},
            {"https://octohub.example/gadget/.html", null, null},
            {"abc", null, null},
        };
        for (String[] scan : scans) {
            // Toasts are reset per row, so the latest toast belongs to this scan.
            ShadowToast.reset();
            AddGadgetActivity add = Robolectric.buildActivity(AddGadgetActivity.class).setup().get();
            add.findViewById(R.id.barcode_scan).performClick();
            Intent capture = shadowOf(add).getNextStartedActivity();
            // The capture page is skipped: its result is handed straight back to the add page.
            shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", scan[0]));
            Intent next = shadowOf(add).getNextStartedActivity();
            if (scan[1] == null) {
                assertNull(scan[0], next);
                assertEquals(add.getString(R.string.no_device_found), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(scan[0], "com.alratec.view.ui." + scan[1], next.getComponent().getClassName());
                assertEquals(scan[0], scan[2], next.getStringExtra("gadgetTypeId"));
                assertEquals(scan[0], next.getStringExtra("result"));
            }
        }
    }

    @Test
    public void aScanThatFindsNothingFailsAndRetryGoesBackToItsScan() throws Exception {
        signIn("nohub", false);
        Activity scan = start(ScanGadgetActivity.class, typeIntent(ScanGadgetActivity.class, "2"));
        // Advancing the main looper past TimerUtil.TIMEOUT, with one second to spare, lets the
        // scan time out without a hub.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtil.TIMEOUT + 1000));
        ScanFailedActivity failed = follow(scan, ScanFailedActivity.class);
        // The failed page is told which scan it came from; retry reopens that scan with the same
        // type id.
        assertEquals("ScanGadgetActivity", failed.getIntent().getStringExtra("className"));
        failed.findViewById(R.id.btn_scan_gadgets_failed_retry).performClick();
        scan = follow(failed, ScanGadgetActivity.class);
        assertEquals("2", scan.getIntent().getStringExtra("gadgetTypeId"));
        scan.findViewById(R.id.imgbtn_back).performClick();
        follow(scan, AddGadgetActivity.class);

        scan = start(AddGadgetGuideScanActivity.class, typeIntent(AddGadgetGuideScanActivity.class, "21"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtil.TIMEOUT + 1000));
        failed = follow(scan, ScanFailedActivity.class);
        failed.findViewById(R.id.btn_scan_gadgets_failed_retry).performClick();
        scan = follow(failed, AddGadgetGuideScanActivity.class);
        assertEquals("21", scan.getIntent().getStringExtra("gadgetTypeId"));

        // Without extras, retry goes to AddHubScanGadgetActivity; with them, back simply finishes
        // the failed page.
        failed = start(ScanFailedActivity.class, new Intent(home, ScanFailedActivity.class));
        failed.findViewById(R.id.btn_scan_gadgets_failed_retry).performClick();
        follow(failed, AddHubScanGadgetActivity.class);
        failed = start(ScanFailedActivity.class, typeIntent(ScanFailedActivity.class, "2"));
        failed.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void aRoomNameAlreadyListedIsRefusedAndOnlyAnExactMatchCounts() throws Exception {
        signIn("rooms", false);
        // The naming page is started with a minimal gadget JSON rather than a gadget found by a
        // scan.
        ManualAddActivity manual = start(ManualAddActivity.class, new Intent(home, ManualAddActivity.class)
                .putExtra("gadget", "{\"gadget_id\":\"1\",\"gadget_type_id\":\"20\",\"gadget_name\":\"\"}"));
        addRoom(manual, "Kitchen");
        AppHost.waitFor("the new room", () -> "Kitchen".equals(text(manual, R.id.tv_location)));

        ShadowToast.reset();
        // A name already listed is refused with the room_exists toast, and the room dialog stays
        // open.
        addRoom(manual, "Kitchen");
        assertEquals(manual.getString(R.string.room_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, manual.findViewById(R.id.layout_room_name_setting_bg).getVisibility());
        // Only an exact match counts, so a name differing in case is accepted.
        addRoom(manual, "kitchen");
        AppHost.waitFor("the second room", () -> "kitchen".equals(text(manual, R.id.tv_location)));
        List<String> names = new ArrayList<>();
        for (OctopusRoomInfo room : ((OctopusRoomList) reply("RoomManagerProxy", OctopusRoomManagerProxyListener.class,
                "onListRoom", "listRooms")).getRooms()) {
            names.add(room.getRoom_name());
        }
        // The cloud lists both rooms, in the order they were added.
        assertEquals(List.of("Kitchen", "kitchen"), names);
    }

    // ------------------------------------------------------------------ helpers

    private void signIn(String account, boolean withHub) throws Exception {
        // Each test uses its own account, made from the given name.
        home = AppHost.signIn(account + "-gadget@example.com");
        if (withHub) {
            OctopusHubManagerProxy hubs = (OctopusHubManagerProxy) OctopusCommunicationEngine.getInstance()
                    .getCommProxyManager().getProxy("HubManagerProxy");
            // The hub id is "02" plus the account's hash as ten hex digits; the mask makes the
            // hash unsigned, so it has at most eight digits and is zero-padded. A hash of
            // 0x1234ABCD gives "02001234ABCD", so accounts with different hashes bind different
            // hubs.
            hubs.bindHub("stand-in", "02" + String.format("%010X", account.hashCode() & 0xffffffffL), "Hub");
            AppHost.waitFor("the hub", () -> SmartifyDataManager.hubList.size() > 0);
        }
    }

    /** The home page's add button: with a hub it opens the hub scan, whose manual button lists the types. */
    private AddGadgetActivity addPage() {
        home.findViewById(R.id.imgbut_add_gadget).performClick();
        // Which page follows the tap depends on whether a hub is listed.
        if (SmartifyDataManager.hubList.isEmpty()) {
            return follow(home, AddGadgetActivity.class);
        }
        AddHubScanGadgetActivity hubScan = follow(home, AddHubScanGadgetActivity.class);
        hubScan.findViewById(R.id.btn_add_gadget).performClick();
        return follow(hubScan, AddGadgetActivity.class);
    }

    /** Adds a gadget of the listed type through the add pages and returns the naming page. */
    private ManualAddActivity found(String typeName) {
        AddGadgetActivity add = addPage();
        typeRow(add, typeName).performClick();
        // Activity.class accepts whatever page the type leads to; only the guide adds a step
        // before the scan.
        Activity next = follow(add, Activity.class);
        if (next instanceof AddGadgetGuideActivity) {
            next.findViewById(R.id.btn_add_gadget_next).performClick();
            next = follow(next, AddGadgetGuideScanActivity.class);
        }
        return follow(next, ManualAddActivity.class);
    }

    /** Adds and names a gadget; returns its id once the home page shows it. */
    private String named(String typeName, String name) throws Exception {
        ManualAddActivity manual = found(typeName);
        ((EditText) manual.findViewById(R.id.et_name)).setText(name);
        manual.findViewById(R.id.btn_gadget_setting_confirm).performClick();
        backHome(manual);
        // The id is read from the naming page's intent, which stays readable after the page has
        // ended.
        String id = gadgetId(manual);
        AppHost.waitFor("the tile", () -> tile(id) != null && name.equals(text(tile(id), R.id.item_str1)));
        return id;
    }

    private void addRoom(ManualAddActivity manual, String name) {
        // Opens the room list, taps its last row, the add-room entry, then saves the typed name.
        LinearLayout rooms = manual.findViewById(R.id.layout_rooms);
        manual.findViewById(R.id.layout_location_selected).performClick();
        rooms.getChildAt(rooms.getChildCount() - 1).findViewById(R.id.tv_room_name).performClick();
        ((EditText) manual.findViewById(R.id.et_roomName)).setText(name);
        manual.findViewById(R.id.btn_room_save_confirm).performClick();
    }

    /** Taps the gadget's tile; its page asks the home page to open the control screen, which loads it. */
    private GadgetControlActivity openControl(String id, String uri) {
        // The tile is tapped only when its page is not loaded yet; after a package download it
        // already is.
        if (!(uri + "/index.html").equals(webView().getUrl())) {
            tile(id).performClick();
        }
        AppHost.waitFor("the page on the home page", () -> (uri + "/index.html").equals(webView().getUrl()));
        // Before the bridge call, the activity manager's task list is set with the home page on
        // top; the control screen must then follow from the home page.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, HomePageActivity.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        js(bridge("nativeHomePageProxy"), "intentActivity");
        GadgetControlActivity control = follow(home, GadgetControlActivity.class);
        // The control page receives the gadget id and page location as extras and loads the same
        // index page.
        assertEquals(id, control.getIntent().getStringExtra("parameter_gadgetid"));
        assertEquals(uri, control.getIntent().getStringExtra("parameter_uri"));
        assertPage(uri + "/index.html");
        // The wait ends once the page has been sent the gadget's name, which the control tests
        // read first.
        AppHost.waitFor("the page's data", () -> fired(id, "octopusName") != null);
        return control;
    }

    private static WebView webView() {
        // Every helper works on the one WebView the manager hands out.
        return OctopusWebViewManager.GetInstance(null).getWebView();
    }

    private static Object bridge(String name) {
        // Fails with the bridge name when the app registered no object under it.
        Object bridge = shadowOf(webView()).getJavascriptInterface(name);
        assertNotNull(name, bridge);
        return bridge;
    }

    /** Calls a @JavascriptInterface method as the page does. */
    private static void js(Object bridge, String method, Object... args) {
        try {
            // Takes the first declared method with that name and argument count; types are not
            // compared, so arguments must be given as the page would pass them, such as String[]
            // or int[].
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    // Allows calling methods declared without public access.
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            // A failure inside the bridge method, wrapped by invoke, fails the test.
            throw new AssertionError(e);
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** The shown page: the WebView's URL, which must be an asset or file that exists. */
    private static void assertPage(String url) {
        // Waits for the URL first, then proves the target exists and is not empty.
        AppHost.waitFor(url, () -> url.equals(webView().getUrl()));
        String asset = "file:///android_asset/";
        // Asset URLs are opened through the asset manager with the prefix removed, other file:
        // URLs as plain files.
        try (InputStream in = url.startsWith(asset)
                ? RuntimeEnvironment.getApplication().getAssets().open(url.substring(asset.length()))
                : new FileInputStream(url.substring("file://".length()))) {
            // read returns -1 at the end of the stream, so an empty file fails; a first byte of
            // zero fails too.
            assertTrue(in.read() > 0);
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    /** The value of the last event the app sent to the page for that device and attribute. */
    private static String fired(String device, String attribute) {
        String value = null;
        // Iterating a synchronized list needs its lock held, or a URL recorded meanwhile could
        // break the loop.
        synchronized (PageWebView.scripts) {
            for (String script : PageWebView.scripts) {
                Matcher m = EVENT.matcher(script);
                // Every match overwrites value, so the latest event wins; null means none was
                // recorded.
                if (m.find() && m.group(1).equals(device) && m.group(2).equals(attribute)) {
                    // Escapes are undone quotes first, then backslashes: it\'s becomes it's.
                    value = m.group(3).replace("\\'", "'").replace("\\\\", "\\");
                }
            }
        }
        return value;
    }

    /** Waits for an event whose value holds, asking the app again every 300 ms when ask is given. */
    private static String until(String device, String attribute, Runnable ask, Predicate<String> ok) {
        // Starting at zero makes the first poll ask at once.
        long[] asked = {0};
        AppHost.waitFor(attribute, () -> {
            if (ask != null && System.currentTimeMillis() - asked[0] > 300) {
                asked[0] = System.currentTimeMillis();
                // Old events for the attribute are dropped before asking, so only an answer to the
                // new request can pass; without ask the recorded events are kept.
                PageWebView.scripts.removeIf(s -> s.contains("'" + attribute + "'"));
                ask.run();
            }
            String value = fired(device, attribute);
            return value != null && ok.test(value);
        });
        // Read again after the wait; this is the value that passed unless a newer event arrived
        // meanwhile.
        return fired(device, attribute);
    }

    /** The id of the found gadget that the naming page names. */
    private static String gadgetId(ManualAddActivity manual) {
        return JsonParser.parseString(manual.getIntent().getStringExtra("gadget")).getAsJsonObject().get("gadget_id").getAsString();
    }

    private static boolean listed(List<OctopusGadgetInfo> gadgets, String id) {
        // The list is copied first, so the stream works on a snapshot.
        return new ArrayList<>(gadgets).stream().anyMatch(g -> id.equals(g.getGadgetID()));
    }

    /** How many gadgets of the type the cloud holds. */
    private static long ofType(String typeId) {
        return serverGadgets().stream().filter(g -> typeId.equals(g.getGadgetTypeID())).count();
    }

    private static List<OctopusGadgetInfo> serverGadgets() {
        OctopusGadgetList list = (OctopusGadgetList) reply("GadgetManagerProxy", OctopusGadgetManagerProxyListener.class,
                "onListGadget", "listGadgetInfo");
        // A missing array counts as no gadgets.
        return list.getGadgetConfigureList() == null ? List.of() : Arrays.asList(list.getGadgetConfigureList());
    }

    /** Asks the cloud through one of the app's proxies and returns the first argument of the answer. */
    private static Object reply(String proxyName, Class<?> listenerType, String callback, String request, Object... args) {
        Object proxy = OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy(proxyName);
        // The second slot marks that the callback came, so an answer whose first argument is null
        // still ends the wait.
        Object[] answer = {null, null};
        // The generated listener captures only the named callback; equals and hashCode work by
        // identity so the proxy can add and later remove it, and every other method returns null.
        Object listener = java.lang.reflect.Proxy.newProxyInstance(listenerType.getClassLoader(),
                new Class<?>[] {listenerType}, (self, m, a) -> {
                    if (m.getName().equals(callback)) {
                        answer[0] = a[0];
                        answer[1] = Boolean.TRUE;
                    }
                    return m.getName().equals("equals") ? self == a[0]
                            : m.getName().equals("hashCode") ? System.identityHashCode(self) : null;
                });
        try {
            proxy.getClass().getMethod("addListener", listenerType).invoke(proxy, listener);
            // Every public method with that name and argument count is called.
            for (Method m : proxy.getClass().getMethods()) {
                if (m.getName().equals(request) && m.getParameterCount() == args.length) {
                    m.invoke(proxy, args);
                }
            }
            // The listener is removed once the answer has come, so it does not outlive the
            // request.
            AppHost.waitFor(callback, () -> answer[1] != null);
            proxy.getClass().getMethod("removeListener", listenerType).invoke(proxy, listener);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return answer[0];
    }

    private SmartifyGadgetLayoutSample tile(String id) {
        // Scans the home page's content views; the result is null until the tile exists, which the
        // callers' waits allow.
        ViewGroup tiles = home.findViewById(R.id.scrollview_main_content);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View v = tiles.getChildAt(i);
            if (v instanceof SmartifyGadgetLayoutSample
                    && ((SmartifyGadgetLayoutSample) v).getmGadgetConfigure().getGadgetID().equals(id)) {
                return (SmartifyGadgetLayoutSample) v;
            }
        }
        return null;
    }

    private static View typeRow(AddGadgetActivity add, String name) {
        LinearLayout list = add.findViewById(R.id.layout_add_item);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only type rows are compared; header rows are skipped.
            if (list.getChildAt(i) instanceof GadgetTypeItemLayout && name.equals(text(list.getChildAt(i), R.id.gadet_type_item_txt))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no type " + name);
    }

    private static String text(View parent, int id) {
        // A null parent gives null, so text(tile(id), ...) can run inside a wait before the tile
        // exists.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent typeIntent(Class<?> page, String type) {
        // className carries the page's simple name, which ScanFailedActivity's retry uses to
        // reopen it.
        return new Intent(home, page).putExtra("gadgetTypeId", type).putExtra("className", page.getSimpleName());
    }

    private <T extends Activity> T start(Class<T> page, Intent intent) {
        // setup runs create, start and resume; the controller is kept so follow, backHome and
        // tearDown can end the page.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        live.put(controller.get(), controller);
        return controller.get();
    }

    /** The page on top has finished: it ends and the home page below comes back. */
    private void backHome(Activity top) {
        // The top page must be in live; it is ended, then the home page is restarted, started and
        // resumed in that order.
        live.remove(top).pause().stop().destroy();
        system.callActivityOnRestart(home);
        system.callActivityOnStart(home);
        system.callActivityOnResume(home);
    }

    /** Opens the page the given one starts (of the expected class), ending the given one if it finished. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T follow(Activity from, Class<T> page) {
        // Waits for the intent the given page started.
        Intent next = AppHost.waitForNextActivity(from);
        // A finished page is ended; a page that stays open keeps running, except the home page,
        // which is paused and stopped as if covered.
        if (from.isFinishing() && live.containsKey(from)) {
            live.remove(from).pause().stop().destroy();
        } else if (from == home) {
            system.callActivityOnPause(home);
            system.callActivityOnStop(home);
        }
        try {
            // The started class must be the expected one or a subclass; with Activity.class any
            // page passes.
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            assertTrue(target.getName(), page.isAssignableFrom(target));
            return (T) start(target, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the camera: the scanner decodes a picture with this QR code (or none); returns what it gave back. */
    private Intent scanQr(AddGadgetActivity add, String code) throws Exception {
        // A 240 by 240 RGB picture filled in one colour; with no code it stays uniform.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 240, 240);
        if (code != null) {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    // Each module set in the matrix becomes a black pixel, the rest white.
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                }
            }
        }
        File picture = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", picture);
        // The path reaches CaptureActivity through the system property named IMAGE_PROPERTY.
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, picture.getPath());
        try {
            add.findViewById(R.id.barcode_scan).performClick();
            Intent intent = shadowOf(add).getNextStartedActivity();
            assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
            // The capture page decodes during setup and finishes at once; its result code and
            // intent are passed back to the add page as an activity result.
            assertTrue(capture.isFinishing());
            Intent result = shadowOf(capture).getResultIntent();
            shadowOf(add).receiveResult(intent, shadowOf(capture).getResultCode(), result);
            // null when the scanner did not return RESULT_OK.
            return shadowOf(capture).getResultCode() == Activity.RESULT_OK ? result : null;
        } finally {
            // Cleared in finally, so a later scan never sees this file.
            System.clearProperty(CaptureActivity.IMAGE_PROPERTY);
        }
    }

    /** Plays the download manager: fetches the URL from the cloud stand-in into the file. */
    private static void fetch(String url, File to) throws Exception {
        // Builds an empty key store holding only the certificate in stubs/cloud/cert.pem, and the
        // connection uses a TLS context trusting just that.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (InputStream pem = new FileInputStream("stubs/cloud/cert.pem")) {
            trust.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509").generateCertificate(pem));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setSSLSocketFactory(tls.getSocketFactory());
        // The download directory may not exist yet.
        to.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            // REPLACE_EXISTING overwrites a zip left from a previous run.
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
