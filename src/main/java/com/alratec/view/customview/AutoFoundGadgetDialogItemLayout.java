/*
 * Editable row for one found gadget: a type icon, a name field prefilled from the matching
 * supported gadget type, and a room spinner. loadData fills these from SmartifyDataManager's rooms
 * and gadgetSupportItems, and the spinner listener keeps roomId in step with the chosen room.
 * hasFoundGadget then writes the name and room into the matching gadgetConfigureList entry, marks
 * the gadget in HomePageActivity.newGadgetMap and sends the change through the GadgetManagerProxy.
 */
package com.alratec.view.customview;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.HomePageActivity;
import com.alratec.view.utils.SmartifyImageUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoFoundGadgetDialogItemLayout extends RelativeLayout {

	OctopusGadgetInfo mGadgetConfigure;
	List<String> roomList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	ImageView imageView;
	EditText editText;
	Spinner roomSp;
	Context m_Context;
	Activity m_activity;
	/**
	 * Stays empty until a real room is picked. If the placeholder is picked again later, it keeps
	 * the last chosen room's id.
	 */
	String roomId = "";
	/**
	 * The default "tag - vendor" name of the matching type. It stays empty when no supported type
	 * matches, so an emptied field then saves an empty name.
	 */
	String normalName = "";

	public AutoFoundGadgetDialogItemLayout(Context context,
										   OctopusGadgetInfo gadgetConfigure) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.layout_gadget_auto_found_item, this, true);

		m_Context = context;
		imageView = (ImageView) findViewById(R.id.gadet_type_item_img);
		editText = (EditText) findViewById(R.id.gadet_type_item_etxt);
		roomSp = (Spinner) findViewById(R.id.room_spinner);
		// The context must be an Activity, or this cast throws.
		m_activity = (Activity) context;

		mGadgetConfigure = gadgetConfigure;
		// With a null gadget nothing is loaded: no rooms, no name and no icon.
		if (mGadgetConfigure != null) {
			loadData();
		}
	}

	private void loadData() {
		// The placeholder at position 0 shifts every room down one place, so spinner position p
		// maps to rooms index p - 1.
		roomList.add(m_Context.getString(R.string.custom_guide_txt17));
		for (OctopusRoomInfo item : SmartifyDataManager.rooms) {
			roomList.add(item.getRoom_name());
		}
		adapter = new ArrayAdapter<String>(m_Context,
				R.layout.simple_spinner_select_item, roomList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomSp.setAdapter(adapter);
		roomSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// For example, rooms [Kitchen, Hall] give the list [placeholder, Kitchen, Hall], and
			// picking position 2 stores the id of rooms.get(1), Hall. Position 0 changes nothing.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// 第0项为占位项，其后依次对应房间列表
				if (arg2 > 0)
					roomId = SmartifyDataManager.rooms.get(arg2 - 1)
							.getRoom_id();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The first matching type wins, and the row's type id is compared with equals on each
		// supported type's id.
		for (OctopusGadgetType gsi : SmartifyDataManager.gadgetSupportItems) {
			if (gsi.getGadget_type_id().equals(mGadgetConfigure.getGadgetTypeID())) {
				editText.setText(gsi.getTag() + " - " + gsi.getVendor());
				normalName = gsi.getTag() + " - " + gsi.getVendor();
				break;
			}
		}
		Editable etable = editText.getText();
		Selection.setSelection(etable, etable.length());// 将光标移动最后面
		SmartifyImageUtil.displayGadgetTypeIcon(imageView,
				mGadgetConfigure.getGadgetTypeID());
	}

	/* 保存发现的设备信息 */
	public void hasFoundGadget() {
		// Matches by gadget id and updates only the first match. A gadget missing from
		// gadgetConfigureList is not renamed, marked or sent.
		for (OctopusGadgetInfo gc : SmartifyDataManager.gadgetConfigureList) {
			if (mGadgetConfigure.getGadgetID().equals(gc.getGadgetID())) {
				// An emptied name field falls back to normalName.
				if (editText.getText().toString().equals("")) {
					gc.setGadgetName(normalName);
				} else {
					gc.setGadgetName(editText.getText().toString());
				}
				HomePageActivity.newGadgetMap.put(
						mGadgetConfigure.getGadgetID(), true);
				OctopusGadgetManagerProxy gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine
						.getInstance().getCommProxyManager()
						.getProxy("GadgetManagerProxy");
				// Set on the local entry before the request, so the local entry and the request
				// carry the same room. An empty roomId is sent when no room was picked.
				gc.setRoom_id(roomId);
				gadgetManagerProxy.modifyGadgetInfo(gc.getGadgetID(), gc.getGadgetName(),
								roomId, gc.getClient_data(), gc.isPush_msg_flag());// 发送到服务器保存
				break;
			}
		}
	}
}
