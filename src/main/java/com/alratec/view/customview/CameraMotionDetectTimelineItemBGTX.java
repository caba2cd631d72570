/*
 * Timeline label view that shows "00:00" from construction until refreshTxt replaces it with
 * caller-supplied text.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.R;

public class CameraMotionDetectTimelineItemBGTX extends LinearLayout {
	TextView tx;
	public CameraMotionDetectTimelineItemBGTX(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_camera_motion_detect_timeline_item_bg_tx, this, true);
        
        tx=(TextView)findViewById(R.id.CameraMotionDetectTimelineItem_top_left_tx);
        tx.setText("00:00");
    }
	/**
	 * Sets the text exactly as given, with no formatting or validation, so the caller must supply
	 * the final display string.
	 */
	public void refreshTxt(String time){
		tx.setText(time);
	}
}
