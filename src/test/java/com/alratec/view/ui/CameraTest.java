/*
 * Drives the camera screens end to end under Robolectric. CameraHost supplies the home page, opens
 * CameraNewActivity from it and ends each page through leave, with begin and cleanUp around every
 * test. Live video is judged by the renderer from VideoRendererGui.getRenderer: its frame count,
 * width and last frame buffer show whether frames flow and at which size. Snapshots and recordings
 * are checked as files in the octopus_camera_image folder of external storage, and free space is
 * set through ShadowStatFs. Sound is measured through the AudioRecord and AudioTrack shadows, and
 * some tests read the app's ipcamlog.txt to count what happened.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.MediaStoreHost;
import com.alratec.R;
import com.alratec.communication.service.Constants;
import com.alratec.model.Configuration;
import com.lenovo.ipcam.VideoRendererGui;
import com.lenovo.ipcam.VideoRendererGui.FrameKeeper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() throws Exception {
        CameraHost.begin();
    }

    @After
    public void tearDown() {
        CameraHost.cleanUp();
    }

    private static void waitForText(ActivityController<?> page, int viewId, int textId) {
        // Resolves the string resource through the page first, so the wait compares against the
        // text the page really displays.
        CameraHost.waitForText(page, viewId, page.get().getString(textId));
    }

    private static long framesAfter(FrameKeeper r, long count) {
        // Polls until the renderer has drawn more than count frames, then returns the count it has
        // reached so a caller can measure later progress from it.
        AppHost.waitFor("frames", () -> r.getFrameCount() > count);
        return r.getFrameCount();
    }

    @Test
    public void liveViewStreamsStopsRestartsAndFailsForAnUnknownCamera() throws Exception {
        HomePageActivity home = CameraHost.homeWithCamera("cam-live@example.com");
        ActivityController<CameraNewActivity> page = CameraHost.openCamera(home);
        waitForText(page, R.id.camera_status_txt, R.string.camera_work_fine);
        FrameKeeper screen = VideoRendererGui.getRenderer();
        // More than two frames must arrive before sizes are checked, so the renderer holds a
        // complete frame.
        framesAfter(screen, 2);
        assertEquals(1280, screen.getWidth());
        // The frame buffer holds one and a half bytes per pixel: 1280 * 720 * 3 / 2 = 1,382,400
        // bytes for a 1280 by 720 frame.
        assertEquals(1280 * 720 * 3 / 2, screen.getLastFrame().length);

        // Stopping is confirmed twice: the status text changes, and the frame count stays fixed
        // across a 300 ms pause.
        page.get().findViewById(R.id.play_stop).performClick();
        waitForText(page, R.id.camera_status_txt, R.string.try_2reopen);
        long stopped = screen.getFrameCount();
        Thread.sleep(300);
        assertEquals(stopped, screen.getFrameCount());
        // A second tap on the same button restarts the stream, and frames must climb past the
        // count taken at the stop.
        page.get().findViewById(R.id.play_stop).performClick();
        waitForText(page, R.id.camera_status_txt, R.string.camera_work_fine);
        framesAfter(screen, stopped);
        CameraHost.leave(page);

        // Tapping the tile's left picture on the home page toggles the camera; the test waits
        // until CameraHost reports attribute 0x00110000 as "0" before reopening the page.
        CameraHost.cameraTile(home).findViewById(R.id.msg_left_pic).performClick();
        AppHost.waitFor("the camera to be off", () -> "0".equals(CameraHost.attribute("0x00110000")));
        page = CameraHost.openCamera(home);
        waitForText(page, R.id.camera_status_txt, R.string.camera_is_closed);
        Thread.sleep(300);
        // With the camera off, CameraIPHandler.sid stays negative even after a 300 ms pause.
        assertTrue(CameraIPHandler.sid < 0);
        View snapshot = page.get().findViewById(R.id.screenshot_switch);
        // The snapshot button is disabled, yet a direct performClick still reaches it, and the
        // page answers with the no_photo_get toast instead of a picture.
        assertFalse(snapshot.isEnabled());
        snapshot.performClick();
        assertEquals(page.get().getString(R.string.no_photo_get), ShadowToast.getTextOfLatestToast());
        CameraHost.leave(page);

        CameraHost.cameraTile(home).findViewById(R.id.msg_left_pic).performClick();
        AppHost.waitFor("the camera to be on", () -> "1".equals(CameraHost.attribute("0x00110000")));
        // Giving the camera an unknown private_data value makes the connection fail, shown by the
        // tunel_failed status.
        CameraHost.camera().setPrivate_data("NO-SUCH-CAMERA");
        page = CameraHost.openCamera(home);
        waitForText(page, R.id.camera_status_txt, R.string.tunel_failed);
        CameraHost.leave(page);
    }

    @Test
    public void qualitySwitchSendsTheAttributeAndRestartsAtTheOtherSize() throws Exception {
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-quality@example.com");
        FrameKeeper screen = VideoRendererGui.getRenderer();
        // The stream starts 1280 wide; the switch must then bring 640-wide frames.
        AppHost.waitFor("HD frames", () -> screen.getWidth() == 1280);

        page.get().findViewById(R.id.switch_res).performClick();
        // Both width and buffer length must change: 640 * 352 * 3 / 2 = 337,920 bytes, so the
        // frame after the switch is 352 high.
        AppHost.waitFor("SD frames", () -> screen.getWidth() == 640 && screen.getLastFrame().length == 640 * 352 * 3 / 2);
        // Besides restarting the stream, the switch must reach the cloud, where attribute
        // 0x00110008 is expected to read "0".
        AppHost.waitFor("the cloud to store it", () -> "0".equals(CameraHost.cloudAttribute("0x00110008")));
        CameraHost.leave(page);
    }

    @Test
    public void snapshotWritesTheLastFrameAsJpeg() throws Exception {
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-snap@example.com");
        File folder = new File(Environment.getExternalStorageDirectory(), "octopus_camera_image");
        page.get().findViewById(R.id.screenshot_switch).performClick();
        // Waits for exactly one file of non-zero length, so an empty file created before its data
        // is written does not end the wait.
        AppHost.waitFor("the picture", () -> folder.listFiles() != null && folder.listFiles().length == 1
                && folder.listFiles()[0].length() > 0);
        File jpeg = folder.listFiles()[0];
        // The name is a date and time stamp: four-digit year, two-digit month and day, three
        // underscore-separated two-digit fields, an optional fourth, then .jpg.
        assertTrue(jpeg.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d(_\\d\\d)?\\.jpg"));
        BufferedImage picture = ImageIO.read(jpeg);
        // The picture keeps the full frame size, 1280 by 720.
        assertEquals(1280, picture.getWidth());
        assertEquals(720, picture.getHeight());
        CameraHost.leave(page);
    }

    private static void freeSpace(long megabytes) {
        // Registers 100000 total blocks, none free and megabytes * 256 available; at 4096-byte
        // blocks, 256 blocks make one megabyte, so freeSpace(200) gives 51,200 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, (int) (megabytes * 256));
    }

    @Test
    public void recordWritesTheStreamWithTimerAndFreeSpaceChecks() throws Exception {
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-record@example.com");
        File folder = new File(Environment.getExternalStorageDirectory(), "octopus_camera_image");
        CheckBox record = page.get().findViewById(R.id.switch_record);
        View timer = page.get().findViewById(R.id.chronometer);
        View spaceBar = page.get().findViewById(R.id.seekbar);
        // 200 MB lets recording start; the later step drops to 90 MB to make the app stop.
        freeSpace(200);

        record.performClick();
        // Runs the posted main-thread work, so the timer and space bar have been shown before
        // their visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.VISIBLE, spaceBar.getVisibility());
        Thread.sleep(1000);
        record.performClick();
        assertEquals(View.INVISIBLE, timer.getVisibility());
        // The recording is the only file in the folder, so it is the first listed.
        File mp4 = folder.listFiles()[0];
        assertTrue(mp4.getName().endsWith(".mp4"));
        // MediaStoreHost.duration gives the length in milliseconds as a decimal string; about one
        // second of recording must yield at least 500.
        long ms = Long.parseLong(MediaStoreHost.duration(mp4));
        assertTrue("duration " + ms, ms >= 500);
        // Integer division comes first: for 1000 ms, 1000 / 100 = 10, times 1,382,400 bytes per
        // frame gives 13,824,000, so the file must hold more than ten raw frames' worth per second
        // of duration.
        assertTrue(mp4.length() > ms / 100 * 1280 * 720 * 3 / 2);
        // A recording made with enough space raises no toast at all.
        assertNull(ShadowToast.getLatestToast());

        // Recording starts again with 200 MB free; the space then drops to 90 MB, and two seconds
        // of main-looper time let the app notice and stop it with the no_space_stop_record toast.
        record.performClick();
        freeSpace(90);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(record.isChecked());
        assertEquals(page.get().getString(R.string.no_space_stop_record), ShadowToast.getTextOfLatestToast());

        // With 90 MB free, a new recording is refused at once: the box stays unchecked and the
        // no_space_2record toast appears.
        record.performClick();
        assertFalse(record.isChecked());
        assertEquals(page.get().getString(R.string.no_space_2record), ShadowToast.getTextOfLatestToast());
        CameraHost.leave(page);
    }

    @Test
    public void talkSendsTheMicrophoneToTheCameraAndSilentMutesIt() throws Exception {
        // The test later reads the mic statistics from ipcamlog.txt, so ipcamLogState is set to
        // "1" before the camera page opens.
        Configuration.getInstance().setValue("ipcamLogState", "1");
        // The source leaves the buffer as it is and reports every requested byte as read, paced
        // like a real microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16); // a real microphone: 8 kHz, 16 bit is 16 bytes a millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // A one-element array lets the listener lambda add to the count; it totals the bytes the
        // app writes to any AudioTrack.
        long[] played = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-talk@example.com");
        CheckBox silent = page.get().findViewById(R.id.switch_silent);
        AppHost.waitFor("the camera's sound", () -> played[0] > 0);

        // After muting, 100 ms are allowed for writes already under way, then no more bytes may be
        // played across the next 300 ms.
        silent.performClick();
        Thread.sleep(100);
        long mutedAt = played[0];
        Thread.sleep(300);
        assertEquals(mutedAt, played[0]);
        silent.performClick();
        AppHost.waitFor("the sound again", () -> played[0] > mutedAt);

        View talk = page.get().findViewById(R.id.camera_say);
        // Holding the talk button must check the silent box; releasing it must close the
        // microphone and uncheck silent again.
        CameraHost.touch(talk, MotionEvent.ACTION_DOWN);
        AppHost.waitFor("the microphone", () -> silent.isChecked());
        // Holding for 500 ms at 16 bytes per millisecond gives about 8000 bytes from the source.
        Thread.sleep(500);
        CameraHost.touch(talk, MotionEvent.ACTION_UP);
        AppHost.waitFor("the microphone to close", () -> !CameraIPHandler.mMic && !silent.isChecked());
        String log = new String(Files.readAllBytes(new File(Constants.confpath, "ipcamlog.txt").toPath()));
        // Searching only from the last "mic open" entry keeps lines from earlier sessions in the
        // log from matching.
        Matcher heard = Pattern.compile("mic closed, (\\d+) bytes").matcher(log.substring(log.lastIndexOf("mic open")));
        assertTrue(log, heard.find());
        // 8000 bytes is 500 ms at 16 bytes a millisecond, the time the button was held.
        assertTrue(heard.group(), Long.parseLong(heard.group(1)) >= 8000);
        CameraHost.leave(page);
    }

    private static int streamsStarted() throws IOException {
        File log = new File(Constants.confpath, "ipcamlog.txt");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
        // occurrences: a log holding "live stream" twice splits into 3 pieces, giving 2. A missing
        // log counts as 0.
        return log.exists() ? new String(Files.readAllBytes(log.toPath())).split("live stream", -1).length - 1 : 0;
    }

    @Test
    public void fullScreenKeepsTheStreamWithTheSameControlsAndGoesBack() throws Exception {
        Configuration.getInstance().setValue("ipcamLogState", "1");
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-full@example.com");
        // The number of started streams is taken before switching to full screen.
        int streams = streamsStarted();
        assertTrue(streams > 0);
        page.get().findViewById(R.id.fullscreen_switch).performClick();
        ActivityController<CameraNewFullActivity> full = CameraHost.follow(page, CameraNewFullActivity.class);
        FrameKeeper screen = VideoRendererGui.getRenderer();
        View snapshot = full.get().findViewById(R.id.screenshot_switch);
        AppHost.waitFor("frames in full screen", () -> screen.getFrameCount() > 1 && snapshot.isEnabled());
        // An unchanged count shows that the full-screen page took over the running stream instead
        // of starting a new one.
        assertEquals(streams, streamsStarted());

        snapshot.performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "octopus_camera_image");
        AppHost.waitFor("the picture", () -> folder.listFiles() != null && folder.listFiles().length == 1);
        full.get().findViewById(R.id.switch_res).performClick();
        AppHost.waitFor("SD frames", () -> screen.getWidth() == 640);
        View playStop = full.get().findViewById(R.id.play_stop);
        playStop.performClick();
        // After each tap, the wait checks CameraIPHandler.mPlayStatus together with the button
        // staying visible.
        AppHost.waitFor("the stop", () -> !CameraIPHandler.mPlayStatus && playStop.getVisibility() == View.VISIBLE);
        playStop.performClick();
        AppHost.waitFor("the restart", () -> CameraIPHandler.mPlayStatus && playStop.getVisibility() == View.VISIBLE);

        // Back returns to CameraNewActivity, which must again show frames at the 640 width chosen
        // in full screen.
        full.get().onBackPressed();
        page = CameraHost.follow(full, CameraNewActivity.class);
        waitForText(page, R.id.camera_status_txt, R.string.camera_work_fine);
        FrameKeeper back = VideoRendererGui.getRenderer();
        framesAfter(back, 1);
        assertEquals(640, back.getWidth());
        CameraHost.leave(page);
    }

    @Test
    public void galleryShowsPicturesAndRecordingsByDayOpensAndDeletesTheSelected() throws Exception {
        MediaStoreHost.install();
        ActivityController<CameraNewActivity> page = CameraHost.workingCamera("cam-gallery@example.com");
        File folder = new File(Environment.getExternalStorageDirectory(), "octopus_camera_image");
        page.get().findViewById(R.id.screenshot_switch).performClick();
        AppHost.waitFor("the picture", () -> folder.listFiles() != null && folder.listFiles().length == 1
                && folder.listFiles()[0].length() > 0);
        freeSpace(500);
        CheckBox record = page.get().findViewById(R.id.switch_record);
        record.performClick();
        // About 700 ms of recording, long enough for the listed duration to reach the 500 checked
        // below.
        Thread.sleep(700);
        record.performClick();

        // The recent-photo button leads to the gallery, CameraImageAndVideoActivity.
        CameraHost.tap(page.get().findViewById(R.id.camera_open_recent_photo));
        ActivityController<CameraImageAndVideoActivity> gallery = CameraHost.follow(page, CameraImageAndVideoActivity.class);
        GridView grid = gallery.get().findViewById(R.id.new_gv_date);
        // Six cells are expected for one picture and one recording made today: the day's header at
        // 0, the recording at 3, the picture at 4 and a last cell at 5.
        AppHost.waitFor("the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        NewGridViewAdapter cells = (NewGridViewAdapter) grid.getAdapter();
        List<ImageItem> items = cells.getGridViewData();
        assertEquals(gallery.get().getString(R.string.today), items.get(0).getDateText());
        // The day's header counts both files, shown as "( 2 )".
        assertEquals("( 2 )", items.get(0).getCountText());
        assertFalse(items.get(3).isImage);
        assertTrue(Integer.parseInt(items.get(3).duration) >= 500);
        ImageItem picture = items.get(4);
        assertTrue(picture.isImage);
        // The last cell's getkongbai returns "kongbai".
        assertEquals("kongbai", items.get(5).getkongbai());

        // Tapping the picture outside select mode opens a viewer: an ACTION_VIEW intent whose data
        // lies under the MediaStore images content URI.
        cells.getView(4, null, grid).findViewById(R.id.iv_imageItem).performClick();
        Intent open = AppHost.waitForNextActivity(gallery.get());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // In select mode the same tap marks the picture, and delete asks for confirmation in a
        // popup whose text is delete_some_items formatted with 1.
        gallery.get().findViewById(R.id.select).performClick();
        cells.getView(4, null, grid).findViewById(R.id.iv_imageItem).performClick();
        gallery.get().findViewById(R.id.delete).performClick();
        TextView confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_pop_delete);
        assertEquals(String.format(gallery.get().getString(R.string.delete_some_items), 1), confirm.getText().toString());
        confirm.performClick();
        // After confirming, the file is gone and only one cell still shows an image; the recording
        // keeps its place at index 3.
        AppHost.waitFor("the picture to go", () -> !new File(picture.imagePath).exists()
                && cells.getGridViewData().stream().filter(i -> i.isShowImage).count() == 1);
        assertFalse(cells.getGridViewData().get(3).isImage);
    }

    @Test
    public void galleryWithoutPicturesSaysSoAndStopsLoading() {
        // The gallery opens with no pictures or recordings, and CameraHost.track holds its
        // controller.
        ActivityController<CameraImageAndVideoActivity> gallery =
                CameraHost.track(Robolectric.buildActivity(CameraImageAndVideoActivity.class).setup());
        View loading = gallery.get().findViewById(R.id.loading_page);
        // Loading must end even with nothing to show: the loading page goes, the
        // no_any_video_phone toast appears and the select button stays visible.
        AppHost.waitFor("the loading page to go", () -> loading.getVisibility() == View.GONE);
        assertEquals(gallery.get().getString(R.string.no_any_video_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gallery.get().findViewById(R.id.select).getVisibility());
    }
}
