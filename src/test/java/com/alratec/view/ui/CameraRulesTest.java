/*
 * Pins down camera rules without going through the app's pages. The first test asks the camera
 * library for each video quality and checks the frame size it renders. The second starts the
 * player from an intent and checks the playback requests it logs, before and after a seek. The
 * third feeds a JSON event list straight into the history page's callback and checks which events
 * become rows, in what order and under which day.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.service.Constants;
import com.google.gson.Gson;
import com.lenovo.ipcam.IPCam;
import com.lenovo.ipcam.VideoRendererGui;
import com.lenovo.ipcam.VideoRendererGui.FrameKeeper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    /**
     * A 20-character camera uid, used both to open a session and as the player's uid extra.
     */
    private static final String UID = "0123456789ABCDEF0123";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CameraHost.begin();
    }

    @After
    public void tearDown() {
        CameraHost.cleanUp();
    }

    @Test
    public void qualityOneIsHdAndAnyOtherIsSd() {
        // The session is opened straight on the handler's shared camera, without a live-view page.
        IPCam camera = CameraIPHandler.ipcam;
        camera.setView(new GLSurfaceView(app), 640, 362);
        FrameKeeper screen = VideoRendererGui.getRenderer();
        CameraIPHandler.sid = camera.getSID(UID, "admin", "admin");
        camera.setPlaybackStatus(true);
        // Each row is {quality, width, height}: 1 gives 1280 x 720, while 0 and 2 both give 640 x
        // 352, even though the view was set to 640 x 362.
        for (int[] quality : new int[][] {{1, 1280, 720}, {0, 640, 352}, {2, 640, 352}}) {
            camera.stop();
            camera.setVideoQuality(CameraIPHandler.sid, quality[0]);
            camera.start(CameraIPHandler.sid);
            // A full frame is width x height x 3 / 2 bytes: 1280 x 720 gives 1,382,400 and 640 x
            // 352 gives 337,920.
            AppHost.waitFor("quality " + quality[0], () -> screen.getWidth() == quality[1] && screen.getHeight() == quality[2]
                    && screen.getLastFrame() != null && screen.getLastFrame().length == quality[1] * quality[2] * 3 / 2);
        }
    }

    /**
     * month is 1-based here while GregorianCalendar counts from 0, hence the -1; the result is
     * epoch milliseconds in the default time zone.
     */
    private static long localTime(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTimeInMillis();
    }

    /**
     * Start and end are epoch milliseconds; the uid and password extras let the player open its
     * own session.
     */
    private ActivityController<CameraMediaPlayerActivity> play(long start, long end) {
        Intent intent = new Intent(app, CameraMediaPlayerActivity.class)
                .putExtra("camera_motion_starttime", start).putExtra("camera_motion_endtime", end)
                .putExtra("camera_motion_uuid", UID).putExtra("camera_motion_pwd", "admin");
        return CameraHost.track(Robolectric.buildActivity(CameraMediaPlayerActivity.class, intent).setup());
    }

    private static void waitForLog(String line) {
        File log = new File(Constants.confpath, "ipcamlog.txt");
        // Until the log file exists the read throws, which counts as not yet.
        AppHost.waitFor(line, () -> {
            try {
                return new String(Files.readAllBytes(log.toPath())).contains(line);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void playbackAsksForTheTimeEightHoursEarlierPackedAndTenSecondsOnAfterASeek() {
        // The directory must exist before the camera is told to log into it.
        new File(Constants.confpath).mkdirs();
        CameraIPHandler.ipcam.setLogFile(Constants.confpath + "/ipcamlog.txt");
        // 03:00:05 on March 1, 2024 moved 8 hours back is 19:00:05 on February 29, a leap day;
        // 20000 ms becomes "20 s".
        long start = localTime(2024, 3, 1, 3, 0, 5);
        ActivityController<CameraMediaPlayerActivity> player = play(start, start + 20000);
        waitForLog("playback from 2024-02-29 19:00:05 for 20 s");
        SeekBar seek = player.get().findViewById(R.id.seekBar);
        // setProgress alone does not end a drag, so onStopTrackingTouch is called by hand; the
        // request that follows starts at 19:00:25 and runs for 10 s.
        seek.setProgress(10000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitForLog("playback from 2024-02-29 19:00:25 for 10 s");
        player.pause().stop().destroy();

        // 07:59:59 on January 1, 2025 moved 8 hours back is 23:59:59 on December 31, 2024, a
        // change of year; 4500 ms is logged as "4 s", so part seconds are dropped.
        start = localTime(2025, 1, 1, 7, 59, 59);
        play(start, start + 4500);
        waitForLog("playback from 2024-12-31 23:59:59 for 4 s");
    }

    private static String event(String type, String key, String value) {
        // Gson quotes the value, so the quotes inside a segment are escaped; every event carries
        // the same time field.
        return "{\"event_type\":\"" + type + "\",\"time\":\"20240302120000\",\"event_params\":[{\"key\":\"" + key
                + "\",\"value\":" + new Gson().toJson(value) + "}]}";
    }

    private static String segment(long from, long to) {
        // Each end is milliseconds divided by 1000, dropping part seconds, and then quoted, e.g.
        // "1709373600"-"1709373630".
        return "\"" + from / 1000 + "\"-\"" + to / 1000 + "\"";
    }

    private static List<String> rows(ViewGroup day) {
        // The time texts of one day group, top to bottom.
        List<String> times = new ArrayList<>();
        ViewGroup items = day.findViewById(R.id.layout_group_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            times.add(((TextView) items.getChildAt(i).findViewById(R.id.tv_history_item_time)).getText().toString());
        }
        return times;
    }

    @Test
    public void motionEventsAreReadByKeyAndGroupedByDayNewestFirst() {
        Intent intent = new Intent(app, CameraNewActivityMotion.class).putExtra("HistoryGid", "1");
        CameraNewActivityMotion motion = CameraHost.track(Robolectric.buildActivity(CameraNewActivityMotion.class, intent).setup()).get();
        long toNow = localTime(2024, 3, 2, 11, 0, 0);
        // Seven events. Two are dropped: the one of type 0x02 and the one with key 0x0011000b. The
        // bare number, which has no segment form, is dropped as well. Of the rest, the 0x0011000e
        // one and the 10:00 segment stay on March 2, and the segment across midnight plus the
        // 08:00 one on March 1 go under March 1.
        String json = "{\"events\":[" + event("0x04", "0x0011000e", String.valueOf(toNow / 1000)) + ","
                + event("0x04", "0x0011000a", segment(localTime(2024, 3, 2, 10, 0, 0), localTime(2024, 3, 2, 10, 0, 30))) + ","
                + event("0x02", "0x0011000a", segment(localTime(2024, 3, 2, 9, 0, 0), localTime(2024, 3, 2, 9, 0, 30))) + ","
                + event("0x04", "0x0011000b", segment(localTime(2024, 3, 2, 8, 0, 0), localTime(2024, 3, 2, 8, 0, 30))) + ","
                + event("0x04", "0x0011000a", "1709290800") + ","
                + event("0x04", "0x0011000a", segment(localTime(2024, 3, 1, 23, 59, 50), localTime(2024, 3, 2, 0, 0, 10))) + ","
                + event("0x04", "0x0011000a", segment(localTime(2024, 3, 1, 8, 0, 0), localTime(2024, 3, 1, 8, 0, 5))) + "]}";
        // The list goes straight to the page's callback with status 200; nothing is read from the
        // cloud.
        motion.onListHistoryMessageDetail(new Gson().fromJson(json, OctopusHistoryMessageDetailList.class), 200);
        ViewGroup days = motion.findViewById(R.id.layout_gadget_history_list);
        AppHost.waitFor("the days", () -> days.getChildCount() == 2);

        String month = motion.getString(R.string.month);
        String day = motion.getString(R.string.day);
        String later = motion.getString(R.string.notify_motion_detect_onemoreday) + " ";
        TextView first = days.getChildAt(0).findViewById(R.id.tv_history_details_group_name);
        // The group name is the month, the month unit, the day and the day unit, e.g. "3" month
        // "2" day; with fixed 2024 dates no today or yesterday label appears.
        assertEquals("3" + month + "2" + day, first.getText().toString());
        List<String> second = rows((ViewGroup) days.getChildAt(0));
        assertEquals(2, second.size());
        // The 0x0011000e event becomes the top row, starting at 11:00:00 and marked with the
        // notify_motion_detect_onemoreday prefix.
        assertEquals(true, second.get(0).startsWith(later + "11:00:00 - "));
        assertEquals("10:00:00 - 10:00:30", second.get(1));
        TextView before = days.getChildAt(1).findViewById(R.id.tv_history_details_group_name);
        assertEquals("3" + month + "1" + day, before.getText().toString());
        // Within a day, rows run newest first; the segment from 23:59:50 to 00:00:10 stays under
        // the day it starts and carries the same prefix.
        assertEquals(List.of(later + "23:59:50 - 00:00:10", "08:00:00 - 08:00:05"), rows((ViewGroup) days.getChildAt(1)));
    }
}
