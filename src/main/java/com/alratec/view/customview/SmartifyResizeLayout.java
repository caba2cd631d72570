/*
 * RelativeLayout with no behavior of its own. Its three constructors pass straight to the
 * superclass, so it can be built in code or inflated from XML, with or without a default style.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root RelativeLayout of the home settings screen; overlays such as the room name editor are
 * added to it.
 */
public class SmartifyResizeLayout extends RelativeLayout {

	public SmartifyResizeLayout(Context context) {
		super(context);
	}

	public SmartifyResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartifyResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
