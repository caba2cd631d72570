/*
 * Copies the certificate files out of the assets through CertificateFileUtil, then starts the
 * sign-in page through BaseActivity.gotoView. Resume and pause are reported to MobclickAgent.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.view.Window;

import com.alratec.R;
import com.alratec.view.utils.CertificateFileUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Launcher page. It copies the certificates out of the assets and opens the sign-in page, which
 * decides between login and home. It stays at the bottom of the back stack.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Called before gotoView, so whatever this call does is finished before the next page is
		// requested.
		CertificateFileUtil.initialize(getApplicationContext());

		gotoView(LoginActivityForLenovoID.class, null);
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
}
