/*
 * One motion-detect timeline row: inflates its layout, looks up a text label and three image
 * views, and gives all three images a background that tiles the motion_line_hor bitmap. The same
 * BitmapDrawable object is set on all three views. A change made to it through one view's
 * background therefore shows up in the other two. loadData runs last, once every view reference
 * has been assigned.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.CameraMotionDetectMsgList;

public class CameraMotionDetectTimelineItem extends LinearLayout {
	CameraMotionDetectMsgList cameraMotionDetectMsgList;
	TextView CameraMotionDetectTimelineItem_top_left_txt;
	ImageView CameraMotionDetectTimelineItem_top_left_img;
	ImageView CameraMotionDetectTimelineItem_top_left_img1;
	ImageView CameraMotionDetectTimelineItem_top_right;
	public CameraMotionDetectTimelineItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_camera_motion_detect_timeline_item, this, true);
        CameraMotionDetectTimelineItem_top_left_txt=(TextView) findViewById(R.id.CameraMotionDetectTimelineItem_top_left_txt);
        CameraMotionDetectTimelineItem_top_left_img=(ImageView)findViewById(R.id.CameraMotionDetectTimelineItem_top_left_img);
        CameraMotionDetectTimelineItem_top_left_img1=(ImageView)findViewById(R.id.CameraMotionDetectTimelineItem_top_left_img1);
        CameraMotionDetectTimelineItem_top_right=(ImageView)findViewById(R.id.CameraMotionDetectTimelineItem_top_right);
        // The bitmap is decoded again for every item constructed, so building many rows decodes it
        // many times.
        Bitmap bmp =BitmapFactory.decodeResource(this.getResources(),R.drawable.motion_line_hor);
        BitmapDrawable bd= new BitmapDrawable(bmp);
        // REPEAT on both axes tiles the bitmap to fill each view's full size instead of stretching
        // a single copy across it.
        bd.setTileModeXY(Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);
        bd.setDither(true);
        CameraMotionDetectTimelineItem_top_left_img.setBackgroundDrawable(bd);
        CameraMotionDetectTimelineItem_top_left_img1.setBackgroundDrawable(bd);
        CameraMotionDetectTimelineItem_top_right.setBackgroundDrawable(bd);
        // Runs after all findViewById lookups, so its body may use any of the fields above without
        // null checks.
        loadData();
    }
    public void loadData(){
    	
    }
}
