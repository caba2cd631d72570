/*
 * Shows and edits the home's name. onCreate asks the home proxy for the home list and shows the
 * cached name; tapping the title swaps it for an edit box, and changeName commits the edit from an
 * editor action or a tap on the settings area. The new name is applied locally at once and sent to
 * the server. Proxy callbacks update normalName and post to handler, which rewrites the title from
 * normalName on every message, so after a failed rename the title falls back to the last confirmed
 * name. Listeners added in onCreate are removed in onDestroy.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHomeManagerProxy;
import com.alratec.communication.commproxy.OctopusHomeManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusHomeInfo;
import com.alratec.communication.message.OctopusHomeList;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class SmartifyHomeActivity extends BaseActivity implements
		SmartifyPageChangedListener, SmartifyDialogListener {
	RelativeLayout pageToSettingLayout;
	ImageButton imgBtn_back;
	OctopusHomeManagerProxy homeManagerProxy;
	TextView tx2;

	EditText ed_homeName;
	RelativeLayout settinghome;
	/**
	 * Last confirmed name: set from the cached home and from a successful list or rename, then
	 * used to prefill the edit box and to restore the title.
	 */
	String normalName = "";
	// the input panel
	InputMethodManager inputManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		homeManagerProxy = (OctopusHomeManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("HomeManagerProxy");
		homeManagerProxy.addListener(homeManagerProxyListener);
		// The answer arrives in onListHome, where it may replace the cached home and normalName.
		homeManagerProxy.listHomes();
		settinghome = (RelativeLayout) findViewById(R.id.setting_home_ly);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		pageToSettingLayout = (RelativeLayout) findViewById(R.id.layout_page_to_setting);
		pageToSettingLayout.setOnClickListener(pageClick);
		tx2 = (TextView) findViewById(R.id.home_name_title_set);
		ed_homeName = (EditText) findViewById(R.id.home_name_title_set_edit);

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		// Clicking the settings area commits the edited name
		settinghome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeName();

			}
		});

		// The keyboard's done, go or next action, or the enter key, commits
		// the edited name
		ed_homeName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				DebugLog.i(actionId + "");
				// IME actions can arrive with a null event, so the enter-key check tests event
				// first; returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT
						// Return键（Enter）
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					changeName();
					return true;
				} else {
					return false;
				}
			}
		});

		// Clicking the name switches to the edit box
		tx2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Prefills with normalName, not the title text, so a rename still awaiting its
				// answer is not the starting value.
				ed_homeName.setText(normalName);
				ed_homeName.setVisibility(View.VISIBLE);

				ed_homeName.setSelectAllOnFocus(true);
				ed_homeName.requestFocus();
				inputManager.showSoftInput(ed_homeName, 0);
				tx2.setVisibility(View.GONE);

			}
		});

		// Reads the cached home in SmartifyDataManager rather than waiting for the list request,
		// so it must already be set when this screen opens.
		normalName = SmartifyDataManager.homeInfo.getHomeName();
		tx2.setText(normalName);
	}

	/**
	 * Commits the edited home name
	 */
	private void changeName() {
		// The editor is closed and the keyboard hidden before the check below, so even a blank
		// entry returns to the title.
		ed_homeName.setVisibility(View.GONE);
		tx2.setVisibility(View.VISIBLE);

		inputManager.hideSoftInputFromWindow(ed_homeName.getWindowToken(), 0);
		String name = ed_homeName.getText().toString();
		// Blank input is dropped: the title keeps its text and no request is sent. Otherwise the
		// title and cached home change before the server answers; for example, entering "Office"
		// shows "Office" at once, and if the rename fails, handler message 0 puts normalName back
		// on the title.
		if (!StringUtils.isBlank(name)) {
			tx2.setText(name);
			SmartifyDataManager.homeInfo.setHomeName(name);
			homeManagerProxy.modifyHome(
					SmartifyDataManager.homeInfo.getHomeId(), name);

		}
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
		// umeng 统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng 统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		homeManagerProxy.removeListener(homeManagerProxyListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	View.OnClickListener pageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoView(HomeSettingActivity.class, null);
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	OctopusHomeManagerProxyListener homeManagerProxyListener = new OctopusHomeManagerProxyListener() {
		@Override
		public void onListHome(OctopusHomeList aHomeList, int aStatusCode) {
			// Only a 200 status with at least one home is used, and the first home becomes the
			// cached one. Message -1 matches no case, so the handler only refreshes the title.
			if (aStatusCode == 200) {
				if (aHomeList != null) {
					if (aHomeList.getHomes().length > 0) {
						SmartifyDataManager.homeInfo = aHomeList.getHomes()[0];
						normalName = SmartifyDataManager.homeInfo.getHomeName();
						handler.sendEmptyMessage(-1);
					}
				}
			}

		}

		@Override
		public void onModifyHome(OctopusHomeInfo aHomeInfo, int aStatusCode) {
			if (aStatusCode == 200 && aHomeInfo != null) {
				// The confirmed name is taken from the edit box's current text rather than from
				// aHomeInfo, and is also saved to shared preferences under "homeName".
				normalName = ed_homeName.getText().toString();
				SmartifyDataManager.homeInfo.setHomeName(normalName);
				((OctopusApplication) getApplication()).setSharedPre("homeName",
						normalName);
			} else {
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Bound to the thread that built the activity, so proxy callbacks reach the views through it.
	 * Each message first resets the title to normalName; code 0 also shows the rename-failed
	 * toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tx2.setText(normalName);
			switch (msg.what) {
			case 0:
				Toast.makeText(SmartifyHomeActivity.this,
						getString(R.string.modify_name_fail_check_network),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void OnPageFinished() {
		finish();
	}
}
