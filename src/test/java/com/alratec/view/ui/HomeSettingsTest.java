/*
 * Robolectric tests of the settings pages reached from the home page's slide menu: the settings
 * entries, editing the home name, adding and swiping away rooms, and the account page with logout.
 * Each test runs against the local cloud started in setUp and ends with AppHost.endRun. The
 * helpers walk home → settings → home settings by clicking and then opening the started page with
 * HomeJobs.open. Results are checked in the UI, at the cloud through HomeJobs.cloud, and in stored
 * preferences. addRoom is package-visible so HomeRulesTest can reuse it.
 */
package com.alratec.view.ui;

import static com.alratec.view.ui.HomeJobs.cloud;
import static com.alratec.view.ui.HomeJobs.open;
import static com.alratec.view.ui.HomeJobs.prefs;
import static com.alratec.view.ui.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.R;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.service.Constants;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
        AppHost.prepareService();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.endRun();
    }

    /** Home → slide menu → settings. */
    private static SmartifySettingsActivity settings(HomePageActivity home) {
        // The click must come before open, because open builds the page that this click started.
        home.findViewById(R.id.slide_menu_settings).performClick();
        return open(home, SmartifySettingsActivity.class);
    }

    /** Home → settings → home. */
    private static SmartifyHomeActivity homeSettings(String account) throws Exception {
        SmartifySettingsActivity settings = settings(AppHost.signIn(account));
        settings.findViewById(R.id.layout_page_to_home_setting).performClick();
        return open(settings, SmartifyHomeActivity.class);
    }

    @Test
    public void settingsEntriesOpenTheirPages() throws Exception {
        SmartifySettingsActivity settings = settings(AppHost.signIn("settings@example.com"));
        // The two arrays are parallel: entries[i] must open pages[i], so their orders have to
        // match.
        int[] entries = {R.id.layout_page_to_home_setting, R.id.layout_page_to_message_setting,
            R.id.layout_page_to_smart_setting, R.id.layout_page_to_about};
        Class<?>[] pages = {SmartifyHomeActivity.class, MessageSettingsActivity.class, SettingHubActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            // The cast is unchecked because pages holds Class<?>; every element is an Activity
            // subclass. Each opened page is finished before the next entry is tried.
            @SuppressWarnings("unchecked")
            Activity page = open(settings, (Class<? extends Activity>) pages[i]);
            page.finish();
        }
        // Back on the settings page finishes it rather than opening anything.
        settings.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void homeNameIsShownEditedAndStored() throws Exception {
        SmartifyHomeActivity page = homeSettings("home.name@example.com");
        TextView name = page.findViewById(R.id.home_name_title_set);
        EditText edit = page.findViewById(R.id.home_name_title_set_edit);
        // A new account's home starts as "My home"; the name arrives asynchronously, hence the
        // wait.
        AppHost.waitFor("the home name", () -> "My home".equals(name.getText().toString()));

        name.performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("My home", edit.getText().toString());
        edit.setText("Beach house");
        // The editor's done action commits the name: the editor hides and the title shows the new
        // text at once, while storing it and updating the cloud happen later.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("Beach house", name.getText().toString());
        // Both the stored copy in preference "homeName" and the cloud's home list end up with the
        // new name.
        AppHost.waitFor("the stored name", () -> "Beach house".equals(prefs().getString("homeName", null)));
        assertTrue(cloud("POST", "home/list", "").contains("\"home_name\":\"Beach house\""));

        // Without a way to the cloud the change fails: its message, and the old name back.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // These standard JVM properties send HTTPS connections through a proxy on port 1 of this
        // machine, which can't be reached, so the rename request fails before it reaches the
        // cloud.
        System.setProperty("https.proxyPort", "1");
        try {
            name.performClick();
            edit.setText("Cottage");
            // Clicking the surrounding layout, rather than the done action, also commits the edit.
            page.findViewById(R.id.setting_home_ly).performClick();
            AppHost.waitFor("the failure", () -> page.getString(R.string.modify_name_fail_check_network)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Cleared in finally, so later requests in this run reach the cloud again even if the
            // wait fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // After the failure the title shows the old name again, and the stored name never changed.
        assertEquals("Beach house", name.getText().toString());
        assertEquals("Beach house", prefs().getString("homeName", null));
    }

    @Test
    public void roomsAreListedAddedAndSwipedAway() throws Exception {
        SmartifyHomeActivity home = homeSettings("rooms@example.com");
        home.findViewById(R.id.layout_page_to_setting).performClick();
        HomeSettingActivity page = open(home, HomeSettingActivity.class);
        ListView list = page.findViewById(R.id.layout_home_setting_items);
        View editor = page.roomNameLayout;
        // A fresh account has no rooms, so the only row is the trailing add-room entry, whose room
        // name is the add_room string.
        AppHost.waitFor("the room list", () -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals(page.getString(R.string.add_room), ((com.alratec.communication.message.OctopusRoomInfo)
                list.getItemAtPosition(0)).getRoom_name());

        addRoom(page, list, "Kitchen");
        // Saving hides the name editor and adds the room as row 0, ahead of the add-room entry,
        // which makes two rows; the swipe below uses that row.
        AppHost.waitFor("the new room", () -> list.getCount() == 2 && editor.getVisibility() == View.GONE);
        assertTrue(cloud("POST", "room/list", "").contains("\"room_name\":\"Kitchen\""));

        addRoom(page, list, "Kitchen");
        assertEquals(page.getString(R.string.room_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(2, list.getCount());

        // Swiping the room's row left shows its delete item.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the new room. The main looper is idled first so the list has laid out its
        // children and getChildAt returns a view.
        View row = list.getChildAt(0);
        // All events run along the row's vertical middle, in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 250, moves to 150 and then to 20, and up at 20: a 230-pixel drag to the left
        // spread over 150 ms of event time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, y, 0));
        // A positive horizontal scroll shows that the row slid left to uncover its hidden items.
        assertTrue(row.getScrollX() > 0);
        // The delete item is found by its text among all descendant views of the row; if several
        // match, the last one wins.
        View delete = null;
        for (View v : HomeJobs.views(row)) {
            if (v instanceof TextView && page.getString(R.string.btn_text_rule_delete).equals(((TextView) v).getText().toString())) {
                delete = v;
            }
        }
        delete.performClick();
        // Deleting leaves only the add-room row, and the cloud's list no longer names the room.
        AppHost.waitFor("the room gone", () -> list.getCount() == 1);
        assertFalse(cloud("POST", "room/list", "").contains("Kitchen"));
    }

    /** Taps the last row ("add room"), types the name and confirms. */
    static void addRoom(HomeSettingActivity page, ListView list, String name) {
        // The last row is always the add-room entry, so tapping it opens the room-name editor; the
        // list must already be loaded.
        shadowOf(list).performItemClick(list.getCount() - 1);
        assertEquals(View.VISIBLE, page.roomNameLayout.getVisibility());
        ((EditText) page.findViewById(R.id.et_roomName)).setText(name);
        // Saving is asynchronous: callers either wait for the row count or check the toast
        // themselves.
        page.findViewById(R.id.btn_room_save_confirm).performClick();
    }

    @Test
    public void accountPageAndLogoutCleanUpAndRestart() throws Exception {
        // The app starts at MainActivity, which opens the LenovoID sign-in page; the intent that
        // page starts leads on to the home page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The property is set only around sign-in and cleared in finally, so the account name
        // applies to this one sign-in and does not leak into later tests.
        System.setProperty("lenovoid.account", "logout@example.com");
        HomePageActivity home;
        try {
            home = AppHost.openHome(AppHost.waitForNextActivity(open(main, LoginActivityForLenovoID.class)));
        } finally {
            System.clearProperty("lenovoid.account");
        }

        // The account information page (nothing in the app opens it).
        LogoutActivityForLenovoID account = Robolectric.buildActivity(LogoutActivityForLenovoID.class).setup().get();
        // The account page shows the signed-in account name, then the userId and userNameMd5
        // values from preferences.
        assertEquals("logout@example.com", text(account.getWindow().getDecorView(), R.id.tx1));
        assertEquals(prefs().getString("userId", null), text(account.getWindow().getDecorView(), R.id.tx2));
        assertEquals(prefs().getString("userNameMd5", null), text(account.getWindow().getDecorView(), R.id.tx3));
        account.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(account.isFinishing());

        // Logout through settings → account page.
        SmartifySettingsActivity settings = settings(home);
        // A file inside the data directory shows that logout deletes the directory together with
        // its contents, not just an empty folder.
        File marker = new File(Constants.datapath, "marker");
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        // In this setup the user-setting entry is the logout action.
        settings.findViewById(R.id.layout_page_to_user_setting).performClick();
        AppHost.waitFor("the service to stop", () -> true);

        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(settings));
        assertFalse(OctopusCommunicationEngine.getInstance().isInitialized());
        assertFalse(new File(Constants.datapath).exists());
        assertFalse(new File(Constants.confpath).exists());
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(main.isFinishing() && home.isFinishing() && settings.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Before the process is killed the app schedules an alarm whose PendingIntent starts
        // MainActivity; its saved intent is used below to relaunch the app.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // The alarm starts the app again at the sign-in screen, which finds nobody signed in.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        LoginActivityForLenovoID signIn = open(again, LoginActivityForLenovoID.class);
        // The toast is the sign-in page's answer after the restart, and no further page is
        // started.
        AppHost.waitFor("the sign-in answer", () -> ShadowToast.getLatestToast() != null);
        assertFalse(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }
}
