/*
 * Shows an update prompt built from intent extras and runs the update through the LeSUS singleton
 * in one of two modes, chosen by the ForceorNot extra: "Yes" (forced) or "No" (optional). When the
 * active network is not WiFi, the update buttons open the WiFi warning dialog; otherwise they go
 * straight to updateInstall. Download events arrive through a listener registered in onCreate and
 * removed in onDestroy, and in forced mode they drive the downloading dialog. In forced mode,
 * back, home, quit and cancel all call sendExitBroadcast. In optional mode, back and quit only
 * finish this activity.
 */
package com.alratec.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lps.sus.SUS;
import com.alratec.R;

public class UpgradeActivity extends Activity {
	private static final String TAG = UpgradeActivity.class.getSimpleName();

	/**
	 * Action broadcast by sendExitBroadcast just before this activity finishes.
	 */
	public static final String UPGRADE_FINISH_ACTION = "com.alratec.upgrade.finish";

	private DownloadingDialog downloadDialog = null;
	private WifiDialog wifidialog = null;

	private Button left_button;
	private Button center_button;
	private Button right_button = null;
	private TextView update_info_content = null;
	private LeSUS lesus;
	/**
	 * Only "Yes" and "No" are acted on. Any other value, including null, wires no button listeners
	 * here and makes back and home do nothing beyond logging.
	 */
	private String ForceorNot;
	private HomeKeyTest homeKeyReceiver = null;
	private String updateName;
	private String updateVersion;
	private String update_info;
	private String apksize = null;
	private TextView updatetitle = null;
	private View all_layout = null;
	private ImageView divider = null;

