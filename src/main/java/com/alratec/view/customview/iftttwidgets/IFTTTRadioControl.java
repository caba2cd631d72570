/*
 * A single selectable row: tapping it shows a selection tick, sends the attribute id with the
 * operator "=" and this row's value to IFTTTListenerManager, then signals a selection change. The
 * row registers with the manager when built and unregisters when detached from the window. Its
 * select-changed callback hides the tick unless this row was the one just tapped.
 */
package com.alratec.view.customview.iftttwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyIFTTTViewListener;
import com.alratec.model.IFTTTListenerManager;

/**
 * This class has single selectable listview item view behavior.
 * 
 */
public class IFTTTRadioControl extends RelativeLayout implements
		SmartifyIFTTTViewListener {

	TextView tv_SettingTitle;
	RelativeLayout selectLayout;
	ImageView imgSelection;
	final String OPTION = "=";
	String attrId;
	String value;
	boolean isSelected = false;
	/**
	 * Set by a tap and cleared by the next select-changed callback, so it marks only the most
	 * recent tap.
	 */
	boolean isClicked = false;

	public IFTTTRadioControl(Context context, String m_attrId, String title,
			String m_value) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_ifttt_control_radio, this, true);

		selectLayout = (RelativeLayout) this
				.findViewById(R.id.layout_select_action);
		imgSelection = (ImageView) this.findViewById(R.id.img_icon_selected);

		tv_SettingTitle = (TextView) this
				.findViewById(R.id.tv_setting_title);
		tv_SettingTitle.setText(title);
		value = m_value;
		attrId = m_attrId;
		// Registration happens in the constructor and is undone in onDetachedFromWindow.
		IFTTTListenerManager.GetInstance().addListener(this);
		selectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelected = !isSelected;
				isClicked = true;
				imgSelection.setVisibility(View.VISIBLE);
				// Data is sent before the selection-change signal, so the value is already stored
				// when other listeners react.
				IFTTTListenerManager.GetInstance().OnSetIFTTTData(attrId,
						OPTION, new String[] { value });
				IFTTTListenerManager.GetInstance().OnIFTTTSelectChanged();

			}
		});
	}

	@Override
	public void OnIFTTTEventSelectChanged() {

		// A tap sets isClicked before signalling, so this row keeps its tick on the callback that
		// follows its own tap; any later callback without a new tap hides it.
		if (!isClicked) {
			imgSelection.setVisibility(View.GONE);
		}
		isClicked = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Without this the manager would keep calling back into a view no longer on screen.
		IFTTTListenerManager.GetInstance().removeListener(this);
	}

}
