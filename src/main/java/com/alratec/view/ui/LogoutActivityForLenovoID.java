/*
 * Shows the signed-in account's stored name, ID and "userNameMd5" value, and lets the user open
 * the SDK's account page. The three texts are read from the application's shared preferences
 * written at login, with "" for any missing key. The back button and the back key both close the
 * screen.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.alratec.R;
import com.alratec.communication.service.OctopusApplication;

public class LogoutActivityForLenovoID extends BaseActivity {

	private static final String RID = "api.iot.example";
	ImageButton imgBtn_back;
	TextView tx1,tx2,tx3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logout_for_lenovoid);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		Button btnRemoveHub = (Button) findViewById(R.id.btn_hub_remove);
		// The account page opens only when getStatus reports a status other than OFFLINE;
		// otherwise the click does nothing.
		btnRemoveHub.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getStatus()) {
					LenovoIDApi.showAccountPage(LogoutActivityForLenovoID.this,RID);
				}
			}
		});
		String usermd5 =  ((OctopusApplication) getApplication()).getSharedPre("userNameMd5", "");
		String userid =  ((OctopusApplication) getApplication()).getSharedPre("userId", "");
		String username =  ((OctopusApplication) getApplication()).getSharedPre("userName", "");
		tx1 = (TextView) findViewById(R.id.tx1);
		tx2 = (TextView) findViewById(R.id.tx2);
		tx3 = (TextView) findViewById(R.id.tx3);
		tx1.setText(username);
		tx2.setText(userid);
		tx3.setText(usermd5);
		LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener(){

			@Override
			public void onLogoutFinish() {
			}
			
		});
	}

	private boolean getStatus() {
		LOGIN_STATUS status = LenovoIDApi.getStatus(this);
		// Any status except OFFLINE counts as signed in, so ONLINE and any other value the SDK
		// returns give true.
		return status != LOGIN_STATUS.OFFLINE ? true : false;
	}

	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
