/*
 * Dialog listing camera names that were found automatically, with a title giving the count and a
 * confirm button that getButton exposes to the caller. updateFoundView rebuilds the list from
 * scratch, and each row gets the click listener stored by setClickListener.
 */
package com.alratec.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.R;

import java.util.List;

public class AutoFoundCameraDialog extends Dialog {

	Context mContext;
	View view;
	TextView titleText;
	Button button;
	LinearLayout ly;
	View.OnClickListener mvc;

	public AutoFoundCameraDialog(Context context) {
		super(context,R.style.mydialog);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_auto_found_camera_layout, null);
		titleText = (TextView) view.findViewById(R.id.auto_found_title_text);
		button = (Button) view.findViewById(R.id.auto_found_confirm_btn);
		ly = (LinearLayout) view.findViewById(R.id.layout_add_item);
		setContentView(view);
	}

	/* 刷新显示的摄像头信息 */
	public void updateFoundView(List<String> cameras) {
		// The title resource is a format string that takes the count, so three names fill in 3. An
		// empty list gives 0 and no rows.
		String str = mContext.getResources()
				.getString(R.string.auto_found_gadget_title);
		String fString = String
				.format(str,cameras.size());
		titleText.setText(fString);
		// Rows are cleared first, so repeated calls replace the list instead of appending to it.
		// setClickListener must come before this call, because each row captures mvc when it is
		// built.
		ly.removeAllViews();
		for(String name : cameras){
			AutoFoundCameraDialogItemLayout autoFoundGadgetDialogItemLayout=new AutoFoundCameraDialogItemLayout(mContext,name);
			autoFoundGadgetDialogItemLayout.setOnClickListener(mvc);
			ly.addView(autoFoundGadgetDialogItemLayout);
		}
	}

	public Button getButton() {
		return button;
	}
	
	public void setClickListener(View.OnClickListener vc){
		mvc = vc;
	}
	
	public void show(){
		super.show();
	}
}
