/*
 * Shows the same camera RTSP stream as the camera page, but full screen with only a back button
 * and no error or seek listeners. onResume queues restartVideo on a single-thread executor; it
 * builds a player and prepares it if the surface is already valid. Otherwise surfaceCreated,
 * queued on the same executor, prepares it, and onPrepared starts it. onPause queues pauseVideo
 * and surfaceDestroyed releases directly; both null the shared mediaPlayer field. The activity is
 * registered with the page-change manager from onCreate to onDestroy and finishes when notified.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraFullActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,SmartifyPageChangedListener {
    ImageButton imgBtn_back;

    /**
     * Single worker thread, so pause, restart and surface tasks run one at a time in submission
     * order.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    private MediaPlayer mediaPlayer;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        // Like the title request, this is applied before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //填充、隐藏状态栏
        setContentView(R.layout.activity_camera_full);

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFullActivity.this.finish();
            }
        });

        surfaceView = (SurfaceView) this.findViewById(R.id.ad_video);
        // Removed again in onDestroy.
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);
    }

  @Override
   protected void onDestroy() {
       super.onDestroy();
       SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
   }


    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i("");
        // Release runs on the executor, after any earlier queued restartVideo.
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

    /**
     * Synchronized with surfaceDestroyed so they do not release the same player together. An
     * IllegalStateException from pause or stop is logged and release still runs. The null lets the
     * next restartVideo create a new player.
     */
    private synchronized void pauseVideo() {
        if (mediaPlayer != null) {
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
     * Creates a player only when none exists. Once the surface exists it is prepared here or from
     * surfaceCreated, and onPrepared starts it.
     */
    private void restartVideo() {
        if (mediaPlayer == null) {
            //创建SurfaceHolder holder
            surfaceHolder = surfaceView.getHolder();
            //设置Holder的回调接口this
            surfaceHolder.addCallback(this);
            // Keeps the screen on while the video surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            //实例化MediaPlayer
            mediaPlayer = new MediaPlayer();

            /**
             * 给MediaPlayer设置监听器
             */

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            try {

                String filePath = "rtsp://" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_USER) + ":" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_PASSWORD) + "@" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_IP) + ":" + "554" + "/" + "img/media.sav?channel=1";
                mediaPlayer.setDataSource(filePath);
                // With no valid surface yet, the player waits with its data source set until
                // surfaceCreated prepares it. Errors here are only logged and leave mediaPlayer
                // set.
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
        // Moves the blocking prepare off the UI thread that delivers this callback.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor after any queued restartVideo.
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

    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume recreates the player after this release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        DebugLog.i("");
    }



    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.i("");
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.i("");
        // No OnErrorListener is registered, so MediaPlayer also calls this after a playback error,
        // and this start runs then too.
        mp.start();
    }



    @Override
    public void OnPageFinished() {
        finish();
    }
}
