/*
 * Signs a user in with the email and password typed into the layout's fields and, on success,
 * stores the returned user credentials and moves to HomePageActivity. onCreate wires the views and
 * registers a listener on the shared "UserManagerProxy". attemptLogin validates the input, locks
 * the form and sends the login request. The proxy answers through userManagerProxyListener, which
 * posts message 0 (success) or 1 (failure) to handler, so every screen update happens there. The
 * listener added in onCreate is removed in onDestroy.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusUserManagerProxy;
import com.alratec.communication.commproxy.OctopusUserManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusLoginResponse;
import com.alratec.communication.service.OctopusApplication;

public class LoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		errorText = (TextView) findViewById(R.id.error_msg);
		mEmailView = (EditText) findViewById(R.id.email);
		mEmailView.setText(mEmail);
		// Focusing either field resets the button caption, which showProgress or the success
		// branch may have changed to a signing-in, wrong-password or success text.
		mEmailView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				loginBut.setText(getString(R.string.action_sign_in_register));
			}
		});
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						return false;
					}
				});
		mPasswordView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				loginBut.setText(getString(R.string.action_sign_in_register));
			}
		});
		loginBut = (Button) findViewById(R.id.sign_in_button);
		loginBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				collapseSoftInputMethod(mPasswordView);
				attemptLogin();
			}
		});
		// The proxy is looked up by name from the engine's shared proxy manager and cast without a
		// check, so whatever is registered under that name must be an OctopusUserManagerProxy.
		userManagerProxy = (OctopusUserManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager().getProxy("UserManagerProxy");
		userManagerProxy.addListener(userManagerProxyListener);
	}

	private EditText mEmailView;
	private String mEmail;
	private EditText mPasswordView;
	private String mPassword;
	private TextView errorText;

	private Button loginBut;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exitApp and then still passes the event on to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The password is checked before the email, so when both are empty the email message
	 * overwrites the password message and focus ends on the email field. Only when both are
	 * non-empty are the button and fields disabled and the request sent; they stay disabled until
	 * a failure reply calls updateView.
	 */
	public void attemptLogin() {

		errorText.setVisibility(android.view.View.GONE);

		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(mPassword)) {
			errorText.setText(getString(R.string.error_invalid_password));
			errorText.setVisibility(android.view.View.VISIBLE);
			focusView = mPasswordView;
			cancel = true;
		}

		if (TextUtils.isEmpty(mEmail)) {
			errorText.setText(getString(R.string.error_invalid_email));
			errorText.setVisibility(android.view.View.VISIBLE);
			focusView = mEmailView;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			showProgress(true);
			loginBut.setEnabled(false);
			mEmailView.setEnabled(false);
			mPasswordView.setEnabled(false);
			userManagerProxy.login(mEmail, mPassword, OctopusApplication.getLanguage());
		}
	}

	/**
	 * The flag only selects the button caption: true gives the signing-in text, false the
	 * incorrect-password text.
	 */
	private void showProgress(boolean isLoginSuccess) {
		if (isLoginSuccess)
			loginBut.setText(getString(R.string.login_progress_signing_in));
		else
			loginBut.setText(getString(R.string.error_incorrect_password));
	}

	public void collapseSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return;
	}

	public void showSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		return;
	}

	/**
	 * Undoes the locking done in attemptLogin; only the failure branch of handler calls it.
	 */
	void updateView() {
		loginBut.setEnabled(true);
		mEmailView.setEnabled(true);
		mPasswordView.setEnabled(true);
	}

	OctopusUserManagerProxy userManagerProxy = null;

	// 登陆监听
	OctopusUserManagerProxyListener userManagerProxyListener = new OctopusUserManagerProxyListener() {
		@Override
		public void onUserLogin(OctopusLoginResponse loginResponse, int error) {
			// A missing response or one without a user key counts as failure. Otherwise the engine
			// is started with the returned ID and key, and both are kept on the application object
			// for handler to persist before message 0 is posted.
			if (null == loginResponse || null == loginResponse.getUserKey()) {
				handler.sendEmptyMessage(1);
			} else {
				String userId = loginResponse.getUserID();
				String userKey = loginResponse.getUserKey();
				OctopusCommunicationEngine.getInstance().start(userId, userKey);
				((OctopusApplication) getApplication()).muserId = userId;
				((OctopusApplication) getApplication()).mUserKey = userKey;
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onUserModify(String modifyResponse, int error) {

		}
	};

	/**
	 * Because it is created in a field initializer, the Handler is bound to the looper of the
	 * thread that constructs the activity, so the view changes below run there whatever thread the
	 * proxy calls back on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Persists the key and ID that the listener left on the application under "userkey"
			// and "userId", hides the inputs and leaves for HomePageActivity.
			case 0:
				// 存储用户信息
				((OctopusApplication) getApplication()).setSharedPre(
						"userkey", ((OctopusApplication) getApplication()).mUserKey);
				((OctopusApplication) getApplication()).setSharedPre("userId",
						((OctopusApplication) getApplication()).muserId);

				mEmailView.setVisibility(android.view.View.GONE);
				mPasswordView.setVisibility(android.view.View.GONE);
				loginBut.setText(R.string.login_progress_sign_success);
				gotoViewFinishMe(HomePageActivity.class, null, false);
				break;

			case 1:
				showProgress(false);
				errorText.setVisibility(android.view.View.VISIBLE);
				errorText.setText(getString(R.string.error_incorrect_password));
				mPasswordView.requestFocus();
				updateView();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		userManagerProxy.removeListener(userManagerProxyListener);
	}
}