	/**
	 * True only when the active network at onCreate is WiFi. No network or any other type leaves
	 * it false, so the update buttons show the WiFi warning first. It is never refreshed
	 * afterwards.
	 */
	Boolean wifi_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);

		// 判断是否在wifi状态
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				wifi_flag = true;
			}
		}

		all_layout = findViewById(R.id.update_activity);
		update_info_content = (TextView) findViewById(R.id.update_content);
		left_button = (Button) findViewById(R.id.left_button);
		center_button = (Button) findViewById(R.id.center_button);
		right_button = (Button) findViewById(R.id.right_button);
		updatetitle = (TextView) findViewById(R.id.update_dialog_title);
		lesus = LeSUS.getInstance(this);
		updateVersion = getIntent().getStringExtra("updateVersion");
		updateName = getIntent().getStringExtra("updateName");
		updatetitle.setText(getText(R.string.app_name) + " " + updateName);
		update_info = getIntent().getStringExtra("update_info");
		update_info_content.setText(update_info);

		// Converts the byte count to whole megabytes by integer division: "5767168" / 1048576
		// gives "5" (5.5 rounded down), and anything under 1048576 gives "0". The extra must be a
		// decimal integer string, or Integer.valueOf throws.
		apksize = Integer.valueOf(getIntent().getStringExtra("apksize"))
				/ (1024 * 1024) + "";

		divider = (ImageView) findViewById(R.id.divider);

		downloadDialog = new DownloadingDialog(this, R.style.download_dialog,
				new DownloadingDialog.DownloadingDialogListener() {

					@Override
					public void onClick(View arg0) {
						// Any click the downloading dialog reports abandons the update: it
						// broadcasts the exit action and closes.
						sendExitBroadcast();

					}
				});
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Log.e("hello", "downloadDialog receive back key  "
						+ ForceorNot);
				// The field is read at cancel time, so it sees the mode assigned below. Only
				// forced mode turns a cancel into a full exit.
				if (ForceorNot != null && ForceorNot.equals("Yes")) {
					Log.e("hello", "downloadDialog receive back key    yes");
					sendExitBroadcast();
				} 
			}
		});

		// Both download dialog listeners above read this field lazily, and the WiFi dialog below
		// is built after it so its constructor sees the mode.
		ForceorNot = getIntent().getStringExtra("ForceorNot");
		updateVersion = getIntent().getStringExtra("updateVersion");

		if (ForceorNot != null && ForceorNot.equals("Yes")) {// 强制更新
			SUS.setNotificationProgressDisableFlag(true);
			showforceDialog(update_info);

		} else if (ForceorNot != null && ForceorNot.equals("No")) {// 不强制更新
			SUS.setNotificationProgressDisableFlag(false);
			showUnforceDialog(update_info);
		}

		// 注册下载监听器
		lesus.registerDownloadListener(listener);

		homeKeyReceiver = new HomeKeyTest();
		registerReceiver(homeKeyReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// WIFIdialog
		wifidialog = new WifiDialog(this, apksize, ForceorNot,
				R.style.download_dialog, new WifiDialog.WifiDialogListener() {

					@Override
					public void onClick(View arg0) {
						// Quit ends the whole update in forced mode but only closes this activity
						// in optional mode. Continue installs even though the device is off WiFi.
						switch (arg0.getId()) {
						case R.id.wifi_quit:
							if (ForceorNot != null && ForceorNot.equals("Yes")) {
								sendExitBroadcast();
							}
							if (ForceorNot != null && ForceorNot.equals("No")) {

								finish();
							}

							break;
						case R.id.wifi_goon:
							updateInstall();
							break;
						default:
							break;
						}

					}
				});

	}

	/**
	 * Left empty so the default back behaviour never finishes the activity. Back is handled only
	 * in onKeyDown, and its super call ends up here.
	 */
	@Override
	public void onBackPressed() {
	}

	// 下载监听器
	private LeSUS.DownloadListener listener = new LeSUS.DownloadListener() {

		// Only forced mode reacts. The downloading dialog switches to its exception state with no
		// progress bar or button, then after 2000 ms the dialog and the activity both close.
		@Override
		public void sus_finish() {
			if (ForceorNot != null && ForceorNot.equals("Yes")) {
				if (!downloadDialog.isShowing()) {
					downloadDialog.show();
				}
				downloadDialog.processbarInvisible();
				downloadDialog.exception();
				downloadDialog.updateButtonHide();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						downloadDialog.dismiss();
						finish();
					}
				}, 2000);
			}
		}

		@Override
		public void sus_downloadStart() {
			// Optional mode shows no dialog, because updateInstall has already finished the
			// activity.
			if ((ForceorNot != null) && ForceorNot.equals("Yes")) {
				if (!downloadDialog.isShowing()) {
					downloadDialog.show();
				}

			}
		}

		@Override
		public void sus_downloadProcess(int arg0) {
			if (ForceorNot != null && ForceorNot.equals("Yes")) {
				// The same value serves as the label and the bar position, for example 42 shows
				// "42%".
				downloadDialog.setContent(arg0 + "%");
				downloadDialog.setPrgressbar(arg0);
				downloadDialog.updateButtonShow();
			}

		}

		@Override
		public void sus_downloadCompletely() {
			// Unlike the other callbacks, this one finishes in every mode.
			finish();

		}
	};

	@Override
	protected void onDestroy() {
		// 注销下载监听器
		lesus.unregisterDownloadListener(listener);
		// Must stay paired with registerReceiver in onCreate, since unregistering a receiver that
		// is not registered throws.
		unregisterReceiver(homeKeyReceiver);
		super.onDestroy();

	}

	private void showforceDialog(String content) {

		// Forced mode offers only the center button, so the update cannot be declined from this
		// screen.
		center_button.setVisibility(View.VISIBLE);

		center_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Off WiFi, the main layout is hidden and the size warning is shown in its place.
				// The warning's buttons then decide what happens.
				if (!wifi_flag) {
					all_layout.setVisibility(View.GONE);
					if (!wifidialog.isShowing()) {
						wifidialog.show();
					}
				} else {
					updateInstall();
				}

			}
		});

	}

	private void showUnforceDialog(String content) {

		// Optional mode shows left (update) and right (decline) buttons, with the divider between
		// them.
		left_button.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		right_button.setVisibility(View.VISIBLE);

		// 监听
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!wifi_flag) {
					all_layout.setVisibility(View.GONE);
					if (!wifidialog.isShowing()) {
						wifidialog.show();
					}
				} else {
					updateInstall();
				}

			}
		});

		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Declining just closes this activity, with no exit broadcast.
				finish();

			}
		});

	}

	private void updateInstall() {
		// When checkExistApk reports true, no manual update is started and the activity just
		// closes.
		boolean exist = LeSUS.getInstance(this).checkExistApk();

		if (exist) {
			finish();
		} else {
			// Forced mode keeps the activity alive with its layout hidden, so the download
			// listener can show progress. Optional mode closes it at once.
			LeSUS.getInstance(this).manualUpdate();

			if (ForceorNot != null && ForceorNot.equals("Yes")) {
				all_layout.setVisibility(View.GONE);
			}
			if (ForceorNot != null && ForceorNot.equals("No")) {
				finish();
			}

		}

	}

	private void sendExitBroadcast() {
		// The broadcast is sent before finish, so it still goes out when this activity is closing.
		Intent intent = new Intent();
		intent.setAction(UPGRADE_FINISH_ACTION);
		sendBroadcast(intent);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("hello", "KEYCODE_BACK = " + ForceorNot);
			// Either way super still runs afterwards, and its back handling ends at the empty
			// onBackPressed.
			if (ForceorNot != null && ForceorNot.equals("Yes")) {
				Log.e("hello", "receive back key    yes");
				sendExitBroadcast();

			} else if (ForceorNot != null && ForceorNot.equals("No")) {
				Log.e("hello", "receive back key   no");
				finish();
			} 
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns the home key into a full exit in forced mode. In optional mode it only logs, and the
	 * activity stays.
	 */
	private class HomeKeyTest extends BroadcastReceiver {
		final static String SYSTEM_HOME_KEY = "homekey";
		final static String EXTRA_SYSTEM_REASON = "reason";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reasonString = intent.getStringExtra(EXTRA_SYSTEM_REASON);
				if (SYSTEM_HOME_KEY.equals(reasonString)) {

					if (ForceorNot != null && ForceorNot.equals("Yes")) {
						Log.e("hello", "receive home key    yes");
						sendExitBroadcast();

					} else if (ForceorNot != null && ForceorNot.equals("No")) {
						Log.e("hello", "receive home key   no");
					} 

				}
			}
		}
	}

}
