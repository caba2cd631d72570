/*
 * Builds one dated group of the history list: a header showing timeStamp converted by
 * DateUtils.parseDate3, followed by one CameraHistoryGroupItemLayout per motion event. Each row
 * gets the same cut-off time.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.CameraMotionEvent;
import com.alratec.view.ui.DateUtils;

import java.util.List;

public class CameraHistoryGroupLayout extends LinearLayout{
	
	TextView detailGroupName;
	
	LinearLayout groupItemsLayout;

	public CameraHistoryGroupLayout(Context context,List<CameraMotionEvent> motionEvents,String timeStamp, Long SettedTime) {
		
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.layout_camera_history_group, this, true);
		//父布局
		groupItemsLayout = (LinearLayout)findViewById(R.id.layout_group_items);
		//日期
		detailGroupName  = (TextView)findViewById(R.id.tv_history_details_group_name);
		
		detailGroupName.setText(DateUtils.parseDate3(context, timeStamp));
		
		// Rows are added in list order, so callers control display order by sorting the list; an
		// empty list yields a header with no rows.
		for (CameraMotionEvent onNotification : motionEvents) {
			CameraHistoryGroupItemLayout historyItemLayout = new CameraHistoryGroupItemLayout(context, onNotification, SettedTime);
			groupItemsLayout.addView(historyItemLayout);
		}
		
	}
}
