/*
 * Plays back a recorded camera clip lying between two timestamps taken from the launch intent,
 * drawn into a GLSurfaceView through the shared CameraIPHandler.ipcam. onResume queues open() and
 * onPause queues close() on CameraIPHandler.singleThreadExecutor, and the seek bar and play/pause
 * checkbox reuse that same pair to restart or stop playback. open() builds packed date and time
 * words for startPlayback from the fields getTime last filled plus mTimeDiffer. Stream
 * notifications hide the loading spinner and enable recording and snapshots, which write files
 * named by getImageFileName, and a message with what 0 on the registered handler closes the
 * screen.
 */
package com.alratec.view.ui;

import android.media.MediaActionSound;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.ipcam.IPCamHandlerListener;
import com.alratec.R;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.SDCardSizeUtil;
import com.alratec.view.utils.ScreenUtils;
import com.alratec.view.utils.toastMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 播放录像
 */
public class CameraMediaPlayerActivity extends BaseActivity
{
    /**
     * Frame size handed to ipcam.setView together with the video view in onCreate.
     */
    private static final int VIDEO_HEIGHt = 362;

    private static final int VIDEO_WIDTH = 640;

    ImageButton imgBtn_back;
    
    ImageButton screenshot_switch;
    
    ImageButton btn_show_seekbar;

    LinearLayout layout1;

    private MediaActionSound mCameraSound;
    
    CheckBox start_stop;
    
    CheckBox mSwitchSilent;

    TextView mSwitcher;

    TextView tvStartTime;

    TextView tvEndTime;

    TextView tvForwardTime;

    RelativeLayout time_forward_ly ;

    /**
     * Clip bounds in epoch milliseconds read from the intent; if an extra is absent the field's
     * own value, still 0 at that point, is kept.
     */
    long startTime;

    long endTime;

    /**
     * Milliseconds of clip left to play from the chosen position; open() divides it by 1000 to
     * pass whole seconds to startPlayback.
     */
    int camera_motion_lastime;

    String cameraUUID;

    String cameraPwd;

    CheckBox switch_record;

    ImageView camera_mask;
    
    RelativeLayout layoutSpeaker;

    /**
     * Calendar fields of the last instant passed to getTime; open() reads them as the playback
     * start.
     */
    int year, month, day, ihour, iminute, isecond;

    private TextView fast_forward_and_rewind; 

    private ImageView play_stop_animation ;

