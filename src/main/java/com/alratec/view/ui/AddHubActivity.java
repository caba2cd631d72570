package com.alratec.view.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Shown once a hub is bound. Its button moves on to scanning for the hub's gadgets.
 */
public class AddHubActivity extends BaseActivity implements SmartifyPageChangedListener {

	Button btnAddHubScan;
	ImageButton imgBtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addhub);

		btnAddHubScan = (Button) findViewById(R.id.btn_add_hub_scan);
		btnAddHubScan.setOnClickListener(scanClick);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
	}

	View.OnClickListener scanClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoViewFinishMe(AddHubScanGadgetActivity.class, null, false);
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddHubActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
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
