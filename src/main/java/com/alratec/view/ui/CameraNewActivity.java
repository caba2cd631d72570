/*
 * Drives the normal-size live view of one networked camera: it opens a session and stream through
 * the static state in CameraIPHandler, shows a staged buffering percentage, and lets the user
 * record, snapshot, talk, switch quality, or move to full-screen, history and settings screens.
 * initCameraInfo must run before launch, since onCreate finishes at once without a stored gadget
 * status. Stream work is queued on CameraIPHandler.singleThreadExecutor, and view changes go back
 * through runOnUiThread, gated by mUiAlive and mUiShowing. Gadget attribute, status, reset and
 * server-disconnect notifications reopen, close or finish the view.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaActionSound;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.lenovo.ipcam.IPCamHandlerListener;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetAddResetListener;
import com.alratec.communication.commproxy.OctopusGadgetAttributeListener;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetStatusListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.message.OctopusGadgetAddedNotification;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetAttributeNotification;
import com.alratec.communication.message.OctopusGadgetAttributeNotificationMessage;
import com.alratec.communication.message.OctopusGadgetBindingReport;
import com.alratec.communication.message.OctopusGadgetFirmwareNotification;
import com.alratec.communication.message.OctopusGadgetFirmwareRequest;
import com.alratec.communication.message.OctopusGadgetFirmwareUpdateResponse;
import com.alratec.communication.message.OctopusGadgetFirmwareUpgradeNotification;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetResetNotification;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetStatusNotification;
import com.alratec.communication.message.OctopusGadgetStatusNotificationMessage;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.service.Constants;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.dialog.TwoButDialog;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.NetWorkUtils;
import com.alratec.view.utils.SDCardSizeUtil;
import com.alratec.view.utils.ScreenUtils;
import com.alratec.view.utils.StringUtils;
import com.alratec.view.utils.toastMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 摄像头界面(正常尺寸)
 */
public class CameraNewActivity extends BaseActivity implements MediaScannerConnection.MediaScannerConnectionClient, OctopusGadgetFirmwareManagerProxyListener, ViewFactory {

    private final String TAG = "CameraAct";

    /**
     * Bytes divided by this value (800 * 250 = 200000) give the figure getRecordPromption reports;
     * it is only an estimate, not read from the stream.
     */
    private static final int AVARAGE_BITRATE = 800 * 250;//估计码率
    /**
     * 100 * 1024 * 1024 = 104857600 bytes. When free space falls to this or below while recording,
     * the mHandler check unchecks the record switch, and getRecordPromption returns null below it.
     */
    private static final long DISK_FULL_BYTES = 100 * 1024 * 1024;
    /**
     * 300 * 1024 * 1024 = 314572800 bytes; the free-space progress bar is only shown once free
     * space is at or below this value.
     */
    private static final long DISK_LOW_BYTES = 300 * 1024 * 1024;
    /**
     * The same two thresholds as the byte constants above, written as the plain numbers that
     * SDCardSizeUtil.isAvaiableSpace takes.
     */
    private static final int DISK_SPACE_FULL = 100;//100m
    private static final int DISK_SPACE_LOW = 300;//300m

    /**
     * Frame size handed with the GLSurfaceView to ipcam.setView in onCreate; the on-screen size is
     * set separately by adjustVideoWin.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHt = 362;

    /**
     * Carries the path from startScanC to onMediaScannerConnected, which runs later when the
     * scanner connection is up, so startScanC sets it before connecting.
     */
    private String SCAN_PATH;
    /**
     * Volatile because startScanC runs on worker threads started after recording and snapshots,
     * while onScanCompleted and onDestroy also read and clear it.
     */
    private volatile MediaScannerConnection mMediaConnection;
    private Handler handler = new Handler();

    public String[] allFiles;
    ImageView animationIV;
    private long availableExternalMemorySize;
    ImageView camera_mask;
    TextView camera_name;
    RelativeLayout camera_open_recent_photo;
    RelativeLayout camera_open_recent_video;
    ImageButton camera_say;
    ImageView camera_status;
    TextView camera_status_txt;
    private int currentPosition;
    ImageButton fullscreen_switch;
    OctopusGadgetManagerProxy gadgetManagerProxy;
    ImageButton imgBtn_back;
    ImageButton imgbtn_setting;
    boolean issdcardExsit;
    RelativeLayout mVideoViewLay;
    long oldT;
    ImageButton play_stop;
    ImageButton screenshot_switch;
    CheckBox switch_record;
    CheckBox switch_res;
    private CheckBox switch_silent;
    /**
     * Set before an open task is queued and cleared when that task ends, so repeated taps or
     * notifications do not queue a second open while one is pending.
     */
    volatile boolean mOpenRunning = false;

    /**
     * Static so initCameraInfo can fill them before the activity instance exists;
     * gadgetStatusNotifyListener later changes mGadgetStatus in place, so the stored object is
     * shared with whoever passed it in.
     */
    private static OctopusGadgetInfo mGadgetConfigure = null;
    private static OctopusGadgetType mGadgetSupportItem = null;
    private static OctopusGadgetStatus mGadgetStatus = null;
    OctopusGadgetFirmwareManagerProxy gadgetFirmwareManagerProxy;
    OctopusGadgetFirmwareUpgradeNotification upgradeNotification;

    /**
     * Must be called before this activity starts; with a null gadgetStatus onCreate calls finish
     * and onDestroy skips its cleanup.
     */
    public static void initCameraInfo(OctopusGadgetInfo gadgetConfigure, OctopusGadgetType gadgetSupportItem, OctopusGadgetStatus gadgetStatus) {
        mGadgetConfigure = gadgetConfigure;
        mGadgetSupportItem = gadgetSupportItem;
        mGadgetStatus = gadgetStatus;
    }

    /**
     * Reset to true each time recording starts, so the first low-space message sets the bar's
     * maximum and later ones only move its progress.
     */
    private boolean isFirstShow = true;
    private SeekBar seekbar;
    private TextView available_size;
    private int max;
    private Handler mHandler;
    private Chronometer timer;
    ImageView animationRec;
    private ImageView play_stop_animation;
    private TextSwitcher mSwitcher;

    /**
     * Counts chronometer ticks since recording started; mTimerListener uses its parity to blink
     * the red recording dot.
     */
    private int mCountRecElapsed = 0;
    private MediaActionSound mCameraSound;
    /**
     * True from onCreate until onDestroy; background tasks check it before touching views or
     * restarting the stream.
     */
    boolean mUiAlive;


    /**
     * True only between onResume and onPause; open and threadOpenNotCareMoblie skip UI work or the
     * whole open while the screen is hidden.
     */
    private boolean mUiShowing = false;
    /**
     * Static and volatile because it is set on the UI thread in the full-screen click and read by
     * threadClose on the stream executor; it makes the close that follows onPause skip stopping
     * the stream once.
     */
    public volatile static boolean isSwitchToFullScreen = false;

