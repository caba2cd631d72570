/*
 * Measures and places children in wrapping rows. onMeasure and onLayout apply the same break rule,
 * so the rows that are laid out match the size that was reported.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: places its children left to right and starts a new row when the next child does
 * not fit in the width left. Each row is as tall as its tallest child.
 */
public class ViewLineFeedLayout extends ViewGroup {

	public ViewLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means no limit, so all children then go in one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int widestRow = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test means a child wider than the row starts a row of its own rather than
			// leaving an empty row. E.g. maxWidth 300 and widths 120, 120, 120: the third would
			// end at 360, so it wraps, and widestRow stays 240.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			widestRow = Math.max(widestRow, x);
		}
		// Height is the finished rows plus the last row; resolveSize then fits both sizes to the
		// parent's specs.
		setMeasuredDimension(
				resolveSize(widestRow + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			// Same break test as onMeasure, but counted from paddingLeft against the actual width,
			// so the rows match as long as the final width equals the measured one.
			if (x > getPaddingLeft() && x + width > right) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + width, y + child.getMeasuredHeight());
			x += width;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
