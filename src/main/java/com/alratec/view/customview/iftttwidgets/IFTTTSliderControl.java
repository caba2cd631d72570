/*
 * A selectable row that, once tapped, reveals a SeekBar for choosing an integer between a minimum
 * and a maximum. A tap shows the tick and slider, sends the current value with operator "=" to
 * IFTTTListenerManager and signals a selection change; each later progress change sends the
 * updated value again. A select-changed callback hides the tick and slider unless this row was
 * just tapped.
 */
package com.alratec.view.customview.iftttwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyIFTTTViewListener;
import com.alratec.model.IFTTTListenerManager;

/**
 * This class has single selectable listview item view behavior. It uses a
 * SeekBar for the list item.
 * 
 */
public class IFTTTSliderControl extends LinearLayout implements
		SmartifyIFTTTViewListener {

	TextView tv_SettingTitle;
	RelativeLayout silderLayout;
	RelativeLayout selectLayout;
	ImageView imgSelection;
	SeekBar volumeBar;
	boolean isSelected = false;
	boolean isClicked = false;
	final String OPTION = "=";
	/**
	 * Last value sent; starts at the minimum, so a tap before any drag sends the minimum.
	 */
	int seekValue = 0;
	/**
	 * Offset added to SeekBar progress to get the real value.
	 */
	int m_MinValue = 0;
	String attrId;

	public IFTTTSliderControl(Context context, String m_attrId,
			String title, String maxValue, String minValue) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_ifttt_control_slider, this, true);

		silderLayout = (RelativeLayout) this
				.findViewById(R.id.layout_rule_actions_slider);
		// The slider stays hidden until the row is tapped.
		silderLayout.setVisibility(View.GONE);

		tv_SettingTitle = (TextView) this
				.findViewById(R.id.tv_setting_title);
		tv_SettingTitle.setText(title);

		selectLayout = (RelativeLayout) this
				.findViewById(R.id.layout_select_action);
		imgSelection = (ImageView) this.findViewById(R.id.img_icon_selected);
		IFTTTListenerManager.GetInstance().addListener(this);

		selectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelected = !isSelected;
				isClicked = true;
				imgSelection.setVisibility(View.VISIBLE);
				// Revealing the slider only on tap means the user can drag it only while the row
				// is selected.
				silderLayout.setVisibility(View.VISIBLE);
				IFTTTListenerManager.GetInstance().OnSetIFTTTData(attrId,
						OPTION, new String[] { seekValue + "" });
				IFTTTListenerManager.GetInstance().OnIFTTTSelectChanged();

			}
		});

		volumeBar = (SeekBar) this.findViewById(R.id.seekbar_volume);
		// Both bounds must parse as integers or construction throws NumberFormatException.
		m_MinValue = Integer.parseInt(minValue);
		attrId = m_attrId;
		// attrId and seekValue are set before the change listener is attached, since that listener
		// uses both.
		seekValue = m_MinValue;
		// SeekBar progress starts at 0, so its range is offset by the minimum value
		volumeBar.setMax((Integer.parseInt(maxValue) -m_MinValue));
		// Attached after setMax, so setting the range does not trigger a send.
		volumeBar.setOnSeekBarChangeListener(changeListener);
	}

	@Override
	public void OnIFTTTEventSelectChanged() {

		// Hiding the slider along with the tick keeps a deselected row from being dragged.
		if (!isClicked) {
			imgSelection.setVisibility(View.GONE);
			silderLayout.setVisibility(View.GONE);
		}
		isClicked = false;
	}

	SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// With minimum 10 and maximum 30 the bar spans 0 to 20; progress 5 gives 15. fromUser
			// is not checked, so any progress change sends data, without signalling a selection
			// change.
			seekValue =  m_MinValue + progress;
			IFTTTListenerManager.GetInstance().OnSetIFTTTData(attrId,
					OPTION, new String[] { seekValue + "" });

		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		IFTTTListenerManager.GetInstance().removeListener(this);
	}
}
