/*
 * Shows a screen to name a just-added gadget and pick its room, then saves both through the gadget
 * proxy. The gadget arrives as JSON in the launching intent, and its default name comes from the
 * matching entry in the shared supported-type list. The room picker is a collapsible list rebuilt
 * from the shared room cache. A trailing entry in that list is for a new room, and the screen has
 * an inline naming panel for one. A new room is requested through the room proxy. Its asynchronous
 * result is passed through a Handler that updates the cache, selects the room and rebuilds the
 * list. Listeners registered in onCreate are removed in onDestroy.
 */
package com.alratec.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.userlisteners.SmartifyDialogListener;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.RoomsItemLayout;
import com.alratec.view.customview.SettingRoomNameLayout;
import com.alratec.view.utils.SmartifyImageUtil;
import com.alratec.view.utils.StringUtils;
import com.alratec.view.utils.toastMgr;
import com.umeng.analytics.MobclickAgent;

public class ManualAddActivity extends BaseActivity implements OctopusRoomManagerProxyListener,
		SmartifyPageChangedListener,SmartifyDialogListener
{
	RelativeLayout manualAddLayout;
	ScrollView svRoomsLayout;
	LinearLayout roomsLayout;
	EditText et_setname;
	TextView tvLocation;
	/**
	 * Id of the chosen room, set only by SetLocation and saved as the gadget's room id; it stays
	 * null until a room is picked.
	 */
	String sel_locaticon;
	ImageButton imgBtn_back;
	RelativeLayout roomSelectLayout;
	SettingRoomNameLayout roomNameLayout;
	ImageView imgGadgetIcon;
	Button btnSave;
	OctopusGadgetInfo gadgetConfigure;
	OctopusRoomInfo addRoomInfo;
	OctopusRoomManagerProxy roomManagerProxy;
	/**
	 * Tracks whether the room list is shown; the location row flips it and SetLocation resets it
	 * to false.
	 */
	boolean isExpand=false;
	/**
	 * Default gadget name, the matched type's tag and vendor joined by " - "; it stays empty when
	 * no supported type matches the gadget's type id.
	 */
	String normalName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manualadd);
		
		manualAddLayout = (RelativeLayout)findViewById(R.id.layout_gadget_manual_add);
		et_setname = (EditText)findViewById(R.id.et_name);
		roomsLayout = (LinearLayout)findViewById(R.id.layout_rooms);
		tvLocation = (TextView)findViewById(R.id.tv_location);
		imgGadgetIcon = (ImageView)findViewById(R.id.img_icon_gadget);
		imgBtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		svRoomsLayout = (ScrollView)findViewById(R.id.layout_rooms_scroll);
		
		// The room list starts collapsed, which matches isExpand starting as false.
		svRoomsLayout.setVisibility(View.GONE);
		roomsLayout.setVisibility(View.GONE);
		
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		
		roomSelectLayout = (RelativeLayout)findViewById(R.id.layout_location_selected);
		roomSelectLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (isExpand)
				{
					roomsLayout.setVisibility(View.GONE);
					svRoomsLayout.setVisibility(View.GONE);
				}
				else
				{
					roomsLayout.setVisibility(View.VISIBLE);
					svRoomsLayout.setVisibility(View.VISIBLE);
				}
				// Flipped after the change so the next tap does the opposite; both views are
				// always set together.
				isExpand = !isExpand;
			}
		});
		
		final Intent intent = getIntent();
		Gson gson = new Gson(); 
		// Gson yields null when the "gadget" extra is absent, and then no icon or default name is
		// set.
		gadgetConfigure = gson.fromJson(intent.getStringExtra("gadget"),OctopusGadgetInfo.class);
		if(gadgetConfigure!=null)
		{
			SmartifyImageUtil.displayGadgetTypeIcon200(imgGadgetIcon, gadgetConfigure.getGadgetTypeID());
			// Linear search that stops at the first supported type with an equal type id; e.g. tag
			// "Plug" and vendor "X" give the default name "Plug - X".
			for(int i=0;i<SmartifyDataManager.gadgetSupportItems.size();i++)
			{
				OctopusGadgetType typeInfo = SmartifyDataManager.gadgetSupportItems.get(i);
				if(typeInfo.getGadget_type_id().equals(gadgetConfigure.getGadgetTypeID()))
				{
					et_setname.setText(typeInfo.getTag()+" - "+typeInfo.getVendor());
					normalName = typeInfo.getTag()+" - "+typeInfo.getVendor();
					break;
				}
			}
		}
		
		// refreshRooms reads only the shared room cache, so it can build the list before the room
		// proxy is looked up.
		refreshRooms();

		roomManagerProxy = (OctopusRoomManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("RoomManagerProxy");
		// From here on onAddRoom results reach this activity; the matching removeListener call is
		// in onDestroy.
		roomManagerProxy.addListener(this);
		
		// The naming panel is created in code, added over the main layout and kept hidden until
		// ShowRoomNameLayout shows it.
		roomNameLayout = new SettingRoomNameLayout(this, onSetRoomName);
		manualAddLayout.addView(roomNameLayout);
		roomNameLayout.setVisibility(View.GONE);
		
		btnSave = (Button)findViewById(R.id.btn_gadget_setting_confirm);
		btnSave.setOnClickListener(saveListener);
		
		Editable editable = et_setname.getText();
		// Places the cursor after the prefilled default name so typing appends to it.
		Selection.setSelection(editable,editable.length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back-key event finishes the screen; returning false leaves every key
		// event unconsumed, so the base handling still runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
    	}
		return false;
	}
	
	View.OnClickListener backListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	View.OnClickListener saveListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			//1.判断设备命名
			if(StringUtils.isBlank(et_setname.getText().toString()))
			{
				// A blank entry falls back to the default name, so clearing the field restores
				// e.g. "Plug - X".
				gadgetConfigure.setGadgetName(normalName);
			}
			else
			{				
				gadgetConfigure.setGadgetName(et_setname.getText().toString());
			}
			
			//2.设置房间
			gadgetConfigure.setRoom_id(sel_locaticon);
			
			//3.调用modifyGadgetInfo
			OctopusGadgetManagerProxy gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
					.getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");
			// The request is sent and the screen closes without waiting for a reply; no gadget
			// proxy listener is registered here.
			gadgetManagerProxy.modifyGadgetInfo(gadgetConfigure.getGadgetID(), gadgetConfigure.getGadgetName(), gadgetConfigure.getRoom_id(), gadgetConfigure.getClient_data(), gadgetConfigure.isPush_msg_flag());
			
			// Mirrors the new name and room into the cached gadget with the same id so other
			// screens see them at once; the first match ends the loop.
			for (OctopusGadgetInfo g : SmartifyDataManager.gadgetConfigureList) {
				if(g.getGadgetID().equals(gadgetConfigure.getGadgetID())){
					g.setGadgetName(gadgetConfigure.getGadgetName());
					g.setRoom_id(sel_locaticon);
					break;
				}
			}
			
            MobclickAgent.onEvent(ManualAddActivity.this,"Save Manually Add Gadget");
			finish();
		}
	};
	
	/**
	 * Rebuilds the room list from scratch: one row per cached room with its name and id, then a
	 * last row labelled with the add-room string and a null id. An exception is printed and leaves
	 * the list as far as it got.
	 */
	void refreshRooms()
	{
		try
		{
			roomsLayout.removeAllViews();
			for (OctopusRoomInfo item : SmartifyDataManager.rooms)
			{
				RoomsItemLayout roomsItemLayout = new RoomsItemLayout(this, item.getRoom_name(), item.getRoom_id());
				roomsLayout.addView(roomsItemLayout);
			}
			
			RoomsItemLayout roomsItemLayout = new RoomsItemLayout(this, getString(R.string.add_room),null);
			roomsLayout.addView(roomsItemLayout);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	View.OnClickListener onSetRoomName = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_room_save_cancel:
				roomNameLayout.cancelSetting();
				break;

			case R.id.btn_room_save_confirm:
				boolean res = addNewRoom(roomNameLayout.GetName());
				if(!res){
					toastMgr.builder.display(getString(R.string.room_exists), 0);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rejects a name that equals a cached room's name, case-sensitively; e.g. with "Kitchen"
	 * cached, "Kitchen" returns false while "kitchen" is sent. A true result only means the
	 * request was sent, and the outcome arrives later in onAddRoom.
	 */
	private boolean addNewRoom(String roomName)
	{
		boolean  isContains =false;
		for (int i = 0; i < SmartifyDataManager.rooms.size(); i++)
		{
			if(SmartifyDataManager.rooms.get(i).getRoom_name().equals(roomName))
			{
				isContains = true;
				break;
			}
		}
		if(!isContains)
		{
			roomManagerProxy.addRoom(roomName, "");
		}
		return !isContains;
	}
	
	public void ShowRoomNameLayout()
	{
		roomNameLayout.setVisibility(View.VISIBLE);
		roomNameLayout.SetFocus();
	}
	
	/**
	 * Records the chosen room id, shows its label and collapses the list, keeping isExpand
	 * consistent with the hidden views.
	 */
	public void SetLocation(String txtLocation, String location)
	{
		sel_locaticon = location;
		tvLocation.setText(txtLocation);

		isExpand = false;
		
		roomsLayout.setVisibility(View.GONE);
		svRoomsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Built with no looper argument, so it runs on the thread that creates the activity and can
	 * touch views whatever thread onAddRoom is called on. Message 0 means success and 1 means
	 * failure.
	 */
	Handler addRoomHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
			case 0:
				if (addRoomInfo != null)
				{
					// Uses the name typed in the panel rather than the one in the reply.
					addRoomInfo.setRoom_name(roomNameLayout.GetName());
					// The room is added to the shared cache before refreshRooms so that it appears
					// in the rebuilt list, unless its id is there already (the cloud's sync of the
					// same room can come first).
					boolean isContains = false;
					for (int i = 0; i < SmartifyDataManager.rooms.size(); i++)
					{
						if (SmartifyDataManager.rooms.get(i).getRoom_id().equals(addRoomInfo.getRoom_id()))
						{
							isContains = true;
							break;
						}
					}
					if (!isContains)
					{
						SmartifyDataManager.rooms.add(addRoomInfo);
					}
					SetLocation(addRoomInfo.getRoom_name(),addRoomInfo.getRoom_id());
					refreshRooms();
					// The naming panel is closed only on success; on failure it stays open with
					// the typed name.
					roomNameLayout.cancelSetting();
				}
				break;
			case 1:
				Toast.makeText(ManualAddActivity.this, getString(R.string.add_fail_check_network), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		roomManagerProxy.removeListener(this);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}
	
	@Override
	public void onListRoom(OctopusRoomList roomList, int code)
	{
		
	}

	@Override
	public void onDelRoom(OctopusRoomInfo roomInfo, int code)
	{
		
	}

	@Override
	public void onAddRoom(OctopusRoomInfo roomInfo, int code)
	{
		// Only code 200 counts as success; the room is kept in a field for the handler to read.
		if (code == 200)//更新room列表
		{
			addRoomInfo = roomInfo;
			addRoomHandler.sendEmptyMessage(0);
		}
		else
		{
			addRoomHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void OnPageFinished()
	{
		// Closes this screen whenever the page-change manager invokes the callback.
		finish();
	}
	
}
