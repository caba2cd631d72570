package com.alratec.view.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Shown when binding a hub fails. "errorcode" 1 is a failed bind (server error 1002); 2 is a hub
 * that is already bound. Retry goes back to the bind page.
 */
public class AddHubFailedActivity extends BaseActivity implements SmartifyPageChangedListener {

	ImageButton imgBtn_back;
	Button btnRetry;
	TextView tvError1;
	TextView tvError2;
	TextView tvError3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addhub_failed);

		tvError1 = (TextView) findViewById(R.id.error1);
		tvError2 = (TextView) findViewById(R.id.error2);
		tvError3 = (TextView) findViewById(R.id.error3);

		// error1 explains a failed bind; error2 and error3 say the hub is bound and must be
		// unbound first.
		int errorCode = getIntent().getIntExtra("errorcode", 1);
		if (errorCode == 2) {
			tvError1.setVisibility(View.GONE);
			tvError2.setVisibility(View.VISIBLE);
			tvError3.setVisibility(View.VISIBLE);
		} else {
			tvError1.setVisibility(View.VISIBLE);
			tvError2.setVisibility(View.GONE);
			tvError3.setVisibility(View.GONE);
		}

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);

		btnRetry = (Button) findViewById(R.id.btn_add_hub_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoViewFinishMe(AddHubPromptActivity.class, null, true);
			}
		});

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddHubFailedActivity.this.finish();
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
