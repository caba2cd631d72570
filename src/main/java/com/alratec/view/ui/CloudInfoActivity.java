/*
 * Shows the FAQ text from a string resource as HTML in a WebView. The page closes on its back
 * button, on the hardware back key, or when the shared page-change manager calls OnPageFinished.
 * It joins that manager in onCreate and leaves it in onDestroy, so the manager refers to it only
 * while it lives. onResume and onPause report the page to MobclickAgent.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.umeng.analytics.MobclickAgent;

/**
 * The questions (FAQ) page opened from About. The answers are shown in a WebView.
 */
public class CloudInfoActivity extends BaseActivity implements SmartifyPageChangedListener {

	ImageButton imgBtn_back;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cloud_info);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);

		webView = (WebView) findViewById(R.id.webview);
		// With a null base URL the content loads as about:blank, so relative links inside the
		// resource text have nothing to resolve against.
		webView.loadDataWithBaseURL(null, getString(R.string.normal_question), "text/html", "utf-8", null);

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CloudInfoActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key finishes the page; auto-repeats carry a repeat count
		// above zero and are ignored. Returning false still passes the key on to default handling.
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
