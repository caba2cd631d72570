/*
 * Full-screen live view for a network camera. It opens a session through the shared
 * CameraIPHandler state and starts the stream, then lets the user record MP4, take JPEG snapshots,
 * hold a button to talk, toggle silent mode and resolution, or return to the normal-size view.
 * Session work runs on CameraIPHandler.singleThreadExecutor and microphone work on
 * singleThreadExecutorMic, so each kind runs in order off the UI thread; results reach the widgets
 * through runOnUiThread. onResume queues an open and onPause queues a close, and a gadget status
 * listener closes the stream when the camera's gadget reports false. Saved files are passed to the
 * media scanner.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaActionSound;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.ipcam.IPCamHandlerListener;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetStatusListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetStatusNotification;
import com.alratec.communication.message.OctopusGadgetStatusNotificationMessage;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.SDCardSizeUtil;
import com.alratec.view.utils.ScreenUtils;
import com.alratec.view.utils.toastMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraNewFullActivity extends BaseActivity implements
		MediaScannerConnection.MediaScannerConnectionClient {
	private final String TAG = "FullCam";
	OctopusGadgetManagerProxy gadgetManagerProxy;
	ImageView animationIV, animationRec;
	ImageButton fullscreen_switch;
	ImageButton screenshot_switch;
	CheckBox switch_record;
	CheckBox switch_res;
	CheckBox switch_silent;
	ImageButton camera_say;
	ImageButton play_stop;
	private RelativeLayout rl_loading;
	private Chronometer timer;
	MotionEvent mCameraSayMotion;
	ImageView camera_mask;
	private MediaActionSound mCameraSound;

	/**
	 * Frame size handed to ipcam.setView together with the GL surface in onCreate.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHt = 362;

	boolean bMotionDown = false;
	private int mCountRecElapsed = 0;
	private Handler handler = new Handler();
	/**
	 * Static so initCameraStatus can set them before this activity is created; they also keep
	 * their values between instances, and mishd is overwritten by the resolution switch.
	 */
	private static boolean misonline = true;
	private static boolean mishd = true;
	private static String mgid = "";

	/**
	 * Call before launching this activity, otherwise the previous values, or the defaults of
	 * online, HD and an empty gadget id, are used.
	 */
	public static void initCameraStatus(boolean isOnline, boolean ishd,
			String gid) {
		misonline = isOnline;
		mishd = ishd;
		mgid = gid;
	}

	// switch the screen size
	public static volatile boolean isSwitchToNormalScreen = false;

	/**
	 * Runs on the session executor via threadOpen. Reuses CameraIPHandler.sid when it is
	 * non-negative, otherwise requests one with the stored UUID and password; a negative result
	 * skips straight to the UI update. On a started stream it sets mPlayStatus and tries to open
	 * the speaker, storing the outcome in mSpeaker. Either way the loading overlay is hidden and
	 * play_stop shown, with the play icon only if playback was stopped manually.
	 */
	void open() {
		DebugLog.i("open ipcam thread ===" + Thread.currentThread().getName());
		if (CameraIPHandler.sid < 0) {
			DebugLog.i("Camera UUID: " + CameraIPHandler.cameraUUID);
			CameraIPHandler.sid = CameraIPHandler.ipcam.getSID(
					CameraIPHandler.cameraUUID, "admin",
					CameraIPHandler.cameraPwd);
		}

		Log.e(TAG, "start sid =" + CameraIPHandler.sid);
		int ret = CameraIPHandler.sid;
		if (ret >= 0) {

			// Quality is set before ipcam.start, which is why the resolution switch closes and
			// reopens the stream to apply a new value.
			CameraIPHandler.ipcam.setPlaybackStatus(true);

			// 1 = high resolution, 0 = normal resolution
			if (mishd) {
				CameraIPHandler.ipcam.setVideoQuality(CameraIPHandler.sid, 1);
			} else {
				CameraIPHandler.ipcam.setVideoQuality(CameraIPHandler.sid, 0);
			}
			ret = CameraIPHandler.ipcam.start(CameraIPHandler.sid);
			if (ret >= 0) {
				CameraIPHandler.mPlayStatus = true;
				ret = CameraIPHandler.ipcam.openSpeaker(false);
				if (ret >= 0) {
					CameraIPHandler.mSpeaker = true;
				} else {
					CameraIPHandler.mSpeaker = false;
				}

				DebugLog.i("start ipcam success");
			} else {
				CameraIPHandler.mPlayStatus = false;
				DebugLog.i("start ipcam failed code:" + ret);
			}
			CameraNewFullActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					play_stop
							.setBackgroundResource(CameraIPHandler.mStoppedManually ? R.drawable.ca_play
									: R.drawable.ca_stop);
					rl_loading.setVisibility(View.INVISIBLE);
					play_stop.setVisibility(View.VISIBLE);
				}
			});
		} else {
			CameraNewFullActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					play_stop
							.setBackgroundResource(CameraIPHandler.mStoppedManually ? R.drawable.ca_play
									: R.drawable.ca_stop);
					rl_loading.setVisibility(View.INVISIBLE);
					play_stop.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Runs on the session executor. Speaker and stream are stopped only when a session id exists,
	 * and the sid is kept so the next open() reuses it. Unchecking switch_record on the UI thread
	 * fires its change listener, which hides the recording UI.
	 */
	void close() {
		DebugLog.i("close ipcam thread ===" + Thread.currentThread().getName());
		if (CameraIPHandler.sid >= 0) {
			CameraIPHandler.ipcam.closeSpeaker(false);
			CameraIPHandler.mSpeaker = false;
			CameraIPHandler.ipcam.stop();
			CameraIPHandler.mPlayStatus = false;
		}

		CameraNewFullActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				play_stop
						.setBackgroundResource(CameraIPHandler.mPlayStatus ? R.drawable.ca_stop
								: R.drawable.ca_play);
				switch_record.setChecked(false);
				play_stop.setVisibility(View.VISIBLE);
			}
		});
		Log.e(TAG, "stop ipcam.........");
	}

	/**
	 * mSpeaker changes only on a non-negative return, so a failed call leaves the previous flag.
	 */
	void openspeaker() {
		int ret = CameraIPHandler.ipcam.openSpeaker(false);
		if (ret >= 0) {
			CameraIPHandler.mSpeaker = true;
		}
	}

	void closespeaker() {
		int ret = CameraIPHandler.ipcam.closeSpeaker(false);
		if (ret >= 0) {
			CameraIPHandler.mSpeaker = false;
		}
	}

	/**
	 * Only when closeSID succeeds is sid cleared, so that open() requests a fresh session and
	 * reconnects on the calling thread.
	 */
	void closessid() {
		int ret = CameraIPHandler.ipcam.closeSID(CameraIPHandler.sid);
		if (ret >= 0) {
			CameraIPHandler.sid = -1;
			open();
		}
	}

	/**
	 * Builds a timestamped name under the external storage root plus rootDir. Only the parent
	 * directory is made, one level, with mkdir; the file itself is not created. Returns null if
	 * anything throws.
	 */
	File getImageFileName(String rootDir, String extName) {
		File file = null;
		try {
			File imageFileDir = new File(Environment
					.getExternalStorageDirectory() + rootDir);
			if (!imageFileDir.exists()) {
				imageFileDir.mkdir();
			}
			long currTime = System.currentTimeMillis();
			SimpleDateFormat formatDate = new SimpleDateFormat(
					"yyyy-MM-dd_HH_mm_ss");
			String strName = formatDate.format(new Date(currTime));
			// The last two digits of the millisecond clock separate files made within one second:
			// a clock ending in 123 adds "_23", one ending in 00 adds no suffix.
			currTime %= 100;
			if (0 != currTime) {
				strName += String.format("_%02d", currTime);
			}
			file = new File(imageFileDir, strName + extName);
		} catch (Exception e) {
			Log.e(TAG, "FAILED to create file");
			e.printStackTrace();
		}
		return file;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_new_full);
		mCameraSound = new MediaActionSound();
		// Loading the shutter sound here lets the snapshot handler play it without loading at
		// click time.
		mCameraSound.load(MediaActionSound.SHUTTER_CLICK);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		switch_record = (CheckBox) findViewById(R.id.switch_record);
		// Record and snapshot stay disabled until the camera data listener reports its first
		// event.
		switch_record.setEnabled(false);
		screenshot_switch = (ImageButton) findViewById(R.id.screenshot_switch);
		screenshot_switch.setEnabled(false);
		fullscreen_switch = (ImageButton) findViewById(R.id.fullscreen_switch);

		switch_silent = (CheckBox) findViewById(R.id.switch_silent);
		switch_silent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The silent flag lives in CameraIPHandler so onResume and the end of push-to-talk
				// can restore it.
				CameraIPHandler.mSpeakerSilent = switch_silent.isChecked();
				CameraIPHandler.ipcam.setPush(CameraIPHandler.mSpeakerSilent);
			}
		});

		switch_res = (CheckBox) findViewById(R.id.switch_res);
		// Set before the change listener is attached, so the initial state sends no control
		// command and does not restart the stream.
		switch_res.setChecked(mishd);

		switch_res
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String[] paramOn = { "1" };
						String[] paramOff = { "0" };
						// resolution attribute of the gadget
						gadgetManagerProxy.controlGadget(mgid, "","0x00110008",isChecked?paramOn:paramOff);
						// Shows the loading overlay and restarts the stream: threadClose is queued
						// before threadOpen on the same executor, so open() then applies the new
						// mishd quality.
						rl_loading.setVisibility(View.VISIBLE);
						mishd = isChecked;
						threadClose();
						threadOpen();
					}
				});

		switch_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CompoundButton toggles, firing the change listener, before onClick runs, so
				// these checks undo a start that was already made; unchecking fires the listener
				// again and stops it. 100 is the space threshold passed to SDCardSizeUtil.
				if (!SDCardSizeUtil.isAvaiableSpace(100)) {
					switch_record.setChecked(false);
					toastMgr.builder
							.display(getString(R.string.no_space_2record), 0);
				}
				if (!CameraIPHandler.mPlayStatus) {
					switch_record.setChecked(false);
				}
			}
		});

		switch_record
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					// Holds the current recording's file so the unchecked branch can scan it after
					// recording ends.
					File cameravideofile = null;

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cameravideofile = getImageFileName(
									"/octopus_camera_image", ".mp4");
							if (cameravideofile != null) {
								animationRec.setVisibility(View.VISIBLE);
								timer.setVisibility(View.VISIBLE);
								// Resetting the base to now makes the chronometer count from zero
								// for each recording.
								timer.setBase(SystemClock.elapsedRealtime());
								timer.start();
								// Resolution and screen switches are locked during recording; each
								// would restart or leave the stream.
								switch_res.setEnabled(false);
								fullscreen_switch.setEnabled(false);
								// recorder start
								if (!CameraIPHandler.mRecord) {
									int ret = CameraIPHandler.ipcam
											.startRecorder(cameravideofile
													.getAbsolutePath());
									if (ret >= 0) {
										CameraIPHandler.mRecord = true;
									}
								}
							}
						} else {
							animationRec.setVisibility(View.INVISIBLE);
							timer.setVisibility(View.INVISIBLE);
							timer.stop();
							switch_res.setEnabled(true);
							fullscreen_switch.setEnabled(true);
							// recorder stop
							if (cameravideofile != null) {
								// The scan thread sleeps two seconds, so it runs after
								// stopRecorder below has been called on this thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(2000);
										startScanC(cameravideofile
												.getAbsolutePath());
									}
								}).start();
							}
							// mRecord is cleared whatever stopRecorder returns.
							if (CameraIPHandler.mRecord) {
								int ret = CameraIPHandler.ipcam
										.stopRecorder();
								if (ret == 0) {
									toastMgr.builder
											.display(
													getString(R.string.failed_2record),
													0);
								}
								CameraIPHandler.mRecord = false;
							}
						}
					}
				});

		screenshot_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final File cameraImageFile = getImageFileName(
						"/octopus_camera_image", ".jpg");
				if (cameraImageFile != null) {
					// Disabled until the shrink animation ends, so snapshots cannot overlap.
					screenshot_switch.setEnabled(false);
					boolean ret = CameraIPHandler.ipcam.Snapshot(
							0,
							0,
							ScreenUtils.getSystemHeight(),
							ScreenUtils.getSystemWidth(),
							cameraImageFile.getAbsolutePath());
					if (!ret) {
						toastMgr.builder.display(getString(R.string.no_photo_get), 0);
					}
					// The shutter sound and animation run even when Snapshot returns false.
					mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
					// Shrinks the mask from full size to nothing around its centre in 400 ms as a
					// capture flash.
					ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f,
							1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(400);
					camera_mask.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// The image is scanned on a new thread once the animation ends, and
							// only then is the button enabled again.
							camera_mask.setVisibility(View.GONE);
							if (cameraImageFile != null) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										startScanC(cameraImageFile
												.getAbsolutePath());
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
				// Setting isSwitchToNormalScreen makes the threadClose queued from onPause skip
				// close(), so the stream keeps running for the normal-size activity;
				// mBackKeyPressed keeps onDestroy from opening that activity a second time.
				isSwitchToNormalScreen = true;
				mBackKeyPressed = true;
				gotoViewFinishMe(CameraNewActivity.class, null, true);
			}
		});

		animationRec = (ImageView) findViewById(R.id.animationRec);
		timer = (Chronometer) findViewById(R.id.chronometer);
		timer.setOnChronometerTickListener(mTimerListener);

		GLSurfaceView videoView = (GLSurfaceView) findViewById(R.id.ad_video);
		// Binds the stream output to this GL surface; the data listener enables capture controls
		// when events arrive.
		CameraIPHandler.ipcam.setView(videoView, VIDEO_WIDTH, VIDEO_HEIGHt);
		CameraIPHandler.ipcam.setDataNotifyListener(mVideoCommingNotification);

		camera_mask = (ImageView) findViewById(R.id.ad_video_mask);

		camera_say = (ImageButton) findViewById(R.id.camera_say);
		animationIV = (ImageView) findViewById(R.id.animationIV);

		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		play_stop = (ImageButton) findViewById(R.id.play_stop);
		play_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the old play state: stopping sets mStoppedManually, which blocks
				// threadOpen and onResume from restarting; pressing play clears it first, as
				// threadOpen requires.
				CameraIPHandler.mStoppedManually = CameraIPHandler.mPlayStatus;
				if (CameraIPHandler.mPlayStatus) {
					threadClose();
				} else {
					threadOpen();
				}
				// Hidden until open() or close() shows it again on the UI thread.
				play_stop.setVisibility(View.INVISIBLE);
			}
		});

		camera_say.setOnTouchListener(new OnTouchListener() {
			// Written on the mic executor and read on the UI thread, hence volatile; while either
			// is set, new presses are ignored.
			volatile boolean micOpening = false;
			volatile boolean micClosing = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press opens the mic only when no open or close is pending and the mic is
					// off. The event is kept so onPause or the timeout can replay it as ACTION_UP.
					if (!micOpening && !micClosing) {
						if (!CameraIPHandler.mMic) {
							mCameraSayMotion = event;
							micOpening = true;
							bMotionDown = true;
							// 180 * 1000 ms is three minutes, after which mRunnableStopRec forces
							// a release.
							mStopRecHandler.postDelayed(mRunnableStopRec,
									180 * 1000);
							CameraIPHandler.singleThreadExecutorMic
									.execute(new Runnable() {
										@Override
										public void run() {
											int micret = CameraIPHandler.ipcam
													.openMic();
											if (micret >= 0) {
												CameraIPHandler.mMic = true;
											} else {
												CameraIPHandler.mMic = false;
											}
											micOpening = false;

											// On success shows the talk animation and turns push
											// on; setChecked does not fire switch_silent's click
											// listener, so mSpeakerSilent keeps the user's choice.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (CameraIPHandler.mMic) {
														animationIV
																.setVisibility(View.VISIBLE);
														((AnimationDrawable) animationIV
																.getDrawable())
																.start();

														CameraIPHandler.ipcam
																.setPush(true);
														switch_silent
																.setChecked(true);
													}
												}
											});
										}
									});
						}
					} else {
						Log.d("hello", "ACTION_DOWN, break micOpening");
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!micClosing) {
						// bMotionDown pairs each release with an accepted press, so an extra or
						// replayed ACTION_UP does nothing.
						if (bMotionDown) {
							bMotionDown = false;
							micClosing = true;
							mStopRecHandler.removeCallbacks(mRunnableStopRec);
							CameraIPHandler.singleThreadExecutorMic
									.execute(new Runnable() {
										@Override
										public void run() {
											// The close waits half a second on the mic executor,
											// which also makes it run after any open still queued.
											SystemClock.sleep(500);
											CameraIPHandler.ipcam.closeMic();
											CameraIPHandler.mMic = false;
											micClosing = false;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													((AnimationDrawable) animationIV
															.getDrawable())
															.stop();
													animationIV
															.setVisibility(View.INVISIBLE);
													switch_silent
															.setChecked(CameraIPHandler.mSpeakerSilent);
												}
											});
											// Push returns to the user's silent setting after
											// talking.
											CameraIPHandler.ipcam
													.setPush(CameraIPHandler.mSpeakerSilent);
										}
									});
						} else {
							Log.d("hello", "ACTION_UP, break bMotionDown");
						}
					} else {
						Log.d("hello", "ACTION_UP, break direct micClosing:");
					}
					break;
				}

				// Consuming every touch keeps the whole gesture on this button.
				return true;
			}
		});

		// The proxy is looked up by name; the listener added here is removed in onDestroy.
		gadgetManagerProxy = ((OctopusGadgetManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("GadgetManagerProxy"));
		gadgetManagerProxy.addListener(gadgetStatusNotifyListener);

		new Thread(new Runnable() {
			@Override
			public void run() {
				CameraIPHandler.ipcam.showLastPicture();
			}
		}).start();
	}

	@SuppressWarnings("unused")
	void say() {
		CameraIPHandler.isPushed = !CameraIPHandler.isPushed;
		CameraIPHandler.ipcam.setPush(CameraIPHandler.isPushed);
	}

	/**
	 * Queues open() only when CameraIPHandler.mOpenStatus is set, the camera is online and not
	 * stopped manually; a session already playing with a valid sid is left alone, so repeated
	 * calls do not restart it.
	 */
	void threadOpen() {
		if (CameraIPHandler.mOpenStatus && misonline
				&& !CameraIPHandler.mStoppedManually) {
			CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (CameraIPHandler.mPlayStatus && CameraIPHandler.sid >= 0) {
					} else {
						open();
					}
				}
			});
		}
	}

	/**
	 * A running recorder is stopped first, then the stream is closed unless a switch to the normal
	 * screen is pending; that flag is consumed here, so only one close is skipped.
	 */
	void threadClose() {
		CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {

				if (CameraIPHandler.mRecord) {
					int ret = CameraIPHandler.ipcam.stopRecorder();
					if (ret >= 0) {
						CameraIPHandler.mRecord = false;
					}
				}

				if (!isSwitchToNormalScreen) {
					close();
				} else {
					isSwitchToNormalScreen = false;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens unless stopped manually and holds a wake lock while visible.
		CameraIPHandler.ipcam.setPlaybackStatus(true);
		if (!CameraIPHandler.mStoppedManually) {
			threadOpen();
		}
		switch_silent.setChecked(CameraIPHandler.mSpeakerSilent);

		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraIPHandler.ipcam.setPlaybackStatus(false);
		threadClose();
		// Replays the saved press as a release so the mic closes if the user leaves while talking.
		if (mCameraSayMotion != null) {
			mCameraSayMotion.setAction(MotionEvent.ACTION_UP);
			camera_say.dispatchTouchEvent(mCameraSayMotion);
		}

		// wake-lock release
		releaseWakeLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gadgetManagerProxy.removeListener(gadgetStatusNotifyListener);
		// Drops a scanner connection that may still be open.
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
		((AnimationDrawable) animationIV.getDrawable()).stop();
		// Opens the normal view unless the back or fullscreen button already did so.
		if (!mBackKeyPressed) {
			gotoView(CameraNewActivity.class, null);
		}
	}

	boolean mBackKeyPressed = false;
	/**
	 * Closes the stream when the entry for mgid reports a false status; the first matching gadget
	 * ends the search.
	 */
	OctopusGadgetStatusListener gadgetStatusNotifyListener = new OctopusGadgetStatusListener() {
		@Override
		public void onGadgetStatusUpdate(
				OctopusGadgetStatusNotificationMessage response) {
			DebugLog.d("=======CAMERA LISTENER ==========onGadgetStatusUpdate");
			OctopusGadgetStatusNotification notifyGadgetStatus = response
					.getRequest();
			if (notifyGadgetStatus != null) {
				for (OctopusGadgetStatus gs : notifyGadgetStatus.getGadgets()) {
					if (gs.getGadgetId().equals(mgid)) {
						DebugLog.d("=======CAMERA LISTENER ==========onGadgetStatusUpdate  "
								+ gs.getStatus());
						if (!gs.getStatus()) {
							threadClose();
						}
						return;
					}
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same flags as the fullscreen button, so the stream keeps running for the normal-size
		// view.
		isSwitchToNormalScreen = true;
		mBackKeyPressed = true;
		gotoViewFinishMe(CameraNewActivity.class, null, true);
	}

	private MediaScannerConnection conn;
	private String SCAN_PATH;

	/**
	 * Called from worker threads with a saved file. Remembers the path and replaces any earlier
	 * scanner connection; onMediaScannerConnected then scans SCAN_PATH and onScanCompleted
	 * disconnects. Nothing happens if the file does not exist.
	 */
	private void startScanC(String path) {
		Log.d("Connected", "success" + conn);

		File folder = new File(path);
		if (folder.exists()) {
			SCAN_PATH = path;

			if (conn != null)
				conn.disconnect();
			conn = new MediaScannerConnection(this, this);
			conn.connect();
		}
	}

	@Override
	public void onMediaScannerConnected() {
		Log.d("onMediaScannerConnected", "success" + conn);
		if (SCAN_PATH != null) {
			conn.scanFile(SCAN_PATH, null);
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.d("onScanCompleted", uri + "success" + conn);
		System.out.println("URI " + uri);
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}

	}

	/**
	 * Any camera event enables record and snapshot; the bytes and event code are not examined.
	 */
	IPCamHandlerListener mVideoCommingNotification = new IPCamHandlerListener() {
		@Override
		public void OnIPCamEvent(byte[] bytes, int event) {
			CameraNewFullActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (switch_record != null) {
						switch_record.setEnabled(true);
					}

					if (screenshot_switch != null) {
						screenshot_switch.setEnabled(true);
					}
				}
			});
		}
	};

	/**
	 * The chronometer ticks once a second while recording; the parity of mCountRecElapsed blinks
	 * the record icon, visible on even counts.
	 */
	Chronometer.OnChronometerTickListener mTimerListener = new Chronometer.OnChronometerTickListener() {
		@Override
		public void onChronometerTick(Chronometer chronometer) {
			mCountRecElapsed++;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ((mCountRecElapsed & 1) == 0) {
						animationRec.setVisibility(View.VISIBLE);
					} else {
						animationRec.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	};

	android.os.Handler mStopRecHandler = new android.os.Handler();

	/**
	 * Runs three minutes after a talk press; replaying the saved event as ACTION_UP makes the
	 * touch listener close the mic.
	 */
	Runnable mRunnableStopRec = new Runnable() {
		@Override
		public void run() {
			mStopRecHandler.removeCallbacks(mRunnableStopRec);
			if (mCameraSayMotion != null) {
				mCameraSayMotion.setAction(MotionEvent.ACTION_UP);
				camera_say.dispatchTouchEvent(mCameraSayMotion);
			}
		}
	};

	PowerManager.WakeLock wakeLock = null;

	/**
	 * Made once per resume; SCREEN_DIM_WAKE_LOCK keeps the screen on while this view is visible,
	 * and ON_AFTER_RELEASE resets the screen timeout when it is released in onPause.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(
							PowerManager.SCREEN_DIM_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE,
							"CameraService");
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	/**
	 * Clearing the field lets the next onResume create a new lock.
	 */
	private void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
