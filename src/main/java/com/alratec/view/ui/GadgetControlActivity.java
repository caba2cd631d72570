/*
 * Hosts a shared web view that shows a gadget's HTML control pages and links them to the device
 * communication proxies. onResume finds the gadget named by the intent, builds the page URLs from
 * the intent's uri and exposes two JavaScript bridges, which onPause removes again. Calls from
 * page script are posted to the main thread and turned into gadget, room, log and clock requests.
 * Proxy callbacks and attribute notifications flow back into the page through updateWebView, which
 * fires Octopus.web.fireEvent. gadgetInfo, the URL fields, delGadget and back_ClockGetResponse are
 * shared state that gotoBackPage reads to decide where back goes, and server connection changes
 * show or hide a network error overlay.
 */
package com.alratec.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusClockManagerProxy;
import com.alratec.communication.commproxy.OctopusClockManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetAttributeListener;
import com.alratec.communication.commproxy.OctopusGadgetLogManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetLogManagerProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.message.OctopusClockCreateRequest;
import com.alratec.communication.message.OctopusClockListResponse;
import com.alratec.communication.message.OctopusClockModifyRequest;
import com.alratec.communication.message.OctopusClockResponse;
import com.alratec.communication.message.OctopusClockStatusRequest;
import com.alratec.communication.message.OctopusDeleteGadgetRequest;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetAttributeNotification;
import com.alratec.communication.message.OctopusGadgetAttributeNotificationMessage;
import com.alratec.communication.message.OctopusGadgetAttributeValue;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetControlRequestAction;
import com.alratec.communication.message.OctopusGadgetControlRequestContent;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusGetGadgetLogRequest;
import com.alratec.communication.message.OctopusGetGadgetLogRespAttribute;
import com.alratec.communication.message.OctopusGetGadgetLogRespAttributeValue;
import com.alratec.communication.message.OctopusGetGadgetLogResponse;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.message.OctopusRoomRequest;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.OctopusWebViewManager;
import com.alratec.view.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class is for the GadgetControl. The class listen to the UI event, and
 * communicate with the device through the web page.
 */
