/*
 * Switches every gadget of type 20 on or off from several inputs: the volume keys, screen-off and
 * screen-on broadcasts, a shake of the phone, and a button that toggles them ten times, three
 * seconds apart. Each input ends in openObj, which sends one control command with value 1 or 0
 * through the gadget manager proxy. openorclose is shared by the button thread and the shake
 * listener, so both alternate the state. The accelerometer listener lives between onResume and
 * onPause, the screen receiver and page listener between onCreate and onDestroy, and a
 * page-finished event closes the activity.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.service.Constants;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.communication.utils.OctopusCommunicationConfig;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.DebugLog;

public class RockActivity extends BaseActivity implements
		SmartifyPageChangedListener, SmartifyDialogListener {
	private ShakeListenerUtils shakeUtils;
	private SensorManager mSensorManager;
	private Vibrator vibrator = null;
	Button button;

	/**
	 * Message 2 vibrates for 500 ms when the vibrator service was obtained; other message codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2:
				if (vibrator != null) {
					vibrator.vibrate(500);
				}

				break;

			}
		}

	};
	/**
	 * Next state to send, where true means on; the button thread and the shake listener both read
	 * and flip it.
	 */
	boolean openorclose = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rock);
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		
		button = (Button) findViewById(R.id.rock_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs off the UI thread because it sleeps; ten steps of 3000 ms take 30 seconds
				// and send alternating states, starting from the current openorclose.
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < 10; i++) {
							SystemClock.sleep(3000);
							openObj(openorclose);
							openorclose = !openorclose;
						}
					}
				}).start();

			}
		});
		// 实例化
		shakeUtils = new ShakeListenerUtils(RockActivity.this);
		// 获取系统服务 （震动）
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		//register receiver that handles screen on and screen off logic
		TextView serverAddr = (TextView) findViewById(R.id.server_addr);
		serverAddr.setText("Server:" + OctopusCommunicationConfig.getInstance().
				getValue("ServerIPAddress"));
		// The receiver registered here is unregistered in onDestroy.
		registerScreenActionReceiver();
		initLogSetting();
	}
	private void initLogSetting(){
		final Button logSetting = (Button) findViewById(R.id.ipcam_log);

		// An ipcamLogState of 1 means the log is on, so the label offers the opposite action.
		if("1".equals(Configuration.getInstance().getValue("ipcamLogState"))){
			logSetting.setText("关闭Ipcam Log");
		}
		else{
			logSetting.setText("启动Ipcam Log");
		}

		logSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String newVal = "0";
					if("1".equals(Configuration.getInstance().getValue("ipcamLogState"))){
						logSetting.setText("启动Ipcam Log");
						newVal = "0";
					}
					else{
						logSetting.setText("关闭Ipcam Log");
						// The log file path is set only when turning the log on; turning it off
						// stores 0 and nothing else.
						CameraIPHandler.ipcam.setLogFile(Constants.confpath+"/ipcamlog.txt");
						newVal = "1";
					}
					// A failure to store the value is printed and otherwise ignored.
					try{
						Configuration.getInstance().setValue("ipcamLogState", newVal);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});



	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and unregistered in onPause, so shake detection runs only while
		// this screen is in the foreground.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 注册监听器
		mSensorManager.registerListener(shakeUtils, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause() {
		// 销毁监听器
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(shakeUtils);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Volume keys are consumed by returning true, so they switch gadgets instead of changing
		// the volume; other keys go to the superclass.
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
			DebugLog.d("KEYCODE_VOLUME_UP");
			Toast.makeText(this, "当前音量值：KEYCODE_VOLUME_UP ", Toast.LENGTH_SHORT)
					.show();
			openObj(true);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			DebugLog.d("KEYCODE_VOLUME_DOWN");
			Toast.makeText(this, "当前音量值： KEYCODE_VOLUME_DOWN",
					Toast.LENGTH_SHORT).show();
			openObj(false);

			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;

	}

	/**
	 * 控制类型为20的设备的开关
	 * 
	 * @param img_gadgetSwitch
	 */
	private void openObj(boolean img_gadgetSwitch) {
		OctopusGadgetManagerProxy gadgetManagerProxy = null;
		// Each configured gadget of type 20 gets the command, and with none of them nothing is
		// sent; value 1 means on and 0 means off.
		for (OctopusGadgetInfo mGadgetConfigure : SmartifyDataManager.gadgetConfigureList) {
			String type = mGadgetConfigure.getGadgetTypeID();
			if (type.equalsIgnoreCase("20")) {
				String value[] = { "1" };
				String camValue[] = { "0" };
				gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
						.getInstance().getCommProxyManager()
						.getProxy("GadgetManagerProxy");
				gadgetManagerProxy.controlGadget(
						mGadgetConfigure.getGadgetID(), "0x0002",
						"0x00020000", img_gadgetSwitch ? value : camValue);
			}
		}

	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Screen-off and screen-on broadcasts reach only receivers registered in code, which
			// is why registerScreenActionReceiver registers this one at runtime.
			if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
				DebugLog.d("K BroadcastReceiver ACTION_SCREEN_OFF");
				Toast.makeText(RockActivity.this, "BroadcastReceiver ACTION_SCREEN_OFF",
						Toast.LENGTH_SHORT).show();
				openObj(false);
			}

			if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
				DebugLog.d("K BroadcastReceiver ACTION_SCREEN_ON");
				Toast.makeText(RockActivity.this, "BroadcastReceiver ACTION_SCREEN_ON ",
						Toast.LENGTH_SHORT).show();
				openObj(true);
			}

		}

	};

	private void registerScreenActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");

		registerReceiver(receiver, filter);
	}

	public class ShakeListenerUtils implements SensorEventListener {

		// 定义常量
		private static final int FORCE_THRESHOLD = 12;// 阈值

		// 定义相关变量
		private int rockTime;// 记录摇一摇的次数

		// 获取上下文
		private Activity context;

		/**
		 * 
		 * @param context
		 */
		public ShakeListenerUtils(Activity context) {
			this.context = context;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType != Sensor.TYPE_ACCELEROMETER) {
				return;

			}
			if ((Math.abs(values[0]) > FORCE_THRESHOLD
					|| Math.abs(values[1]) > FORCE_THRESHOLD || Math
					.abs(values[2]) > 14)
			) {
				rockTime += 1;

				// For example, strong readings raise rockTime to 1, 2, then 3; at 3 the gadgets
				// switch, the phone vibrates for 500 ms, and the count restarts. Weaker readings
				// in between do not reset it.
				if (rockTime > 2) {
					openObj(openorclose);
					openorclose = !openorclose;
					DebugLog.d("K onSensorChanged");

					vibrator.vibrate(500);
					rockTime = 0;
					Toast.makeText(RockActivity.this, "rockTime ",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Called through SmartifyPageChangeListenerManager, with which onCreate registered this
	 * activity.
	 */
	@Override
	public void OnPageFinished() {

		finish();
	}

}
