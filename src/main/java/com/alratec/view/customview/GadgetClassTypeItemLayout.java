/*
 * Row showing a gadget class name and its count, formatted into the gadget_add_class_name string
 * resource. The text is filled only when both values are non-null. The context is cast to
 * Activity, so the row must be created from one.
 */
package com.alratec.view.customview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;

public class GadgetClassTypeItemLayout extends RelativeLayout {
	TextView textView;
	Activity m_activity;
	String mClassName, mGadgetCount;

	public GadgetClassTypeItemLayout(Context context, String className,
			String gadgetCount) {

		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_gadget_class_item,
				this, true);
		textView = (TextView) findViewById(R.id.gadet_class_item_txt);

		this.setOnClickListener(click);
		m_activity = (Activity) context;
		mClassName = className;
		mGadgetCount = gadgetCount;
		// If either value is null, loadData is skipped and the text view keeps whatever its layout
		// defines.
		if (mClassName != null && mGadgetCount != null) {
			loadData();
		}
	}

	private void loadData() {
		String formatIPInfo = getResources().getString(
				R.string.gadget_add_class_name);
		// The resource is the format pattern, with the class name as the first argument and the
		// count as the second, both passed as strings.
		String fString = String.format(formatIPInfo, mClassName, mGadgetCount);
		textView.setText(fString);
	}

	/**
	 * Attached in the constructor, so the row reacts to clicks, but the handler body is empty.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

		}
	};
}
