/*
 * Signs the user in through the account SDK and then into the app's own user manager, falling back
 * to a previously stored login when the network or the server fails. With a network, onCreate asks
 * asynchronously for a service ticket (getStASyncCache); on success getUserID fetches the
 * account's user ID in the background and hands it to attemptLogin. The proxy's reply goes through
 * userManagerProxyListener to handler on the main thread. The application object carries the user
 * name, ID and key between these steps.
 */
package com.alratec.view.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusUserManagerProxy;
import com.alratec.communication.commproxy.OctopusUserManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusLoginResponse;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.model.Configuration;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.FileUtils;
import com.alratec.view.utils.NetWorkUtils;
import com.alratec.view.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginActivityForLenovoID extends BaseActivity {

	private static final String RID = "api.iot.example";
	CountDownTimer timer;


	void showMyDialog(String contentStr) {

		Toast t = Toast.makeText(this, contentStr, Toast.LENGTH_SHORT);

		t.setGravity(Gravity.CENTER, 0, 0);

		t.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_for_lenovoid);
		LenovoIDApi.init(this,RID, null);
		DebugLog.d2file("------------------------");
		userManagerProxy = (OctopusUserManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager().getProxy("UserManagerProxy");
		userManagerProxy.addListener(userManagerProxyListener);
		// Any network type other than "disconnect" is treated as usable; without a network a
		// stored login from checkIsLogin goes straight home, otherwise a toast is shown.
		if (!NetWorkUtils.getNetWorkType(this).equals(
				"disconnect")) {


			// The ticket request is made whatever the status. Only the ONLINE case starts a
			// 10-second timer whose 5-second ticks do nothing and which shows an unknown-error
			// toast when it runs out. onDestroy is the only place it is cancelled.
			boolean login_status = LenovoIDApi.getStatus(this) == LOGIN_STATUS.ONLINE;
			getStASyncCache();
			if (login_status) {
				timer = new CountDownTimer(10000, 5000) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						showMyDialog(getString(R.string.network_unknow_error));
					}
				};
				timer.start();
			}
		} else {
			if (((OctopusApplication) getApplication()).checkIsLogin()) {
				gotoViewFinishMe(HomePageActivity.class, null, false);
			} else
				showMyDialog(getString(R.string.network_not_connect));
		}
	}

	/**
	 * The callback's flag decides the path: true continues to getUserID. False is only logged when
	 * a stored login exists; otherwise one specific error code exits the app and any other message
	 * shows a try-later toast.
	 */
	private void getStASyncCache() {
		final OnAuthenListener callback = new OnAuthenListener() {
			@Override
			public void onFinished(boolean auth_result_flag, String msg) {
				DebugLog.d2file(" getStASyncCache--------------"+auth_result_flag+"---"+msg);
				if (auth_result_flag)
					getUserID();
				else {
					if (((OctopusApplication) getApplication())
							.checkIsLogin()) {
						DebugLog.i2file("---------------------LENOVO ID ERROR");

					} else {
						if ("USS-0x0001".equalsIgnoreCase(msg)) {
							ExitActivity.exitApp();
						} else {
							showMyDialog(getString(R.string.server_error_try_later));
						}
					}
				}

			}
		};

		LenovoIDApi.getStData(this, RID, callback, true);
	}

	private void getUserID() {
		// Both SDK calls and the user-name lookup run in doInBackground, off the main thread, and
		// the user name is stored on the application there for attemptLogin to read. onPostExecute
		// runs on the main thread and continues only when a non-empty user ID came back; a null
		// result or an empty ID is just logged.
		new AsyncTask<Void, Void, AccountInfo>() {

			@Override
			protected AccountInfo doInBackground(Void... params) {
				String st = LenovoIDApi.getStData(LoginActivityForLenovoID.this,RID);
				AccountInfo userid = LenovoIDApi.getUserId(
						LoginActivityForLenovoID.this, st,RID);
				((OctopusApplication) getApplication()).mUserName = LenovoIDApi.getUserName(LoginActivityForLenovoID.this);
				return userid;
			}

			protected void onPostExecute(AccountInfo result) {
				if (null != result) {
					String userid = result.getUserId();
					if (TextUtils.isEmpty(userid)) {
						String error = result.getErrorMessage();
						DebugLog.d2file(" userid -----error-----" + error);
					} else {
						DebugLog.d2file(" getUserID -----------------" + userid + "---phone " + result.getPhoneNumber());
						((OctopusApplication) getApplication()).mUserNameMD5 = userid;
						attemptLogin(userid);
					}
				} else 
					DebugLog.d2file(" AccountInfo --------------null");
			}
		}.execute();
	}

	/**
	 * Returns the lower-case hex MD5 of the string's UTF-8 bytes, or null if the algorithm or
	 * charset is unavailable. Each byte is masked to 0..255 and values under 16 get a leading "0",
	 * so the 16-byte digest always gives 32 characters; for example, byte 0x0A becomes "0a" and
	 * byte -1 becomes "ff".
	 */
	public static String stringToMD5(String string) {
		byte[] hash;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes("UTF-8"));
			hash = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder result = new StringBuilder(2 * hash.length);

		for (byte b : hash) {
			if ((b & 0xFF) < 16) {
				result.append("0");
			}
			result.append(Integer.toHexString(b & 0xFF));
		}
		return result.toString();
	}

	/**
	 * The blocking login call runs on a new plain thread. It sends the stored SDK user name as the
	 * account and the SDK user ID in the position LoginActivity uses for the password.
	 */
	public void attemptLogin(final String lenovoId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				DebugLog.d2file("CURRNET language :"+OctopusApplication.getLanguage());
				userManagerProxy.login(((OctopusApplication) getApplication()).mUserName, lenovoId, OctopusApplication.getLanguage());
			}
		}).start();

	}

	OctopusUserManagerProxy userManagerProxy = null;

	// 登陆监听
	OctopusUserManagerProxyListener userManagerProxyListener = new OctopusUserManagerProxyListener() {
		@Override
		public void onUserLogin(OctopusLoginResponse loginResponse, int error) {
			// Same success rule as LoginActivity; success also stores the response's push-message
			// flag in Configuration before posting message 0.
			if (null == loginResponse || null == loginResponse.getUserKey()) {// 登陆失败
				handler.sendEmptyMessage(1);
			} else {// 登陆成功
				String userId = loginResponse.getUserID();
				String userKey = loginResponse.getUserKey();
				OctopusCommunicationEngine.getInstance().start(userId, userKey);
				((OctopusApplication) getApplication()).muserId = userId;
				((OctopusApplication) getApplication()).mUserKey = userKey;
				Configuration.getInstance().setMessageConfiguration(loginResponse.isPush_msg_flag());
				DebugLog.d2file(" onUserLogin --------------" + "---"+error+"---"+((OctopusApplication) getApplication()).mUserName);
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onUserModify(String modifyResponse, int error) {

		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 存储用户信息
				String oldUserKey =((OctopusApplication) getApplication()).getSharedPre("userkey", ""); 
				if(StringUtils.isBlank(oldUserKey) || !oldUserKey.equals(((OctopusApplication) getApplication()).mUserKey)){
					DebugLog.d2file("detect user not normal login ,so clear the old user data");
					FileUtils.deleteFile(Constants.datapath);
					FileUtils.deleteFile(Constants.webpath);
					FileUtils.deleteFile(Constants.downloadpath);
				}
				((OctopusApplication) getApplication()).setSharedPre(
						"userkey", ((OctopusApplication) getApplication()).mUserKey);
				((OctopusApplication) getApplication()).setSharedPre("userId",
						((OctopusApplication) getApplication()).muserId);
				((OctopusApplication) getApplication()).setSharedPre("userName",
						((OctopusApplication) getApplication()).mUserName);
				((OctopusApplication) getApplication()).setSharedPre("userNameMd5",
						((OctopusApplication) getApplication()).mUserNameMD5);
				DebugLog.d2file("login success");
				gotoViewFinishMe(HomePageActivity.class, null, false);
				break;
			case 1:
				DebugLog.d2file("login fail");
				// A failed server login still opens HomePageActivity when a stored login exists;
				// the try-later toast appears only without one.
				if (((OctopusApplication) getApplication()).checkIsLogin()) {
					gotoViewFinishMe(HomePageActivity.class, null, false);
				} else
					showMyDialog(getString(R.string.server_error_try_later));

				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		userManagerProxy.removeListener(userManagerProxyListener);
		if (timer != null) {
			timer.cancel();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}
}
