/*
 * Shows one room in a settings list. Its delete button is hidden past the right edge by a negative
 * right margin and is revealed by a horizontal swipe. The touch listener, the three handlers and
 * the delete click share buttonMarginValue, maxMargin and params: touch events change the margin,
 * then post a message whose handler writes it to the delete layout. Tapping the row swaps the
 * label for an empty editor. Pressing Enter asks the room proxy to add a room with the typed name
 * and passes the name to the HomeSettingActivity. Items built with isEdit true get no swipe.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusRoomManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.view.ui.HomeSettingActivity;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

public class HomeSettingItemLayout extends RelativeLayout {

	String m_roomId = "";
	String m_roomName = "";
	boolean isEditItem;
	boolean isSave = false;
	int buttonMarginValue = 0;
	int maxMargin = 0;
	int height = 0;
	
	RelativeLayout bodyLayout,deleteLayout;
	
	TextView tv_homeName;
	EditText ed_homeName;
	Context m_Context;
	RelativeLayout.LayoutParams params;
	InputMethodManager inputManager;
	OctopusRoomManagerProxy roomManagerProxy;
	//根据整个页面的高确定删除按钮的宽
	//高大于2200的为240,大于1600不大于2200的为180,其余为120
	public HomeSettingItemLayout(Context context,String roomName,String roomId,boolean isEdit) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_home_setting_item, this, true);
		
		m_Context = context;
		deleteLayout = (RelativeLayout)findViewById(R.id.layout_home_item_delete);
		deleteLayout.setOnClickListener(onDeleteListener);
		params = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();
		height = ScreenUtils.SystemWindowHeight;
		// A height of 1920 gives 960, so the button is 180 wide and starts fully hidden at margin
		// -180. Because of integer division, a height of 2201 gives 1100 and still falls in the
		// middle band.
		if((height/2) > 1100){
			buttonMarginValue = -240;
			maxMargin = -240;
		}else if((height/2) > 800 && (height/2)<=1100){
			buttonMarginValue = -180;
			maxMargin = -180;
		}else{
			buttonMarginValue = -120;
			maxMargin = -120;
		}
		params.setMargins(0, 0, buttonMarginValue, 0);
		tv_homeName = (TextView)findViewById(R.id.tv_home_name);
		tv_homeName.setText(roomName);
		
		this.setOnClickListener(onClickListener);
		ed_homeName = (EditText)findViewById(R.id.ed_home_name);
		
		m_roomId = roomId;
		m_roomName = roomName;
		
		inputManager = (InputMethodManager) ed_homeName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		isEditItem = isEdit;
		bodyLayout = (RelativeLayout)findViewById(R.id.layout_home_setting_item_body);
		if (!isEdit) {
			bodyLayout.setOnTouchListener(touchListener);
		}else{
			tv_homeName.setTextColor(getResources().getColor(R.color.c_2));
		}
		roomManagerProxy = (OctopusRoomManagerProxy)OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("RoomManagerProxy");
	}
	
	View.OnClickListener onDeleteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DelRoom();
		}
	};
	
	/**
	 * Deletes by the id given at construction and records an analytics event first. It does not
	 * remove this view.
	 */
	void DelRoom(){
		MobclickAgent.onEvent(m_Context, "Delete Room");
		roomManagerProxy.delRoom(m_roomId);	
	}
	
	public String GetRoomName(){
		return m_roomName;
	}
	
	public String GetRoomId(){
		return m_roomId;
	}
	
	public void addRoom(){
		ed_homeName.setVisibility(View.GONE);
		tv_homeName.setVisibility(View.VISIBLE);
		inputManager.hideSoftInputFromWindow(HomeSettingItemLayout.this.getWindowToken(), 0);
		
		// Enter reaches onKey on both key-down and key-up, so addRoom runs twice per press. isSave
		// lets only the first call send the request, and an empty name sends nothing.
		if(!isSave&&!ed_homeName.getText().toString().equals("")){
			((HomeSettingActivity)m_Context).SetRoomName(ed_homeName.getText().toString());
			roomManagerProxy.addRoom(ed_homeName.getText().toString(), "");
			isSave = true;
			MobclickAgent.onEvent(m_Context, "Add Room");
		}
	}
	
	boolean isMove = false;
	View.OnTouchListener touchListener = new OnTouchListener() {
		float downx = 0;
		int movex=  0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {//根据动作来执行代码
			case MotionEvent.ACTION_DOWN://响应down动作
					downx = event.getRawX();
					break;
			case MotionEvent.ACTION_MOVE://响应move动作
				if(buttonMarginValue<=0&&buttonMarginValue>=maxMargin){
					// movex is the whole distance from the touch-down point, not the step since
					// the last event. Each move event therefore adds a third of that total: a
					// leftward drag of 90 pixels adds 30.
					movex = (int) (downx-event.getRawX());
					
					buttonMarginValue=buttonMarginValue+(movex/3);
					isMove = true;
					// Clamping keeps the margin within maxMargin..0, so the range check above
					// passes on every later move.
					if(buttonMarginValue>0){
						buttonMarginValue=0;
					}else if(buttonMarginValue<maxMargin){
						buttonMarginValue=maxMargin;
					}
					DebugLog.i2file("buttonMarginValue :>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+buttonMarginValue);
					
					buttonMoveHandler.sendEmptyMessage(0);
				}
				break;
			case MotionEvent.ACTION_UP://响应up动作
				// On release the button snaps into place. A margin below -20 returns to maxMargin,
				// fully hidden, and anything closer to 0 goes to 0, fully shown.
				if(buttonMarginValue<-20){
					buttonMoveToDeleteHandler.sendEmptyMessage(0);
				}else{
					buttonMoveToDeleteCancelHandler.sendEmptyMessage(0);
				}
				if(isMove){
					isMove = false;
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * A Handler built with the default constructor runs on the looper of the thread that created
	 * this view. The new margin is therefore applied there, after the touch event returns.
	 */
	Handler buttonMoveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			params = (RelativeLayout.LayoutParams) deleteLayout .getLayoutParams();
			params.setMargins(0, 0, buttonMarginValue, 0);
			deleteLayout.setLayoutParams(params);
		}
	};
	
	Handler buttonMoveToDeleteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			params = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();
			params.setMargins(0, 0, maxMargin, 0);
			deleteLayout.setLayoutParams(params);
		}
	};
	
	Handler buttonMoveToDeleteCancelHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			params = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			deleteLayout.setLayoutParams(params);
		}
	};
	
	View.OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Resetting isSave lets the next Enter save again. The editor starts empty rather than
			// holding the current name.
			isSave = false;
			ed_homeName.setVisibility(View.VISIBLE);
			
			ed_homeName.requestFocus();
			ed_homeName.setText("");
			
			inputManager.showSoftInput(ed_homeName, 0);
			tv_homeName.setVisibility(View.GONE);
			ed_homeName.setOnKeyListener(onKey);
		}
	};
	
	View.OnKeyListener onKey =new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isDown = false;
		    if(keyCode == KeyEvent.KEYCODE_ENTER){
		    	addRoom();
		        isDown = true;
		    }
		    return isDown;
		}
	};

	public boolean GetEditItem(){
		return isEditItem;
	}
}
