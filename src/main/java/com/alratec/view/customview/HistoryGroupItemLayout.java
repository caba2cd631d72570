/*
 * Builds one row of a history group, with an icon, a description and a time taken from a detail
 * record. Rows sit in a parent RelativeLayout and are placed only by their top margin, so the
 * index from the caller sets each row's vertical position.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusHistoryMessageDetail;
import com.alratec.model.SmartifyDataManager;

public class HistoryGroupItemLayout extends RelativeLayout {

	TextView tvItemTime,tvDescribe;
	ImageView imgIcon,imgLine;
	RelativeLayout.LayoutParams params;
	RelativeLayout historyItemLayout;
	
	public HistoryGroupItemLayout(Context context,int index,OctopusHistoryMessageDetail detailItem,String msgType) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_history_group_item, this, true);
		
		historyItemLayout = (RelativeLayout)findViewById(R.id.layout_history_item);
		params = (RelativeLayout.LayoutParams) historyItemLayout.getLayoutParams();
		// Each row starts one row height further down, minus 32 per position, so the rows overlap.
		// With a height of 100 and index 2 the top margin is 200 - 96 = 104, and index 0 gives
		// -32.
		params.setMargins(0, (params.height*index)-((index+1)*32), 0, 0);
		
		imgLine = (ImageView)findViewById(R.id.img_history_item_line);
		tvItemTime = (TextView)findViewById(R.id.tv_history_item_time);
		tvDescribe = (TextView)findViewById(R.id.img_history_item_describe);				
		imgIcon = (ImageView)findViewById(R.id.img_history_item_icon);
		if("rule".equals(msgType)){
			tvDescribe.setText(SmartifyDataManager.getRuleMsgAttributeNameAndSetIcon(imgIcon,detailItem.getEvent_type()));
		}else{
			tvDescribe.setText(SmartifyDataManager.GetAttributeNameAndSetIcon(detailItem.getSource_type_id(),imgIcon,detailItem));
		}
		
		// time must have at least 12 characters, or substring throws
		// StringIndexOutOfBoundsException. Characters 8-9 and 10-11 are joined by a colon.
		tvItemTime.setText(detailItem.getTime().substring(8, 10)+":"+detailItem.getTime().substring(10, 12));
	}
}
