package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.service.Constants;
import com.alratec.model.Configuration;
import com.alratec.view.customview.pullablescrollview.PullToRefreshLayout;
import com.google.gson.Gson;
import com.lenovo.ipcam.VideoRendererGui;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The camera screens nothing opens, from explicit intents with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderCameraScreensTest {

    private static Process lanCamera;

    @Before
    public void setUp() throws Exception {
        CameraHost.begin();
        Configuration.getInstance().setValue(Configuration.KEY_CAMERA_IP, "127.0.0.1");
    }

    @After
    public void tearDown() {
        CameraHost.cleanUp();
    }

    /** Starts stubs/ipcam/LanCamera.java once per test JVM, the camera the older screens reach. */
    private static synchronized void startLanCamera() throws Exception {
        if (lanCamera == null) {
            lanCamera = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ipcam/LanCamera.java")
                    .redirectErrorStream(true).redirectOutput(new File("target/lancamera.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(lanCamera::destroy));
        }
        AppHost.waitFor("the LAN camera", () -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        return CameraHost.track(Robolectric.buildActivity(page, intent).setup());
    }

    /** Once the page has its player, the system creates the surface; returns the player once it plays. */
    private static MediaPlayer surfaceUp(Activity page) throws Exception {
        Field field = page.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer[] player = new MediaPlayer[1];
        AppHost.waitFor("the player", () -> {
            try {
                player[0] = (MediaPlayer) field.get(page);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return player[0] != null && shadowOf(player[0]).getDataSource() != null;
        });
        SurfaceView surface = page.findViewById(R.id.ad_video);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppHost.waitFor("playback", player[0]::isPlaying);
        return player[0];
    }

    @Test
    public void rtspPageShowsTheStreamPausesAndOpensCaptureAndFullScreen() throws Exception {
        String stream = "rtsp://admin:admin@127.0.0.1:554/img/media.sav?channel=1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<CameraActivity> page = open(CameraActivity.class, new Intent());
        MediaPlayer player = surfaceUp(page.get());
        assertEquals(DataSource.toDataSource(stream), shadowOf(player).getDataSource());
        page.get().findViewById(R.id.switch_camera).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.ad_video_mask).getVisibility());

        startLanCamera();
        page.get().findViewById(R.id.camera_capture_screen).performClick();
        ActivityController<CameraScreenCaptureActivity> capture = open(CameraScreenCaptureActivity.class,
                AppHost.waitForNextActivity(page.get()));
        ImageView picture = capture.get().findViewById(R.id.ad_image);
        AppHost.waitFor("the snapshot", () -> picture.getDrawable() != null);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "octopus_camera").listFiles();
        assertEquals(1280, ImageIO.read(saved[0]).getWidth());
        capture.get().findViewById(R.id.imgbtn_save).performClick();
        assertTrue(capture.get().isFinishing());

        page.get().findViewById(R.id.camera_full_screen).performClick();
        ActivityController<CameraFullActivity> full = open(CameraFullActivity.class, AppHost.waitForNextActivity(page.get()));
        assertEquals(DataSource.toDataSource(stream), shadowOf(surfaceUp(full.get())).getDataSource());
        full.get().findViewById(R.id.imgbtn_back).performClick();
        assertTrue(full.get().isFinishing());
        page.get().findViewById(R.id.imgbtn_back).performClick();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void rtspStreamSignsInWithTheCameraAccountSettings() throws Exception {
        Configuration.getInstance().setValue(Configuration.KEY_CAMERA_USER, "viewer");
        Configuration.getInstance().setValue(Configuration.KEY_CAMERA_PASSWORD, "s3cret");
        String stream = "rtsp://viewer:s3cret@127.0.0.1:554/img/media.sav?channel=1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            for (Class<? extends Activity> page : new Class[] {CameraActivity.class, CameraFullActivity.class}) {
                assertEquals(DataSource.toDataSource(stream), shadowOf(surfaceUp(open(page, new Intent()).get())).getDataSource());
            }
        } finally {
            Configuration.getInstance().setValue(Configuration.KEY_CAMERA_USER, Configuration.DEFAULT_CAMERA_USER);
            Configuration.getInstance().setValue(Configuration.KEY_CAMERA_PASSWORD, Configuration.DEFAULT_CAMERA_PASSWORD);
        }
    }

    @Test
    public void motionVideoPlaysBackTheAskedTimeAndTakesPictures() throws Exception {
        new File(Constants.confpath).mkdirs();
        CameraIPHandler.ipcam.setLogFile(Constants.confpath + "/ipcamlog.txt");
        Intent intent = new Intent().putExtra("camera_motion_lastime", 2).putExtra("camera_motion_year", 2024)
                .putExtra("camera_motion_month", 3).putExtra("camera_motion_day", 1).putExtra("camera_motion_hour", 10)
                .putExtra("camera_motion_minute", 20).putExtra("camera_motion_second", 30)
                .putExtra("camera_motion_uuid", "0123456789ABCDEF0123").putExtra("camera_motion_pwd", "admin");
        ActivityController<CameraMotionVideoActivity> page = open(CameraMotionVideoActivity.class, intent);
        AppHost.waitFor("frames", () -> VideoRendererGui.getRenderer().getFrameCount() > 0);
        assertEquals(640, VideoRendererGui.getRenderer().getWidth());
        String log = new String(Files.readAllBytes(new File(Constants.confpath, "ipcamlog.txt").toPath()));
        assertTrue(log.contains("playback from 2024-03-01 10:20:30 for 2 s"));
        page.get().findViewById(R.id.screenshot_switch).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "octopus_camera_image");
        AppHost.waitFor("the picture", () -> folder.listFiles() != null && folder.listFiles().length == 1
                && folder.listFiles()[0].length() > 0);
        page.get().findViewById(R.id.imgbtn_back).performClick();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void timelineLabelsTheHoursOnceTheHistoryAnswers() throws Exception {
        AppHost.signIn("cam-timeline@example.com");
        OctopusHistoryMessageDetailRequest ask = new OctopusHistoryMessageDetailRequest();
        ask.setNum("50");
        ask.setSource_id("1");
        ask.setEvent_source_type("gadget");
        Intent intent = new Intent().putExtra("HistoryMessageDetailRequest", new Gson().toJson(ask)).putExtra("HistoryName", "Porch");
        ActivityController<CameraNewActivityMotionTimeline> page = open(CameraNewActivityMotionTimeline.class, intent);
        AppHost.waitFor("the answer", () -> page.get().findViewById(R.id.loading_page).getVisibility() == View.GONE);
        assertEquals("Porch", ((TextView) page.get().findViewById(R.id.tv_history_details_title)).getText().toString());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, next.get(Calendar.MINUTE) > 0 ? 1 : 0);
        TextView first = page.get().findViewById(R.id.CameraMotionDetectTimelineItem_top_left_tx);
        assertNotNull(first);
        assertEquals(next.get(Calendar.HOUR_OF_DAY) + ":00", first.getText().toString());

        PullToRefreshLayout pull = page.get().findViewById(R.id.refresh_view);
        page.get().onRefresh(pull); // as the layout calls it when a pull is let go
        TextView pullState = pull.findViewById(R.id.pull_state_text);
        AppHost.waitFor("the refresh to finish", () -> page.get().getString(R.string.refresh_succeed)
                .equals(pullState.getText().toString()));
    }
}
