/*
 * Settings screen for one camera gadget, backed by the gadget held in the static fields that
 * initCameraInfo sets. onCreate builds the views, registers listeners on the clock and firmware
 * proxies, and asks for the gadget's clock list and firmware version. A valid clock list is stored
 * in cameraClockList and shown through clockHandler; the time picker and weekday buttons then edit
 * startHour/startMin/endHour/endMin and the selected days. On leaving by back press or the back
 * button, setNewClockSetting sends those values as a pair of clocks, either added or modified
 * depending on whether a list arrived. Name edits, room navigation, the two checkboxes and device
 * removal each go straight to the gadget proxy.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusClockManagerProxy;
import com.alratec.communication.commproxy.OctopusClockManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetFirmwareManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusClockCreateRequest;
import com.alratec.communication.message.OctopusClockInfo;
import com.alratec.communication.message.OctopusClockListResponse;
import com.alratec.communication.message.OctopusClockModifyRequest;
import com.alratec.communication.message.OctopusClockResponse;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetControlRequestAction;
import com.alratec.communication.message.OctopusGadgetControlRequestContent;
import com.alratec.communication.message.OctopusGadgetFirmwareNotification;
import com.alratec.communication.message.OctopusGadgetFirmwareRequest;
import com.alratec.communication.message.OctopusGadgetFirmwareUpdateResponse;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.CameraWeekdayButton;
import com.alratec.view.customview.dialog.TimepickerDialog;
import com.alratec.view.customview.dialog.TwoButDialog;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.StringUtils;
import com.alratec.view.utils.toastMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives firmware callbacks: it is registered on the firmware proxy in onCreate and removed
 * in onDestroy.
 */
public class CameraNewActivitySetting extends BaseActivity implements OctopusGadgetFirmwareManagerProxyListener {
	/**
	 * Saves the on/off clock pair before returning to CameraNewActivity, the same as the on-screen
	 * back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setNewClockSetting();
		gotoViewFinishMe(CameraNewActivity.class, null, true);
	}

	final String TAG = "CameraSetting";
	/** 固件升级相关 */
	OctopusGadgetFirmwareManagerProxy gadgetFirmwareManagerProxy;
	/**
	 * Removal confirmation dialog; kept so showBindTooltipDialog can cancel one that is still
	 * showing before it builds another.
	 */
	TwoButDialog delDialog = null;
	OctopusGadgetManagerProxy gadgetManagerProxy;
	// 控件
	/** 显示固件版本号 */
	TextView tvUpgrade;
	/**
	 * Views found in onCreate; rl1 and tx are the two click targets of the name editor.
	 */
	RelativeLayout layout_page_to_timepicker, rl1, pageToSettingLayout, upgradeLayout;
	Button btn_camera_remove;
	ImageButton imgBtn_back;
	TextView tx1, tx, text_room_right, add_camera_clock, title_add_motion;
	/**
	 * name1 is the displayed gadget name and seeds the edit box; name2 is set in onResume.
	 */
	String name1, name2;
	CheckBox btn_res_setting, btn_motion_detect_setting;
	/** 周控件 */
	LinearLayout weekdayLayout;
	EditText ed_homeName;
	InputMethodManager inputManager;
	/**
	 * Static, so initCameraInfo must run before this activity starts; onCreate and onResume
	 * dereference it with no null check.
	 */
	private static OctopusGadgetInfo mGadgetConfigure;
	private static String mGadgetType = "";
	TimepickerDialog timeDialog = null;
	String version = "";
	OctopusClockManagerProxy clockManagerProxy;
	OctopusClockListResponse cameraClockList;
	/**
	 * Zero-padded two-digit strings once set by the picker, or raw text from the clock list; all
	 * stay null until one of those paths runs, and setNewClockSetting does nothing while any is
	 * null.
	 */
	private String startHour, startMin, endHour, endMin;
	/**
	 * Only the list callback does any work; add, modify, delete and open/close results are
	 * ignored.
	 */
	OctopusClockManagerProxyListener clockManagerProxyListener = new OctopusClockManagerProxyListener() {

		@Override
		public void onClockOpenCloseResponse(OctopusClockResponse clockResponse, int code) {
		}

		@Override
		public void onClockModifyResponse(OctopusClockResponse clockResponse, int code) {
		}

		@Override
		public void onClockListResponse(OctopusClockListResponse listResponse, int code) {
			// Requires code 200 and at least two entries, because clockHandler and
			// setNewClockSetting read times[0] and times[1] with no bounds check.
			if (listResponse != null && listResponse.getTimes() != null && code == 200 && listResponse.getTimes().length > 1) {
				Log.i(TAG, "onClockListResponse, respone OK");
				cameraClockList = listResponse;
				// Hands off to clockHandler so that the views are updated on the thread the
				// handler was created on.
				clockHandler.sendEmptyMessage(0);

			} else {
				Log.e(TAG, "onClockListResponse, no valid response");
			}

		}

		@Override
		public void onClockDelResponse(OctopusClockResponse clockResponse, int code) {
		}

		@Override
		public void onClockAddResponse(OctopusClockResponse clockResponse, int code) {

		}

	};

