/*
 * Lays out a list of radio items, one per value option, inside the group container of its inflated
 * layout. Each item gets the same attribute id, its option's description as title and its value as
 * the data it sends; selection state lives in the items, not here.
 */
package com.alratec.view.customview.iftttwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetAttributeValueOptionDescription;

/**
 * This is a listview item view holding a group of radio items
 * 
 */
public class IFTTTRadioGroupControl extends LinearLayout {

	LinearLayout groupLayout;

	public IFTTTRadioGroupControl(Context context, String m_attrId,
			String title, OctopusGadgetAttributeValueOptionDescription[] values) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_ifttt_group_control, this, true);
		groupLayout = (LinearLayout) this.findViewById(R.id.layout_ifttt_group);

		// Items appear in array order.
		for (OctopusGadgetAttributeValueOptionDescription eventValue : values) {
			IFTTTRadioGroupNormalItem groupNormalItem = new IFTTTRadioGroupNormalItem(
					context, m_attrId, eventValue.getValue_description(),
					eventValue.getValue());
			groupLayout.addView(groupNormalItem);
		}

	}

}
