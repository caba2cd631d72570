/*
 * One page indicator image, shown through a drawable resource id given at creation and swapped
 * later.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alratec.R;

public class PageIndexLayout extends RelativeLayout {
	
	ImageView imgView;
	
	public PageIndexLayout(Context context, int res_id) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_page_index_item, this, true);
		imgView = (ImageView) findViewById(R.id.img_page_index);
		imgView.setImageDrawable(getResources().getDrawable(res_id));
	}

	/**
	 * Despite its name, this replaces the image drawable, not the view background.
	 */
	public void SetBackgroundImg(int res_id) {
		imgView.setImageDrawable(getResources().getDrawable(res_id));
	}
}
