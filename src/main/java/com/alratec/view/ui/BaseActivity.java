/*
 * Shared base for the app's pages that tracks which page is on screen in OctopusViewManager, keeps
 * the current page as the only unbind-dialog listener, and offers navigation helpers with slide
 * transitions. The shown page name is set in onResume and by validatePageName, and cleared in
 * finish. validatePageName compares it to stop a page from being opened while it is already the
 * named one. A static home-update handler lets any page signal the home page.
 */
package com.alratec.view.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.model.DialogListenerManager;
import com.alratec.model.OctopusViewManager;
import com.alratec.view.utils.DebugLog;

public class BaseActivity extends ExitActivity implements SmartifyDialogListener  {

	private static Handler homeUpdateHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing first means only the most recently created or resumed page receives
		// unbind-dialog callbacks.
		DialogListenerManager.GetInstance().clearListener();
		DialogListenerManager.GetInstance().addListener(this);
		// A page restored from saved state finishes at once, unless it is MainActivity, which
		// instead logs that the process was recreated.
		if (savedInstanceState!=null && !(this instanceof MainActivity)) {
			//如果从onSaveInstanceState恢复状态，暂时结束页面
			finish();
		}
		if (savedInstanceState!=null && (this instanceof MainActivity)) {
			DebugLog.d2file("========= APP KILL BY SYSTEM");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String pageName = getClass().getSimpleName();
		OctopusViewManager.GetInstance().setShowPageName(pageName);
		// Repeats the onCreate registration so a page coming back to the front takes the dialog
		// callbacks back.
		DialogListenerManager.GetInstance().clearListener();
		DialogListenerManager.GetInstance().addListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the name lets validatePageName open a page with this same name again later.
		OctopusViewManager.GetInstance().setShowPageName("");
		DialogListenerManager.GetInstance().removeListener(this);
		// Every finish uses the backward slide unless a caller overrides it afterwards, as
		// gotoViewFinishMe does.
		overridePendingTransition(R.anim.move_left_in_activity,
				R.anim.move_right_out_activity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("id", 123);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Each call resets the resources to a default Configuration, so settings such as font
		// scale come from defaults rather than the device.
		Configuration config = new android.content.res.Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	public void gotoView(Class<?> cl, Bundle bundle) {

		// Nothing is started when the target is already the shown page, e.g. on a second tap
		// before the first target has resumed.
		if (validatePageName(cl.getSimpleName())) {
			Intent intent = new Intent(this, cl);
			if (bundle != null) {
				intent.putExtras(bundle);
			}

			startActivity(intent);
			this.overridePendingTransition(R.anim.move_right_in_activity,	R.anim.move_left_out_activity);
		}
	}

	public void gotoViewFinishMe(Class<?> cl, Bundle bundle, boolean isBack) {

		if (validatePageName(cl.getSimpleName())) {
			Intent intent = new Intent(this, cl);
			if (bundle != null) {
				intent.putExtras(bundle);
			}

			startActivity(intent);
			// finish clears the name that validatePageName just set; the new page sets it again in
			// its onResume.
			finish();
			// Called after finish so it replaces the backward transition that finish applied: true
			// keeps a backward slide, and false uses a forward one.
			if(isBack){
				this.overridePendingTransition(R.anim.move_left_in_activity,	R.anim.move_right_out_activity);
			}else
				this.overridePendingTransition(R.anim.move_right_in_activity,	R.anim.move_left_out_activity);

		}
	}

	public static void initHomeUpdateViewHandler(Handler homehandler) {
		homeUpdateHandler = homehandler;
	}

	public static void clearHomeUpdateHandler() {
		homeUpdateHandler = null;
	}

	/**
	 * Does nothing until initHomeUpdateViewHandler has registered a handler, or after
	 * clearHomeUpdateHandler has removed it.
	 */
	public void updateHomeInfo() {
		if (homeUpdateHandler != null) {
			homeUpdateHandler.sendEmptyMessage(0);
		}
	}

	boolean validatePageName(String newPageName) {
		boolean isNewPage;
		if (OctopusViewManager.GetInstance().getShowPageName()
				.equals(newPageName)) {
			isNewPage = false;
		} else {
			OctopusViewManager.GetInstance().setShowPageName(newPageName);
			isNewPage = true;
		}
		return isNewPage;
	}
	
	
	/**
	 * Builds and shows the unbind dialog on the thread that created this handler, whichever thread
	 * calls OnUnBindDialogShow.
	 */
	Handler showDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Dialog dialog =OctopusViewManager.GetInstance().showMyDialogInputHub(getString(R.string.wifi_unbinded), BaseActivity.this);
			dialog.show();
			
		}
	};

	@Override
	public void OnUnBindDialogShow() {
		showDialogHandler.sendEmptyMessage(0);
	}
}
