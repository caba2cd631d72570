/*
 * Drives the camera's motion history from start to end. The camera's attributes are reported
 * through the app's own connection, and the history page is opened from the live view. The test
 * checks that the page groups rows under today and yesterday, picks up a newly reported event on a
 * pull-down refresh, and plays a tapped row until the player closes by itself. All shared state
 * sits in CameraHost: setUp calls begin before each test, and tearDown calls cleanUp after it,
 * even when the test failed.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.service.Constants;
import com.alratec.model.Configuration;
import com.alratec.view.customview.CameraHistoryGroupItemLayout;
import com.lenovo.ipcam.VideoRendererGui;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraHistoryTest {

    @Before
    public void setUp() throws Exception {
        CameraHost.begin();
        // Set before any page opens; the last check in the test reads ipcamlog.txt under
        // Constants.confpath, which this test never writes itself.
        Configuration.getInstance().setValue("ipcamLogState", "1");
    }

    @After
    public void tearDown() {
        CameraHost.cleanUp();
    }

    /** The camera reports an attribute to the cloud (here through the app's connection). */
    private static void report(String key, String value) {
        ((OctopusGadgetManagerProxy) CameraHost.proxy("GadgetManagerProxy"))
                .controlGadget(CameraHost.camera().getGadgetID(), "", key, new String[] {value});
        // The gadget id comes from the home page's tile, so homeWithCamera must have run first.
        // The wait ends once the cloud holds the value; for every key but 0x0011000a the tile's
        // copy in the app must match as well.
        AppHost.waitFor(key + "=" + value, () -> value.equals(CameraHost.cloudAttribute(key))
                && (key.equals("0x0011000a") || value.equals(CameraHost.attribute(key))));
    }

    /**
     * Reads the whole log each time; it throws if the file does not exist yet.
     */
    private static String log() throws Exception {
        return new String(Files.readAllBytes(new File(Constants.confpath, "ipcamlog.txt").toPath()));
    }

    /**
     * index counts rows inside one day group, 0 being the top row.
     */
    private static CameraHistoryGroupItemLayout row(ViewGroup group, int index) {
        return (CameraHistoryGroupItemLayout) ((ViewGroup) group.findViewById(R.id.layout_group_items)).getChildAt(index);
    }

    @Test
    public void motionHistoryByDayPlaysBackUntilTheCameraSaysItEnded() throws Exception {
        HomePageActivity home = CameraHost.homeWithCamera("cam-motion@example.com");
        // With 0x0011000f reported as "0", the tap on the recent-video button only shows the
        // no_sdcard_no_video toast and opens no page.
        report("0x0011000f", "0");
        ActivityController<CameraNewActivity> page = CameraHost.openCamera(home);
        CameraHost.tap(page.get().findViewById(R.id.camera_open_recent_video));
        assertEquals(page.get().getString(R.string.no_sdcard_no_video), ShadowToast.getTextOfLatestToast());
        // Closing the session here means the next openCamera starts a new live view and sees the
        // attributes reported below.
        CameraHost.leave(page);

        // now is in seconds: 0x0011000d gets milliseconds (times 1000), while each 0x0011000a
        // value is "start-end" in seconds.
        long now = System.currentTimeMillis() / 1000;
        report("0x0011000f", "1");
        report("0x0011000d", String.valueOf((now - 80000) * 1000));
        // Example with now = 1,000,000: the first segment is 913600-913603, one full day (86400 s)
        // back, so it lands under yesterday; the next one is 999940-999943, under today. The older
        // segment is earlier than the 0x0011000d value (80000 s back) and the newer one is later.
        report("0x0011000a", (now - 86400) + "-" + (now - 86397));
        report("0x0011000a", (now - 60) + "-" + (now - 57));
        page = CameraHost.openCamera(home);
        CameraHost.tap(page.get().findViewById(R.id.camera_open_recent_video));
        ActivityController<CameraNewActivityMotion> motion = CameraHost.follow(page, CameraNewActivityMotion.class);
        LinearLayout days = motion.get().findViewById(R.id.layout_gadget_history_list);
        AppHost.waitFor("two days", () -> days.getChildCount() == 2);
        TextView today = days.getChildAt(0).findViewById(R.id.tv_history_details_group_name);
        assertEquals(page.get().getString(R.string.today), today.getText().toString());
        TextView yesterday = days.getChildAt(1).findViewById(R.id.tv_history_details_group_name);
        assertEquals(page.get().getString(R.string.yesterday), yesterday.getText().toString());
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        CameraHistoryGroupItemLayout latest = row((ViewGroup) days.getChildAt(0), 0);
        // A row's text is the local HH:mm:ss of its start and end joined by " - ", e.g. the
        // segment 60 to 57 seconds ago.
        assertEquals(hms.format(new Date((now - 60) * 1000)) + " - " + hms.format(new Date((now - 57) * 1000)),
                ((TextView) latest.findViewById(R.id.tv_history_item_time)).getText().toString());
        CameraHistoryGroupItemLayout gone = row((ViewGroup) days.getChildAt(1), 0);
        assertEquals(View.VISIBLE, gone.findViewById(R.id.img_media_valid).getVisibility());
        gone.findViewById(R.id.layout_history_item).performClick();
        // No started activity after the click means the day-old row, marked by img_media_valid,
        // does not open the player.
        assertEquals(null, org.robolectric.Shadows.shadowOf(motion.get()).peekNextStartedActivity());

        // Reported after the list loaded, so only a refresh can show this third event; at 30 s
        // back it is the newest.
        report("0x0011000a", (now - 30) + "-" + (now - 28));
        View pull = motion.get().findViewById(R.id.refresh_view);
        // A downward drag on refresh_view from y 100 to 900 in steps of 50, which is 16 moves,
        // then a release at 900.
        CameraHost.touch(pull, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 900; y += 50) {
            CameraHost.touch(pull, MotionEvent.ACTION_MOVE, y);
        }
        CameraHost.touch(pull, MotionEvent.ACTION_UP, 900);
        AppHost.waitFor("the new event", () -> ((ViewGroup) days.getChildAt(0).findViewById(R.id.layout_group_items)).getChildCount() == 2);

        // Rows run newest first, so index 0 is now the event 30 s back and index 1 the one 60 s
        // back, whose 3-second span the log check below expects.
        row((ViewGroup) days.getChildAt(0), 1).findViewById(R.id.layout_history_item).performClick();
        ActivityController<CameraMediaPlayerActivity> player = CameraHost.follow(motion, CameraMediaPlayerActivity.class);
        // Frames must reach the renderer and the screenshot switch must be enabled before the size
        // can be read.
        AppHost.waitFor("playback frames", () -> VideoRendererGui.getRenderer().getFrameCount() > 0
                && player.get().findViewById(R.id.screenshot_switch).isEnabled());
        // 640 is the frame width that CameraRulesTest expects for every quality other than 1.
        assertEquals(640, VideoRendererGui.getRenderer().getWidth());
        SimpleDateFormat packed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The logged request is the row's start moved 8 hours earlier, formatted yyyy-MM-dd
        // HH:mm:ss, with the span in seconds: (now-57) - (now-60) gives 3.
        assertTrue(log().contains("playback from " + packed.format(new Date((now - 60) * 1000 - 8 * 3600 * 1000)) + " for 3 s"));
        // Nothing here closes the player; the wait passes only when the page finishes on its own
        // once the recording ends.
        AppHost.waitFor("the end of the recording", () -> player.get().isFinishing());
    }
}