	/** 进入之前的初始化方法 */
	public static void initCameraInfo(OctopusGadgetInfo gadgetConfigure, String gadgetType) {

		// Just stores the references; nothing here is read until onCreate runs.
		mGadgetConfigure = gadgetConfigure;
		mGadgetType = gadgetType;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features can't be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_new_setting);
		layout_page_to_timepicker = (RelativeLayout) findViewById(R.id.layout_page_to_timepicker);
		add_camera_clock = (TextView) findViewById(R.id.add_camera_clock);
		layout_page_to_timepicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTimeDialog();
			}
		});

		// Proxies are looked up by string name from the shared communication engine and cast to
		// their concrete types.
		clockManagerProxy = (OctopusClockManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
				.getProxy("ClockManagerProxy");
		clockManagerProxy.addListener(clockManagerProxyListener);
		// The list answer comes back asynchronously through clockManagerProxyListener and fills
		// cameraClockList.
		clockManagerProxy.listClocks(mGadgetConfigure.getGadgetID());
		gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
				.getProxy("GadgetManagerProxy");
		// 固件升级相关
		gadgetFirmwareManagerProxy = (OctopusGadgetFirmwareManagerProxy) OctopusCommunicationEngine.getInstance()
				.getCommProxyManager().getProxy("GadgetFirmwareManagerProxy");
		// Registered before the request is sent, so that onGetGadgetFirmware can receive the
		// answer.
		gadgetFirmwareManagerProxy.addListener(this);
		OctopusGadgetFirmwareRequest gadgetFirmwareRequest = new OctopusGadgetFirmwareRequest();
		gadgetFirmwareRequest.setGadget_id(mGadgetConfigure.getGadgetID());
		gadgetFirmwareRequest.setGadget_type_id(mGadgetConfigure.getGadgetTypeID());
		gadgetFirmwareManagerProxy.getGadgetFirmware(gadgetFirmwareRequest);

		btn_res_setting = (CheckBox) findViewById(R.id.btn_res_setting);
		btn_motion_detect_setting = (CheckBox) findViewById(R.id.btn_motion_detect_setting);
		upgradeLayout = (RelativeLayout) findViewById(R.id.layout_upgrade);
		// 显示固件版本号
		tvUpgrade = (TextView) findViewById(R.id.tv_upgrade_tooltip);

		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setNewClockSetting();
				gotoViewFinishMe(CameraNewActivity.class, null, true);
			}
		});

		// Each toggle sends the attribute "0x00110008" to the gadget at once, with the value "1"
		// when checked and "0" when unchecked.
		btn_res_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				DebugLog.i(b + "");
				String[] ss = new String[] { "1" };
				String[] closeArray = new String[] { "0" };
				gadgetManagerProxy.controlGadget(mGadgetConfigure.getGadgetID(), "", "0x00110008", b ? ss : closeArray);

			}
		});
		// Uses the same "1"/"0" scheme on attribute "0x00110003" and also switches the label under
		// the motion setting.
		btn_motion_detect_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				DebugLog.i(b + "");
				String[] ss = new String[] { "1" };
				String[] closeArray = new String[] { "0" };
				gadgetManagerProxy.controlGadget(mGadgetConfigure.getGadgetID(), "", "0x00110003", b ? ss : closeArray);
				if (b) {
					title_add_motion.setText(CameraNewActivitySetting.this.getString(R.string.notify_motion_detect_see));
				} else {
					title_add_motion.setText(CameraNewActivitySetting.this.getString(R.string.notify_motion_detect_nosee));
				}
			}
		});
		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		pageToSettingLayout = (RelativeLayout) findViewById(R.id.layout_page_to_setting);
		pageToSettingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The room screen takes the gadget through its own static initializer before it is
				// opened.
				CameraNewActivitySettingRoom.initCameraInfo(mGadgetConfigure);
				gotoView(CameraNewActivitySettingRoom.class, null);
			}
		});
		tx1 = (TextView) findViewById(R.id.home_name_title_set1);
		tx = (TextView) findViewById(R.id.home_name_title_set);
		text_room_right = (TextView) findViewById(R.id.text_room_right);
		title_add_motion = (TextView) findViewById(R.id.title_add_motion);
		ed_homeName = (EditText) findViewById(R.id.home_name_title_set_edit);
		rl1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeName();

			}
		});

		// Commits the name on IME actions 6, 2 and 5 (EditorInfo DONE, GO and NEXT) or on an Enter
		// key event; returning true marks the event as consumed.
		ed_homeName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				DebugLog.i(actionId+"");
				boolean flag = false;
				if (actionId == 6 || actionId==2 ||actionId==5||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					changeName();
					flag = true;
				}
				return flag;
			}
		});

		tx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示输入框
				ed_homeName.setText(name1);
				// Select-all on focus together with requestFocus lets the user type over the old
				// name straight away.
				ed_homeName.setVisibility(View.VISIBLE);
				ed_homeName.setSelectAllOnFocus(true);
				ed_homeName.requestFocus();

				// Flag 0 asks for the keyboard without the implicit or forced show flags.
				inputManager.showSoftInput(ed_homeName, 0);
				// 隐藏名称文本
				tx.setVisibility(View.GONE);

			}
		});

		btn_camera_remove = (Button) findViewById(R.id.btn_camera_remove);
		btn_camera_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A network_state of 0 blocks removal with a toast, so the confirmation dialog
				// only appears when the state is non-zero.
				if (OctopusApplication.network_state == 0) {
					toastMgr.builder.display(R.string.network_error_notify, Toast.LENGTH_SHORT);
				} else {
					// 提示告知是否确定删除
					showBindTooltipDialog(getString(R.string.make_sure_del_dev));
				}
			}
		});
		// Must run before any clock list is shown or saved, since clockHandler and
		// setNewClockSetting walk weekdayLayout's children.
		addWeekday();

	}

	/**
	 * Adds seven day toggles, all unselected, in the order Sunday to Saturday.
	 */
	void addWeekday() {
		weekdayLayout = (LinearLayout) findViewById(R.id.layout_time_weekday);
		// The last argument is the day value sent to the server: Monday to Saturday are 1 to 6 and
		// Sunday is 7, even though Sunday comes first in the layout.
		CameraWeekdayButton btn_sunday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.sunday), 7);
		CameraWeekdayButton btn_monday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.monday), 1);
		CameraWeekdayButton btn_tuesday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.tuesday), 2);
		CameraWeekdayButton btn_wednesday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.wednesday), 3);
		CameraWeekdayButton btn_thursday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.thursday), 4);
		CameraWeekdayButton btn_friday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.friday), 5);
		CameraWeekdayButton btn_saturday = new CameraWeekdayButton(CameraNewActivitySetting.this, false, getString(R.string.saturday), 6);
		weekdayLayout.addView(btn_sunday);
		weekdayLayout.addView(btn_monday);
		weekdayLayout.addView(btn_tuesday);
		weekdayLayout.addView(btn_wednesday);
		weekdayLayout.addView(btn_thursday);
		weekdayLayout.addView(btn_friday);
		weekdayLayout.addView(btn_saturday);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the shared gadget again each time, so name or room changes made on other screens
		// appear when the user returns.
		name1 = mGadgetConfigure.getGadgetName();
		name2 = mGadgetConfigure.getGadget_vendor();
		tx.setText(name1);
		tx1.setText(mGadgetType);
		boolean roomSet = false;
		// Finds the room name by matching room_id against the cached room list and falls back to
		// room_not_set when nothing matches.
		for (OctopusRoomInfo u : SmartifyDataManager.rooms) {
			if (u.getRoom_id().equals(mGadgetConfigure.getRoom_id())) {
				text_room_right.setText(u.getRoom_name());
				roomSet = true;
				break;
			}
		}
		if (!roomSet) {
			text_room_right.setText(R.string.room_not_set);
		}
		// Only attributes that hold exactly one value are applied; any value other than "1" or "0"
		// leaves the checkbox as it was.
		for (OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()) {
			if (gaa.getGadgetConfigureAttributeValue() != null && gaa.getGadgetConfigureAttributeValue().length == 1) {
				if ("0x00110003".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
					String s = gaa.getGadgetConfigureAttributeValue()[0].getValue();
					if ("1".equalsIgnoreCase(s)) {
						// CompoundButton fires its OnCheckedChangeListener when setChecked changes
						// the state, so this sync can also send the matching controlGadget call
						// set up in onCreate.
						btn_motion_detect_setting.setChecked(true);
						title_add_motion.setText(CameraNewActivitySetting.this.getString(R.string.notify_motion_detect_see));
					}
					if ("0".equalsIgnoreCase(s)) {
						btn_motion_detect_setting.setChecked(false);
						title_add_motion.setText(CameraNewActivitySetting.this.getString(R.string.notify_motion_detect_nosee));
					}
				}
				if ("0x00110008".equalsIgnoreCase(gaa.getGadgetAttributeID())) {
					String s = gaa.getGadgetConfigureAttributeValue()[0].getValue();
					if ("1".equalsIgnoreCase(s)) {
						btn_res_setting.setChecked(true);
					}
					if ("0".equalsIgnoreCase(s)) {
						btn_res_setting.setChecked(false);
					}
				}

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two listeners added in onCreate, so the proxies stop calling back into this
		// activity.
		gadgetFirmwareManagerProxy.removeListener(this);
		clockManagerProxy.removeListener(clockManagerProxyListener);
	}

	/**
	 * Leaves edit mode whatever the input is; a blank or whitespace-only name is dropped and the
	 * old title stays.
	 */
	private void changeName() {
		ed_homeName.setVisibility(View.GONE);
		tx.setVisibility(View.VISIBLE);
		inputManager.hideSoftInputFromWindow(ed_homeName.getWindowToken(), 0);
		String name = ed_homeName.getText().toString();

		if (!StringUtils.isBlank(name)) {
			tx.setText(name);
			name1 = name;
			// FIXME 这个地方没考虑改名不成功的情况

			// 更新设备信息
			mGadgetConfigure.setGadgetName(name);
			// Sends the new name along with the gadget's current room, client data and push flag,
			// so only the name changes.
			gadgetManagerProxy.modifyGadgetInfo(mGadgetConfigure.getGadgetID(), mGadgetConfigure.getGadgetName(), mGadgetConfigure.getRoom_id(),
					mGadgetConfigure.getClient_data(), mGadgetConfigure.isPush_msg_flag());
		}
	}

	/**
	 * Builds an "on" clock at the start time and an "off" clock at the end time, both driving
	 * action "0x00110003". With no clock list it adds both; otherwise it modifies the first and
	 * second listed clocks by their time_id.
	 */
	void setNewClockSetting() {
		// Covers the case where the user never picked a time and no clock list arrived, so nothing
		// is sent.
		if (startHour == null || startMin == null || endHour == null || endMin == null) {
			Log.e(TAG, "setNewClockSetting, some time value is NULL");
			return;
		}
		Log.i(TAG, "setNewClockSetting, time:" + startHour + ":" + startMin + "/" + endHour + ":" + endMin);

		// The action parameter is "1" for the start clock and "0" for the end clock.
		String[] openArray = new String[] { "1" };
		String[] closeArray = new String[] { "0" };
		String action_id = "0x00110003";

		OctopusGadgetControlRequest requestControl = new OctopusGadgetControlRequest();
		OctopusGadgetControlRequestContent actionRequest = new OctopusGadgetControlRequestContent();
		actionRequest.setGadgetUUID(mGadgetConfigure.getGadgetID());
		OctopusGadgetControlRequestAction requestAction = new OctopusGadgetControlRequestAction();
		requestAction.setActionID(action_id);
		requestAction.setClassID("");
		requestAction.setParam(openArray);
		actionRequest.setAction(requestAction);
		requestControl.setRequest(actionRequest);
		OctopusClockCreateRequest clockCreateRequest = new OctopusClockCreateRequest();
		clockCreateRequest.setBegin_action(requestControl);
		clockCreateRequest.setBegin_time(startHour + ":" + startMin);
		clockCreateRequest.setGadget_id(mGadgetConfigure.getGadgetID());
		clockCreateRequest.setName("opencamera");
		clockCreateRequest.setStatus("true");
		List<Integer> weeks = new ArrayList<Integer>();
		// Gathers the values of the selected days in layout order; for example Sunday and Tuesday
		// selected gives [7, 2].
		for (int i = 0; i < weekdayLayout.getChildCount(); i++) {
			if (((CameraWeekdayButton) weekdayLayout.getChildAt(i)).getState()) {
				weeks.add(((CameraWeekdayButton) weekdayLayout.getChildAt(i)).getWeekdayValue());
			}
		}

		// The create request gets a week array only when at least one day is selected, but both
		// modify requests always get wei, which may be empty.
		int[] wei = new int[weeks.size()];
		if (wei.length > 0) {
			for (int i = 0; i < weeks.size(); i++) {
				wei[i] = weeks.get(i);
			}
			clockCreateRequest.setWeek(wei);
		}

		// The null test decides between add and modify; cameraClockList is only set after a list
		// with two or more entries arrives.
		if (cameraClockList == null) {
			clockManagerProxy.addClock(clockCreateRequest);
		} else {
			OctopusClockModifyRequest clockModifyRequest = new OctopusClockModifyRequest();
			clockModifyRequest.setGadget_id(mGadgetConfigure.getGadgetID());
			clockModifyRequest.setBegin_time(startHour + ":" + startMin);
			clockModifyRequest.setName("opencamera");
			clockModifyRequest.setStatus("0");
			clockModifyRequest.setWeek(wei);
			clockModifyRequest.setBegin_action(requestControl);
			clockManagerProxy.modifyClock(clockModifyRequest, cameraClockList.getTimes()[0].getTime_id());
		}

		// clock for close
		requestAction.setParam(closeArray);
		// The off clock reuses the same action, control and create-request objects used by the on
		// clock, switching only the param to "0" and the time to endHour:endMin.
		actionRequest.setAction(requestAction);
		requestControl.setRequest(actionRequest);
		clockCreateRequest.setBegin_time(endHour + ":" + endMin);
		clockCreateRequest.setBegin_action(requestControl);

		if (cameraClockList == null) {
			clockManagerProxy.addClock(clockCreateRequest);
		} else {
			OctopusClockModifyRequest clockModifyRequest = new OctopusClockModifyRequest();
			clockModifyRequest.setGadget_id(mGadgetConfigure.getGadgetID());
			clockModifyRequest.setBegin_time(endHour + ":" + endMin);
			clockModifyRequest.setName("opencamera");
			clockModifyRequest.setStatus("0");
			clockModifyRequest.setWeek(wei);
			clockModifyRequest.setBegin_action(requestControl);
			// Index 1 is taken to be the off clock, matching clockHandler, which reads its end
			// time from times[1].
			clockManagerProxy.modifyClock(clockModifyRequest, cameraClockList.getTimes()[1].getTime_id());
		}

	}

	/**
	 * Cancels a dialog that is still showing, and returns without building a new one if the
	 * activity is finishing.
	 */
	void showBindTooltipDialog(String contentStr) {
		if (delDialog != null && delDialog.isShowing())
			delDialog.cancel();
		if (isFinishing()) {
			return;
		}

		delDialog = new TwoButDialog(CameraNewActivitySetting.this);
		delDialog.setCanceledOnTouchOutside(false);
		delDialog.setCancelable(false);
		delDialog.settitleViewGone();
		delDialog.setContent(contentStr);
		delDialog.setFirstButtonText(getString(R.string.delete));
		delDialog.setSecondButtonText(getString(R.string.cancel));
		delDialog.setFirstOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removal sends resetGadget, then closes the camera session on CameraIPHandler's
				// executor and sets sid to -1 before the screen finishes.
				gadgetManagerProxy.resetGadget(mGadgetConfigure.getGadgetID());
				delDialog.cancel();
				CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						CameraIPHandler.ipcam.closeSID(CameraIPHandler.sid);
						CameraIPHandler.sid = -1;
					}
				});
				// finish() is called right away and does not wait for the executor task or the
				// reset reply.
				finish();
			}
		});
		delDialog.setSecondOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.cancel();

			}
		});
		delDialog.show();
	}

	/**
	 * Clicks on the first button only close the dialog; the times are stored only through the
	 * second button's listener below.
	 */
	void showTimeDialog() {
		if (null != timeDialog && timeDialog.isShowing())
			timeDialog.cancel();
		if (isFinishing()) {
			return;
		}
		timeDialog = new TimepickerDialog(CameraNewActivitySetting.this);
		timeDialog.setCanceledOnTouchOutside(false);
		timeDialog.setCancelable(false);
		timeDialog.getFriButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeDialog.cancel();

			}
		});

		// Prefills both pickers only when all four values are present and none is the literal text
		// "null"; otherwise the pickers keep their own defaults.
		if (!(startHour == null || startMin == null || endHour == null || endMin == null || startHour.equals("null") || startMin.equals("null")
				|| endHour.equals("null") || endMin.equals("null"))) {
			timeDialog.getFrTime().setCurrentHour(Integer.parseInt(startHour));
			timeDialog.getFrTime().setCurrentMinute(Integer.parseInt(startMin));
			timeDialog.getSecTime().setCurrentHour(Integer.parseInt(endHour));
			timeDialog.getSecTime().setCurrentMinute(Integer.parseInt(endMin));
		}
		timeDialog.getSecButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int shour = timeDialog.getFrTime().getCurrentHour();
				int ehour = timeDialog.getSecTime().getCurrentHour();
				int smin = timeDialog.getFrTime().getCurrentMinute();
				int emin = timeDialog.getSecTime().getCurrentMinute();
				// Start and end must fall on the same day with the end strictly later: 08:30 to
				// 08:30 and 09:00 to 08:45 are rejected, while 08:30 to 08:31 is accepted.
				if (ehour < shour) {
					Toast.makeText(CameraNewActivitySetting.this, R.string.time_set_error, Toast.LENGTH_SHORT).show();

				} else if (emin <= smin && ehour == shour) {
					Toast.makeText(CameraNewActivitySetting.this, R.string.time_set_error, Toast.LENGTH_SHORT).show();

				} else {
					// Pads single digits to two, so a start of 9:05 is stored as "09" and "05".
					String sshour = shour + "", ssmin = smin + "", eehour = ehour + "", eemin = emin + "";
					if (shour < 10) {
						sshour = "0" + shour;
					}
					if (smin < 10) {
						ssmin = "0" + smin;
					}
					if (ehour < 10) {
						eehour = "0" + ehour;
					}
					if (emin < 10) {
						eemin = "0" + emin;
					}
					startHour = sshour;
					startMin = ssmin;
					endHour = eehour;
					endMin = eemin;
					// The stored fields change only when the range is valid, so a rejected attempt
					// keeps the earlier values.
					add_camera_clock.setText(sshour + " : " + ssmin + "  --  " + eehour + " : " + eemin);
					timeDialog.cancel();
				}
			}
		});
		timeDialog.show();
	}

	/** 定时列表回调后,刷新开关时间和星期 */
	Handler clockHandler = new Handler() {
		// Reads the start time from times[0] and the end time from times[1], each split on ":"
		// into hour and minute. It then fills the fields, the open picker and the label, and marks
		// the days listed in the first clock.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both indexes are guaranteed by the length > 1 check before this message is sent.
			OctopusClockInfo beginClockInfo = cameraClockList.getTimes()[0];
			OctopusClockInfo endClockInfo = cameraClockList.getTimes()[1];
			// The fields take the text as received, and the picker calls parse it as integers, so
			// each time must have the form hour:minute with numeric parts.
			String[] begin_times = beginClockInfo.getBegin_time().split(":");
			String[] end_times = endClockInfo.getBegin_time().split(":");
			String sshour = "" + begin_times[0], ssmin = "" + begin_times[1], eehour = "" + end_times[0], eemin = "" + end_times[1];
			if (sshour == null || ssmin == null || eehour == null || eemin == null) {
				return;
			} else {
				startHour = sshour;
				startMin = ssmin;
				endHour = eehour;
				endMin = eemin;
				if (timeDialog != null) {
					timeDialog.getFrTime().setCurrentHour(Integer.parseInt(begin_times[0]));
					timeDialog.getFrTime().setCurrentMinute(Integer.parseInt(begin_times[1]));
					timeDialog.getSecTime().setCurrentHour(Integer.parseInt(end_times[0]));
					timeDialog.getSecTime().setCurrentMinute(Integer.parseInt(end_times[1]));
				}

				// Unlike the picker path, this label has no spaces around the colons.
				add_camera_clock.setText(sshour + ":" + ssmin + "  --  " + eehour + ":" + eemin);
				for (int i = 0; i < weekdayLayout.getChildCount(); i++) {
					final CameraWeekdayButton weekdayButton = (CameraWeekdayButton) weekdayLayout.getChildAt(i);
					if (weekdayButton != null) {
						// Each button is cleared first and then set only if its value appears in
						// the first clock's week array, so days missing from the server list end
						// up unselected.
						weekdayButton.CheckChanged(false);
						for (int week : beginClockInfo.getWeek()) {
							if (week == weekdayButton.getWeekdayValue()) {
								weekdayButton.CheckChanged(true);
								break;
							}
						}

					}
				}
			}
		};
	};

	/** 固件回调,显示固件版本号 */
	public void onGetGadgetFirmware(OctopusGadgetFirmwareUpdateResponse response, int code) {
		// Ignores failures and null responses, which leaves the version text as it is.
		if (code == 200 && response != null) {
			version = response.getFirmware_version();
			// The view update is posted to the UI thread; version is a field so that the Runnable
			// can read the value stored just before.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (version != null) {
						tvUpgrade.setText(version);
					}

				}
			});
		}

	}

	/**
	 * Upgrade notifications are accepted but not acted on.
	 */
	public void onGetGadgetFirmwareUpgradeNotification(int code, OctopusGadgetFirmwareNotification notification) {
	}
}
