/*
 * Inflates the camera motion-detect layout into itself, then calls loadData, whose body is empty.
 * The view therefore shows only what the layout resource defines, and the constructor arguments
 * are not read.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.message.CameraMotionDetectMsgList;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetType;

public class CameraMotionDetectLayout extends RelativeLayout {
	CameraMotionDetectMsgList cameraMotionDetectMsgList;
	public CameraMotionDetectLayout(Context context, OctopusGadgetInfo gadgetinfo,OctopusGadgetType gadgetSupportItem,OctopusGadgetStatus gadgetStatus) {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.layout_camera_motion_detect, this, true);
                loadData();
            }
            /**
             * Called at the end of the constructor, after inflation, so code placed here can rely
             * on the inflated child views already existing.
             */
            public void loadData(){
            }

}
