/*
 * Reports to PullToRefreshLayout whether its content is scrolled to either end.
 */
package com.alratec.view.customview.pullablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for a PullToRefreshLayout: it can be pulled down at its top and pulled up at its
 * bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	/**
	 * The bottom is reached when scrollY reaches the child's height minus the view's height. E.g.
	 * child 1000 and view 600 allow pulling up from scrollY 400, and a view with no child always
	 * allows it.
	 */
	@Override
	public boolean canPullUp() {
		// A child shorter than the view counts as scrolled to the bottom.
		return getChildCount() == 0
				|| getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
