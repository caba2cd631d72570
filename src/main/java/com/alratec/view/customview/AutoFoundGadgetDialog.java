/*
 * Dialog listing automatically found gadgets from the static
 * HomePageActivity.autoFoundGadgetConfigureList, with one editable AutoFoundGadgetDialogItemLayout
 * row per gadget under a title giving the count. The constructor builds the rows once, and
 * updateFoundView rebuilds them after the list changes. saveGadget asks every row to store its
 * edited name and room, and getButton exposes the confirm button to the caller.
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
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.view.ui.HomePageActivity;

public class AutoFoundGadgetDialog extends Dialog {

	Context mContext;
	View view;
	TextView titleText;
	Button button;
	LinearLayout ly;

	public AutoFoundGadgetDialog(Context context) {
		super(context,R.style.mydialog);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_auto_found_gadget_layout, null);
		titleText = (TextView) view.findViewById(R.id.auto_found_title_text);
		button = (Button) view.findViewById(R.id.auto_found_confirm_btn);
		ly = (LinearLayout) view.findViewById(R.id.layout_add_item);
		// The title is filled with the list size at construction, so two gadgets give a count of
		// 2. Later list changes appear only after updateFoundView.
		String str = mContext.getResources()
				.getString(R.string.auto_found_gadget_title);
		String fString = String
				.format(str,HomePageActivity.autoFoundGadgetConfigureList.size());
		titleText.setText(fString);
		for(OctopusGadgetInfo g : HomePageActivity.autoFoundGadgetConfigureList){
			AutoFoundGadgetDialogItemLayout autoFoundGadgetDialogItemLayout=new AutoFoundGadgetDialogItemLayout(mContext,g);
			ly.addView(autoFoundGadgetDialogItemLayout);
		}
		setContentView(view);
	}

	/* 刷新显示的设备信息 */
	public void updateFoundView() {
		String str = mContext.getResources()
				.getString(R.string.auto_found_gadget_title);
		String fString = String
				.format(str,HomePageActivity.autoFoundGadgetConfigureList.size());
		titleText.setText(fString);
		// Clearing first keeps exactly one row per list entry across refreshes. Because the rows
		// are rebuilt, any name or room edits made before a refresh are lost.
		ly.removeAllViews();
		for(OctopusGadgetInfo g : HomePageActivity.autoFoundGadgetConfigureList){
			AutoFoundGadgetDialogItemLayout autoFoundGadgetDialogItemLayout=new AutoFoundGadgetDialogItemLayout(mContext,g);
			ly.addView(autoFoundGadgetDialogItemLayout);
		}
	}

	public Button getButton() {
		return button;
	}
	
	/* 保存搜索到的设备信息 */
	public void saveGadget(){
		// Every child of ly must be an AutoFoundGadgetDialogItemLayout, or the cast fails. This
		// holds because only such rows are ever added.
		for (int i = 0; i < ly.getChildCount(); i++) {
			AutoFoundGadgetDialogItemLayout foo = (AutoFoundGadgetDialogItemLayout) ly
					.getChildAt(i);
			foo.hasFoundGadget();
		}
	}
	
	public void show(){
		super.show();
	}
}
