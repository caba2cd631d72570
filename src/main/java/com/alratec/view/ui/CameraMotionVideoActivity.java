/*
 * Plays back a recorded camera clip from a start time given in the launching intent, and lets the
 * user record that playback to an MP4 file or save PNG snapshots into a folder on external
 * storage. onCreate reads the clip's start time, length and camera credentials, attaches the video
 * view to the shared CameraIPHandler.ipcam, and wires up the record and snapshot controls.
 * onResume and onPause queue open and close on one background thread, so sessions open and close
 * in lifecycle order, while the static CameraIPHandler.sid tells whether a session exists. After
 * each capture the whole image folder is handed to the media scanner so that new files become
 * visible to other apps.
 */
package com.alratec.view.ui;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaActionSound;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lenovo.ipcam.IPCamHandlerListener;
import com.alratec.R;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.ScreenUtils;
import com.alratec.view.utils.StringUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频回播界面
 */

public class CameraMotionVideoActivity extends BaseActivity implements
        MediaScannerConnection.MediaScannerConnectionClient {
    private final String TAG = "ipcam";  //打印的tag
    ImageButton imgBtn_back;

    private GLSurfaceView videoView;
    /**
     * open sets mPlayStatus and mSpeaker from the playback and speaker results; they are not read
     * again here.
     */
    public boolean mOpenStatus = false;
    public boolean mPlayStatus = false;
    public boolean mSpeaker = false;
    /**
     * Guards startRecorder and stopRecorder so each runs once per recording. It is written both on
     * the UI thread and on the executor thread.
     */
    public boolean mRecord = false;

    String cameraUUID;
    String cameraPwd;
    String cameraName;
    String gid;
    int camera_motion_lastime;
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    /**
     * Packed values built in open from the fields above and passed to startPlayback.
     */
    int date;
    int time;
    /**
     * Size given to setView for the playback surface.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHt = 352;

    private MediaActionSound mCameraSound;
    ImageView camera_mask;
    CheckBox switch_record;
    ImageButton screenshot_switch;
    ImageView animationRec;
    private Chronometer timer;

    /**
     * Runs tasks one at a time in the order they are submitted, so a close queued by onPause
     * cannot overlap an open queued by onResume.
     */
    private ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor();


    /**
     * Runs on the executor thread. A negative sid means there is no session, so one is requested
     * with the intent's UUID and password; a non-negative sid left from an earlier session is
     * reused. Playback is attempted only when a sid was obtained.
     */
    void open() {
        DebugLog.i("open ipcam thread ===" + Thread.currentThread().getName());
        if (CameraIPHandler.sid < 0) {  //sid不存在，用摄像机uuid和密码获取sid
            DebugLog.i("Camera UUID: " + cameraUUID);
            CameraIPHandler.sid = CameraIPHandler.ipcam.getSID(cameraUUID, "admin",
                    cameraPwd);
        }

        Log.e(TAG, "start sid =" + CameraIPHandler.sid);
        if (CameraIPHandler.sid >= 0) {
            //年  +  月  +  日
            date = (year << 16) & 0xFFFF0000;
            date |= (month << 8) & 0xFF00;
            date |= day & 0xFF;
            //时  +  分  +  秒
            time = (hour << 16) & 0xFF0000;
            time |= (minute << 8) & 0xFF00;
            time |= second & 0xFF;

            // Playback mode and video quality 0 are set before startPlayback is called.
            CameraIPHandler.ipcam.setPlaybackStatus(true);
            CameraIPHandler.ipcam.setVideoQuality(CameraIPHandler.sid, 0);
            int ret = CameraIPHandler.ipcam.startPlayback(CameraIPHandler.sid, date,
                    time, camera_motion_lastime);
            if (ret >= 0) {
                mPlayStatus = true;
                if (CameraIPHandler.ipcam.openSpeaker(true) >= 0) {
                    mSpeaker = true;
                } else {
                    mSpeaker = false;
                }
                DebugLog.i("start ipcam success");
            } else {
                mPlayStatus = false;
                DebugLog.i("start ipcam failed code:" + ret);
            }
        }
    }

    /**
     * The sid is reset to -1 only when closeSID succeeds, so after a failed close the next open
     * reuses the old sid instead of requesting a new one.
     */
    void close() {
        DebugLog.i("close ipcam thread ===" + Thread.currentThread().getName());
        if (CameraIPHandler.sid >= 0) {
            int ret = CameraIPHandler.ipcam.stop();
            if (ret >= 0) {
                mPlayStatus = false;
            }
            if (CameraIPHandler.ipcam.closeSID(CameraIPHandler.sid) >= 0) {
                CameraIPHandler.sid = -1;
            }
        }
        Log.e(TAG, "stop ipcam.........");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   //设置全屏
        setContentView(R.layout.activity_camera_motion_video);
        // Each extra defaults to the field's current value, which is 0 on a fresh activity, so a
        // missing extra yields 0.
        camera_motion_lastime = getIntent().getIntExtra("camera_motion_lastime",
                camera_motion_lastime);
        year = getIntent().getIntExtra("camera_motion_year",
                year);
        month = getIntent().getIntExtra("camera_motion_month",
                month);
        day = getIntent().getIntExtra("camera_motion_day",
                day);
        hour = getIntent().getIntExtra("camera_motion_hour",
                hour);
        minute = getIntent().getIntExtra("camera_motion_minute",
                minute);
        second = getIntent().getIntExtra("camera_motion_second",
                second);
        cameraUUID = getIntent().getStringExtra("camera_motion_uuid");
        cameraPwd = getIntent().getStringExtra("camera_motion_pwd");
        cameraName = getIntent().getStringExtra("camera_motion_name");
        gid = getIntent().getStringExtra("camera_motion_gid");
        // These fallbacks are applied before onResume queues open, which reads both fields.
        if (StringUtils.isBlank(cameraUUID)) {  //uuid和密码
            cameraUUID = "YOUR_CAMERA_UUID";
        }
        if (StringUtils.isBlank(cameraPwd)) {
            cameraPwd = "admin";
        }
        //用MediaActionSound播放UI音效，这里预加载快门音
        mCameraSound = new MediaActionSound();
        // Preloading means the first shutter sound on a snapshot plays without a load delay.
        mCameraSound.load(MediaActionSound.SHUTTER_CLICK);


        switch_record = (CheckBox) findViewById(R.id.switch_record);
        screenshot_switch = (ImageButton) findViewById(R.id.screenshot_switch);
        switch_record
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // animationRec and timer are assigned further down in onCreate; they are
                        // set by the time the user can toggle the box.
                        if (isChecked) {
                            animationRec.setVisibility(View.VISIBLE);
                            ((AnimationDrawable) animationRec.getBackground())
                                    .start();
                            timer.setVisibility(View.VISIBLE);
                            // Resetting the base to now makes the chronometer count from zero for
                            // each recording.
                            timer.setBase(SystemClock.elapsedRealtime());
                            timer.start();
                            //开始录像并保存截图
                            if (!mRecord) {
                                File videoFileDir = new File(Environment
                                        .getExternalStorageDirectory()
                                        + "/octopus_camera_image");
                                if (!videoFileDir.exists()) {
                                    // mkdir creates only the last path level, so this relies on
                                    // the external storage root existing.
                                    videoFileDir.mkdir();
                                }

                                long currentTime = System.currentTimeMillis();
                                // 录像
                                File cameravideofile = new File(videoFileDir,
                                        currentTime + ".mp4");
                                int ret = CameraIPHandler.ipcam
                                        .startRecorder(cameravideofile.getAbsolutePath());
                                if (ret >= 0) {
                                    mRecord = true;
                                }

                                // 1 + currentTime is numeric addition, so with currentTime 1000
                                // the image is named 1001.png, next to 1000.mp4.
                                File cameraimagefile = new File(videoFileDir,
                                        1 + currentTime + ".png");
                                // Captures from the top-left corner across the full screen width
                                // and 210 density-independent units of height; at density 2.0 that
                                // is 420 pixels.
                                CameraIPHandler.ipcam.Snapshot(0, 0,
                                        ScreenUtils.getSystemWidth(), (int) (210 * ScreenUtils
                                                .getDensity()),
                                        cameraimagefile.getAbsolutePath());
                                startScanAll();
                            }
                        } else {  //停止录制
                            animationRec.setVisibility(View.INVISIBLE);
                            timer.setVisibility(View.INVISIBLE);
                            timer.stop();
                            // stopRecorder is called only if a recording started successfully, and
                            // mRecord is cleared only if stopping succeeds.
                            if (mRecord) {
                                int ret = CameraIPHandler.ipcam
                                        .stopRecorder();
                                if (ret >= 0) {
                                    mRecord = false;
                                }
                            }
                        }
                    }
                });

        screenshot_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File imageFileDir = new File(Environment
                        .getExternalStorageDirectory() + "/octopus_camera_image");
                if (!imageFileDir.exists()) {
                    imageFileDir.mkdir();
                }
                File cameraimagefile = new File(imageFileDir, System.currentTimeMillis()
                        + ".png");
                CameraIPHandler.ipcam.Snapshot(0, 0, ScreenUtils
                        .getSystemWidth(), (int) (210 * ScreenUtils
                        .getDensity()), cameraimagefile.getAbsolutePath());
                mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
                // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the mask shrinks from full size
                // to nothing about its centre over 200 ms, then onAnimationEnd hides it.
                ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, 1, 0.5f, 1, 0.5f);
                animation.setDuration(200);
                camera_mask.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        camera_mask.setVisibility(View.GONE);
                    }
                });
                camera_mask.startAnimation(animation);

                startScanAll();
            }
        });
        animationRec = (ImageView) findViewById(R.id.animationRec);

        timer = (Chronometer) findViewById(R.id.chronometer);

        videoView = (GLSurfaceView) findViewById(R.id.ad_video);
        // The view must be attached here, before onResume queues open and playback begins drawing.
        CameraIPHandler.ipcam.setView(videoView, VIDEO_WIDTH, VIDEO_HEIGHt);

        // Events from the camera are received but ignored.
        CameraIPHandler.ipcam.setListener(new IPCamHandlerListener() {  //重写监听这个方法
            @Override
            public void OnIPCamEvent(byte[] data, int event) {

            }
        });

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);

        imgBtn_back.setOnClickListener(new View.OnClickListener() {     //返回，关闭当前界面

            @Override
            public void onClick(View v) {
                CameraMotionVideoActivity.this.finish();
            }
        });

        camera_mask = (ImageView) findViewById(R.id.ad_video_mask);
    }

    /**
     * Keeps the blocking camera calls off the UI thread.
     */
    void threadOpen() {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                open();
            }
        });
    }

    /**
     * Any recording is stopped before close so the MP4 is ended while the session is still open.
     */
    void threadClose() {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRecord) {
                    int ret = CameraIPHandler.ipcam.stopRecorder();
                    if (ret >= 0) {
                        mRecord = false;
                    }
                }
                close();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        threadOpen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        threadClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AnimationDrawable) animationRec.getBackground()).stop();
    }

    // 以下方法为媒体扫描相关
    private MediaScannerConnection conn;
    /**
     * Number of scans still outstanding on the current connection; the last completion disconnects
     * it.
     */
    private final AtomicInteger pendingScans = new AtomicInteger();

    /**
     * Any earlier connection is disconnected first, so only the newest one is kept in conn.
     * Scanning begins in onMediaScannerConnected once the connection is up.
     */
    private void startScanAll() {
        File folder = new File(Environment
                .getExternalStorageDirectory() + "/octopus_camera_image");
        if (folder.exists()) {
            if (conn != null) {
                conn.disconnect();
            }
            conn = new MediaScannerConnection(this, this);
            conn.connect();
        }
    }

    ////////////媒体扫描
    @Override
    public void onMediaScannerConnected() {
        Log.d("onMediaScannerConnected", "success" + conn);
        File folder = new File(Environment
                .getExternalStorageDirectory() + "/octopus_camera_image");
        if (folder.exists()) {
            // Every file in the folder is rescanned, not only the newest capture. The counter is
            // set before any scan is issued so completions count down from the full total; with an
            // empty folder it is 0, no scan runs, and the connection stays open until the next
            // startScanAll replaces it.
            File[] files = folder.listFiles();
            pendingScans.set(files.length);
            for (File f : files) {
                conn.scanFile(f.getAbsolutePath(), null);  //媒体扫描生效
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("onScanCompleted", uri + "success" + conn);
        System.out.println("URI " + uri);
        // Using <= 0 means the disconnect also happens if more completions arrive than were
        // counted.
        if (pendingScans.decrementAndGet() <= 0 && conn != null) {
            conn.disconnect();
            conn = null;
        }
    }

}
