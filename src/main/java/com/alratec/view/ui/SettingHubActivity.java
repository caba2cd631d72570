/*
 * Shows the first bound hub's details and lets the user add a hub or unbind it. onResume reads the
 * shared hub list and picks either a details view or a "no hub" view; the remove button reveals an
 * unbind prompt built from that hub. The proxy reports the unbind result through
 * hubManagerProxyListener, which updates the shared hub list and the gadget cache and posts codes
 * to handler so the screen changes run on the activity's thread. Both listeners are registered in
 * onCreate and removed in onDestroy, and a page-finished signal closes the screen.
 */
package com.alratec.view.ui;

import java.util.ArrayList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusBindHubErrorMessage;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusHubList;
import com.alratec.communication.message.OctopusResponse;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.UnbindHubPromptLayout;
import com.umeng.analytics.MobclickAgent;

public class SettingHubActivity extends BaseActivity implements
		SmartifyPageChangedListener {
	RelativeLayout unBindLayout;
	RelativeLayout nohublayout;
	LinearLayout contentlayout;
	ImageButton imgBtn_back;
	Button btnRemoveHub;
	Button btn_hub_add;
	OctopusHubInfo hubInfo;
	TextView tx1, tx2, tx3;
	OctopusHubManagerProxy hubManagerProxy;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hub_settings);
		unBindLayout = (RelativeLayout) findViewById(R.id.layout_hub_unbind);
		nohublayout = (RelativeLayout) findViewById(R.id.layout_no_hub);
		contentlayout = (LinearLayout) findViewById(R.id.ly1);
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		btnRemoveHub = (Button) findViewById(R.id.btn_hub_remove);
		btn_hub_add = (Button) findViewById(R.id.btn_hub_add);
		// The proxy is fetched by its registered name from the engine singleton; the listener
		// added next is removed in onDestroy so the proxy stops calling into a destroyed activity.
		hubManagerProxy = (OctopusHubManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("HubManagerProxy");
		hubManagerProxy.addListener(hubManagerProxyListener);

		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		btnRemoveHub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only reveals the prompt; its content is the layout added to unBindLayout in
				// onResume.
				unBindLayout.setVisibility(View.VISIBLE);

			}
		});
		btn_hub_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SettingHubActivity.this, "Manual Bind Hub");
				gotoView(AddHubPromptActivity.class, null);
			}
		});
		tx1 = (TextView) findViewById(R.id.tx1);
		tx2 = (TextView) findViewById(R.id.tx2);
		tx3 = (TextView) findViewById(R.id.tx3);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press only, ignoring repeats from a held key; false is
		// returned so the event is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Hides the unbind prompt; it changes no hub state.
	 */
	public void UnBindCancel() {
		unBindLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng 统计
		MobclickAgent.onResume(this);
		// Only the first entry of the shared hub list is shown. With an empty list, the no-hub
		// view is shown, the remove button is hidden and hubInfo becomes null.
		if (SmartifyDataManager.hubList.size() > 0) {
			hubInfo = SmartifyDataManager.hubList.get(0);
			nohublayout.setVisibility(View.GONE);
			contentlayout.setVisibility(View.VISIBLE);
			btnRemoveHub.setVisibility(View.VISIBLE);
			// The prompt is built from the current hubInfo and stays hidden until the remove
			// button is pressed.
			UnbindHubPromptLayout hubPromptLayout = new UnbindHubPromptLayout(
					this, hubInfo);
			unBindLayout.addView(hubPromptLayout);
			unBindLayout.setVisibility(View.GONE);
		} else {
			hubInfo = null;
			nohublayout.setVisibility(View.VISIBLE);
			contentlayout.setVisibility(View.GONE);
			btnRemoveHub.setVisibility(View.GONE);

		}
		// hubInfo is null only in the empty branch, so the text views are left untouched when no
		// hub is bound.
		if (hubInfo != null) {
			tx1.setText("newifi mini");
			tx2.setText(hubInfo.getFirmware_version());
			tx3.setText(hubInfo.getHub_mac());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hubManagerProxy.removeListener(hubManagerProxyListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng 统计
		MobclickAgent.onPause(this);
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Bound to the thread that constructs the activity, so proxy callbacks that post here have
	 * their view changes run on that thread. Code 0 closes the screen after a successful unbind, 1
	 * and 2 show and hide the prompt, and 3 reports an unbind failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// no hub
				finish();
				break;
			case 1:
				unBindLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				unBindLayout.setVisibility(View.GONE);
				break;
			case 3:
				Toast.makeText(SettingHubActivity.this,
						getString(R.string.unbind_fail_check_network),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 回调函数，监听 Hub 的响应
	 */
	OctopusHubManagerProxyListener hubManagerProxyListener = new OctopusHubManagerProxyListener() {

		@Override
		public void onListHub(OctopusHubList aHubList, int aStatusCode) {
		}

		@Override
		public void onGetHub(OctopusHubInfo aHubInfo, int aStatusCode) {
		}

		@Override
		public void onValidateHub(OctopusResponse aHubValidationResponse,
				int aStatusCode) {

		}

		@Override
		public void onUnBindHub(String aHubId, int code) {
			MobclickAgent.onEvent(SettingHubActivity.this, "UnBind Hub");
			// Only status 200 counts as success; any other code, including other 2xx values, leads
			// to the network-failure toast.
			if (code == 200) {
				// The finish is only queued here and runs later on the handler's thread, so the
				// cleanup below still completes inside this callback.
				handler.sendEmptyMessage(0);

				// iterate over a copy so the list can be modified
				for (OctopusHubInfo info : new ArrayList<OctopusHubInfo>(
						SmartifyDataManager.hubList)) {
					// Matches on the hub id of the hub shown on this screen. Every entry with that
					// id is removed, so duplicate entries go as well.
					if (info.getHub_id().equals(hubInfo.getHub_id())) {
						SmartifyDataManager.hubList.remove(info);
					}
				}
				// Clears the gadget cache so the unbound hub's gadgets disappear; the list request
				// below fills it again.
				HomePageActivity.newGadgetMap.clear();
				// refresh the gadget list
				OctopusGadgetManagerProxy gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
						.getInstance().getCommProxyManager()
						.getProxy("GadgetManagerProxy");
				gadgetManagerProxy.listGadgetInfo();
			} else {// fail
				handler.sendEmptyMessage(3);
			}

		}

		@Override
		public void onBindHub(OctopusHubInfo aHubInfo,
				OctopusBindHubErrorMessage aHubErrorMessage, int aStatusCode) {
			// Any bind result, successful or not, closes this screen.
			finish();

		}
	};

	/**
	 * Called by the page-change manager this activity registered with in onCreate.
	 */
	@Override
	public void OnPageFinished() {
		finish();
	}
}