public class GadgetControlActivity extends BaseActivity implements
		SmartifyPageChangedListener {

	/**
	 * Proxies looked up by name from the communication engine in onCreate. Each one gets one of
	 * the listeners below, and onDestroy removes that listener again.
	 */
	OctopusClockManagerProxy clockManagerProxy;
	OctopusGadgetLogManagerProxy gadgetLogManagerProxy;
	OctopusGadgetManagerProxy gadgetManagerProxy;
	RelativeLayout gadgetWebViewLayout;
	RelativeLayout gadgetcontrol;
	RelativeLayout relativeLayoutNetworkError;
	OctopusRoomManagerProxy roomManagerProxy;

	/**
	 * Shared web view. If GetInstance returns null, onCreate finishes the activity and this field
	 * stays null.
	 */
	private OctopusWebViewManager webView = null;
	/**
	 * Created during construction on the main thread. Bridge methods post their work here so that
	 * views and proxies are touched on the UI thread, not on the WebView's JavaScript bridge
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private GadgetControlJSInterface gadgetControlJSInterface = new GadgetControlJSInterface();
	private ActivityManagerJSInterface activityManagerJSInterface = new ActivityManagerJSInterface();

	/**
	 * Set in onResume from SmartifyDataManager's lists. Both stay null when no gadget matches the
	 * intent's id, and onPageFinished then pushes nothing to the page.
	 */
	OctopusGadgetInfo gadgetInfo = null;
	OctopusGadgetType gadgetSupportItem = null;

	EditText deviceIdEditText = null;
	EditText attributeIdEditText = null;
	EditText attributeValueEditText = null;

	TextView loadingTimeLabel = null;

	String urlRoot = "";
	String urlGadget;
	String urlSetting;
	String urlCommon = "file:///android_asset/common";
	String urlSettingPlace;
	String urlSettingDevice;
	String urlTiming = null;
	String urlAddTime;
	/**
	 * Number of timings in the last clock list response. gotoBackPage checks only whether it is
	 * zero, to choose where back from the add-timing page goes.
	 */
	int back_ClockGetResponse = 0;
	/**
	 * Set once the page asks to delete the gadget. From then on, back from the setting page
	 * finishes the activity instead of returning to the index page.
	 */
	Boolean delGadget = false;
	/* Show or hide the network error view: 0 disconnected, 1 connected */
	Handler handler = new Handler() {
		// Message codes come from communicationEngineListener. Case 0 shows the overlay and makes
		// a touch on it finish the activity, and it disables the web view underneath. Case 1 hides
		// the overlay and uses a touch listener that returns false, so touches are not consumed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				relativeLayoutNetworkError.setVisibility(View.VISIBLE);
				relativeLayoutNetworkError
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								finish();
								return true;
							}
						});
				webView.setEnabled(false);
				webView.setClickable(false);
				webView.setFocusable(false);
				break;
			case 1:
				relativeLayoutNetworkError.setVisibility(View.GONE);
				relativeLayoutNetworkError
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
				webView.setEnabled(true);
				webView.setClickable(true);
				webView.setFocusable(true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Captured in onPause and read in onResume, so that coming back restores the page the user was
	 * on instead of the index page.
	 */
	private String saveCurrentURL = null;

	/*
	 * Function:judge the current language is zh or not Param:undefined Return:
	 * true if the language is zh, else false
	 */
	private boolean isZh() {
		// Compares the language code with endsWith, so "zh" gives true and "en" gives false.
		// onPageFinished sends the result to the page as the text "true" or "false".
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gadget_control);

		relativeLayoutNetworkError = (RelativeLayout) this
				.findViewById(R.id.ll_notify);
		gadgetcontrol = (RelativeLayout) this
				.findViewById(R.id.gadgetcontrol);
		gadgetWebViewLayout = (RelativeLayout) this
				.findViewById(R.id.layout_gadget_web_view);
		// Registers for page-change notices so that OnPageFinished can close this activity.
		// onDestroy removes the registration.
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		if (OctopusWebViewManager.GetInstance(this) != null) {
			webView = OctopusWebViewManager.GetInstance(this);
			webView.setParentView(gadgetWebViewLayout);
			webView.setUrl(webView.getUrl());
			webView.webViewIsShown(2);
			webView.getWebView().setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Runs after every page load, because a freshly loaded page has none of the
					// gadget's state. It sends language, location name, location id, owner and
					// name, then every configured attribute through the list overload.
					if (gadgetInfo != null && gadgetSupportItem != null) {
						updateWebView(gadgetInfo.getGadgetID(), "language",
								isZh() + "");
						// The room name is found by matching room ids in
						// SmartifyDataManager.rooms. If no room matches, no octopusLocationName
						// event is sent at all. A blank room id sends an empty name.
						if (!StringUtils.isBlank(gadgetInfo.getRoom_id())) {
							for (OctopusRoomInfo room : SmartifyDataManager.rooms) {
								if (room.getRoom_id().equals(
										gadgetInfo.getRoom_id())) {
									updateWebView(gadgetInfo.getGadgetID(),
											"octopusLocationName",
											room.getRoom_name());
									break;
								}
							}
						} else {
							updateWebView(gadgetInfo.getGadgetID(),
									"octopusLocationName", "");
						}
						updateWebView(gadgetInfo.getGadgetID(),
								"octopusLocation", gadgetInfo.getRoom_id());

						updateWebView(gadgetInfo.getGadgetID(), "octopusOwner",
								gadgetInfo.getClient_data());

						updateWebView(gadgetInfo.getGadgetID(),
								"octopusName", gadgetInfo.getGadgetName());

						OctopusGadgetAttribute[] gadgetAttributeList = gadgetInfo
								.getGadgetConfigureList();
						updateWebView(gadgetInfo.getGadgetID(),
								gadgetAttributeList);
					}
					super.onPageFinished(view, url);
				}
			});

			webView.getWebView().setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					// Replaces the default alert with a dialog that cannot be cancelled.
					// result.confirm() runs only when OK is tapped, so the page script stays
					// blocked until then. Returning true tells the WebView that the alert has been
					// handled.
					AlertDialog.Builder b = new AlertDialog.Builder(
							GadgetControlActivity.this)
							.setTitle("Alert")
							.setMessage(message)
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									});
					b.setCancelable(false);
					b.create();
					b.show();
					return true;
				}
			});
		} else {
			finish();
		}

		// init the communication manager.
		gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("GadgetManagerProxy");
		// Each proxy is fetched by its string key and cast to its type. Every listener added from
		// here on has a matching removeListener call in onDestroy.
		gadgetManagerProxy.addListener(attrNotifyListener);
		roomManagerProxy = (OctopusRoomManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("RoomManagerProxy");
		roomManagerProxy.addListener(roomManagerProxyListener);
		gadgetLogManagerProxy = (OctopusGadgetLogManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("GadgetLogManagerProxy");
		gadgetLogManagerProxy.addListener(gadgetLogManagerProxyListener);
		clockManagerProxy = (OctopusClockManagerProxy) OctopusCommunicationEngine
				.getInstance().getCommProxyManager()
				.getProxy("ClockManagerProxy");
		clockManagerProxy.addListener(clockManagerProxyListener);

		// This engine listener drives the network error overlay through handler.
		OctopusCommunicationEngine.getInstance().addListener(
				communicationEngineListener);

	}

	/* Release the web view container and unregister the listeners */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the container that held the shared web view before the listeners are removed.
		gadgetWebViewLayout.removeAllViews();
		gadgetManagerProxy.removeListener(attrNotifyListener);
		roomManagerProxy.removeListener(roomManagerProxyListener);
		gadgetLogManagerProxy.removeListener(gadgetLogManagerProxyListener);
		clockManagerProxy.removeListener(clockManagerProxyListener);
		OctopusCommunicationEngine.getInstance().removeListener(
				communicationEngineListener);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers the current page so the next onResume can restore it.
		saveCurrentURL = webView.getUrl();
		MobclickAgent.onPause(this);
		// Removes both bridges while paused, so page script cannot call into this activity in the
		// background. onResume adds them back only when the intent carries a uri.
		webView.getWebView().removeJavascriptInterface("nativeGadgetControlProxy");
		webView.getWebView().removeJavascriptInterface("nativeActivityManager");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Rebuilds the overlay state on every resume from the application's recorded network
		// state, with the same effects as handler cases 0 and 1.
		if (OctopusApplication.network_state == 0) {
			this.relativeLayoutNetworkError.setVisibility(View.VISIBLE);
			this.relativeLayoutNetworkError.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					finish();
					return true;
				}
			});
			this.webView.setEnabled(false);
			this.webView.setClickable(false);
			this.webView.setFocusable(false);
		} else {
			this.relativeLayoutNetworkError.setVisibility(View.GONE);
			this.relativeLayoutNetworkError.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			this.webView.setEnabled(true);
			this.webView.setClickable(true);
			this.webView.setFocusable(true);
		}

		Intent intent = getIntent();
		String gadgetId = intent.getStringExtra("parameter_gadgetid");
		String uri = intent.getStringExtra("parameter_uri");
		// Takes the first gadget whose id equals the intent's extra. The inner loop has no break,
		// so the last support item with a matching type id wins. A missing extra matches nothing
		// and leaves both fields as they were.
		for (OctopusGadgetInfo g : SmartifyDataManager.gadgetConfigureList) {
			if (g.getGadgetID().equals(gadgetId)) {
				this.gadgetInfo = g;
				for (OctopusGadgetType s : SmartifyDataManager.gadgetSupportItems) {
					if (s.getGadget_type_id().equals(g.getGadgetTypeID()))
						this.gadgetSupportItem = s;
				}
				break;
			}
		}
		// Without a uri, no bridges are added, the URL fields stay unset and nothing is loaded.
		if (uri != null) {

			webView.getWebView().addJavascriptInterface(this.gadgetControlJSInterface,
					"nativeGadgetControlProxy");
			webView.getWebView().addJavascriptInterface(this.activityManagerJSInterface,
					"nativeActivityManager");

			urlRoot = uri;
			urlGadget = urlRoot + "/index.html";
			urlSetting = urlRoot + "/setting/setting.html";
			urlSettingPlace = urlCommon + "/settingplace/place.html";
			urlSettingDevice = urlRoot + "/settingdevice/device.html";
			urlTiming = urlCommon + "/timing/index.html";
			urlAddTime = urlCommon + "/timingadd/index.html";
			// On the first resume, saveCurrentURL is null and the index page loads. On a later
			// resume, a saved URL other than the index is reloaded. If the saved URL equals the
			// index, nothing is loaded and the view keeps its page.
			if (saveCurrentURL != null && !saveCurrentURL.equals(urlGadget)) {
				webView.setUrl(saveCurrentURL);
			} else if (saveCurrentURL == null) {
				webView.setUrl(urlGadget);
			}
		}
	}

	/**
	 * Update the web view with the attribute. This will call the js function to
	 * rerender the html body.
	 * 
	 * @param device
	 *            The device id of the gadget.
	 * @param attribute
	 *            The attribute id of the gadget. The attibute belongs to the
	 *            device.
	 * @param attributeValue
	 *            The string format of the attribute value.
	 */
	protected void updateWebView(final String device, final String attribute,
			final String attributeValue) {
		// Posted so the script runs on the main thread. For example, device "1", attribute
		// "octopusName" and value "Bob's" become javascript:Octopus.web.fireEvent('1',
		// 'octopusName', 'Bob\'s'). A null argument comes back null from escapeForJs, and string
		// concatenation turns it into the text 'null'.
		mHandler.post(new Runnable() {
			public void run() {
				String cmd = "javascript:Octopus.web.fireEvent('" + escapeForJs(device)
						+ "', '" + escapeForJs(attribute) + "', '"
						+ escapeForJs(attributeValue) + "')";
				webView.setUrl(cmd);
			}
		});
	}

	/* Escape a value so it stays inside a single-quoted JS string literal */
	private static String escapeForJs(String value) {
		if (value == null)
			return null;
		// Backslashes are doubled first, so the backslashes added before quotes and newlines are
		// not doubled again. For example, a\b becomes a\\b and it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Update the web view with the attribute. This will call the js function to
	 * rerender the html body.
	 * 
	 * @param gadgetId
	 *            The device id of the gadget.
	 * @param gadgetAttributeList
	 *            All the attribute of the device.
	 */
	protected void updateWebView(final String gadgetId,
			final OctopusGadgetAttribute[] gadgetAttributeList) {
		// Sends one event per attribute, with the values joined by commas. For example, values "1"
		// and "20" give "1,20", and an attribute with no value array sends "". Each event carries
		// device id "1", and gadgetId is not passed on.
		if (gadgetAttributeList == null)
			return;

		for (int i = 0; i < gadgetAttributeList.length; i++) {
			String attributeValue = "";
			OctopusGadgetAttribute attribute = gadgetAttributeList[i];
			OctopusGadgetAttributeValue[] attributeValues = attribute
					.getGadgetConfigureAttributeValue();
			String attributeId = attribute.getGadgetAttributeID();
			if (attributeValues != null) {
				for (int j = 0; j < attributeValues.length; j++) {
					if (j != 0) {
						attributeValue += ",";
					}
					attributeValue += attributeValues[j].getValue();
				}
			}
			updateWebView("1", attributeId, attributeValue);
		}
	}

	/**
	 * Update the model(DataManager) with the gadget id and attribute.
	 * 
	 * @param gadgetId
	 *            The gadgetId to be updated.
	 * @param gadgetAttributeList
	 *            The attributes to be updated.
	 */
	private void updateModel(String gadgetId,
			OctopusGadgetAttribute[] gadgetAttributeList) {
		// Changes gadgetInfo only when the id is the one this activity shows. The list replaces
		// the whole configure list rather than merging into it.
		if (gadgetId.equals(gadgetInfo.getGadgetID())) {
			gadgetInfo.setGadgetConfigureList(gadgetAttributeList);
		}
	}

	// ===============================================================================================
	/**
	 * The Javascript interface. This indicates the interface to the
	 * GadgetControlActivity. Mapping as the variable nativeGadgetControlProxy.
	 * And define the method to the communication manager.
	 */
	final class GadgetControlJSInterface {

		// =======================================================================================
		// Device Control
		// =======================================================================================
		@JavascriptInterface
		public void executeAction(final String device,
				final String deviceAction,
				final String actionParameters) {
			// Returns early on an empty device or action. Otherwise the parameters are split on
			// commas, so "50,1" becomes ["50","1"], and the request always targets the shown
			// gadget's id with an empty class id.
			if (device == null || device.length() == 0 || deviceAction == null
					|| deviceAction.length() == 0) {
				return;
			}
			mHandler.post(new Runnable() {
				public void run() {
					String[] params = actionParameters.split(",");
					if (gadgetInfo != null) {
						gadgetManagerProxy.controlGadget(gadgetInfo.getGadgetID(), "",
								deviceAction, params);
					}
				}
			});
		}

		/**
		 * Builds the nested request: the control request wraps a content object holding the gadget
		 * UUID, which wraps the action with its action id, class id and parameters. modifyClock
		 * and addClock build the same structure inline.
		 */
		private OctopusGadgetControlRequest GetActionRequestControl(
				String gadget_uuid, String class_id, String action_id,
				String[] param) {
			OctopusGadgetControlRequest requestControl = new OctopusGadgetControlRequest();
			OctopusGadgetControlRequestContent actionRequest = new OctopusGadgetControlRequestContent();
			actionRequest.setGadgetUUID(gadget_uuid);

			OctopusGadgetControlRequestAction requestAction = new OctopusGadgetControlRequestAction();
			requestAction.setActionID(action_id);
			requestAction.setClassID(class_id);
			requestAction.setParam(param);
			actionRequest.setAction(requestAction);

			requestControl.setRequest(actionRequest);

			return requestControl;

		}

		@JavascriptInterface
		public void setAttribute(final String device,
				final String deviceAttribute, final String deviceAttributeValue) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Only octopusLocation, octopusName and octopusOwner are handled, and any
					// other attribute is ignored. Each branch changes the local gadgetInfo first
					// and then sends all of its fields, so the unchanged fields are sent again
					// with their current values.
					if (deviceAttribute.equals("octopusLocation")) {
						gadgetInfo.setRoom_id(deviceAttributeValue);
						gadgetManagerProxy.modifyGadgetInfo(
								gadgetInfo.getGadgetID(),
								gadgetInfo.getGadgetName(),
								gadgetInfo.getRoom_id(),
								gadgetInfo.getClient_data(),
								gadgetInfo.isPush_msg_flag());
						updateHomeInfo();
					} else if (deviceAttribute.equals("octopusName")) {
						gadgetInfo.setGadgetName(deviceAttributeValue);
						gadgetManagerProxy.modifyGadgetInfo(
								gadgetInfo.getGadgetID(),
								gadgetInfo.getGadgetName(),
								gadgetInfo.getRoom_id(),
								gadgetInfo.getClient_data(),
								gadgetInfo.isPush_msg_flag());
						updateHomeInfo();
					} else if (deviceAttribute.equals("octopusOwner")) {
						gadgetInfo.setClient_data(deviceAttributeValue);
						gadgetManagerProxy.modifyGadgetInfo(
								gadgetInfo.getGadgetID(),
								gadgetInfo.getGadgetName(),
								gadgetInfo.getRoom_id(),
								gadgetInfo.getClient_data(),
								gadgetInfo.isPush_msg_flag());
						updateHomeInfo();
					}

				}

			});
		}

		@JavascriptInterface
		public void getLogData(final String deviceId,
				final String[] attributeIds, final String startTime,
				final String endTime, final String interval) {
			mHandler.post(new Runnable() {
				public void run() {
					OctopusGetGadgetLogRequest getLogRequest = new OctopusGetGadgetLogRequest();
					// Uses the shown gadget's id, not the deviceId argument. The reply arrives in
					// gadgetLogManagerProxyListener.onGetGadgetLog.
					getLogRequest.setGadgetID(gadgetInfo.getGadgetID());
					getLogRequest.setGadgetAttriID(attributeIds);
					getLogRequest.setStartTime(startTime);
					getLogRequest.setEndTime(endTime);
					getLogRequest.setIntervals(interval);
					gadgetLogManagerProxy.getGadgetLog(getLogRequest);

				}
			});
		}

		@JavascriptInterface
		public void historyActivity() {
			mHandler.post(new Runnable() {
				public void run() {
					Bundle bundle = new Bundle();

					OctopusHistoryMessageDetailRequest detailRequest = new OctopusHistoryMessageDetailRequest();
					// Asks for up to "100" entries with empty start and end times for this gadget.
					// The request travels to GadgetHistoryDetailsActivity as its toString text
					// under "HistoryMessageDetailRequest".
					detailRequest.setNum("100");
					detailRequest.setEnd_time("");
					detailRequest.setSource_id(gadgetInfo.getGadgetID());
					detailRequest.setEvent_source_type("gadget");
					detailRequest.setStart_time("");

					bundle.putString("HistoryMessageDetailRequest",
							detailRequest.toString());
					gotoView(GadgetHistoryDetailsActivity.class, bundle);

				}
			});

		}

		@JavascriptInterface
		public void iftttActivity() {
			mHandler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Passes the shown gadget's id to RuleListActivity under the key "deviceId".
					bundle.putString("deviceId", gadgetInfo.getGadgetID());
					gotoView(RuleListActivity.class, bundle);

				}
			});
		}

		// =======================================================================================
		// Room Manager
		// =======================================================================================
		@JavascriptInterface
		public void getRoomData() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The list comes back in roomManagerProxyListener.onListRoom, which fires an
					// octopusRooms event.
					roomManagerProxy.listRooms();
				}
			});

		}

		@JavascriptInterface
		public void addRoomData(final String name, final String home) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					OctopusRoomRequest roomRequest = new OctopusRoomRequest();
					roomRequest.setHome_id(home);
					roomRequest.setRoom_name(name);
					// The created room comes back in onAddRoom, which fires an addRoom event.
					roomManagerProxy.addRoom(name, home);
				}
			});

		}

		@JavascriptInterface
		public void delRoomData(final String roomId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// onDelRoom is empty, so the page gets no event when a room is deleted.
					roomManagerProxy.delRoom(roomId);
				}
			});

		}

		// =======================================================================================
		// Clock Manager
		// =======================================================================================

		@JavascriptInterface
		public void getClocks(final String gadgetId) {
			mHandler.post(new Runnable() {
				public void run() {
					// Lists the shown gadget's clocks, not those of the gadgetId argument. The
					// reply sets back_ClockGetResponse and fires octopusTimings.
					clockManagerProxy.listClocks(gadgetInfo.getGadgetID());
				}
			});

		}

		@JavascriptInterface
		public void delClock(final String clockId) {
			mHandler.post(new Runnable() {
				public void run() {
					clockManagerProxy.delClock(clockId);
				}
			});

		}

		@JavascriptInterface
		public void modifyClock(final String action_id, final String[] param,
				final String begin_time, final int[] week,
				final String gadget_id, final String status,
				final String name, final String clockId) {
			mHandler.post(new Runnable() {
				public void run() {
					// The begin action has the same nested shape as GetActionRequestControl, with
					// an empty class id. The shown gadget's id is used instead of the gadget_id
					// argument, clockId picks the timing to change, and the reply fires
					// modifyTiming.
					OctopusGadgetControlRequest requestControl = new OctopusGadgetControlRequest();
					OctopusGadgetControlRequestContent actionRequest = new OctopusGadgetControlRequestContent();
					actionRequest.setGadgetUUID(gadgetInfo.getGadgetID());
					OctopusGadgetControlRequestAction requestAction = new OctopusGadgetControlRequestAction();
					requestAction.setActionID(action_id);
					requestAction.setClassID("");
					requestAction.setParam(param);
					actionRequest.setAction(requestAction);
					requestControl.setRequest(actionRequest);
					OctopusClockModifyRequest clockModifyRequest = new OctopusClockModifyRequest();
					clockModifyRequest.setBegin_action(requestControl);
					clockModifyRequest.setBegin_time(begin_time);
					clockModifyRequest.setGadget_id(gadgetInfo.getGadgetID());
					clockModifyRequest.setName(name);
					clockModifyRequest.setStatus(status);
					clockModifyRequest.setWeek(week);
					clockManagerProxy.modifyClock(clockModifyRequest, clockId);
				}
			});

		}

		@JavascriptInterface
		public void addClock(final String action_id, final String[] param,
				final String begin_time, final int[] week,
				final String gadget_id, final String status, final String name) {
			mHandler.post(new Runnable() {
				public void run() {
					// Builds the same request as modifyClock, minus the clock id. The reply fires
					// addTiming with the new time id.
					OctopusGadgetControlRequest requestControl = new OctopusGadgetControlRequest();
					OctopusGadgetControlRequestContent actionRequest = new OctopusGadgetControlRequestContent();
					actionRequest.setGadgetUUID(gadgetInfo.getGadgetID());
					OctopusGadgetControlRequestAction requestAction = new OctopusGadgetControlRequestAction();
					requestAction.setActionID(action_id);
					requestAction.setClassID("");
					requestAction.setParam(param);
					actionRequest.setAction(requestAction);
					requestControl.setRequest(actionRequest);
					OctopusClockCreateRequest clockCreateRequest = new OctopusClockCreateRequest();
					clockCreateRequest.setBegin_action(requestControl);
					clockCreateRequest.setBegin_time(begin_time);
					clockCreateRequest.setGadget_id(gadgetInfo.getGadgetID());
					clockCreateRequest.setName(name);
					clockCreateRequest.setStatus(status);
					clockCreateRequest.setWeek(week);
					clockManagerProxy.addClock(clockCreateRequest);
				}
			});

		}

		@JavascriptInterface
		public void opencloseClock(final String status, final String timeid) {
			mHandler.post(new Runnable() {
				public void run() {
					// Only the status goes into the request, with timeid naming the clock. The
					// open/close reply is ignored by the listener.
					OctopusClockStatusRequest clockCloseOpenRequest = new OctopusClockStatusRequest();
					clockCloseOpenRequest.setStatus(status);
					clockManagerProxy.opencloseClock(clockCloseOpenRequest,
							timeid);
				}
			});

		}

		@JavascriptInterface
		public void delGadget(final String gadget_id) {
			mHandler.post(new Runnable() {
				public void run() {
					OctopusDeleteGadgetRequest gadgetDeleteRequest = new OctopusDeleteGadgetRequest();
					gadgetDeleteRequest.setGadgetId(gadgetInfo.getGadgetID());
					// Sends the delete, marks the gadget false in HomePageActivity.newGadgetMap,
					// then sends the gadget info with empty name, room and client data. Setting
					// delGadget last changes what back does on the setting page.
					gadgetManagerProxy.deleteGadget(gadgetInfo.getGadgetID());
					HomePageActivity.newGadgetMap.put(
							gadgetInfo.getGadgetID(), false);
					gadgetManagerProxy.modifyGadgetInfo(
							gadgetInfo.getGadgetID(), "", "", "",
							gadgetInfo.isPush_msg_flag());
					delGadget = true;
				}
			});
		}

		@JavascriptInterface
		public void gotoTimingPage() {
			mHandler.post(new Runnable() {
				public void run() {
					// The goto methods load URL fields built in onResume. Before a resume with a
					// uri, these fields are unset.
					webView.setUrl(urlTiming);
				}
			});
		}

		@JavascriptInterface
		public void gotoTimingAddPage() {
			mHandler.post(new Runnable() {
				public void run() {
					webView.setUrl(urlAddTime);
				}
			});
		}

		@JavascriptInterface
		public void gotoDevicePlacePage() {
			mHandler.post(new Runnable() {
				public void run() {
					webView.setUrl(urlSettingPlace);
				}
			});
		}

		@JavascriptInterface
		public void gotoIndexPage() {
			mHandler.post(new Runnable() {
				public void run() {
					webView.setUrl(urlGadget);
				}
			});
		}

		@JavascriptInterface
		public void gotoSettingPage() {
			mHandler.post(new Runnable() {
				public void run() {
					webView.setUrl(urlSetting);
				}
			});
		}
	}

	// ===============================================================================================
	// The communication Listener
	// ------------------------------------------------------------------------------------------------

	/**
	 * The attribute value has changed. This fires for the attribute
	 * notification.
	 */
	OctopusGadgetAttributeListener attrNotifyListener = new OctopusGadgetAttributeListener() {

		@Override
		public void OnGadgetAttrUpdate(OctopusGadgetAttributeNotificationMessage msg) {
			// Ignores null messages. It acts only on notifications for the gadget shown here, and
			// only if SmartifyDataManager still lists that gadget.
			if (msg == null || msg.getRequest() == null)
				return;

			OctopusGadgetAttributeNotification gadgetComing = msg
					.getRequest();

			if (gadgetInfo != null && gadgetComing.getGadgetID()
					.equals(gadgetInfo.getGadgetID())) {
				OctopusGadgetAttribute[] gadgetAttributeList = gadgetComing.getGadgetAttributeList();
				for (OctopusGadgetInfo gc : SmartifyDataManager.gadgetConfigureList) {
					if (gc.getGadgetID().equals(gadgetInfo.getGadgetID())) {
						// The model gets the list stored in SmartifyDataManager for this gadget,
						// while the page gets the attributes carried by the notification.
						updateModel(gadgetComing.getGadgetID(),
								gc.getGadgetConfigureList());
						updateWebView(gadgetComing.getGadgetID(),
								gadgetAttributeList);
						break;
					}
				}
			}
		}
	};

	/**
	 * Listen to the event of room list response or add room list response.
	 */
	OctopusRoomManagerProxyListener roomManagerProxyListener = new OctopusRoomManagerProxyListener() {

		@Override
		public void onListRoom(OctopusRoomList rl, int confirmation) {
			// Room events use device id "1". A null list sends "" so the page still receives an
			// octopusRooms event.
			String gadgetID = "1";
			if (rl != null) {
				updateWebView(gadgetID, "octopusRooms", rl.toString());
			} else {
				updateWebView(gadgetID, "octopusRooms", "");
			}

		}

		@Override
		public void onDelRoom(OctopusRoomInfo r, int confirmation) {

		}

		@Override
		public void onAddRoom(OctopusRoomInfo r, int confirmation) {
			updateWebView("1", "addRoom", r.toString());
		}
	};
	/**
	 * Listen to the event of gadget attribute log response.
	 */
	OctopusGadgetLogManagerProxyListener gadgetLogManagerProxyListener = new OctopusGadgetLogManagerProxyListener() {

		@Override
		public void onGetGadgetLog(OctopusGetGadgetLogResponse res,
				int confirmation) {
			if (res != null) {
				// For each attribute, its logged values are collected and rendered with
				// Arrays.toString. For example, "12" and "13" become "[12, 13]", with brackets and
				// spaces, unlike the comma join in updateWebView. Nothing is sent when the
				// response, its attributes or its gadget id is null.
				OctopusGetGadgetLogRespAttribute[] Atlist = res.getAttributes();
				if (Atlist != null) {
					String gadgetID = res.getGadgetID();
					if (gadgetID != null) {
						for (int i = 0; i < Atlist.length; i++) {
							String attribute = Atlist[i].getAttributeID();
							OctopusGetGadgetLogRespAttributeValue[] diff = Atlist[i]
									.getAttributeValueList();

							String[] inputValues = new String[diff.length];
							for (int j = 0; j < diff.length; j++) {
								inputValues[j] = diff[j].getValue();

							}

							// The device id sent to the page is reset to "1", whatever gadget id
							// the response carried.
							gadgetID = "1";
							String strAttributeList = Arrays
									.toString(inputValues);
							updateWebView(gadgetID, attribute,
									strAttributeList);
						}
					}
				}

			}

		}

	};
	/**
	 * Each clock reply forwards its time id to the page under the shown gadget's id. Open/close
	 * replies send nothing.
	 */
	OctopusClockManagerProxyListener clockManagerProxyListener = new OctopusClockManagerProxyListener() {

		@Override
		public void onClockOpenCloseResponse(OctopusClockResponse messageDetail,
				int confirmation) {
		}
				
		@Override
		public void onClockModifyResponse(OctopusClockResponse messageDetail,
				int confirmation) {
			updateWebView(gadgetInfo.getGadgetID(), "modifyTiming",
					messageDetail.getTime_id());

		}

		@Override
		public void onClockListResponse(OctopusClockListResponse lr,
				int confirmation) {
			if (lr != null && lr.getTimes() != null) {
				// The count is updated only when the list has a times array, so a null list keeps
				// the previous count for gotoBackPage.
				back_ClockGetResponse = lr.getTimes().length;
				updateWebView(gadgetInfo.getGadgetID(), "octopusTimings",
						lr.toString());
			}
		}

		@Override
		public void onClockDelResponse(OctopusClockResponse lr, int confirmation) {
			updateWebView(gadgetInfo.getGadgetID(), "deleteTiming",
					lr.getTime_id());
		}

		@Override
		public void onClockAddResponse(OctopusClockResponse lr, int confirmation) {
			updateWebView(gadgetInfo.getGadgetID(), "addTiming",
					lr.getTime_id());
		}

	};
	// ===============================================================================================

	/**
	 * Listen to the server connection state and show or hide the network
	 * error view accordingly.
	 */
	OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener() {

		@Override
		public void onServerConnected() {
			// Posting through handler applies the overlay change on the main thread that created
			// handler, whatever thread the engine calls back on.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onServerDisconnected(int reason, String message,
				boolean needRestartClient) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onMessageReceived(String message) {

		}

		@Override
		public void onServiceBound() {
		}

		@Override
		public void onServiceUnbound() {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to gotoBackPage. Other keys go to the default
		// handling.
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoBackPage();
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	protected void gotoBackPage() {
		// Device or place page goes to the setting page. Setting (before a delete) or timing goes
		// to the index page. Add-timing goes to the timing list if the last list had entries,
		// otherwise to the index page. Index, or setting after a delete, finishes the activity.
		// For example, add-timing with back_ClockGetResponse 0 loads urlGadget. Any other URL
		// leaves back doing nothing.
		String currentURL = webView.getUrl();
		if (currentURL.equals(urlSettingDevice)
				|| currentURL.equals(urlSettingPlace)) {
			// default go to Setting url
			webView.setUrl(urlSetting);
		} else if ((currentURL.equals(urlSetting) && !delGadget)
				|| currentURL.equals(urlTiming)) {
			webView.setUrl(urlGadget);
		} else if (currentURL.equals(urlAddTime)
				&& back_ClockGetResponse != 0) {
			webView.setUrl(urlTiming);
		} else if (currentURL.equals(urlAddTime)
				&& back_ClockGetResponse == 0) {
			webView.setUrl(urlGadget);
		} else if (currentURL.equals(urlGadget)
				|| (currentURL.equals(urlSetting) && delGadget)) {
			finish();
		}
	}
	/*
	 * PageFinished: close this activity when the page change is notified
	 */
	@Override
	public void OnPageFinished() {
		// Any page-change notice from SmartifyPageChangeListenerManager closes this activity.
		finish();
	}

	/**
	 * Exposed to script as nativeActivityManager. goBack posts gotoBackPage to the main thread, so
	 * the page's back button follows the same rules as the hardware back key.
	 */
	final class ActivityManagerJSInterface {
		@JavascriptInterface
		public void goBack() {
			mHandler.post(new Runnable() {
				public void run() {
					gotoBackPage();
				}
			});
		}

	}
}
