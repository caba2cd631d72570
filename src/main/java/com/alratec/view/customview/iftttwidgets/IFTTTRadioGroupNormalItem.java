/*
 * One row inside a radio group, behaving like the single radio control: a tap shows its tick,
 * sends the attribute id, operator "=" and this row's value to IFTTTListenerManager, then signals
 * a selection change. Rows sharing a group register separately with the manager, and each one's
 * callback hides its tick unless it was just tapped.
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
 * This is a single item view inside a radio group listview item view
 * 
 */
public class IFTTTRadioGroupNormalItem extends RelativeLayout implements
		SmartifyIFTTTViewListener {

	TextView tv_SettingTitle;
	RelativeLayout selectLayout;
	ImageView imgSelection;
	final String OPTION = "=";
	String attrId;
	String value;
	boolean isSelected = false;
	boolean isClicked = false;

	/**
	 * m_value is final because the click listener below captures it directly.
	 */
	public IFTTTRadioGroupNormalItem(Context context, String m_attrId, String title,
			final String m_value) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_ifttt_control_group_radio_normal, this,
				true);

		selectLayout = (RelativeLayout) this
				.findViewById(R.id.layout_select_action);
		imgSelection = (ImageView) this.findViewById(R.id.img_icon_selected);

		tv_SettingTitle = (TextView) this
				.findViewById(R.id.tv_setting_title);
		tv_SettingTitle.setText(title);
		value = m_value;
		attrId = m_attrId;
		// Each row registers on its own; it is removed again in onDetachedFromWindow.
		IFTTTListenerManager.GetInstance().addListener(this);
		selectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelected = !isSelected;
				// Marking the tap before signalling lets this row ignore the select-changed
				// callback caused by its own tap.
				isClicked = true;
				imgSelection.setVisibility(View.VISIBLE);
				// Sent as a one-element array holding this row's option value.
				IFTTTListenerManager.GetInstance().OnSetIFTTTData(attrId,
						OPTION, new String[] { m_value });
				IFTTTListenerManager.GetInstance().OnIFTTTSelectChanged();

			}
		});
	}

	@Override
	public void OnIFTTTEventSelectChanged() {

		// Rows not just tapped drop their tick; clearing isClicked afterwards means the next
		// callback without a tap hides this one too.
		if (!isClicked) {
			imgSelection.setVisibility(View.GONE);
		}
		isClicked = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters so detached rows stop receiving select-changed callbacks.
		IFTTTListenerManager.GetInstance().removeListener(this);
	}

}
