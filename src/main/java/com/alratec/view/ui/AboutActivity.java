/*
 * Shows the About screen: the app version from the package manager, links to the question, contact
 * and hidden diagnostics screens, and an upgrade entry backed by the LeSUS updater singleton.
 * onCreate registers a download listener and, when no update is running, an info callback before
 * asking for a manual check. The callback stores the package info in minfo and shows the
 * upgradeNew badge, and the upgrade click later uses minfo to open UpgradeActivity. onDestroy
 * unregisters all three listeners, and a page-finished notification closes the screen.
 */
package com.alratec.view.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.upgrade.LeSUS;
import com.alratec.upgrade.SUSPkgInfo;
import com.alratec.upgrade.UpgradeActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements
		SmartifyPageChangedListener {

	ImageButton imgBtn_back;

	RelativeLayout upgradeButton;
	RelativeLayout layout_page_to_question;
	RelativeLayout layout_page_to_contact;
	TextView tv_app_version;

	private ImageView hidebut;

	private LeSUS lesus;

	/**
	 * Set by a successful query and cleared otherwise. When it is null, the upgrade click shows
	 * the no-update toast.
	 */
	private SUSPkgInfo minfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		upgradeButton = (RelativeLayout) findViewById(R.id.layout_app_update);
		layout_page_to_question = (RelativeLayout) findViewById(R.id.layout_page_to_question);
		layout_page_to_contact = (RelativeLayout) findViewById(R.id.layout_page_to_contact);
		upgradeButton.setOnClickListener(upgradelistener);
		// Looked up before the LeSUS calls below, because their callbacks change this view's
		// visibility.
		upgradeNew = (ImageView) findViewById(R.id.upgragenew);
		imgBtn_back.setOnClickListener(backListener);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		hidebut = (ImageView) findViewById(R.id.hidebut);

		// Lets OnPageFinished close this screen; removed again in onDestroy.
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		hidebut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoView(AboutActivityHidden.class, null);
			}
		});

		PackageManager packageManager = this.getPackageManager();

		// If the lookup throws, packInfo stays null and the version inserted into the
		// about_me_version format is empty.
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String getversion = "";
		if (packInfo != null) {
			getversion = packInfo.versionName;
		} else {
			getversion = "";
		}

		String format = getResources().getString(R.string.about_me_version);
		String fString = String.format(format, getversion);

		tv_app_version.setText(fString);

		layout_page_to_question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AboutActivity.this, "System Questions");
				gotoView(CloudInfoActivity.class, null);
			}
		});

		layout_page_to_contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(AboutActivity.this, "Contact Us");
				gotoView(ContactActivity.class, null);
			}
		});

		lesus = LeSUS.getInstance(this);
		lesus.registerDownloadListener(listener);
		Log.d("hello", "lesus.isUpdateStarted() " + lesus.isUpdateStarted());
		// While an update is already in progress, no query is started and the callback is not
		// registered, so minfo stays null for this instance.
		if (!lesus.isUpdateStarted()) {
			lesus.registerCallbacks(callback);
			lesus.manualCheck(true);
		}
	}

	private long firstime = 0;

	/**
	 * Checks run in this order. A running update shows the updating toast. Otherwise, when no
	 * downloaded apk exists, a stored minfo opens UpgradeActivity with the description, version
	 * code, version name, force flag and size as extras, and a null minfo shows the no-update
	 * toast. When an apk exists and no update runs, the tap does nothing.
	 */
	View.OnClickListener upgradelistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("hello", "exist = " + String.valueOf(lesus));
			boolean exist = lesus.checkExistApk();
			if (lesus.isUpdateStarted()) {
				Toast t = Toast.makeText(AboutActivity.this,
						getString(R.string.updating), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				if (!exist) {
					if (minfo != null) {
						Intent in = new Intent(AboutActivity.this,
								UpgradeActivity.class);
						in.putExtra("update_info", minfo.getUpdateDesc());
						in.putExtra("updateVersion", minfo.getVerCode());
						in.putExtra("updateName", minfo.getVerName());
						in.putExtra("ForceorNot", minfo.getForceString());
						in.putExtra("apksize", minfo.getSize());
						AboutActivity.this.startActivity(in);
					} else {
						Toast t = Toast.makeText(AboutActivity.this,
								getString(R.string.no_update),
								Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}
			}
		}
	};

	View.OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AboutActivity.this.finish();
		}
	};

	ImageView upgradeNew;

	/**
	 * Only a SUCCESS result with non-null info shows the badge; any other result hides it and
	 * clears minfo. onFailed also ends the update session through finishUpdate(true).
	 */
	private LeSUS.SUSPkgInfoCallback callback = new LeSUS.SUSPkgInfoCallback() {

		@Override
		public void onQueryCompleted(Result ret, SUSPkgInfo info) {
			Log.d("hello", "info = " + String.valueOf(info) + "  ret = "
					+ String.valueOf(ret));
			if (ret == Result.SUCCESS && info != null) {
				minfo = info;
				upgradeNew.setVisibility(View.VISIBLE);
			} else {
				minfo = null;
				upgradeNew.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onFailed() {
			lesus.finishUpdate(true);
			upgradeNew.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Only the download start has an effect: it hides the new-version badge.
	 */
	private LeSUS.DownloadListener listener = new LeSUS.DownloadListener() {

		@Override
		public void sus_downloadStart() {
			upgradeNew.setVisibility(View.INVISIBLE);
		}

		@Override
		public void sus_downloadProcess(int rate) {
		}

		@Override
		public void sus_downloadCompletely() {
		}

		@Override
		public void sus_finish() {
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		lesus.unregisterCallback(callback);
		lesus.unregisterDownloadListener(listener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnPageFinished() {
		finish();
	}
}
