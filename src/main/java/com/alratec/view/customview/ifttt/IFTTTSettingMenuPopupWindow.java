/*
 * A full-screen overlay layout, not a PopupWindow, that offers rename and delete actions for a
 * rule. A touch on the background hides the overlay. The rename, delete and dismiss buttons all
 * share one listener from the caller, which tells them apart by view id.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alratec.R;

public class IFTTTSettingMenuPopupWindow extends RelativeLayout{
	Button btn_rename;
	Button btn_delrule;
	Button btnLayoutGone;
	RelativeLayout settingBackgroundLayout;
	RelativeLayout windowLayout;
	
	public IFTTTSettingMenuPopupWindow(Context context,OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_rule_setting_menu, this, true);
		// The touch listener below is an inner class, so it reaches the overlay through this
		// field.
		windowLayout = this;
		btn_rename = (Button) findViewById(R.id.button_rename);
		btn_delrule = (Button) findViewById(R.id.button_deleterule);
		btnLayoutGone = (Button) findViewById(R.id.btn_rule_setting_gone);
		
		settingBackgroundLayout = (RelativeLayout) findViewById(R.id.layout_rule_setting_background);
		settingBackgroundLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The overlay is hidden only when the finger lifts; down and move events just
					// get consumed.
					windowLayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				 // Returning true consumes every background touch, so touches never reach views
				 // beneath the overlay.
				 return true; 
			}
		});
		
		//为按钮添加事件监听
		btn_rename.setOnClickListener(itemsOnClick);
		// All three buttons share one listener, which must switch on v.getId().
		btn_delrule.setOnClickListener(itemsOnClick);
		btnLayoutGone.setOnClickListener(itemsOnClick);
	}

}
