/*
 * Robolectric tests of the home page against CloudStandIn, which setUp starts for every test
 * before AppHost prepares the service. The tests sign in, add lights through HomeJobs, and change
 * things either through the page or as another party through REST calls and proxies. They then
 * wait for the tiles, the notice bar, dialogs, notifications or SmartifyDataManager's lists to
 * follow. Two tests start at MainActivity and the login page instead, to check the network
 * notice's restart and the double back that exits the app.
 */
package com.alratec.view.ui;

import static com.alratec.view.ui.HomeJobs.addLight;
import static com.alratec.view.ui.HomeJobs.cloud;
import static com.alratec.view.ui.HomeJobs.proxy;
import static com.alratec.view.ui.HomeJobs.started;
import static com.alratec.view.ui.HomeJobs.text;
import static com.alratec.view.ui.HomeJobs.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.message.OctopusGadgetFirmwareUpgradeNotification;
import com.alratec.communication.utils.ThreadPoolUtils;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.AutoFoundGadgetDialog;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;
import com.alratec.view.customview.slidemenu.SlideMenu;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Runs once per test, in this order: CloudStandIn starts before AppHost.prepareService.
     */
    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
        AppHost.prepareService();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.endRun();
    }

    /**
     * Reads the id from the gadget configuration behind the tile.
     */
    private static String gadgetId(SmartifyGadgetLayoutSample tile) {
        return tile.getmGadgetConfigure().getGadgetID();
    }

    /**
     * Looks the tile up again by name on every call, so a tile the page has rebuilt is still
     * found; the checked state of msg_left_pic_bg is the on/off state shown.
     */
    private static boolean switchedOn(HomePageActivity home, String name) {
        return ((CheckBox) tile(home, name).findViewById(R.id.msg_left_pic_bg)).isChecked();
    }

    /**
     * Checks the add button's two targets (before and after a hub is bound), the tile of a light
     * placed in a room, the slide menu's entries, and the header that stretches when the list is
     * pulled.
     */
    @Test
    public void homePageShowsTilesAndOpensItsPages() throws Exception {
        HomePageActivity home = AppHost.signIn("home.page@example.com");
        home.findViewById(R.id.imgbut_add_gadget).performClick();
        // started takes the intent off the queue; resuming the home page stands for the user
        // coming back from that page.
        assertEquals("AddGadgetActivity", started(home)); // no hub yet
        HomeJobs.resume(home);

        // The room is created as another party would create it, and the wait lets the page load
        // it, so it appears at spinner position 1.
        cloud("POST", "room", "{\"room_name\":\"Study\"}");
        AppHost.waitFor("the room", () -> SmartifyDataManager.rooms.size() == 1);
        HomeJobs.name(HomeJobs.scanForLight(home), "Desk lamp", 1);
        SmartifyGadgetLayoutSample tile = tile(home, "Desk lamp");
        assertEquals("Study", text(tile, R.id.item_str3));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.msg_left_pic_bg).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.msg_left_pic_status).getVisibility());
        assertEquals("My home", text(home.findViewById(R.id.slide_menu), R.id.title_bar_text));

        home.findViewById(R.id.imgbut_add_gadget).performClick();
        assertEquals("AddHubScanGadgetActivity", started(home)); // a hub is bound

        SlideMenu menu = home.findViewById(R.id.slide_menu);
        // The menu slides open over a second of looper time. The main pane then sits translated by
        // the menu pane's width, within half a pixel.
        home.findViewById(R.id.title_bar_menu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMainScreenShowing());
        assertEquals(menu.getChildAt(0).getWidth(), menu.getChildAt(1).getTranslationX(), 0.5); // the menu pane shows
        int[] entries = {R.id.slide_menu_linkage, R.id.slide_menu_history, R.id.slide_menu_settings, R.id.slide_menu_about};
        String[] pages = {"RuleListActivity", "HistoryMessageActivityRadio", "SmartifySettingsActivity", "AboutActivity"};
        // Each click's started intent is taken off the queue, so each check sees only the page
        // that its own entry opened.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(pages[i], started(home));
        }
        home.findViewById(R.id.title_bar_menu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isMainScreenShowing());
        assertEquals(0, menu.getChildAt(1).getTranslationX(), 0.5);

        // Pulling the list down at its top grows the header; letting go brings it back.
        View scroll = home.findViewById(R.id.scroll_view);
        // The header is the parent of iv_zoom. A finger moving from y=100 to y=400 without letting
        // go must make it taller, and letting go must bring back the measured height.
        View header = (View) home.findViewById(R.id.iv_zoom).getParent();
        int height = header.getHeight();
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(header.getHeight() > height);
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(height, header.getHeight());
    }

    /**
     * A tap goes through the cloud: the wait needs the cloud's stored value first, then the pushed
     * attribute in SmartifyDataManager and the checked tile. The second tap reverses all three.
     */
    @Test
    public void tileSwitchesItsGadgetThroughTheCloud() throws Exception {
        HomePageActivity home = AppHost.signIn("switch@example.com");
        SmartifyGadgetLayoutSample tile = addLight(home, "Hall light");
        String id = gadgetId(tile);
        assertFalse(switchedOn(home, "Hall light"));

        tile.findViewById(R.id.msg_left_pic).performClick();
        AppHost.waitFor("the light on in the cloud", () -> lightValue(id).equals("1"));
        AppHost.waitFor("the pushed state", () -> "1".equals(attribute(id, "0x00020000")) && switchedOn(home, "Hall light"));

        tile(home, "Hall light").findViewById(R.id.msg_left_pic).performClick();
        AppHost.waitFor("the pushed state", () -> "0".equals(attribute(id, "0x00020000")) && !switchedOn(home, "Hall light"));
        assertEquals("0", lightValue(id));
    }

    /** The light's on/off value as the cloud keeps it. */
    private static String lightValue(String id) {
        // Cuts the gadget list's text at this gadget's id, so earlier gadgets are skipped. It then
        // cuts again at the next 0x00020000 attribute and keeps the first "value" after it. For
        // example, "attribute_id":"0x00020000","value":"1" gives "1".
        String gadgets = cloud("GET", "gadgets", "");
        String own = gadgets.substring(gadgets.indexOf("\"gadget_id\":\"" + id + "\""));
        String attr = own.substring(own.indexOf("\"attribute_id\":\"0x00020000\""));
        return attr.replaceAll("(?s)^.*?\"value\":\"([^\"]*)\".*$", "$1");
    }

    /** The attribute value the home page holds for the gadget. */
    private static String attribute(String gadgetId, String attributeId) {
        // Walks SmartifyDataManager's gadget list and returns the first value of the matching
        // attribute, or null when the gadget or the attribute is not there.
        for (com.alratec.communication.message.OctopusGadgetInfo g : SmartifyDataManager.gadgetConfigureList) {
            if (g.getGadgetID().equals(gadgetId)) {
                for (com.alratec.communication.message.OctopusGadgetAttribute a : g.getGadgetConfigureList()) {
                    if (a.getGadgetAttributeID().equals(attributeId)) {
                        return a.getGadgetConfigureAttributeValue()[0].getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each cloud-side change is made as another party would make it, by the hub's reports, another
     * page's proxy call or the user's other phone, and the test waits for the home page to follow.
     */
    @Test
    public void cloudUpdatesReachTheHomePage() throws Exception {
        HomePageActivity home = AppHost.signIn("live@example.com");
        String lamp = gadgetId(addLight(home, "Lamp"));
        // Uses the hub that scanning for the light bound for this user.
        String hub = SmartifyDataManager.hubList.get(0).getHub_id();

        // The hub reports the lamp unreachable, then back.
        cloud("POST", "stub/hub/" + hub + "/report", "{\"gadgets\":[{\"gadget_id\":\"" + lamp + "\",\"status\":false}]}");
        // An offline report shows the status icon in place of the switch; the online report hides
        // the icon again.
        AppHost.waitFor("the lamp offline", () -> tile(home, "Lamp").findViewById(R.id.msg_left_pic_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tile(home, "Lamp").findViewById(R.id.msg_left_pic_bg).getVisibility());
        cloud("POST", "stub/hub/" + hub + "/report", "{\"gadgets\":[{\"gadget_id\":\"" + lamp + "\",\"status\":true}]}");
        AppHost.waitFor("the lamp online", () -> tile(home, "Lamp").findViewById(R.id.msg_left_pic_status).getVisibility() == View.GONE);

        // Another page switches the lamp: the tile follows the pushed attribute.
        ((OctopusGadgetManagerProxy) proxy("GadgetManagerProxy")).controlGadget(lamp, "0x0002", "0x00021000", new String[] {"1"});
        // The tile follows the attribute pushed back by the cloud, not the click of a page.
        AppHost.waitFor("the lamp shown on", () -> switchedOn(home, "Lamp"));

        // The hub's service states and the notice bar.
        View bar = home.findViewById(R.id.ll_notify);
        // Report pairs and what they must show: (0,0) hub_error2_notify in the bar and a toast,
        // (1,0) hub_error3_notify, (2,0) the updating dialog, and (1,1) the bar invisible and that
        // dialog dismissed.
        hubReports(hub, 0, 0);
        AppHost.waitFor("the notice", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.hub_error2_notify), text(bar, R.id.tv_notify));
        assertEquals(home.getString(R.string.hub_error2_notify), ShadowToast.getTextOfLatestToast());
        bar.performClick();
        assertEquals(home.getString(R.string.new_wifi_disconnected), dialogText());
        hubReports(hub, 1, 0);
        AppHost.waitFor("the second notice", () -> text(bar, R.id.tv_notify).equals(home.getString(R.string.hub_error3_notify)));
        hubReports(hub, 2, 0);
        AppHost.waitFor("the update notice", () -> ShadowDialog.getLatestDialog().isShowing() && dialogText().equals(home.getString(R.string.new_wifi_updating)));
        Dialog updating = ShadowDialog.getLatestDialog();
        hubReports(hub, 1, 1);
        AppHost.waitFor("the hub back", () -> bar.getVisibility() == View.INVISIBLE && !updating.isShowing());

        // The user's other phone renames the lamp, then removes it (sync_data).
        cloud("PUT", "gadget/" + lamp, "{\"gadget_name\":\"Reading lamp\"}");
        // Waits until a tile with the new name appears, which shows that the rename reached the
        // page.
        tile(home, "Reading lamp");
        cloud("POST", "blklist", "{\"gadget_id\":\"" + lamp + "\"}");
        AppHost.waitFor("the lamp gone", () -> HomeJobs.findTile(home, "Reading lamp") == null);

        // A gadget reset on its hub: a notice and the tile goes.
        String bulb = gadgetId(addLight(home, "Bulb"));
        ((OctopusGadgetManagerProxy) proxy("GadgetManagerProxy")).resetGadget(bulb);
        // The notice names the gadget from the page's list before the list it reloads at the same
        // time arrives, as a phone's network is slower than its main thread: the app's one request
        // thread is held, after the reset, until the notice shows.
        CountDownLatch held = new CountDownLatch(1);
        // Queues a task that blocks the app's one request thread until the latch opens.
        ThreadPoolUtils.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The latch is opened in finally, so a failed wait cannot leave the request thread blocked
        // for the rest of the run.
        try {
            AppHost.waitFor("the reset notice", () -> ShadowDialog.getLatestDialog().isShowing()
                    && dialogText().equals("Bulb" + home.getString(R.string.delete_space)));
        } finally {
            held.countDown();
        }
        // Once the thread is free, the reloaded list arrives without the bulb and its tile is
        // removed.
        AppHost.waitFor("the bulb gone", () -> HomeJobs.findTile(home, "Bulb") == null);

        // Firmware progress of a gadget being upgraded (as its camera page asks) shows as a notification.
        String plug = gadgetId(addLight(home, "Porch"));
        // The upgrade request carries only the gadget id. The progress shows in the notification
        // with id 4, titled with the gadget's name, and its text changes from firmware_updating to
        // firmware_update_finished.
        OctopusGadgetFirmwareUpgradeNotification upgrade = new OctopusGadgetFirmwareUpgradeNotification();
        upgrade.setGadget_id(plug);
        ((OctopusGadgetFirmwareManagerProxy) proxy("GadgetFirmwareManagerProxy")).upgradeGadgetFirmware(upgrade);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        AppHost.waitFor("the progress", () -> shadowOf(notifications).getNotification(4) != null);
        assertEquals(home.getString(R.string.firmware_updating), shadowOf(shadowOf(notifications).getNotification(4)).getContentText());
        assertEquals("Porch", shadowOf(shadowOf(notifications).getNotification(4)).getContentTitle());
        AppHost.waitFor("the end", () -> home.getString(R.string.firmware_update_finished).equals(
                shadowOf(shadowOf(notifications).getNotification(4)).getContentText().toString()));
    }

    /**
     * Reads the message text of the latest two-button dialog.
     */
    private static String dialogText() {
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.twoButtonText)).getText().toString();
    }

    /**
     * Posts a hub report in which main_service is sent as a string and zigbee as a number.
     */
    private static void hubReports(String hub, int mainService, int zigbee) {
        cloud("POST", "stub/hub/" + hub + "/report", "{\"main_service\":\"" + mainService + "\",\"zigbee\":" + zigbee + "}");
    }

    /**
     * The dialog's title counts one found gadget, its default name is "Light - Generic", and its
     * spinner holds two entries with Kitchen at position 1. Saving must dismiss the dialog, file
     * the gadget under Kitchen in the cloud and empty the page's found-gadget list.
     */
    @Test
    public void foundGadgetDialogNamesNewGadgets() throws Exception {
        HomePageActivity home = AppHost.signIn("found@example.com");
        cloud("POST", "room", "{\"room_name\":\"Kitchen\"}");
        AppHost.waitFor("the room", () -> SmartifyDataManager.rooms.size() == 1);

        AutoFoundGadgetDialog dialog = HomeJobs.scanForLight(home);
        assertEquals(String.format(home.getString(R.string.auto_found_gadget_title), 1), text(dialog.findViewById(R.id.auto_found_title_text), R.id.auto_found_title_text));
        assertEquals("Light - Generic", text(dialog.findViewById(R.id.gadet_type_item_etxt), R.id.gadet_type_item_etxt));
        Spinner rooms = dialog.findViewById(R.id.room_spinner);
        assertEquals(2, rooms.getCount());
        assertEquals("Kitchen", rooms.getItemAtPosition(1));
        HomeJobs.name(dialog, "Ceiling", 1);

        SmartifyGadgetLayoutSample tile = tile(home, "Ceiling");
        assertFalse(dialog.isShowing());
        assertEquals("Kitchen", text(tile, R.id.item_str3));
        String id = gadgetId(tile);
        AppHost.waitFor("the name in the cloud", () -> cloud("GET", "gadgets", "").contains("\"gadget_id\":\"" + id + "\""));
        String gadgets = cloud("GET", "gadgets", "");
        // The check relies on the cloud writing room_id directly before gadget_name in each gadget
        // entry.
        assertTrue(gadgets.contains("\"room_id\":\"" + SmartifyDataManager.rooms.get(0).getRoom_id() + "\",\"gadget_name\":\"Ceiling\""));
        assertTrue(HomePageActivity.autoFoundGadgetConfigureList.isEmpty());
    }

    /**
     * Stored credentials and no active network make the home page open with the network notice
     * showing. The restart button must schedule MainActivity within 200 ms, finish both pages and
     * kill the process.
     */
    @Test
    public void noticeBarRestartsTheAppInOneKey() {
        // commit writes the preferences at once, before MainActivity reads them.
        HomeJobs.prefs().edit().putString("userkey", "stored-key").putString("userId", "stored-id").commit();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivityForLenovoID login = HomeJobs.open(main, LoginActivityForLenovoID.class);
        HomePageActivity home = AppHost.openHome(shadowOf(login).getNextStartedActivity());

        View bar = home.findViewById(R.id.ll_notify);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(home.getString(R.string.network_error_notify), text(bar, R.id.tv_notify));
        bar.performClick();
        Dialog restart = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.network_error_recovery), dialogText());
        assertEquals(home.getString(R.string.one_key_restart), text(restart.findViewById(R.id.twoButtonSecond), R.id.twoButtonSecond));
        restart.findViewById(R.id.twoButtonSecond).performClick();

        AlarmManager alarms = (AlarmManager) home.getSystemService(android.content.Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= 200);
        assertTrue(main.isFinishing() && home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * The first back press only shows a toast. The second finishes both pages without killing the
     * process, removes the home page's data sync listener and starts no page.
     */
    @Test
    public void backTwiceQuicklyExitsTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.setProperty("lenovoid.account", "exit@example.com");
        HomePageActivity home;
        // The account property is cleared in finally, so later tests never sign in with it.
        try {
            home = AppHost.openHome(AppHost.waitForNextActivity(HomeJobs.open(main, LoginActivityForLenovoID.class)));
        } finally {
            System.clearProperty("lenovoid.account");
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(home.getString(R.string.exit_push_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(((com.alratec.communication.commproxy.OctopusDataSyncProxy) proxy("DataSyncProxy"))._listeners
                .contains(home.dataSyncProxyListener));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
