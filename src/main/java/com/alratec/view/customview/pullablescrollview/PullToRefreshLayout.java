/*
 * Runs a small state machine from the touch stream. dispatchTouchEvent turns finger moves into
 * pullDownY or pullUpY, setState updates the header and footer icons and texts, and onLayout
 * shifts all three views by the pull. refreshFinish and loadmoreFinish move through DONE back to
 * INIT via hideRunnable. While the state is REFRESHING, LOADING or DONE, new pulls are ignored.
 */
package com.alratec.view.customview.pullablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;

/**
 * Pull-to-refresh container around one Pullable child. It adds the refresh_head layout above the
 * child and the load_more layout below it. Pulling the child down (or up) past the header's (or
 * footer's) height and letting go starts a refresh (or a load-more); the listener ends it with
 * refreshFinish (or loadmoreFinish), which shows the result for a second and hides the header.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Result code for refreshFinish and loadmoreFinish; any other value shows the failure icon and
	 * text.
	 */
	public static final int SUCCEED = 0;

	/**
	 * Only RELEASE_TO_REFRESH and RELEASE_TO_LOAD start work on release; REFRESHING, LOADING and
	 * DONE block new pulls.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** How long the result of a refresh or load-more stays on screen, in ms. */
	private static final long RESULT_TIME = 1000;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	/** Starts as DONE so that setState(INIT) in the constructor fills in the first texts. */
	private int state = DONE;

	private View headView;
	private View loadView;
	private View pullableView;
	private ImageView headIcon;
	private TextView headText;
	private ImageView loadIcon;
	private TextView loadText;

	/** How far the content is pulled down (>= 0) or up (<= 0), in px. */
	private float pullDownY;
	private float pullUpY;
	/**
	 * downY is where the gesture began, used for the slop check; lastY is the previous event, used
	 * for per-event deltas.
	 */
	private float downY;
	private float lastY;
	private final int touchSlop;

	/**
	 * Posted by showResult. It returns both pulls to zero and the icons to their INIT look, and
	 * requestLayout moves the views back.
	 */
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			setState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.refresh_head, this, false);
		loadView = inflater.inflate(R.layout.load_more, this, false);
		headIcon = (ImageView) headView.findViewById(R.id.pull_state_icon);
		headText = (TextView) headView.findViewById(R.id.pull_state_text);
		loadIcon = (ImageView) loadView.findViewById(R.id.pull_state_icon);
		loadText = (TextView) loadView.findViewById(R.id.pull_state_text);
		setState(INIT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only when inflated from XML. The first declared child becomes the content and must
		// implement Pullable for the cast in dispatchTouchEvent. Header and footer are added
		// afterwards, so the content stays at index 0.
		pullableView = getChildAt(0);
		addView(headView);
		addView(loadView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(int result) {
		showResult(headIcon, headText, result == SUCCEED ? R.drawable.refresh_succeed
				: R.drawable.refresh_failed, result == SUCCEED ? R.string.refresh_succeed
				: R.string.refresh_fail);
	}

	public void loadmoreFinish(int result) {
		showResult(loadIcon, loadText, result == SUCCEED ? R.drawable.load_succeed
				: R.drawable.load_failed, result == SUCCEED ? R.string.load_succeed
				: R.string.load_fail);
	}

	private void showResult(ImageView icon, TextView text, int drawableId, int stringId) {
		icon.clearAnimation();
		icon.setImageResource(drawableId);
		text.setText(stringId);
		// Set directly rather than through setState, so the result icon and text stay visible
		// until hideRunnable switches to INIT.
		state = DONE;
		postDelayed(hideRunnable, RESULT_TIME);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's move, so the pull feels resistant.
			float dy = (ev.getY() - lastY) / 2;
			// lastY moves on every event, so movement inside the slop is not added to the pull
			// once it starts.
			lastY = ev.getY();
			// A pull starts only after the finger moves past the touch slop, so taps still work.
			boolean pulled = pullDownY != 0 || pullUpY != 0;
			if (state == REFRESHING || state == LOADING || state == DONE
					|| (!pulled && Math.abs(lastY - downY) <= touchSlop)) {
				break;
			}
			Pullable pullable = (Pullable) pullableView;
			// A down pull continues once started, or begins when nothing is pulled up, the finger
			// moves down and the content is at its top; the up pull mirrors this. E.g. header 150
			// px and a 400 px finger move give pullDownY 200, which is RELEASE_TO_REFRESH.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
				// Clamped at 0, so moving back up ends the down pull instead of turning into an up
				// pull within the same step.
				pullDownY = Math.max(0, pullDownY + dy);
				setState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				setState(-pullUpY >= loadView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
			} else {
				break;
			}
			requestLayout();
			// The content stops handling the gesture once the layout is being pulled.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold parks the header or footer fully shown while the
			// listener works, and a release in INIT springs back. In REFRESHING, LOADING or DONE
			// the offset is left for the finish path to reset.
			if (state == RELEASE_TO_REFRESH) {
				pullDownY = headView.getMeasuredHeight();
				setState(REFRESHING);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -loadView.getMeasuredHeight();
				setState(LOADING);
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		default:
			break;
		}
		// Children still receive every event, with a MOVE turned into CANCEL once a pull has moved
		// the layout; returning true keeps the whole gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void setState(int newState) {
		// Equal states return early, so moves that keep the same state do not rewrite the icons on
		// every event.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (state) {
		case INIT:
			showState(headIcon, headText, R.drawable.pull_icon_big, R.string.pull_to_refresh);
			showState(loadIcon, loadText, R.drawable.pullup_icon_big, R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			// Turns the arrow over without changing its image; INIT's showState sets the rotation
			// back to 0.
			headIcon.setRotation(180);
			headText.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			showState(headIcon, headText, R.drawable.refreshing, R.string.refreshing);
			headIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			break;
		case RELEASE_TO_LOAD:
			loadIcon.setRotation(180);
			loadText.setText(R.string.release_to_load);
			break;
		case LOADING:
			showState(loadIcon, loadText, R.drawable.loading, R.string.loading);
			loadIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			break;
		default:
			break;
		}
	}

	private void showState(ImageView icon, TextView text, int drawableId, int stringId) {
		icon.clearAnimation();
		icon.setRotation(0);
		icon.setImageResource(drawableId);
		text.setText(stringId);
	}

	/**
	 * Stacks header, content and footer, moved down by the pull-down distance or up by the
	 * pull-up distance.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// At most one of pullDownY and pullUpY is non-zero, so the offset is the active pull. E.g.
		// pullDownY 150 with a 150 px header puts the header at 0..150 and the content from 150;
		// at rest the header sits at -150..0, above the top edge.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int contentBottom = offset + pullableView.getMeasuredHeight();
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, contentBottom);
		loadView.layout(0, contentBottom, width, contentBottom + loadView.getMeasuredHeight());
	}
}
