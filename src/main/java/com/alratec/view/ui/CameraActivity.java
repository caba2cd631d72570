/*
 * Plays a camera's RTSP stream in a SurfaceView through a MediaPlayer and offers buttons that open
 * a screen-capture page, a full-screen page, or a system image picker. onResume queues
 * restartVideo on a single-thread executor; it builds the player and prepares it at once when the
 * surface is already valid. Otherwise surfaceCreated, queued on the same executor, attaches the
 * display and prepares. onPrepared then starts playback. onPause queues pauseVideo and
 * surfaceDestroyed releases directly; both clear the shared mediaPlayer field. The activity
 * registers with the page-change manager in onCreate, unregisters in onDestroy, and finishes when
 * notified.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback,SmartifyPageChangedListener {
    ImageButton imgBtn_back;
    ImageButton imgBtn_capture_screen;
    ImageButton imgBtn_full_screen;

    CheckBox camera_switch;
    /**
     * Kept visible while the switch is unchecked and hidden while it is checked.
     */
    ImageView camera_mask;

    Button openCameraDir;

    /**
     * One worker thread, so queued restartVideo, pauseVideo and surfaceCreated tasks run one at a
     * time in the order they were submitted.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Null whenever no player exists. restartVideo sets it, and pauseVideo and surfaceDestroyed
     * release it and null it again.
     */
    private MediaPlayer mediaPlayer;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_camera);

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        surfaceView = (SurfaceView) this.findViewById(R.id.ad_video);
        camera_switch = (CheckBox) findViewById(R.id.switch_camera);
        imgBtn_capture_screen = (ImageButton) findViewById(R.id.camera_capture_screen);
        imgBtn_full_screen = (ImageButton) findViewById(R.id.camera_full_screen);
        openCameraDir = (Button)findViewById(R.id.camera_open_dir);
        // Paired with removeListener in onDestroy.
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);
        camera_mask = (ImageView) findViewById(R.id.ad_video_mask);
        camera_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugLog.i(""+isChecked);
                // Checked hides the mask and then starts the player; unchecked pauses first and
                // then shows the mask. With no player, for example before restartVideo has run or
                // after a release, only the mask changes.
                if (isChecked){
                    camera_mask.setVisibility(View.GONE);
                    if (mediaPlayer != null) mediaPlayer.start();
                }else{
                    if (mediaPlayer != null) mediaPlayer.pause();
                    camera_mask.setVisibility(View.VISIBLE);
                }
            }
        });
        imgBtn_capture_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i("imgBtn_capture_screen");
                Intent it =
                        new Intent(CameraActivity.this,
                                CameraScreenCaptureActivity.class);
                startActivity(it);
            }
        });
        imgBtn_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i("imgBtn_full_screen");
                /* 跳转全屏显示 */
                Intent it =
                        new Intent(CameraActivity.this,
                                CameraFullActivity.class);
                startActivity(it);
            }
        });

        openCameraDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i("openCameraDir");
                try {
                    // Asks for an openable image with extras requesting a 1:1 crop, an 80 by 80
                    // output and the data returned. It is started with startActivity, so no result
                    // comes back to this activity.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 80);
                    intent.putExtra("outputY", 80);
                    intent.putExtra("return-data", true);
                    startActivity(intent);
                } catch (Exception e) {
                    // Catches failures such as no app handling the intent, so the click only
                    // prints a stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        }
        // Returns false for every key without calling the superclass handler.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i("");
        // Release happens on the executor, after any restartVideo queued earlier has finished.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                pauseVideo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i("");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                restartVideo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i("");
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);

    }

    /**
     * Synchronized with surfaceDestroyed, so the two cannot release the same player at the same
     * time. pause and stop may throw IllegalStateException in states that forbid them; that is
     * logged and release still runs. Clearing the field lets the next restartVideo build a fresh
     * player.
     */
    private synchronized void pauseVideo() {
        if (mediaPlayer != null) {
            DebugLog.i("");
            try {
                mediaPlayer.pause();
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                DebugLog.i2file(e.toString());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a player only when none exists. Playback starts once the surface exists: the display
     * is attached and the player prepared here or from surfaceCreated, then onPrepared starts.
     */
    private void restartVideo() {
        if (mediaPlayer == null) {
            DebugLog.i("");
            //创建SurfaceHolder holder
            surfaceHolder = surfaceView.getHolder();
            //设置Holder的回调接口this
            surfaceHolder.addCallback(this);
            // Keeps the screen on while this surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            //实例化MediaPlayer
            mediaPlayer = new MediaPlayer();

            /**
             * 给MediaPlayer设置监听器
             */
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            try {
                String filePath = "rtsp://" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_USER) + ":" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_PASSWORD) + "@" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_IP) + ":" + "554" + "/" + "img/media.sav?channel=1";
                mediaPlayer.setDataSource(filePath);
                // When the surface is not valid yet, the player is left with only its data source
                // set, and surfaceCreated prepares it later. If setDataSource or prepare throws,
                // the error is only logged and mediaPlayer stays non-null, so restartVideo will
                // not build another player until the field is cleared.
                if (surfaceHolder.getSurface().isValid()) {
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.prepare();
                }
            } catch (Exception e) {
                DebugLog.i2file(e.toString());
            }
        }
    }


    /**
     *SurfaceHolder.Callback的3个抽象方法需要管理
     */
    /**
     * 当SurfaceView中的Surface被创建的时候被调用
     * 在这里我们指定MediaPlayer在当前的Surface中进行播放
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        DebugLog.i("");
        // prepare blocks, and this runs it on the executor thread rather than the UI thread that
        // delivers this callback.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Runs on the executor after any queued restartVideo. With no player there
                    // is nothing to attach yet.
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);//设置显示视频显示在SurfaceView上
                        mediaPlayer.prepare();
                    }
                } catch (Exception e) {
                    DebugLog.i2file(e.toString());
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.i("");
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // Releases on the calling thread as the surface goes away. The next onResume builds a new
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        DebugLog.i("");
    }

    /**
     * OnSeekCompleteListener的抽象方法
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        DebugLog.i("");
    }

    /**
     * OnErrorListener的抽象方法
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.i("");
        // The stopped player stays in mediaPlayer until pauseVideo or surfaceDestroyed releases
        // it.
        mp.stop();
        // Returning true keeps MediaPlayer from also calling onCompletion after this error.
        return true;
    }

    /**
     * OnPreparedListener的抽象方法
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.i("");
        // Reached after either prepare call, in restartVideo or surfaceCreated, and starts
        // playback.
        mp.start();
    }

    /**
     * OnCompletionListener的抽象方法
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.i("");
        // Restarting on completion loops playback. Because onError returns true, this is not
        // reached after an error.
        mp.start();
    }


    @Override
    public void OnPageFinished() {
        // Closes this page when the manager reports a page finished.
        finish();
    }
}
