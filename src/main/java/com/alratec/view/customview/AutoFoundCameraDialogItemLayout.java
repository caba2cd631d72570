/*
 * Row view for one found camera: a type icon and the camera name, with the name kept so getName
 * can return it.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.view.utils.SmartifyImageUtil;

public class AutoFoundCameraDialogItemLayout extends RelativeLayout {

	ImageView imageView;
	TextView tv;
	String cameraName;

	public AutoFoundCameraDialogItemLayout(Context context, String name) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_camera_auto_found_item,this,true);
		imageView = (ImageView) findViewById(R.id.gadet_type_item_img);
		tv = (TextView) findViewById(R.id.gadet_type_item_etxt);

		cameraName = name;
		loadData();
	}

	private void loadData() {
		// Every row uses the same fixed type id for its icon, whatever the camera.
		SmartifyImageUtil.displayGadgetTypeIcon(imageView,"10000");
		tv.setText(cameraName);
	}

	public String getName() {
		return cameraName;
	}
}
