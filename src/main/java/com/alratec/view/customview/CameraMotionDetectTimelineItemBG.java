/*
 * Background-only variant of the timeline row: three image views, each given the same tiled
 * motion_line_hor drawable, with no text and no data loading. Like the text row, it shares one
 * BitmapDrawable object among the three views. A change to that drawable through any one view
 * therefore affects all of them. All the work happens in the constructor.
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

import com.alratec.R;

public class CameraMotionDetectTimelineItemBG extends LinearLayout {
	ImageView CameraMotionDetectTimelineItem_top_left_img;
	ImageView CameraMotionDetectTimelineItem_top_left_img1;
	ImageView CameraMotionDetectTimelineItem_top_left_img2;
	public CameraMotionDetectTimelineItemBG(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_camera_motion_detect_timeline_item_bg, this, true);
        
        // All three ids must exist in layout_camera_motion_detect_timeline_item_bg, otherwise
        // findViewById returns null and the background call below throws.
        CameraMotionDetectTimelineItem_top_left_img=(ImageView)findViewById(R.id.CameraMotionDetectTimelineItem_top_left_img);
        CameraMotionDetectTimelineItem_top_left_img1=(ImageView)findViewById(R.id.CameraMotionDetectTimelineItem_top_left_img1);
        CameraMotionDetectTimelineItem_top_left_img2=(ImageView)findViewById(R.id.CameraMotionDetectTimelineItem_top_left_img2);
        Bitmap bmp =BitmapFactory.decodeResource(this.getResources(),R.drawable.motion_line_hor);
        BitmapDrawable bd= new BitmapDrawable(bmp);
        // Tiling in both directions keeps the line pattern at its natural scale whatever height or
        // width each image view is given.
        bd.setTileModeXY(Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);
        bd.setDither(true);
        CameraMotionDetectTimelineItem_top_left_img.setBackgroundDrawable(bd);
        CameraMotionDetectTimelineItem_top_left_img1.setBackgroundDrawable(bd);
        CameraMotionDetectTimelineItem_top_left_img2.setBackgroundDrawable(bd);
    }
    
}
