/*
 * Settings menu linking to the account, home, message, hub and about screens, and handling account
 * logout. onCreate wires each row to its target screen and registers a logout-finished listener
 * with the account API. When logout completes, the listener shuts down the communication engine,
 * deletes the cached directories and shared preferences, schedules MainActivity to start shortly
 * afterwards and exits the app. A page-finished signal closes this screen.
 */
package com.alratec.view.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.alratec.R;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

public class SmartifySettingsActivity extends BaseActivity implements
		SmartifyPageChangedListener {
	RelativeLayout pageToUserLayout;
	RelativeLayout pageToHomeLayout;
	RelativeLayout pageToMessageLayout;
	RelativeLayout pageToSmartLayout;
	RelativeLayout pageToAboutLayout;
	ImageButton imgBtn_back;
	/**
	 * Identifier passed to the account API when the account page is opened.
	 */
	private static final String RID = "api.iot.example";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		pageToUserLayout = (RelativeLayout) findViewById(R.id.layout_page_to_user_setting);
		pageToUserLayout.setOnClickListener(pageToUserClick);
		pageToHomeLayout = (RelativeLayout) findViewById(R.id.layout_page_to_home_setting);
		pageToHomeLayout.setOnClickListener(pageToHomeClick);
		pageToMessageLayout = (RelativeLayout) findViewById(R.id.layout_page_to_message_setting);
		pageToMessageLayout.setOnClickListener(pageToMessageClick);
		pageToSmartLayout = (RelativeLayout) findViewById(R.id.layout_page_to_smart_setting);
		pageToSmartLayout.setOnClickListener(pageToSmartClick);
		pageToAboutLayout = (RelativeLayout) findViewById(R.id.layout_page_to_about);
		pageToAboutLayout.setOnClickListener(pageToAboutClick);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(pageClick);
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		// Registered through a static method of the account API, so the callback is not tied to
		// this activity's lifecycle methods.
		LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {
			
			@Override
			public void onLogoutFinish() {
				// clean the cache
				LenovoIDApi.unInit(SmartifySettingsActivity.this);
				// The engine is stopped and released before its data, config, web, download and
				// certificate directories are deleted, and before shared preferences are cleared.
				OctopusCommunicationEngine.getInstance().stop();
				OctopusCommunicationEngine.getInstance()
						.release();
				FileUtils.deleteFile(Constants.datapath);
				FileUtils.deleteFile(Constants.confpath);
				FileUtils.deleteFile(Constants.webpath);
				FileUtils.deleteFile(Constants.downloadpath);
				FileUtils.deleteFile(Constants.certificatespath);
				((OctopusApplication) getApplication())
						.clearSharedPre();

				// The restart is queued with the system alarm service before exitAppLogout runs,
				// so launching MainActivity 200 ms later does not depend on this process staying
				// alive.
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				PendingIntent restartIntent = PendingIntent
						.getActivity(
								getApplicationContext(),
								0, intent,
								Intent.FLAG_ACTIVITY_NEW_TASK);
				AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis()
						+ 200,
						restartIntent); // 200毫秒后通过restartIntent重启应用
				ExitActivity.exitAppLogout();

			}
		});
	}
	/**
	 * Returns true for every login status except OFFLINE.
	 */
	private boolean getStatus() {
		LOGIN_STATUS status = LenovoIDApi.getStatus(this);
		return (status == LOGIN_STATUS.OFFLINE) ? false : true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press only, ignoring key repeats, and reports the event as
		// not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	View.OnClickListener pageToUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getStatus()){
			}
				// Opens the account API's account page for the RID identifier.
				LenovoIDApi.showAccountPage(SmartifySettingsActivity.this,RID);
		}
	};

	View.OnClickListener pageToHomeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoView(SmartifyHomeActivity.class, null);
		}
	};

	View.OnClickListener pageToMessageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoView(MessageSettingsActivity.class, null);
		}
	};

	View.OnClickListener pageToSmartClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The "smart" row leads to the hub settings screen.
			gotoView(SettingHubActivity.class, null);
		}
	};
	
	View.OnClickListener pageToAboutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoView(AboutActivity.class, null);
		}
	};

	View.OnClickListener pageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Called by the page-change manager; the registration made in onCreate is removed in
	 * onDestroy.
	 */
	@Override
	public void OnPageFinished() {
		finish();
	}
}