    /**
     * Resizes the video container to the full screen width at a 1280:720 ratio, for example width
     * 1080 gives 1080 * 720 / 1280 = 607 by integer division. It posts to the UI thread so it can
     * be called from anywhere.
     */
    void adjustVideoWin() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) mVideoViewLay.getLayoutParams();
                    layParam.width = ScreenUtils.getSystemWidth();
                    layParam.height = (ScreenUtils.getSystemWidth() * 720) / 1280;
                    mVideoViewLay.setLayoutParams(layParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the TextSwitcher after setFactory to build its child views, so each buffering
     * message appears as small white text centred at the top.
     */
    public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(12);
        t.setTextColor(Color.WHITE);
        return t;
    }

    /**
     * Lets the progress tasks on the animation executor change the switcher text; the post is
     * dropped after onDestroy, and any exception from a torn-down view is swallowed.
     */
    void showTextOnSwitcher(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mUiAlive) {
                        mSwitcher.setText(str);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Touches views directly, so it must run on the UI thread. It cancels the spinner animation
     * before hiding it so no frame keeps drawing, and shows the play/stop button again that a tap
     * on it hid.
     */
    void hideLoadProcess() {
        if (play_stop_animation.getAnimation() != null) {
            play_stop_animation.getAnimation().cancel();
        }
        play_stop_animation.clearAnimation();
        play_stop_animation.setVisibility(View.GONE);
        mSwitcher.setVisibility(View.GONE);
        play_stop.setVisibility(View.VISIBLE);
    }

    /**
     * One worker thread runs the staged progress tasks from open and mVideoCommingNotification in
     * submit order, so the percentages rise in sequence and their 50 ms sleeps never hold up
     * stream work.
     */
    static public ExecutorService singleThreadExecutorToLoadAnimation = Executors.newSingleThreadExecutor();


    /**
     * Returns -1 when nothing is recording, otherwise the recorder's result. mRecord is cleared
     * only when the stop succeeds, so a failed stop leaves it true and a later call tries again.
     */
    int stopRecord() {
        int ret = -1;
        if (CameraIPHandler.mRecord) {
            ret = CameraIPHandler.ipcam.stopRecorder();
            if (ret >= 0) CameraIPHandler.mRecord = false;
        }
        return ret;
    }

    /**
     * Runs on CameraIPHandler.singleThreadExecutor, queued by threadOpenNotCareMoblie, so the
     * session and stream calls stay off the UI thread. It gets or reuses a session id, chooses the
     * quality, starts the stream and opens the speaker, with progress text at each stage.
     */
    void open() {
        DebugLog.i("open ipcam thread ===" + Thread.currentThread().getName());
        // Set first so the data event from the new stream reaches mVideoCommingNotification, which
        // finishes the progress display and enables recording and snapshots.
        CameraIPHandler.ipcam.setDataNotifyListener(mVideoCommingNotification);

        runOnUiThread(new Runnable() {
            public void run() {
                if (mUiShowing) {
                    try {
                        Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_tip);
                        LinearInterpolator lin = new LinearInterpolator();
                        operatingAnim.setInterpolator(lin);
                        int visibility = play_stop.getVisibility();
                        // The spinner and switcher are shown only when play_stop is hidden, which
                        // happens after the user taps it; an automatic open only changes the
                        // status text.
                        if (visibility != View.VISIBLE) {
                            play_stop_animation.startAnimation(operatingAnim);
                            play_stop_animation.setVisibility(View.VISIBLE);
                            mSwitcher.setVisibility(View.VISIBLE);
                        }
                        mSwitcher.setText(getString(R.string.buffering) + " 5%");
                        camera_status_txt.setText(R.string.loading_short);
                        camera_status.setBackgroundResource(R.drawable.indicator_disconect);
                    } catch (Exception e) {
                        //可能UI被强行销毁
                    }
                }
            }
        });
        if (mUiAlive) {
            // A negative sid means no session: one is requested with the fixed user "admin" and
            // the stored password. An existing session is reused and its last frame is shown
            // meanwhile.
            if (CameraIPHandler.sid < 0) {
                CameraIPHandler.sid = CameraIPHandler.ipcam.getSID(CameraIPHandler.cameraUUID, "admin", CameraIPHandler.cameraPwd);
                DebugLog.i2file(" camera UUID : " + CameraIPHandler.cameraUUID + " sid: " + CameraIPHandler.sid);
            } else {
                DebugLog.i2file(" camera sid is valid, showLastPicture");
                CameraIPHandler.ipcam.showLastPicture();//先显示最后一帧
            }
            // Playback is marked active before starting, matching onPause and networkErrorProccess
            // which set it false.
            CameraIPHandler.ipcam.setPlaybackStatus(true);
            int ret;
            if (CameraIPHandler.sid >= 0) {
                // First progress stage: 15 updates from 5% to 19%, 50 ms apart, about 750 ms in
                // all.
                singleThreadExecutorToLoadAnimation.execute(new Runnable() {
                    public void run() {
                        for (int i = 5; i < 20; ++i) {
                            showTextOnSwitcher(getString(R.string.buffering_hard1) + i + "%");
                            SystemClock.sleep(50);
                        }
                    }
                });
                // Quality comes from the stored 0x00110008 attribute when it has exactly one
                // value: "1" gives 1, "0" gives 0, anything else leaves -1 so the switch_res
                // checkbox decides instead.
                int videoQuality = -1;//0 低  1 高
                for (OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()) {
                    if (gaa.getGadgetConfigureAttributeValue() == null || gaa.getGadgetConfigureAttributeValue().length != 1) {
                        continue;
                    }
                    if ("0x00110008".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                        String s = gaa.getGadgetConfigureAttributeValue()[0].getValue();
                        if ("1".equalsIgnoreCase(s)) {
                            videoQuality = 1;
                        }
                        if ("0".equalsIgnoreCase(s)) {
                            videoQuality = 0;
                        }
                        break;
                    }
                }
                if (videoQuality == -1) {
                    if (switch_res.isChecked()) {
                        videoQuality = 1;
                    } else {
                        videoQuality = 0;
                    }
                }
                CameraIPHandler.ipcam.setVideoQuality(CameraIPHandler.sid, videoQuality);
                // The code treats a negative result as a failed start; mPlayStatus then stays
                // false and the status text asks the user to reopen.
                ret = CameraIPHandler.ipcam.start(CameraIPHandler.sid);
                if (ret >= 0) {
                    // Second stage after a successful start: 40, 45, 50, 55, 60, 65, six updates
                    // over about 300 ms, queued behind the first stage on the same single thread.
                    singleThreadExecutorToLoadAnimation.execute(new Runnable() {
                        public void run() {
                            for (int i = 40; i < 70; i += 5) {
                                showTextOnSwitcher(getString(R.string.buffering_hard2) + i + "%");
                                SystemClock.sleep(50);
                            }
                        }
                    });
                    CameraIPHandler.mPlayStatus = true;
                    // mSpeaker records whether the speaker really opened, so later code can rely
                    // on the flag.
                    ret = CameraIPHandler.ipcam.openSpeaker(false);
                    if (ret >= 0) CameraIPHandler.mSpeaker = true;
                    else CameraIPHandler.mSpeaker = false;
                    DebugLog.i("start ipcam success");
                } else {
                    CameraIPHandler.mPlayStatus = false;
                    DebugLog.i("start ipcam failed code:" + ret);
                }

                // On failure the spinner is hidden here; on success it stays until the first data
                // event reaches mVideoCommingNotification.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mUiShowing) {
                            if (!CameraIPHandler.mPlayStatus) {
                                camera_status_txt.setText(getString(R.string.try_2reopen));
                            }
                            play_stop.setBackgroundResource(CameraIPHandler.mPlayStatus ? R.drawable.ca_stop : R.drawable.ca_play);
                            if (!CameraIPHandler.mPlayStatus) {
                                hideLoadProcess();
                            }
                        }
                    }
                });
            } else {
                //failed no tunel
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mUiShowing) {
                            camera_status_txt.setText(getString(R.string.tunel_failed));
                            play_stop.setBackgroundResource(CameraIPHandler.mPlayStatus ? R.drawable.ca_stop : R.drawable.ca_play);
                            hideLoadProcess();
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops the speaker and stream but keeps the session id, so a later open takes the reuse path.
     * Unchecking switch_record fires its checked listener, which resets the recording views when a
     * recording was on.
     */
    void close() {
        DebugLog.i("close ipcam thread ===" + Thread.currentThread().getName());
        if (CameraIPHandler.sid >= 0) {
            CameraIPHandler.ipcam.closeSpeaker(false);
            CameraIPHandler.mSpeaker = false;
            CameraIPHandler.ipcam.stop();
            CameraIPHandler.mPlayStatus = false;

            runOnUiThread(new Runnable() {
                public void run() {
                    switch_record.setChecked(false);
                    hideLoadProcess();
                    if (mUiShowing && !CameraIPHandler.mPlayStatus) {
                        camera_status_txt.setText(R.string.try_2reopen);
                        camera_status.setBackgroundResource(R.drawable.indicator_disconect);
                        play_stop.setBackgroundResource(CameraIPHandler.mPlayStatus ? R.drawable.ca_stop : R.drawable.ca_play);
                    }
                }
            });
        }
    }

    /**
     * Full teardown in a fixed order: recording first, then stream and speaker, then microphone,
     * then the session. Setting sid to -1 makes the next open request a new session.
     */
    void closeWhenDesotry() {
        stopRecord();
        close();
        CameraIPHandler.ipcam.closeMic();
        CameraIPHandler.mMic = false;
        DebugLog.i("closeWhenDesotry ipcam thread ===" + Thread.currentThread().getName());
        //close sid
        CameraIPHandler.ipcam.closeSID(CameraIPHandler.sid);
        CameraIPHandler.sid = -1;
    }

    /**
     * Flips the shared push flag and hands the new value to the camera.
     */
    void say() {
        CameraIPHandler.isPushed = !CameraIPHandler.isPushed;
        CameraIPHandler.ipcam.setPush(CameraIPHandler.isPushed);
    }

    /**
     * The flag changes only when the call succeeds, so a failed open leaves mSpeaker as it was.
     */
    void openspeaker() {
        int ret;
        ret = CameraIPHandler.ipcam.openSpeaker(false);
        if (ret >= 0) CameraIPHandler.mSpeaker = true;
    }

    void closespeaker() {
        int ret;
        ret = CameraIPHandler.ipcam.closeSpeaker(false);
        if (ret >= 0) CameraIPHandler.mSpeaker = false;
    }

    /**
     * Drops the current session and, only if that succeeded, runs open again, which then requests
     * a new session because sid is -1; open blocks the caller until the start has returned.
     */
    void closessid() {
        int ret;
        ret = CameraIPHandler.ipcam.closeSID(CameraIPHandler.sid);
        if (ret >= 0) {
            CameraIPHandler.sid = -1;
            open();
        }
    }

    /**
     * Builds a timestamped file under a folder on external storage, creating the folder if missing
     * (mkdir makes only that last level). Returns null on any exception, and callers then do
     * nothing.
     */
    File getImageFileName(String rootDir, String extName) {
        File file;
        try {
            File imageFileDir = new File(Environment.getExternalStorageDirectory() + rootDir);
            if (!imageFileDir.exists()) {
                imageFileDir.mkdir();
            }
            long currTime = System.currentTimeMillis();
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            String strName = formatDate.format(new Date(currTime));
            // Adds the last two digits of the millisecond clock so two files made in the same
            // second differ: a time ending in 67 ms gives "_67", ending in 5 gives "_05", and an
            // exact multiple of 100 gets no suffix.
            long mode = currTime % 100;
            if (0 != mode) {
                strName = strName + String.format("_%02d", mode);
            }
            file = new File(imageFileDir, strName + extName);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Returns null below DISK_FULL_BYTES, otherwise free bytes divided by AVARAGE_BITRATE as text;
     * for example 209715200 bytes (200 MiB) / 200000 = 1048 by integer division.
     */
    String getRecordPromption(long diskSize) {
        String s;
        if (diskSize < DISK_FULL_BYTES) {//字节
            s = null;
        } else {
            long time = diskSize / AVARAGE_BITRATE;
            s = "" + time;
        }
        return s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUiAlive = true;
        // Without the static status set by initCameraInfo the screen cannot work, so it closes
        // before any view or listener is set up.
        if (null == mGadgetStatus) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_new);
        // 获取固件升级代理实例
        gadgetFirmwareManagerProxy = (OctopusGadgetFirmwareManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("GadgetFirmwareManagerProxy");
        // 注册监听器以响应代理返回的数据
        gadgetFirmwareManagerProxy.addListener(this);
        // The firmware query is sent only while the gadget reports online; the answer comes back
        // in onGetGadgetFirmware because the listener was registered just before.
        if (mGadgetStatus.getStatus()) {
            // 得到智能单品id
            OctopusGadgetFirmwareRequest gadgetFirmwareRequest = new OctopusGadgetFirmwareRequest();
            gadgetFirmwareRequest.setGadget_id(mGadgetConfigure.getGadgetID());
            gadgetFirmwareRequest.setGadget_type_id(mGadgetConfigure.getGadgetTypeID());
            gadgetFirmwareManagerProxy.getGadgetFirmware(gadgetFirmwareRequest);
        }

        GLSurfaceView videoView = (GLSurfaceView) findViewById(R.id.ad_video);
        mVideoViewLay = (RelativeLayout) findViewById(R.id.ca_vido_view_lay);

        // Camera logging to a file is turned on only when the configuration value is exactly "1".
        if ("1".equals(Configuration.getInstance().getValue("ipcamLogState"))) {
            CameraIPHandler.ipcam.setLogFile(Constants.confpath + "/ipcamlog.txt");
        }
        CameraIPHandler.ipcam.setView(videoView, VIDEO_WIDTH, VIDEO_HEIGHt);
        CameraIPHandler.setListener();

        //camera mask and Sound
        mCameraSound = new MediaActionSound();
        // Preloads the shutter sound so the first snapshot plays it without delay.
        mCameraSound.load(MediaActionSound.SHUTTER_CLICK);

        // 初始化mSwitcher 属性
        mSwitcher = (TextSwitcher) findViewById(R.id.play_stop_switcher);
        // The factory must be set before any setText call, since the switcher builds its text
        // views from makeView.
        mSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);

        switch_silent = (CheckBox) findViewById(R.id.switch_silent);
        // The silent checkbox state is stored in the shared mSpeakerSilent and sent to the camera
        // as the push flag; onResume and the end of a talk restore the checkbox from it.
        switch_silent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraIPHandler.mSpeakerSilent = switch_silent.isChecked();
                CameraIPHandler.ipcam.setPush(CameraIPHandler.mSpeakerSilent);
            }
        });

        camera_name = (TextView) findViewById(R.id.camera_name);
        available_size = (TextView) findViewById(R.id.tv_available_size);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        // Free-space check for recording, sent once at record start and on each chronometer tick
        // while space is low. Below 300 MiB it shows a bar of space used since recording began; at
        // 100 MiB or below it stops recording.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                long lDiskSize = SDCardSizeUtil.getAvailableExternalMemorySize();
                switch (msg.what) {
                    case 1:
                        if (lDiskSize <= DISK_LOW_BYTES) {
                            if (lDiskSize > DISK_FULL_BYTES) {
                                // Inside this branch free space is above DISK_FULL_BYTES, so
                                // getRecordPromption returns text and the inner branch runs.
                                String prompt = getRecordPromption(lDiskSize);
                                if (null != prompt) {
                                    if (isFirstShow) {
                                        // The bar's range is the space that can be used before the
                                        // stop threshold: starting with 250 MiB free gives 150
                                        // MiB, that is 157286400 bytes.
                                        max = (int) (availableExternalMemorySize - DISK_FULL_BYTES);
                                        seekbar.setMax(max);
                                        available_size.setVisibility(View.VISIBLE);
                                        seekbar.setVisibility(View.VISIBLE);
                                        seekbar.setProgress(0);
                                        isFirstShow = false;
                                    } else {
                                        // Progress is the space used since recording started: from
                                        // 250 MiB down to 230 MiB free gives 20 MiB, 20971520
                                        // bytes.
                                        int current = (int) (availableExternalMemorySize - SDCardSizeUtil.getAvailableExternalMemorySize());
                                        seekbar.setProgress(current);
                                    }
                                }
                            } else {
                                // Unchecking the switch runs its checked listener, which stops the
                                // recorder and resets the recording views.
                                switch_record.setChecked(false);
                                Toast.makeText(CameraNewActivity.this, R.string.no_space_stop_record, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        play_stop_animation = (ImageView) findViewById(R.id.play_stop_animation);
        switch_record = (CheckBox) findViewById(R.id.switch_record); // 录像按钮
        // Recording and snapshots stay off until the stream delivers data
        // (mVideoCommingNotification) or threadOpenNotCareMoblie finds it already playing.
        switch_record.setEnabled(false);
        screenshot_switch = (ImageButton) findViewById(R.id.screenshot_switch); // 截图按钮
        screenshot_switch.setEnabled(false);
        fullscreen_switch = (ImageButton) findViewById(R.id.fullscreen_switch); // 全屏按钮

        switch_res = (CheckBox) findViewById(R.id.switch_res);
        // The checkbox gets its start value from the stored attribute before its listener is
        // attached below, so this setChecked sends no control command and does not restart the
        // stream.
        for (OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()) {
            if (gaa.getGadgetConfigureAttributeValue() == null || gaa.getGadgetConfigureAttributeValue().length != 1) {
                continue;
            }
            if ("0x00110008".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                String s = gaa.getGadgetConfigureAttributeValue()[0].getValue();
                if ("1".equalsIgnoreCase(s)) {
                    switch_res.setChecked(true);
                }
                if ("0".equalsIgnoreCase(s)) {
                    switch_res.setChecked(false);
                }
                break;
            }
        }
        // A quality change sends the new value to the gadget, updates the stored attribute and
        // restarts the stream so open reads the new quality. The checkbox stays disabled until the
        // restart's open or close task enables it again.
        switch_res.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String[] ss = new String[]{"1"};
                String[] closeArray = new String[]{"0"};
                // gadgetManagerProxy is assigned at the end of onCreate, before any user change
                // can reach this listener.
                gadgetManagerProxy.controlGadget(mGadgetConfigure.getGadgetID(), "", "0x00110008", isChecked ? ss : closeArray);
                //没有处理失败
                switch_res.setEnabled(false);
                //客户端先行修改
                for (OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()) {
                    // The local attribute is changed at once so the open queued below and the
                    // full-screen click see the new value without waiting for a notification.
                    if (gaa.getGadgetConfigureAttributeValue() != null
                            && gaa.getGadgetConfigureAttributeValue().length == 1
                            && "0x00110008".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                        gaa.getGadgetConfigureAttributeValue()[0].setValue(isChecked ? "1" : "0");
                        break;
                    }
                }
                // Close and open go to the same single executor, so the close always finishes
                // before the open starts.
                if (mUiAlive) {
                    threadClose();
                    threadOpen();
                }
            }
        });

        // A CheckBox toggles first and then calls its click listener, so the checked listener has
        // already started recording; unchecking here stops it again when space is short or nothing
        // is playing.
        switch_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SDCardSizeUtil.isAvaiableSpace(DISK_SPACE_FULL)) {
                    switch_record.setChecked(false);
                    toastMgr.builder.display(R.string.no_space_2record, Toast.LENGTH_SHORT);
                }
                if (!CameraIPHandler.mPlayStatus) {
                    switch_record.setChecked(false);
                }
            }
        });
        // cameravideofile is kept in the listener between the check that starts recording and the
        // uncheck that stops it, so the same file can be handed to the media scanner.
        switch_record.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            File cameravideofile = null;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // If no file name can be made, nothing starts and the checkbox simply stays
                    // checked.
                    cameravideofile = getImageFileName("/octopus_camera_image", ".mp4");
                    if (cameravideofile != null) {
                        animationRec.setVisibility(View.VISIBLE);
                        isFirstShow = true;
                        availableExternalMemorySize = SDCardSizeUtil.getAvailableExternalMemorySize();
                        timer.setVisibility(View.VISIBLE);
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.start();
                        timer.setOnChronometerTickListener(mTimerListener);
                        mCountRecElapsed = 0;
                        // An immediate check so the space bar appears without waiting for the
                        // first tick.
                        mHandler.sendEmptyMessage(1);

                        // Quality and full-screen switches are locked during recording and
                        // unlocked when it stops.
                        switch_res.setEnabled(false);
                        fullscreen_switch.setEnabled(false);
                        int ret;
                        // startRecorder is called only when no recording is marked as running;
                        // mRecord is set only on a non-negative result.
                        if (!CameraIPHandler.mRecord) {
                            ret = CameraIPHandler.ipcam.startRecorder(cameravideofile.getAbsolutePath());
                            if (ret >= 0) CameraIPHandler.mRecord = true;
                        }
                    }
                } else {
                    // Stopping resets the bar, drops any pending space check and stops the
                    // chronometer and its listener so no tick fires after recording ends.
                    currentPosition = 0;
                    seekbar.setVisibility(View.INVISIBLE);
                    available_size.setVisibility(View.GONE);
                    if (null != mHandler) {
                        mHandler.removeMessages(1);
                    }
                    animationRec.setVisibility(View.INVISIBLE);
                    timer.setVisibility(View.INVISIBLE);
                    timer.stop();
                    timer.setOnChronometerTickListener(null);

                    switch_res.setEnabled(true);
                    fullscreen_switch.setEnabled(true);
                    // After a two-second sleep on a new thread the finished video is passed to the
                    // media scanner; startScanC ignores a path that does not exist.
                    if (cameravideofile != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(2 * 1000);
                                startScanC(cameravideofile.getAbsolutePath());
                            }
                        }).start();
                    }

                    // stopRecord is called only when mRecord is set, so the toast appears only for
                    // a real failed stop.
                    if (CameraIPHandler.mRecord && stopRecord() < 0) {
                        toastMgr.builder.display(R.string.failed_2record, Toast.LENGTH_SHORT);
                    }
                }

            }
        });
        // 截图
        screenshot_switch.setOnClickListener(new OnClickListener() {
            boolean bShotSuccess = true;

            @Override
            public void onClick(View v) {
                // Snapshot handling: the button stays disabled until the 400 ms mask animation
                // ends, so shots cannot overlap; the shutter sound plays whether or not the
                // snapshot worked.
                final File cameraImageFile = getImageFileName("/octopus_camera_image", ".jpg");
                if (cameraImageFile != null) {
                    screenshot_switch.setEnabled(false);
                    // Captures a region from the top-left corner, the full screen width wide and
                    // 210 dp high, for example 210 * 3.0 = 630 pixels at density 3.0.
                    if (CameraIPHandler.ipcam.Snapshot(0, 0, ScreenUtils.getSystemWidth(), (int) (210 * ScreenUtils.getDensity()), cameraImageFile.getAbsolutePath()) == false) {
                        toastMgr.builder.display(R.string.no_photo_get, Toast.LENGTH_SHORT);
                        bShotSuccess = false;
                    }
                    mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
                    // Shrinks the mask from full size to nothing around its centre as a flash
                    // effect over the video.
                    ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, //动画开始及结束时x轴的缩放比例
                            1.0f, 0.0f, //动画开始及结束时y轴的缩放比例
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f); //中心点(0.5f,0.5f)
                    animation.setDuration(400);  //持续的时间
                    camera_mask.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            camera_mask.setVisibility(View.GONE);
                            // Only a successful snapshot is scanned, so a failed one adds nothing
                            // to the media index.
                            if (bShotSuccess) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startScanC(cameraImageFile.getAbsolutePath());
                                    }
                                }).start();
                            }
                            screenshot_switch.setEnabled(true);
                        }
                    });
                    camera_mask.startAnimation(animation);
                }
            }
        });

        fullscreen_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen is allowed only when no loading spinner is showing and a session
                // exists, so the full-screen view takes over a stream that is already open.
                if (play_stop_animation.getVisibility() == View.GONE && CameraIPHandler.sid >= 0) {
                    boolean isVideoHd = false;
                    // Same rule as open: "1" means HD, "0" not, and without a single-valued
                    // quality attribute it stays false.
                    for (OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()) {
                        if (gaa.getGadgetConfigureAttributeValue() == null || gaa.getGadgetConfigureAttributeValue().length != 1) {
                            continue;
                        }
                        if ("0x00110008".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                            String s = gaa.getGadgetConfigureAttributeValue()[0].getValue();
                            if ("1".equalsIgnoreCase(s)) {
                                isVideoHd = true;
                            }
                            if ("0".equalsIgnoreCase(s)) {
                                isVideoHd = false;
                            }
                            break;
                        }
                    }
                    // Setting the flag first makes the threadClose that follows this activity's
                    // onPause skip close, so the stream keeps running for the full-screen view.
                    isSwitchToFullScreen = true;
                    CameraNewFullActivity.initCameraStatus(mGadgetStatus.getStatus(), isVideoHd, mGadgetConfigure.getGadgetID());
                    gotoViewFinishMe(CameraNewFullActivity.class, null, false);
                }
            }
        });
        animationRec = (ImageView) findViewById(R.id.animationRec);
        timer = (Chronometer) findViewById(R.id.chronometer);

        camera_open_recent_photo = (RelativeLayout) findViewById(R.id.camera_open_recent_photo);
        camera_open_recent_video = (RelativeLayout) findViewById(R.id.camera_open_recent_video);
        // Treats a gesture as a tap when the finger moved less than 50 pixels or sent no move at
        // all: down at x 100 and last move at 130 gives 30, a tap; a move to 200 gives 100,
        // ignored.
        camera_open_recent_photo.setOnTouchListener(new OnTouchListener() {
            float downX = 0;
            float moveX = 0;
            float diffX = 0;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        moveX = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        diffX = Math.abs(moveX - downX);
                        System.out.println("downX:" + downX);
                        System.out.println("moveX:" + moveX);
                        System.out.println("diffX:" + diffX);
                        // 判断手指是否是按下抬起 、按下抬起则进入 缩略图浏览界面
                        if (diffX < 50 || moveX == 0) {
                            File folder = new File(Environment.getExternalStorageDirectory() + "/octopus_camera_image");
                            // The gallery opens only when the image folder exists and has at least
                            // one file; otherwise a toast says there are no photos.
                            if (!folder.exists() || folder.listFiles().length == 0) {
                                toastMgr.builder.display(R.string.still_no_photo, Toast.LENGTH_SHORT);
                            } else {
                                gotoViewFinishMe(CameraImageAndVideoActivity.class, null, false);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        camera_open_recent_video.setOnTouchListener(new OnTouchListener() {
            float downX = 0;
            float moveX = 0;
            float diffX = 0;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        moveX = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        diffX = Math.abs(moveX - downX);
                        // Same tap rule as the photo area; the history screen gets the camera's
                        // identity, password and the stored time and card values in the bundle.
                        if (diffX < 50 || moveX == 0) {
                            Bundle bundle = new Bundle();
                            // issdcardExsit comes from the 0x0011000f attribute in loadData;
                            // without it only a toast is shown.
                            if (issdcardExsit) {
                                bundle.putLong("HistoryOldTime", oldT);
                                bundle.putString("HistoryGid", mGadgetConfigure.getGadgetID());
                                bundle.putString("HistoryName", camera_name.getText().toString());
                                bundle.putString("HistoryPwd", CameraIPHandler.cameraPwd);
                                bundle.putString("HistoryUUID", CameraIPHandler.cameraUUID);
                                bundle.putBoolean("HistorySDCARD", issdcardExsit);
                                gotoViewFinishMe(CameraNewActivityMotion.class, bundle, false);
                            } else {
                                toastMgr.builder.display(R.string.no_sdcard_no_video, Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        // Back first queues the full teardown, then finishes, so the session is released even
        // though the activity goes away.
        imgBtn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                threadCloseWhenDestory();
                finish();
            }
        });

        imgbtn_setting = (ImageButton) findViewById(R.id.imgbtn_setting);
        imgbtn_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings get the gadget configuration and the support item's name before the
                // screen switch.
                CameraNewActivitySetting.initCameraInfo(mGadgetConfigure, mGadgetSupportItem.getName());
                gotoViewFinishMe(CameraNewActivitySetting.class, null, false);
            }
        });

        camera_say = (ImageButton) findViewById(R.id.camera_say);
        camera_status = (ImageView) findViewById(R.id.camera_status);
        animationIV = (ImageView) findViewById(R.id.animationIV);
        camera_mask = (ImageView) findViewById(R.id.ad_video_mask);

        camera_status_txt = (TextView) findViewById(R.id.camera_status_txt);
        // An empty click handler so taps on the video are consumed and do not reach the views
        // below it.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //没做任何事情 拦截底部的点击事件
            }
        });

        // 播放 停止 截屏 显示 控制 按钮
        play_stop = (ImageButton) findViewById(R.id.play_stop);
        // mStoppedManually becomes true only when the user stops a playing stream, so onResume
        // will not reopen it; tapping while stopped clears it. The button is hidden until
        // hideLoadProcess shows it again, which blocks repeated taps.
        play_stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUiAlive) {
                    CameraIPHandler.mStoppedManually = CameraIPHandler.mPlayStatus;
                    if (CameraIPHandler.mPlayStatus) {
                        threadClose();
                    } else {
                        threadOpen();
                    }
                }
                //暂时不响应多次点击动作
                play_stop.setVisibility(View.INVISIBLE);
            }
        });
        // Push-to-talk: pressing opens the microphone on the mic executor and releasing closes it.
        // micOpening and micClosing block overlapping requests, and bMotionDown makes a release
        // count only after a press that started an open.
        camera_say.setOnTouchListener(new OnTouchListener() {
            volatile boolean micOpening = false;
            volatile boolean micClosing = false;
            boolean bMotionDown = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press event is kept so mRunnableStopRec can replay it as a release.
                        mCameraSayMotion=event;
                        camera_open_recent_photo.setEnabled(false);
                        camera_open_recent_video.setEnabled(false);
                        // No new open starts while an open or close is pending or the microphone
                        // is already on.
                        if (!micOpening && !micClosing && !CameraIPHandler.mMic) {
                            micOpening = true;
                            bMotionDown = true;
                            // 180000 ms is three minutes: if the finger is still down then,
                            // mRunnableStopRec releases the talk itself.
                            mStopRecHandler.postDelayed(mRunnableStopRec, 180000);
                            CameraIPHandler.singleThreadExecutorMic.execute(new Runnable() {
                                @Override
                                public void run() {
                                    int micret = CameraIPHandler.ipcam.openMic();
                                    if (micret >= 0) {
                                        CameraIPHandler.mMic = true;
                                    } else {
                                        CameraIPHandler.mMic = false;
                                    }
                                    micOpening = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The talking animation and push are turned on only
                                            // when the microphone really opened, and switch_silent
                                            // is checked to show it.
                                            if (CameraIPHandler.mMic) {
                                                animationIV.setVisibility(View.VISIBLE);
                                                ((AnimationDrawable) animationIV.getDrawable()).start();
                                                CameraIPHandler.ipcam.setPush(true);
                                                switch_silent.setChecked(true);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        camera_open_recent_photo.setEnabled(true);
                        camera_open_recent_video.setEnabled(true);
                        // Release removes the three-minute timeout, then after a 500 ms sleep on
                        // the mic executor closes the microphone and restores the silent setting
                        // the user had chosen.
                        if (!micClosing && bMotionDown) {
                            bMotionDown = false;
                            micClosing = true;
                            mStopRecHandler.removeCallbacks(mRunnableStopRec);
                            CameraIPHandler.singleThreadExecutorMic.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(500);
                                    CameraIPHandler.ipcam.closeMic();
                                    CameraIPHandler.mMic = false;
                                    micClosing = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((AnimationDrawable) animationIV.getDrawable()).stop();
                                            animationIV.setVisibility(View.INVISIBLE);
                                            switch_silent.setChecked(CameraIPHandler.mSpeakerSilent);
                                        }
                                    });
                                    // Push returns to the user's silent setting, the same value
                                    // switch_silent shows after the talk.
                                    CameraIPHandler.ipcam.setPush(CameraIPHandler.mSpeakerSilent);
                                }
                            });
                        }
                        break;
                }
                return true;
            }
        });
        // 获取sdk代理实例
        gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");
        // Attribute, status and reset listeners are removed in onDestroy; the first two also in
        // networkErrorProccess.
        gadgetManagerProxy.addListener(attrNotifyListener);
        gadgetManagerProxy.addListener(gadgetStatusNotifyListener);
        gadgetManagerProxy.addListener(gadgetDelListener);
        // Receives play error messages from CameraIPHandler in mPlayErrorCodeHandler; cleared in
        // onDestroy.
        CameraIPHandler.setHandlerCameraNew(mPlayErrorCodeHandler);
    }

    // 再多录制三分钟停止
    Handler mStopRecHandler = new Handler();
    /**
     * The last press on camera_say, replayed as a release by mRunnableStopRec.
     */
    MotionEvent mCameraSayMotion;
    /**
     * Changes the stored press into a release and dispatches it to camera_say, so the normal
     * release path closes the microphone.
     */
    Runnable mRunnableStopRec = new Runnable() {

        @Override
        public void run() {
            mStopRecHandler.removeCallbacks(mRunnableStopRec);
            if (null != mCameraSayMotion) {
                mCameraSayMotion.setAction(MotionEvent.ACTION_UP);
                camera_say.dispatchTouchEvent(mCameraSayMotion);
            }
        }
    };


    @Override
    public void onBackPressed() {
        threadCloseWhenDestory();
        super.onBackPressed();
    }

    /**
     * Opens the stream without the mobile-data warning. It needs the screen showing, no open
     * pending, the camera switched on, the gadget online and no manual stop; any failing check
     * leaves it doing nothing.
     */
    void threadOpenNotCareMoblie() {
        if (!mUiShowing) {
            Log.d(TAG, "camera can't be opened,when UI not showing");
            // switch_res may have disabled itself before calling here, so it is enabled again even
            // though no open happens.
            enableButton(switch_res, true);
            return;
        }
        if (!mOpenRunning) {
            if (CameraIPHandler.mOpenStatus) {
                if (mGadgetStatus.getStatus() && !CameraIPHandler.mStoppedManually) {
                    mOpenRunning = true;
                    CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            enableButton(switch_res, false);
                            // When the stream is still playing, as after returning from full
                            // screen, it only resumes playback and restores the connected state
                            // instead of starting again.
                            if (CameraIPHandler.mPlayStatus && CameraIPHandler.sid >= 0) {
                                CameraIPHandler.ipcam.setPlaybackStatus(true);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (mUiAlive) {
                                            camera_status_txt.setText(R.string.camera_work_fine);
                                            camera_status.setBackgroundResource(R.drawable.indicator_conect);
                                            play_stop.setBackgroundResource(R.drawable.ca_stop);
                                            if (null != switch_record) {
                                                switch_record.setEnabled(true);
                                            }
                                            if (null != screenshot_switch) {
                                                screenshot_switch.setEnabled(true);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Otherwise a full open; both branches clear mOpenRunning and
                                // enable switch_res again when done.
                                open();
                            }
                            mOpenRunning = false;
                            enableButton(switch_res, true);
                        }
                    });
                }
            }
        } else {
            Log.d(TAG, "Openthread running, return");
        }
    }

    /**
     * Lets tasks on worker threads change a view's enabled state by posting the change to the UI
     * thread.
     */
    void enableButton(final View view, final boolean bEnable) {
        runOnUiThread(new Runnable() {
            public void run() {
                view.setEnabled(bEnable);
            }
        });
    }

    /**
     * On mobile data a warning dialog is shown and the open happens only when the user confirms;
     * on any other network type it opens at once.
     */
    void threadOpen() {
        if (NetWorkUtils.getNetWorkType(this).equals("mobile")) {
            showMyDialogMoblie(getResources().getString(R.string.mobile_traffic_warning));
        } else {
            threadOpenNotCareMoblie();
        }
    }

    /**
     * Queued on the same executor as opens, so a close never runs in the middle of an open. It
     * always stops recording; the stream is closed unless a full-screen switch is in progress.
     */
    void threadClose() {
        CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                enableButton(switch_res, false);
                stopRecord();
                if (!isSwitchToFullScreen) {
                    close();
                } else {
                    // The flag is consumed once, so the next close after the full-screen view
                    // stops the stream normally.
                    isSwitchToFullScreen = false;
                }
                enableButton(switch_res, true);
            }
        });
    }

    void threadCloseWhenDestory() {
        // The last shown frame is cleared before the teardown is queued; the teardown itself runs
        // later on the stream executor.
        CameraIPHandler.ipcam.clearLastPicture();
        CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                closeWhenDesotry();
            }
        });
    }

    /**
     * Fills the name and status views and copies connection data (UUID, password, on/off state, a
     * stored time, card presence) from the gadget attributes into shared fields that open and the
     * history screen use.
     */
    void loadData() {
        if (StringUtils.isBlank(mGadgetConfigure.getRoom_id()) == false) {
            camera_name.setText(mGadgetConfigure.getGadgetName());
            for (OctopusRoomInfo u : SmartifyDataManager.rooms) {
                if (u.getRoom_id().equals(mGadgetConfigure.getRoom_id())) {
                    String roomName;
                    // Room names are cut to five characters, for example "LivingRoom" becomes
                    // "Livin", then joined with the gadget name.
                    if (u.getRoom_name().length() > 5) {
                        roomName = u.getRoom_name().substring(0, 5);
                    } else {
                        roomName = u.getRoom_name();
                    }
                    camera_name.setText(roomName + " " + mGadgetConfigure.getGadgetName());
                    break;
                }
            }
        } else {
            camera_name.setText(mGadgetConfigure.getGadgetName());
        }
        camera_status_txt.setText(R.string.loading_short);
        camera_status.setBackgroundResource(R.drawable.indicator_disconect);
        // The camera UUID comes from the gadget's private data; blank data gives an empty UUID.
        String privateData = (String) mGadgetConfigure.getPrivate_data();
        if (StringUtils.isBlank(privateData)) {
            CameraIPHandler.cameraUUID = "";
        } else {
            CameraIPHandler.cameraUUID = privateData;
        }
        for (OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()) {
            if (gaa.getGadgetConfigureAttributeValue() == null || gaa.getGadgetConfigureAttributeValue().length != 1) {
                continue;
            }
            if ("0x00110004".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                CameraIPHandler.cameraPwd = gaa.getGadgetConfigureAttributeValue()[0].getValue();
            }
            //开关
            if ("0x00110000".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                // The switch attribute's value "0" marks the camera closed, which makes
                // threadOpenNotCareMoblie skip opening; any other value marks it open.
                if ("0".equals(gaa.getGadgetConfigureAttributeValue()[0].getValue())) {
                    CameraIPHandler.mOpenStatus = false;
                    camera_status_txt.setText(R.string.camera_is_closed);
                    camera_status.setBackgroundResource(R.drawable.indicator_disconect);
                } else {
                    CameraIPHandler.mOpenStatus = true;
                }
            }
            // A value that does not parse as a long leaves oldT unchanged.
            if ("0x0011000d".equalsIgnoreCase(gaa.getGadgetAttributeID()) && gaa.getGadgetConfigureAttributeValue()[0].getValue() != null) {
                try {
                    oldT = Long.parseLong(gaa.getGadgetConfigureAttributeValue()[0].getValue());
                } catch (Exception e) {
                    //just ignore
                }
            }
            //SDCARD是否存在
            if ("0x0011000f".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
                // Only "0" clears the card flag; any other value sets it.
                if ("0".equals(gaa.getGadgetConfigureAttributeValue()[0].getValue())) {
                    issdcardExsit = false;
                } else {
                    issdcardExsit = true;
                }
            }
        }
        // An offline gadget gets the reopen prompt, replacing any earlier status text.
        if (!mGadgetStatus.getStatus()) {
            camera_status_txt.setText(R.string.try_2reopen);
            camera_status.setBackgroundResource(R.drawable.indicator_disconect);
        }
    }

    /**
     * Each time the screen shows it listens for server disconnects, reloads the gadget data and
     * reopens the stream unless the user stopped it. The wake lock keeps the screen dimly lit
     * while viewing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //监听断网变化事件 listen network swicthing
        OctopusCommunicationEngine.getInstance().addListener(communicationEngineListener);
        mUiShowing = true;
        loadData();
        // After a manual stop the stream stays closed; only the reopen prompt and the last frame,
        // when a session exists, are shown.
        if (!CameraIPHandler.mStoppedManually) {
            threadOpen();
        } else {//手动强制停止后 无法恢复
            if (mGadgetStatus.getStatus()) {
                camera_status_txt.setText(R.string.try_2reopen);
                camera_status.setBackgroundResource(R.drawable.indicator_disconect);
            }
            if (CameraIPHandler.sid >= 0) {
                CameraIPHandler.ipcam.showLastPicture();//显示最后一帧
            }
        }
        switch_silent.setChecked(CameraIPHandler.mSpeakerSilent);
        adjustVideoWin();
        acquireWakeLock();
    }

    /**
     * Mirror of onResume: drops the network listener, stops playback and pending space checks,
     * queues a close and releases the wake lock. The close is skipped once when going to full
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //监听断网变化事件 listen network swicthing
        OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
        mUiShowing = false;
        CameraIPHandler.ipcam.setPlaybackStatus(false);
        if (null != mHandler) {
            mHandler.removeMessages(1);
        }
        threadClose();
        releaseWakeLock();
    }

    /**
     * Removes the listeners and handler that onCreate registered and drops any media scanner
     * connection. The early return covers an onCreate that finished before any view was found.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUiAlive = false;
        Log.i(TAG, "onDestroy entered");
        if (null == mGadgetStatus) {
            return;
        }
        timer.setVisibility(View.INVISIBLE);
        timer.stop();
        timer.setOnChronometerTickListener(null);
        gadgetFirmwareManagerProxy.removeListener(this);
        gadgetManagerProxy.removeListener(gadgetDelListener);
        gadgetManagerProxy.removeListener(attrNotifyListener);
        gadgetManagerProxy.removeListener(gadgetStatusNotifyListener);
        if (mMediaConnection != null) {
            mMediaConnection.disconnect();
            mMediaConnection = null;
        }
        ((AnimationDrawable) animationIV.getDrawable()).stop();
        CameraIPHandler.setHandlerCameraNew(null);
    }

    /**
     * Queues a media scan for one existing file; any earlier connection is dropped first, and the
     * path waits in SCAN_PATH until the connection reports it is ready.
     */
    private void startScanC(String fileName) {
        File folder = new File(fileName);
        if (folder.exists()) {
            SCAN_PATH = fileName;
            if (mMediaConnection != null) {
                mMediaConnection.disconnect();
            }
            mMediaConnection = new MediaScannerConnection(this, this);
            mMediaConnection.connect();
        }
    }

    /**
     * Called when the scanner connection is ready; scans the path stored by startScanC.
     */
    public void onMediaScannerConnected() {
        if (SCAN_PATH != null && mMediaConnection != null) {
            mMediaConnection.scanFile(SCAN_PATH, null);
        }
    }

    /**
     * The connection is closed after each scan, so each later scan opens a new one.
     */
    public void onScanCompleted(String path, Uri uri) {
        System.out.println("URI " + uri);
        if (mMediaConnection != null) {
            mMediaConnection.disconnect();
            mMediaConnection = null;
        }
    }

    /**
     * With a 200 code and a response, it builds the upgrade request from the response and offers
     * the dialog when the new version differs and the update status is "0" or "4".
     */
    @Override
    public void onGetGadgetFirmware(OctopusGadgetFirmwareUpdateResponse gadgetFirmwareUpdateResponse, int code) {
        boolean hadNewVersion = false;
        if (code == 200 && gadgetFirmwareUpdateResponse != null) {
            upgradeNotification = new OctopusGadgetFirmwareUpgradeNotification();
            upgradeNotification.setGadget_id(gadgetFirmwareUpdateResponse.getGadget_id());
            upgradeNotification.setFirmware_version(gadgetFirmwareUpdateResponse.getFirmware_version());
            upgradeNotification.setFirmware_url(gadgetFirmwareUpdateResponse.getFirmware_url());
            upgradeNotification.setFirmware_new_version(gadgetFirmwareUpdateResponse.getFirmware_new_version());
            upgradeNotification.setFirmware_md5(gadgetFirmwareUpdateResponse.getFirmware_md5());
            if (!gadgetFirmwareUpdateResponse.getFirmware_new_version().equals(gadgetFirmwareUpdateResponse.getFirmware_version())) {
                hadNewVersion = true;
            }
            if (hadNewVersion && (gadgetFirmwareUpdateResponse.getFirmware_update_status().equals("0") || gadgetFirmwareUpdateResponse.getFirmware_update_status().equals("4"))) {
                // The shared map is keyed by gadget id, so the dialog appears at most once per
                // gadget for as long as that map keeps the entry; both branches store the entry.
                if (!CameraIPHandler.isNeedNotifyUpgradeList.containsKey(gadgetFirmwareUpdateResponse.getGadget_id())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBindTooltipDialog(upgradeNotification.getFirmware_new_version());
                        }
                    });
                    CameraIPHandler.isNeedNotifyUpgradeList.put(gadgetFirmwareUpdateResponse.getGadget_id(), true);
                } else {
                    CameraIPHandler.isNeedNotifyUpgradeList.put(gadgetFirmwareUpdateResponse.getGadget_id(), true);
                }
            }
        }
    }

    /**
     * Reused for each upgrade prompt; a new one replaces any that is still showing.
     */
    TwoButDialog delDialog = null;

    // 更新通知框
    void showBindTooltipDialog(String contentStr) {
        // Cancels any showing prompt, then shows a non-cancelable one unless the activity is
        // finishing; the first button sends the upgrade request, the second just closes it.
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.cancel();
        }
        if (!isFinishing()) {
            delDialog = new TwoButDialog(this);
            delDialog.setCanceledOnTouchOutside(false);
            delDialog.setCancelable(false);
            delDialog.settitleViewGone();
            delDialog.setContent(getString(R.string.new_firmware_detect) + contentStr);
            delDialog.setFirstButtonText(getString(R.string.update_rightnow));
            delDialog.setSecondButtonText(getString(R.string.update_later));
            delDialog.setFirstOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gadgetFirmwareManagerProxy.upgradeGadgetFirmware(upgradeNotification);
                    delDialog.cancel();
                }
            });
            delDialog.setSecondOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog.cancel();
                }
            });
            delDialog.show();
        }
    }

    @Override
    public void onGetGadgetFirmwareUpgradeNotification(int i, OctopusGadgetFirmwareNotification octopusGadgetFirmwareNotification) {
        //do nothing here
    }

    /**
     * Created on the UI thread with the activity, so its messages run there; message 0 sets the
     * reopen prompt, other codes are ignored.
     */
    Handler mPlayErrorCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    camera_status_txt.setText(R.string.try_2reopen);
                    camera_status.setBackgroundResource(R.drawable.indicator_disconect);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Registered in open as the stream's data listener. Each event enables recording and snapshots
     * and queues the last progress stage, which finishes the load display and shows the connected
     * state.
     */
    IPCamHandlerListener mVideoCommingNotification = new IPCamHandlerListener() {
        @Override
        public void OnIPCamEvent(byte[] data, int event) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (null != switch_record) {
                        switch_record.setEnabled(true);
                    }
                    if (null != screenshot_switch) {
                        screenshot_switch.setEnabled(true);
                    }
                }
            });
            singleThreadExecutorToLoadAnimation.execute(new Runnable() {
                public void run() {
                    // Steps 75, 80, 85 and 90 show text 50 ms apart; at 95 the load display is
                    // hidden instead, and the loop ends because the next step would pass 96.
                    for (int i = 75; i < 96; i += 5) {
                        if (i < 95) {
                            showTextOnSwitcher(getString(R.string.buffering_ready) + i + "%");
                            SystemClock.sleep(50);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadProcess();
                                    camera_status_txt.setText(R.string.camera_work_fine);
                                    camera_status.setBackgroundResource(R.drawable.indicator_conect);
                                }
                            });
                        }
                    }
                }
            });
        }
    };

    //for timer
    OnChronometerTickListener mTimerListener = new OnChronometerTickListener() {

        // Runs at each chronometer tick while recording: below 300 MiB free it asks mHandler to
        // update the space bar or stop, and it toggles the recording dot, visible on even counts
        // and hidden on odd ones.
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            if (!SDCardSizeUtil.isAvaiableSpace(DISK_SPACE_LOW)) {
                mHandler.sendEmptyMessage(1);
            }
            mCountRecElapsed++;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if ((mCountRecElapsed & 0x01) == 0) {
                        animationRec.setVisibility(View.VISIBLE);
                    } else {
                        animationRec.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    };

    //network listening
    OctopusGadgetAttributeListener attrNotifyListener = new OctopusGadgetAttributeListener() {

        // Reacts only to notifications for this gadget. The 0x00110003 value is only logged; a
        // change of the on/off attribute closes a playing stream or opens a stopped one.
        @Override
        public void OnGadgetAttrUpdate(OctopusGadgetAttributeNotificationMessage msg) {
            if (null != msg) {
                OctopusGadgetAttributeNotification gadgetComing = msg.getRequest();
                if (null != gadgetComing) {
                    DebugLog.d("=======CAMERA LISTENER ==========OnGadgetAttrUpdate");
                    if (gadgetComing.getGadgetID().equals(mGadgetConfigure.getGadgetID())) {
                        OctopusGadgetAttribute[] gadgetAttributeList = gadgetComing.getGadgetAttributeList();
                        for (OctopusGadgetAttribute oga : gadgetAttributeList) {
                            if (oga.getGadgetAttributeID().equalsIgnoreCase("0x00110003")) {
                                String motiondetect = oga.getGadgetConfigureAttributeValue()[0].getValue();
                                DebugLog.d("=======CAMERA LISTENER ==========OnGadgetAttrUpdate  " + motiondetect);
                            }
                            //开关
                            if ("0x00110000".equalsIgnoreCase(oga.getGadgetAttributeID())) {
                                if ("0".equals(oga.getGadgetConfigureAttributeValue()[0].getValue())) {
                                    //close
                                    if (CameraIPHandler.mOpenStatus) {
                                        CameraIPHandler.mOpenStatus = false;
                                        if (CameraIPHandler.mPlayStatus) {
                                            threadClose();
                                        }
                                    }
                                } else {  //open
                                    if (!CameraIPHandler.mOpenStatus) {
                                        CameraIPHandler.mOpenStatus = true;
                                        if (!CameraIPHandler.mPlayStatus) {
                                            threadOpen();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    //listen gadget status changed
    OctopusGadgetStatusListener gadgetStatusNotifyListener = new OctopusGadgetStatusListener() {

        // Copies the online flag for this gadget into the shared status object. Coming online
        // reopens a switched-on camera that is not playing; going offline hides loading, shows the
        // reopen prompt when not playing and stops any recording.
        @Override
        public void onGadgetStatusUpdate(OctopusGadgetStatusNotificationMessage msg) {
            OctopusGadgetStatusNotification notifyGadgetStatus = msg.getRequest();// 得到更新的摄像头状态
            if (null != notifyGadgetStatus) {
                for (OctopusGadgetStatus gs : notifyGadgetStatus.getGadgets()) {
                    if (gs.getGadgetId().equals(mGadgetConfigure.getGadgetID())) {
                        mGadgetStatus.setStatus(gs.getStatus());
                        if (gs.getStatus()) {
                            if (CameraIPHandler.mOpenStatus && !CameraIPHandler.mPlayStatus) {
                                threadOpen();
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    hideLoadProcess();
                                    if (!CameraIPHandler.mPlayStatus) {
                                        camera_status_txt.setText(R.string.try_2reopen);
                                        camera_status.setBackgroundResource(R.drawable.indicator_disconect);
                                        play_stop.setBackgroundResource(CameraIPHandler.mPlayStatus ? R.drawable.ca_stop : R.drawable.ca_play);
                                    }
                                    animationRec.setVisibility(View.INVISIBLE);
                                    timer.setVisibility(View.INVISIBLE);
                                    timer.stop();
                                    switch_record.setChecked(false);
                                }
                            });
                        }
                        break;
                    }
                }
            }
        }
    };

    //delete listening
    OctopusGadgetAddResetListener gadgetDelListener = new OctopusGadgetAddResetListener() {

        @Override
        public void onGadgetAdded(final int code, final OctopusGadgetAddedNotification notifyGadgetNew) {
        }

        // When this gadget is reset, the screen finishes on the UI thread; added and binding
        // events are ignored.
        @Override
        public void onGadgetReset(int code, final OctopusGadgetResetNotification notifyGadgetReset) {
            if (null != notifyGadgetReset && null != notifyGadgetReset.getRequest() && notifyGadgetReset.getRequest().getGadget_id().equals(mGadgetConfigure.getGadgetID())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onGadgetBinding(OctopusGadgetBindingReport gadgetBindingReport) {
        }
    };

    OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener() {

        @Override
        public void onServiceBound() {
        }

        @Override
        public void onServiceUnbound() {
        }

        @Override
        public void onServerConnected() {
        }

        // Disconnect handling touches views, so it is posted to the UI thread.
        @Override
        public void onServerDisconnected(int errorCode, String errorMsg, boolean remote) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    networkErrorProccess();
                }
            });
        }

        @Override
        public void onMessageReceived(String message) {
        }

    };

    /**
     * After a server disconnect it stops listening for gadget updates, stops playback, timers and
     * recording, shows the reopen prompt and queues the full teardown, so a new session is needed
     * later.
     */
    private void networkErrorProccess() {
        gadgetManagerProxy.removeListener(attrNotifyListener);
        gadgetManagerProxy.removeListener(gadgetStatusNotifyListener);
        OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
        CameraIPHandler.ipcam.setPlaybackStatus(false);
        releaseWakeLock();
        timer.setVisibility(View.INVISIBLE);
        timer.stop();
        timer.setOnChronometerTickListener(null);
        ((AnimationDrawable) animationIV.getDrawable()).stop();
        switch_record.setChecked(false);
        camera_status_txt.setText(R.string.try_2reopen);
        camera_status.setBackgroundResource(R.drawable.indicator_disconect);
        threadCloseWhenDestory();
    }

    TwoButDialog twoButDialogMoblieNotify = null;

    /**
     * Shows a single-button notice about mobile data; the button closes it and forces the open.
     * Dismissing it any other way leaves the stream closed.
     */
    void showMyDialogMoblie(String contentStr) {
        if ((twoButDialogMoblieNotify != null) && twoButDialogMoblieNotify.isShowing()) {
            twoButDialogMoblieNotify.cancel();
        }
        twoButDialogMoblieNotify = new TwoButDialog(this);
        twoButDialogMoblieNotify.setCanceledOnTouchOutside(true);
        twoButDialogMoblieNotify.setCancelable(true);
        twoButDialogMoblieNotify.settitleViewGone();
        twoButDialogMoblieNotify.getFriButton().setVisibility(View.GONE);
        twoButDialogMoblieNotify.setContent(contentStr);
        twoButDialogMoblieNotify.setSecondButtonText(getString(R.string.known_already));
        twoButDialogMoblieNotify.setSecondOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != twoButDialogMoblieNotify) {
                    twoButDialogMoblieNotify.cancel();
                }
                //强制打开
                threadOpenNotCareMoblie();
            }
        });
        twoButDialogMoblieNotify.show();
    }

    PowerManager.WakeLock wakeLock = null;

    /**
     * Creates and takes a dim-screen wake lock only when none is held, so repeated onResume calls
     * do not stack locks.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CameraService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases and clears the lock, so a second call from onPause after networkErrorProccess does
     * nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
