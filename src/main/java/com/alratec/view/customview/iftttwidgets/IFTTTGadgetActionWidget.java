/*
 * Builds the view for one gadget action by inflating a shared container layout and adding one
 * control to it, chosen by the action's view type: a radio group, a slider or a single radio item.
 * Each control gets the action id as its key and reports taps itself through IFTTTListenerManager,
 * so this widget holds no selection state. View types other than 0, 1 and 2 leave the container
 * empty.
 */
package com.alratec.view.customview.iftttwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetActionDescription;
import com.alratec.communication.message.OctopusGadgetAttributeValueOptionDescription;

/**
 * This class extends from RelativeLayout. Widget will be displayed as per
 * action view configuration
 * 
 */
public class IFTTTGadgetActionWidget extends RelativeLayout {

	/**
	 * Container from the inflated layout; InitControls adds the chosen control here, so it must be
	 * found before that call.
	 */
	LinearLayout widgetLayout;

	public IFTTTGadgetActionWidget(Context context,
			OctopusGadgetActionDescription m_configItem) {
		super(context);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaching to this view makes the layout's children part of this widget, which is why
		// findViewById on this can find the container.
		mInflater.inflate(R.layout.layout_widget, this, true);

		widgetLayout = (LinearLayout) this
				.findViewById(R.id.layout_ifttt_widget);
		InitControls(m_configItem, context);
	}

	/**
	 * Initialize the UI based on action item configuration
	 * 
	 * @param m_configItem
	 *            : Action item configuration
	 * @param context
	 */
	void InitControls(OctopusGadgetActionDescription m_configItem,
			Context context) {

		// view type 0: radio button list, 1: slider, 2: single radio button
		if (m_configItem.getAction_view_type() == 0) {
			// The whole value array goes to the group, which adds one radio item per option.
			IFTTTRadioGroupControl radioGroupControl = new IFTTTRadioGroupControl(
					context, m_configItem.getAction_id(),
					m_configItem.getAction_view_title(), m_configItem
							.getParam().getValues());
			widgetLayout.addView(radioGroupControl);
		} else if (m_configItem.getAction_view_type() == 1) {

			OctopusGadgetAttributeValueOptionDescription[] paramItems = m_configItem
					.getParam().getValues();
			// Index 1 is taken as the maximum and index 0 as the minimum, so the param needs at
			// least two values that parse as integers; values ["0","100"] give a slider from 0 to
			// 100.
			IFTTTSliderControl sliderControl = new IFTTTSliderControl(context,
					m_configItem.getAction_id(),
					m_configItem.getAction_view_title(),
					paramItems[1].getValue(), paramItems[0].getValue());
			widgetLayout.addView(sliderControl);
		} else if (m_configItem.getAction_view_type() == 2) {
			// Only the first option is used: its description becomes the row title and its value
			// is what a tap sends.
			OctopusGadgetAttributeValueOptionDescription paramItem = m_configItem
					.getParam().getValues()[0];
			IFTTTRadioControl radioControl = new IFTTTRadioControl(context,
					m_configItem.getAction_id(),
					paramItem.getValue_description(), paramItem.getValue());
			widgetLayout.addView(radioControl);

		}
	}

}
