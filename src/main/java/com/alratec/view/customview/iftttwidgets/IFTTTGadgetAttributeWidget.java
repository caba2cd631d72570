/*
 * Builds the view for one gadget attribute the same way the action widget does: inflate the shared
 * container, then add a radio group, slider or single radio item chosen by the attribute's view
 * type. The attribute id keys whatever the control later sends to IFTTTListenerManager. An unknown
 * view type adds nothing and leaves an empty container.
 */
package com.alratec.view.customview.iftttwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetAttributeDescription;
import com.alratec.communication.message.OctopusGadgetAttributeValueOptionDescription;

/**
 * This class extends from RelativeLayout. Widget will be displayed as per
 * attribute view configuration.
 * 
 */
public class IFTTTGadgetAttributeWidget extends RelativeLayout {

	/**
	 * Filled by InitControls, which the constructor calls only after this lookup.
	 */
	LinearLayout widgetLayout;

	public IFTTTGadgetAttributeWidget(Context context,
			OctopusGadgetAttributeDescription m_configItem) {
		super(context);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// The layout is inflated into this view, so the container is a direct descendant and can
		// be found below.
		mInflater.inflate(R.layout.layout_widget, this, true);

		widgetLayout = (LinearLayout) this
				.findViewById(R.id.layout_ifttt_widget);
		InitControls(m_configItem, context);
	}

	/**
	 * Initialize the UI based on attribute configuration
	 * 
	 * @param m_configItem
	 *            : Attribute configuration
	 * @param context
	 */
	void InitControls(OctopusGadgetAttributeDescription m_configItem,
			Context context) {

		// view type 0: radio button list, 1: slider, 2: single radio button
		if (m_configItem.getAttribute_view_type() == 0) {
			// All value options are passed on; an empty array yields a group with no items.
			IFTTTRadioGroupControl radioGroupControl = new IFTTTRadioGroupControl(
					context,
					m_configItem.getAttribute_id(),
					m_configItem.getAttribute_view_title(),
					m_configItem.getAttribute_value().getValues());
			widgetLayout.addView(radioGroupControl);

		} else if (m_configItem.getAttribute_view_type() == 1) {
			OctopusGadgetAttributeValueOptionDescription[] paramItems = m_configItem
					.getAttribute_value().getValues();
			// The slider reads the maximum from index 1 and the minimum from index 0; with values
			// ["10","30"] it spans 10 to 30, and fewer than two values fail here.
			IFTTTSliderControl sliderControl = new IFTTTSliderControl(context,
					m_configItem.getAttribute_id(),
					m_configItem.getAttribute_view_title(),
					paramItems[1].getValue(), paramItems[0].getValue());
			widgetLayout.addView(sliderControl);

		} else if (m_configItem.getAttribute_view_type() == 2) {
			// A single radio row uses just the first option, taking its description as title and
			// its value as the data sent on tap.
			OctopusGadgetAttributeValueOptionDescription paramItem = m_configItem
					.getAttribute_value().getValues()[0];
			IFTTTRadioControl radioControl = new IFTTTRadioControl(context,
					m_configItem.getAttribute_id(),
					paramItem.getValue_description(), paramItem.getValue());
			widgetLayout.addView(radioControl);

		}
	}

}
