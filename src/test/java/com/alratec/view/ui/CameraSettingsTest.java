/*
 * Works through the camera's settings page against the cloud: the firmware prompt and update,
 * rename, the quality and motion switches, a schedule kept as two clocks, a room, and deleting the
 * camera. Each test starts from workingCamera, so the live view is up and reports the camera
 * working before settings open. Moves between pages go through CameraHost.follow, so lifecycles
 * run as on a device. Results are read back from the cloud with CameraHost.cloud, not from the
 * page's own fields.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.view.customview.CameraWeekdayButton;
import com.alratec.view.customview.dialog.TimepickerDialog;
import com.alratec.view.customview.dialog.TwoButDialog;
import com.alratec.view.customview.dialog.TwoButEditDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    @Before
    public void setUp() throws Exception {
        CameraHost.begin();
    }

    @After
    public void tearDown() {
        CameraHost.cleanUp();
    }

    /**
     * follow fails the test unless the click started the settings page.
     */
    private static ActivityController<CameraNewActivitySetting> openSettings(ActivityController<CameraNewActivity> page) {
        page.get().findViewById(R.id.imgbtn_setting).performClick();
        return CameraHost.follow(page, CameraNewActivitySetting.class);
    }

    private static <T> T dialog(Class<T> type) {
        // Only the latest dialog is looked at, so an older one still showing never satisfies the
        // wait.
        AppHost.waitFor("the dialog", () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String cloudName() {
        // Throws once the camera is gone from the cloud.
        return CameraHost.cloudCamera().get("gadget_name").getAsString();
    }

    @Test
    public void firmwarePromptUpdatesThenSettingsRenameAndSwitch() throws Exception {
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-settings@example.com");
        // The prompt comes up on the live view with no action by the test; its text is
        // new_firmware_detect followed by version 1.0.1.
        TwoButDialog prompt = dialog(TwoButDialog.class);
        assertEquals(page.get().getString(R.string.new_firmware_detect) + "1.0.1", prompt.getContent().getText().toString());
        prompt.getFriButton().performClick();
        JsonObject ask = new JsonObject();
        ask.addProperty("gadget_id", CameraHost.camera().getGadgetID());
        // Each poll POSTs the gadget id to gadget/firmware and reads firmware_version until it is
        // 1.0.1.
        AppHost.waitFor("the update", () -> "1.0.1".equals(CameraHost.cloud("POST", "gadget/firmware", ask.toString())
                        .getAsJsonObject().get("firmware_version").getAsString()));

        ActivityController<CameraNewActivitySetting> settings = openSettings(page);
        CameraHost.waitForText(settings, R.id.tv_upgrade_tooltip, "1.0.1");
        settings.get().findViewById(R.id.home_name_title_set).performClick();
        EditText name = settings.get().findViewById(R.id.home_name_title_set_edit);
        name.setText("Porch");
        // The name is sent on the editor's done action; no button is pressed.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.waitFor("the new name", () -> "Porch".equals(cloudName()));
        settings.get().findViewById(R.id.btn_res_setting).performClick();
        // One click on btn_res_setting ends with 0x00110008 at "0" in the cloud, and one click on
        // btn_motion_detect_setting ends with 0x00110003 at "1".
        AppHost.waitFor("low quality", () -> "0".equals(CameraHost.cloudAttribute("0x00110008")));
        settings.get().findViewById(R.id.btn_motion_detect_setting).performClick();
        AppHost.waitFor("motion detection", () -> "1".equals(CameraHost.cloudAttribute("0x00110003")));
        assertEquals(settings.get().getString(R.string.notify_motion_detect_see),
                ((TextView) settings.get().findViewById(R.id.title_add_motion)).getText().toString());

        settings.get().findViewById(R.id.imgbtn_back).performClick();
        // Back from settings starts a new live-view page, which follow checks and builds.
        page = CameraHost.follow(settings, CameraNewActivity.class);
        // The new live view shows the name the cloud now holds.
        CameraHost.waitForText(page, R.id.camera_name, "Porch");
        CameraHost.leave(page);
    }

    private static void pickTimes(ActivityController<CameraNewActivitySetting> settings, int from, int to) {
        // Hours come from the caller; minutes are fixed at 0 for the start and 30 for the end.
        settings.get().findViewById(R.id.layout_page_to_timepicker).performClick();
        TimepickerDialog picker = dialog(TimepickerDialog.class);
        picker.getFrTime().setCurrentHour(from);
        picker.getFrTime().setCurrentMinute(0);
        picker.getSecTime().setCurrentHour(to);
        picker.getSecTime().setCurrentMinute(30);
        picker.getSecButton().performClick();
    }

    private static JsonArray cloudClocks() {
        // POSTs an empty JSON object to times/ plus the gadget id and returns the cloud's "times"
        // array.
        return CameraHost.cloud("POST", "times/" + CameraHost.camera().getGadgetID(), "{}").getAsJsonObject().getAsJsonArray("times");
    }

    @Test
    public void scheduleIsStoredAsTwoClocksAndShownAgain() throws Exception {
        ActivityController<CameraNewActivitySetting> settings = openSettings(CameraHost.workingCamera("cam-clock@example.com"));
        // From 18:00 to 08:30 the end comes before the start, and the dialog stays up after its
        // button is clicked, so the test closes it.
        pickTimes(settings, 18, 8);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        pickTimes(settings, 8, 18);
        TextView range = settings.get().findViewById(R.id.add_camera_clock);
        // Times show zero-padded as "HH : mm", joined by two spaces, two dashes and two spaces.
        assertEquals("08 : 00  --  18 : 30", range.getText().toString());
        LinearLayout days = settings.get().findViewById(R.id.layout_time_weekday);
        // Tapping weekday buttons 1 and 6 is what makes each clock's week [1,6] below.
        days.getChildAt(1).performClick();
        days.getChildAt(6).performClick();

        settings.get().findViewById(R.id.imgbtn_back).performClick();
        ActivityController<CameraNewActivity> page = CameraHost.follow(settings, CameraNewActivity.class);
        AppHost.waitFor("two clocks", () -> cloudClocks().size() == 2);
        // The page sends both clocks at once, so the cloud may hold them in either order.
        JsonArray clocks = cloudClocks();
        String on = clocks.get(0).getAsJsonObject().get("begin_time").getAsString();
        String off = clocks.get(1).getAsJsonObject().get("begin_time").getAsString();
        // A TreeSet sorts the two times, so the check holds for either order.
        assertEquals("[08:00, 18:30]", new java.util.TreeSet<>(java.util.Arrays.asList(on, off)).toString());
        for (int i = 0; i < 2; i++) {
            JsonObject clock = clocks.get(i).getAsJsonObject();
            assertEquals("[1,6]", clock.get("week").toString());
            // Both clocks name 0x00110003; the 08:00 clock holds "1" and the 18:30 one holds "0".
            assertTrue(clock.toString().contains("\"0x00110003\"") && clock.toString().contains(
                    clock.get("begin_time").getAsString().equals("08:00") ? "[\"1\"]" : "[\"0\"]"));
        }

        settings = openSettings(page);
        CameraHost.waitForText(settings, R.id.add_camera_clock, on + "  --  " + off);
        days = settings.get().findViewById(R.id.layout_time_weekday);
        // Reopened settings show the saved days: button 1 is on and button 2 off.
        assertTrue(((CameraWeekdayButton) days.getChildAt(1)).getState());
        assertTrue(!((CameraWeekdayButton) days.getChildAt(2)).getState());
        pickTimes(settings, 9, 17);
        settings.get().findViewById(R.id.imgbtn_back).performClick();
        page = CameraHost.follow(settings, CameraNewActivity.class);
        AppHost.waitFor("the changed clocks", () -> cloudClocks().toString().contains("\"09:00\"") && cloudClocks().toString().contains("\"17:30\""));
        // Still two clocks after the change to 09:00 and 17:30, so saving replaces the old pair
        // rather than adding to it.
        assertEquals(2, cloudClocks().size());
        CameraHost.leave(page);
    }

    @Test
    public void roomIsAddedAndChosenThenTheCameraIsDeleted() throws Exception {
        ActivityController<CameraNewActivitySetting> settings = openSettings(CameraHost.workingCamera("cam-room@example.com"));
        settings.get().findViewById(R.id.layout_page_to_setting).performClick();
        ActivityController<CameraNewActivitySettingRoom> rooms = CameraHost.follow(settings, CameraNewActivitySettingRoom.class);
        ListView list = rooms.get().findViewById(R.id.lv1);
        // The last adapter item opens the add dialog; its view is built here and clicked, since
        // the list has no laid-out rows to click.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TwoButEditDialog add = dialog(TwoButEditDialog.class);
        ((EditText) add.findViewById(R.id.room_name)).setText("Garage");
        add.findViewById(R.id.twoButtonSecond).performClick();
        // A count of 2 means the new room joined the one item the list held before.
        AppHost.waitFor("the new room", () -> list.getAdapter().getCount() == 2);
        // Position 0 is the new room; choosing it sets the camera's room_id in the cloud.
        list.performItemClick(null, 0, 0);
        AppHost.waitFor("the camera in the room", () -> !CameraHost.cloudCamera().get("room_id").getAsString().isEmpty());
        rooms.get().findViewById(R.id.imgbtn_back).performClick();
        // The room page just finishes and starts nothing, so its lifecycle is ended by hand
        // instead of through follow.
        rooms.pause().stop().destroy();
        // Settings was stopped by follow, not destroyed, so on return it restarts and resumes the
        // way the system would bring it back.
        settings.restart().resume();
        CameraHost.waitForText(settings, R.id.text_room_right, "Garage");

        settings.get().findViewById(R.id.btn_camera_remove).performClick();
        dialog(TwoButDialog.class).getFriButton().performClick();
        // After the confirm the cloud no longer lists the camera.
        AppHost.waitFor("the camera to go", () -> CameraHost.cloudCamera() == null);
        assertTrue(settings.get().isFinishing());
        // Deleting also closes the camera session.
        AppHost.waitFor("the session to close", () -> CameraIPHandler.sid < 0);
    }
}
