/*
 * Turns a downward drag at the top of the inner ScrollView into header growth.
 * onInterceptTouchEvent decides when to take over the gesture and records the rest height.
 * onTouchEvent resizes the header container while the finger moves, and a ValueAnimator returns it
 * to the rest height on release. The zooming flag links the two touch methods.
 */
package com.alratec.view.customview.scrollzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alratec.R;

/**
 * Scroll view whose header grows while the content is pulled down at its top, and shrinks back
 * on release. It holds one ScrollView (returned by getRootView) with a vertical layout of a
 * header frame (zoom view under header view) and then the content view. The three views are
 * inflated from the layouts named by the PullToZoomView attributes.
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

	private ScrollView rootView;
	private LinearLayout scrollContent;
	private FrameLayout headerContainer;
	private View headerView;
	private View zoomView;

	private boolean zoomEnabled = true;
	private boolean parallax = true;
	private boolean zooming;
	/** Header height when not zoomed, in px. */
	private int headerHeight;
	private ValueAnimator restoreAnimator;

	private final int touchSlop;
	private float downX;
	private float downY;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Hierarchy: this view, then rootView, then scrollContent holding headerContainer;
		// handleStyledAttributes appends the content view after the container.
		rootView = new ScrollView(context);
		scrollContent = new LinearLayout(context);
		scrollContent.setOrientation(VERTICAL);
		headerContainer = new FrameLayout(context);
		scrollContent.addView(headerContainer);
		rootView.addView(scrollContent);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Attributes are read only after the containers exist, because the inflated views are
		// added into headerContainer and scrollContent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		handleStyledAttributes(a);
		a.recycle();

		// With parallax, the header moves up at half the scroll speed.
		rootView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						if (parallax) {
							// E.g. scrollY 200 scrolls the container's contents 100 px down inside
							// it, so on screen they rise only 100.
							headerContainer.scrollTo(0, -rootView.getScrollY() / 2);
						}
					}
				});
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int zoomId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		if (zoomId != 0) {
			// The zoom view is added before the header, and a FrameLayout draws later children
			// above earlier ones.
			zoomView = inflater.inflate(zoomId, headerContainer, false);
			headerContainer.addView(zoomView);
		}
		int headerId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		if (headerId != 0) {
			headerView = inflater.inflate(headerId, headerContainer, false);
			headerContainer.addView(headerView);
		}
		int contentId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
		if (contentId != 0) {
			scrollContent.addView(inflater.inflate(contentId, scrollContent, false));
		}
		parallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		headerContainer.setLayoutParams(params);
		// Stored as the rest height the header shrinks back to; it stays 0 until this call or the
		// first zoom.
		headerHeight = params.height;
	}

	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	@Override
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public ScrollView getRootView() {
		return rootView;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return zoomEnabled;
	}

	@Override
	public boolean isHideHeader() {
		// True for both INVISIBLE and GONE.
		return headerContainer.getVisibility() != VISIBLE;
	}

	@Override
	public boolean isZooming() {
		return zooming;
	}

	@Override
	public boolean isParallax() {
		return parallax;
	}

	/** Takes over a downward drag that starts while the ScrollView is at its top. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!zoomEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The gesture is taken only at scroll position 0, after a downward move past the slop
			// that is larger than the sideways move, so sideways swipes and normal scrolls stay
			// with the ScrollView.
			if (rootView.getScrollY() == 0 && dy > touchSlop
					&& dy > Math.abs(ev.getX() - downX)) {
				// Stopping a running shrink keeps the animator from overwriting the heights set by
				// the new drag.
				if (restoreAnimator != null) {
					restoreAnimator.cancel();
				}
				if (headerHeight == 0) {
					headerHeight = headerContainer.getHeight();
				}
				// Resetting downY makes growth count from this point, so the header does not jump
				// by the slop distance.
				downY = ev.getY();
				zooming = true;
				// Returning true sends the rest of the gesture to onTouchEvent and a cancel to the
				// ScrollView.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!zooming) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The header grows by half the finger's move.
			setHeaderHeight(headerHeight + (int) Math.max(0, (ev.getY() - downY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			zooming = false;
			restoreAnimator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height,
					headerHeight);
			restoreAnimator.setDuration(200);
			restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setHeaderHeight((Integer) animation.getAnimatedValue());
				}
			});
			restoreAnimator.start();
			break;
		default:
			break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		// Changes the existing params object in place; requestLayout is what makes the new height
		// take effect.
		headerContainer.getLayoutParams().height = height;
		headerContainer.requestLayout();
	}
}