    /**
     * Message what 0 ends the activity; this handler is registered with CameraIPHandler in
     * onCreate and unregistered in onDestroy.
     */
    Handler mPlayTimeHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    finish();
                    break;
            }

        }
    };

    /**
     * 视频流接收器
     */
    IPCamHandlerListener mVideoCommingNotification = new IPCamHandlerListener()
    {
        // The payload and event code are ignored; any notification counts as proof that data is
        // flowing, and the view work is posted with runOnUiThread because views must be touched on
        // the UI thread.
        @Override
        public void OnIPCamEvent(byte[] data, int event)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    hideLoadProcess();
                    if (switch_record != null)
                    {
                        switch_record.setEnabled(true);
                    }
                    if (screenshot_switch != null)
                    {
                        screenshot_switch.setEnabled(true);
                    }
                }

            });
        }
    };

    /**
     * Cancels the spinner's rotation before hiding it so the animation stops instead of running on
     * a gone view; also hides the loading text.
     */
    void hideLoadProcess()
    {
        if (play_stop_animation.getAnimation() != null)
        {
            play_stop_animation.getAnimation().cancel();
        }
        play_stop_animation.clearAnimation();
        play_stop_animation.setVisibility(View.GONE);
        mSwitcher.setVisibility(View.GONE);
    }
    
    /**
     * Builds a timestamped file under external storage plus rootDir, creating only the last
     * directory level if missing; returns null if anything throws, and both callers check for
     * that.
     */
    File getImageFileName(String rootDir, String extName)
    {
        File file = null;

        try
        {
            File imageFileDir = new File(
                    Environment.getExternalStorageDirectory() + rootDir);
            if (!imageFileDir.exists())
            {
                imageFileDir.mkdir();
            }
            
            long currTime = System.currentTimeMillis();
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            String strName = formatDate.format(new Date(currTime));
            
            // Keeps the last two digits of the millisecond clock as a suffix to separate captures
            // within one second, e.g. a clock ending in 347 adds "_47", while one ending in 300
            // adds nothing.
            currTime %= 100;
            if (0 != currTime)
            {
                strName += String.format("_%02d", currTime);
            }
            
            file = new File(imageFileDir, strName + extName);// 产生图片文件
        }
        catch (Exception e)
        {
            Log.e(TAG, "FAILED to create file");
            e.printStackTrace();
        }

        return file;
    }
    
    private final String TAG = "CamMedia";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_media);
        // The times shown on the labels and used for the seek range all come from these two
        // extras.
        startTime = this.getIntent().getLongExtra("camera_motion_starttime",
                startTime);
        endTime = this.getIntent()
                .getLongExtra("camera_motion_endtime", endTime);
        cameraUUID = this.getIntent().getStringExtra("camera_motion_uuid");
        cameraPwd = this.getIntent().getStringExtra("camera_motion_pwd");

        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        String startTimeText = sDateFormat.format(new Date(startTime));
        String endTimeText = sDateFormat.format(new Date(endTime));
        mSwitchSilent = (CheckBox) findViewById(R.id.audio_mute);
        mSwitchSilent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CameraIPHandler.mSpeakerSilent = mSwitchSilent.isChecked();
                CameraIPHandler.ipcam.setPush(CameraIPHandler.mSpeakerSilent);
            }
        });
        time_forward_ly = (RelativeLayout) findViewById(R.id.time_forward_ly);
        time_forward_ly.setVisibility(View.INVISIBLE);
        tvForwardTime = (TextView) findViewById(R.id.tv_media_time_forward);
        tvForwardTime.setText(R.string.move_pointer_forward);

        // 媒体seekbar
        SeekBar seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        
        // Seek range is the clip length in milliseconds, so a progress value is an offset from
        // startTime.
        camera_motion_lastime = (int) (endTime - startTime);
        seekBar.setMax(camera_motion_lastime);
        // Primes year..isecond so the first open() without any seeking starts at startTime.
        getTime(startTime);
        tvStartTime = (TextView) findViewById(R.id.tv_media_time_start);
        tvStartTime.setText(startTimeText);
        tvEndTime = (TextView) findViewById(R.id.tv_media_time_end);
        tvEndTime.setText(endTimeText);

        fast_forward_and_rewind = (TextView) findViewById(R.id.fast_forward_and_rewind);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // Releasing the thumb restarts playback: the close is queued first, then an open that
            // uses the position set in onProgressChanged.
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                threadClose();
                threadOpen();
                if (fast_forward_and_rewind.getVisibility() == View.VISIBLE)
                {
                    fast_forward_and_rewind.setVisibility(View.INVISIBLE);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            // Converts the offset into a preview label and shrinks the remaining duration so the
            // next open() plays from here to endTime; getTime also stores the new start fields.
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser)
            {
                isUserTouch = true;
                time_forward_ly.setVisibility(View.VISIBLE);
                tvForwardTime.setText(getTime(startTime + progress));
                
                // Seconds added to the start time in open(); onResume resets it to 0.
                mTimeDiffer = 10;
                camera_motion_lastime = (int) (endTime - startTime - progress);
                
            }
        });
        


        start_stop = (CheckBox) findViewById(R.id.start_stop);
        start_stop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A checked box means stopped, matching close(), which checks it, and open(),
                // which unchecks it.
                if (start_stop.isChecked())
                {
                    threadClose();
                }
                else
                {
                    threadOpen();
                }
            }
        });
        // Loading the shutter sound now lets the later play() call skip the load.
        mCameraSound = new MediaActionSound() ;
        mCameraSound.load(MediaActionSound.SHUTTER_CLICK);
        switch_record = (CheckBox) findViewById(R.id.switch_record);
        // Recording and snapshots stay disabled until the stream listener reports data.
        switch_record.setEnabled(false);
        screenshot_switch = (ImageButton) findViewById(R.id.screenshot_switch);
        screenshot_switch.setEnabled(false);
        btn_show_seekbar = (ImageButton) findViewById(R.id.btn_show_seekbar);
        btn_show_seekbar.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                layout1.setVisibility((layout1.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                isShowSeekBar = ! isShowSeekBar;
            }

        });
        switch_record.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!SDCardSizeUtil.isAvaiableSpace(100)){
                    switch_record.setChecked(false);
                    toastMgr.builder.display(R.string.no_space_2record, 0);
                }
                // Recording only starts or stops while playback is active; otherwise the box is
                // forced back off.
                if (! mPlayStatus)
                {
                    switch_record.setChecked(false);
                }
                else
                {
                    if (switch_record.isChecked())
                    {
                        // mRecord guards against a second startRecorder; it turns true only when
                        // the call returns a non-negative result.
                        if (! mRecord)
                        {
                            File cameravideofile = getImageFileName("/octopus_camera_image", ".mp4");
                            if (null != cameravideofile)
                            {
                                int ret = CameraIPHandler.ipcam.startRecorder(cameravideofile.getAbsolutePath());
                                if (ret >= 0){
                                    mRecord = true;
                                }
                            }

                        }
                    } 
                    else 
                    {
                        if (mRecord)
                        {
                            int ret = CameraIPHandler.ipcam.stopRecorder();
                            if (ret >= 0){
                                mRecord = false;
                            }
                        }
                    } 
                }

            }

        });
        screenshot_switch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The button is disabled during capture and re-enabled only when the mask
                // animation ends, so fast repeat taps are ignored.
                File cameraimagefile = getImageFileName("/octopus_camera_image", ".jpg");
                if (null != cameraimagefile)
                {
                	screenshot_switch.setEnabled(false);
                    if (! CameraIPHandler.ipcam.Snapshot(0, 0, ScreenUtils.getSystemHeight(), ScreenUtils.getSystemWidth(), cameraimagefile.getAbsolutePath())){
                        toastMgr.builder.display(R.string.no_photo_get, 0);
                    }
                    mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
                	// Shrinks the overlay mask from full size to its centre over 400 ms as a
                	// shutter flash.
                	ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                	animation.setDuration(400L);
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
    						screenshot_switch.setEnabled(true);						
    					}
    				});
                	camera_mask.startAnimation(animation);                    
                }
            }            
        });

        GLSurfaceView videoView = (GLSurfaceView) findViewById(R.id.ad_video);
        layout1 = (LinearLayout) this.findViewById(R.id.rl_seekbar);
        layoutSpeaker = (RelativeLayout) this.findViewById(R.id.LayoutSpeaker);
        mSwitcher = (TextView) findViewById(R.id.play_stop_switcher);
        // Binds the native renderer to this view; every later ipcam call draws here.
        CameraIPHandler.ipcam.setView(videoView, VIDEO_WIDTH, VIDEO_HEIGHt);
        imgBtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        camera_mask = (ImageView) this.findViewById(R.id.ad_video_mask);
        CameraIPHandler.setHandler(mPlayTimeHandler);
        play_stop_animation =(ImageView) findViewById(R.id.play_stop_animation);
        videoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Controls toggle only once the loading spinner is gone; the seek bar joins in
                // only if btn_show_seekbar has enabled it.
                if (play_stop_animation.getVisibility() == View.GONE)
                {
                    start_stop.setVisibility((start_stop.getVisibility()==View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                    if (isShowSeekBar)
                    {
                        layout1.setVisibility((layout1.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                    }
                    layoutSpeaker.setVisibility((layoutSpeaker.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                    btn_show_seekbar.setVisibility((btn_show_seekbar.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                    switch_record.setVisibility((switch_record.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                    screenshot_switch.setVisibility((screenshot_switch.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);
                    imgBtn_back.setVisibility((imgBtn_back.getVisibility() == View.INVISIBLE)?View.VISIBLE:View.INVISIBLE);                
                }
            }

        });
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills year..isecond from the yyyyMMddHHmmss form of time in the default zone and returns the
     * HH:mm:ss label for the same instant.
     */
    String getTime(long time)
    {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String loadTime = sDateFormat.format(new Date(time));
        year = Integer.valueOf(loadTime.substring(0, 4));
        month = Integer.valueOf(loadTime.substring(4, 6));
        day = Integer.valueOf(loadTime.substring(6, 8));
        ihour = Integer.valueOf(loadTime.substring(8, 10));
        iminute = Integer.valueOf(loadTime.substring(10, 12));
        isecond = Integer.valueOf(loadTime.substring(12, 14));

        SimpleDateFormat sDateFormatText = new SimpleDateFormat("HH:mm:ss");
        return sDateFormatText.format(new Date(time));
    }
    
    /**
     * mPlayStatus is written by open() and close() on the executor and read by the record button
     * on the UI thread.
     */
    int mTimeDiffer = 0;
    public boolean mOpenStatus = false, mPlayStatus = false, mSpeaker = false, mRecord = false;
    public boolean isUserTouch = false;
    /**
     * Set after each open() completes on the executor; threadClose measures its delay from it.
     */
    long lastStopTime = 0;
    private boolean isShowSeekBar = false;
    /**
     * 开启IPcam
     */
    void open()
    {
        // Runs on the executor; registers the data listener before starting playback so early
        // stream notifications are not missed.
        DebugLog.i("open ipcam thread ===" + Thread.currentThread().getName());
        CameraIPHandler.ipcam.setDataNotifyListener(mVideoCommingNotification);
        // show the loading animation
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Animation operatingAnim = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.rotate_tip);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    play_stop_animation.startAnimation(operatingAnim);
                    play_stop_animation.setVisibility(View.VISIBLE);
                    mSwitcher.setVisibility(View.VISIBLE);
                    mSwitcher.setText(getString(R.string.loading_short));
                }
                catch (Exception e)
                {
                }
            }
        });

        // A session id below 0 means none yet, so one is requested with user "admin" and the
        // intent password, then cached in CameraIPHandler.sid for later opens.
        if (CameraIPHandler.sid < 0)
        {
            DebugLog.i("Camera UUID: " + cameraUUID + " " + iminute + " " + isecond);
            CameraIPHandler.sid = CameraIPHandler.ipcam.getSID(cameraUUID, "admin", cameraPwd);
        }
        
        if (CameraIPHandler.sid >= 0)
        {
            CameraIPHandler.ipcam.setPlaybackStatus(true);
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1 here and + 1 when packing.
            c.set(year, month - 1, day, ihour, iminute, isecond);
            // The start sent to the camera is the chosen time moved back eight hours, then forward
            // by mTimeDiffer seconds.
            c.add(Calendar.HOUR_OF_DAY, -8);
            c.add(Calendar.SECOND, mTimeDiffer);

            // Date word: year in the upper 16 bits, one-based month in bits 8 to 15, day in the
            // low 8 bits.
            int date = (c.get(Calendar.YEAR) << 16) & 0xFFFF0000;
            date |= ((c.get(Calendar.MONTH) + 1) << 8) & 0x0000FF00;
            date |= (c.get(Calendar.DAY_OF_MONTH)) & 0x000000FF;
            // Time word packs hour, minute and second a byte each, e.g. 13:05:09 gives
            // (13<<16)|(5<<8)|9 = 853257.
            int totime = (c.get(Calendar.HOUR_OF_DAY) << 16) & 0x00FF0000;
            totime |= (c.get(Calendar.MINUTE) << 8) & 0x0000FF00;
            totime |= (c.get(Calendar.SECOND)) & 0x000000FF;
                      
            CameraIPHandler.ipcam.setVideoQuality(CameraIPHandler.sid, 0);
            // A non-negative result means playback started; the duration argument is the remaining
            // milliseconds truncated to whole seconds.
            int ret = CameraIPHandler.ipcam.startPlayback(CameraIPHandler.sid, date, totime, camera_motion_lastime / 1000);
            if (ret >= 0)
            {
                mPlayStatus = true;
                // Speaker failure does not stop playback; mSpeaker just records whether audio is
                // open.
                if (CameraIPHandler.ipcam.openSpeaker(true) >= 0){
                    mSpeaker = true;
                }
                else {
                    mSpeaker = false;
                }
                
                // Unchecks play/pause to show playing and hides the seek preview if the user has
                // dragged.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        start_stop.setChecked(false);
                        if (isUserTouch)
                        {
                            time_forward_ly.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                DebugLog.i("start ipcam success");
            }
            else
            {
                mPlayStatus = false;
                DebugLog.i("start ipcam failed code:" + ret);
            }
        }

    }

    /**
     * 关闭IPCam
     */
    void close()
    {
        // Runs on the executor; the spinner is hidden even when no session exists, so a failed
        // open does not leave it spinning.
        DebugLog.i("close ipcam thread ===" + Thread.currentThread().getName());

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideLoadProcess();
            }
        });
        
        // Speaker and playback are stopped only with a valid session; the session id itself is
        // kept for the next open().
        if (CameraIPHandler.sid >= 0)
        {
            CameraIPHandler.ipcam.closeSpeaker(true);
            mSpeaker = false;
            CameraIPHandler.ipcam.stopPlayback();
            mPlayStatus = false;
        }       
        
        // Shows the stopped state and unchecks record, since threadClose already stopped any
        // recording.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                start_stop.setChecked(true);
                switch_record.setChecked(false);
            }
        });

    }
    
    /**
     * at single thread
     */
    void threadOpen()
    {
        // open() blocks on native calls, so it is queued on the shared executor instead of running
        // on the UI thread.
        CameraIPHandler.singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                CameraMediaPlayerActivity.this.open();
                // Timestamp taken after open() returns, whether or not playback started.
                lastStopTime = System.currentTimeMillis();
            }
        });
    }

    
    /**
     * at single thread
     */
    void threadClose()
    {
        CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Recording is stopped before playback so the recorder is not left writing a
                // stream that is ending.
                if (mRecord)
                {
                    int ret = CameraIPHandler.ipcam.stopRecorder();
                    if (ret >= 0){
                        mRecord = false;
                    }
                }
                
                // If less than 2000 ms have passed since the last open finished, it sleeps a full
                // 2000 ms, e.g. a close queued 500 ms after an open runs about 2500 ms after it.
                if (System.currentTimeMillis() - lastStopTime < 2000)
                {
                    SystemClock.sleep(2000);
                }
                
                CameraMediaPlayerActivity.this.close();
            }
        });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Each return to the screen starts from the position in year..isecond with no extra
        // offset.
        mTimeDiffer = 0;
        CameraIPHandler.ipcam.setPlaybackStatus(true);
        CameraIPHandler.ipcam.setPush(false);
        threadOpen();
        
        // Restores the mute checkbox from the shared flag that its click handler writes.
        mSwitchSilent.setChecked(CameraIPHandler.mSpeakerSilent);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Reverses onResume's settings and queues a close, so playback stops whenever the screen
        // leaves the foreground.
        CameraIPHandler.ipcam.setPush(true);
        CameraIPHandler.ipcam.setPlaybackStatus(false);
        threadClose();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters the handler so later messages do not reach a destroyed activity.
        CameraIPHandler.setHandler(null);
    }
}
