/*
 * Shows a named group of history entries: a header with the group name, then one
 * HistoryGroupItemLayout per detail, added to a RelativeLayout in list order. Each item gets its
 * list index so it can place itself by top margin. The event source type is passed through
 * unchanged and decides how each item is labelled.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusHistoryMessageDetail;

import java.util.List;

public class HistoryGroupLayout extends LinearLayout {
	RelativeLayout groupItemsLayout;
	TextView detailGroupName;
		
	public HistoryGroupLayout(Context context,List<OctopusHistoryMessageDetail> detailList,String groupName,String event_source_type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_history_group, this, true);

				
		groupItemsLayout = (RelativeLayout)findViewById(R.id.layout_group_items);
		detailGroupName = (TextView)findViewById(R.id.tv_history_details_group_name);
		detailGroupName.setText(groupName);
		
		// A null or empty list leaves only the header.
		if (detailList!=null){			
			for(int i=0;i<detailList.size();i++){
				OctopusHistoryMessageDetail detailItem = detailList.get(i);
				HistoryGroupItemLayout groupItemLayout = new HistoryGroupItemLayout(context,i,detailItem,event_source_type);
				groupItemsLayout.addView(groupItemLayout);				
			}									
		}
		
	}	
	
}
