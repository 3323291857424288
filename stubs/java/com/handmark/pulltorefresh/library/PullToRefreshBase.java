/*
 * Stand-in for PullToRefreshBase (com.handmark.pulltorefresh.library), outside view code whose
 * served build lacks members the callers use. Written from its callers in this project.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout holding one refreshable view (from createRefreshableView) that refreshes when pulled at
 * its start (top) or end (bottom), as the mode allows. The mode comes from the layout attribute
 * ptrMode (res-auto namespace; "both", "pullFromStart"/"pullDownFromTop",
 * "pullFromEnd"/"pullUpFromBottom", "disabled", "manualOnly", or their flag values); default
 * pull from start.
 * A touch pull (down, move past the threshold while the view is at that end, up) ends in
 * startRefresh(Mode), which is public so a test can drive it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
	private static final float FRICTION = 2.0f;

	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		private final int value;

		Mode(int value) {
			this.value = value;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.value == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told when a refresh starts; isHeaderShown() / isFooterShown() tell which end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final Mode mode;
	private final int touchSlop;
	private OnRefreshListener<T> onRefreshListener;
	/** The end being pulled by a finger now, or null. */
	private Mode pulling;
	/** The end refreshing now, or null. */
	private Mode refreshing;
	private float initialY;
	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mode = readMode(attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private static Mode readMode(AttributeSet attrs) {
		if (attrs == null) {
			return Mode.PULL_FROM_START;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (!"ptrMode".equals(attrs.getAttributeName(i))) {
				continue;
			}
			int value = attrs.getAttributeIntValue(i, -1);
			if (value != -1) {
				return Mode.mapIntToValue(value);
			}
			return Mode.mapIntToValue(parseFlags(attrs.getAttributeValue(i)));
		}
		String text = attrs.getAttributeValue(RES_AUTO, "ptrMode");
		return text == null ? Mode.PULL_FROM_START : Mode.mapIntToValue(parseFlags(text));
	}

	private static int parseFlags(String text) {
		int value = 0;
		for (String part : text.split("\\|")) {
			String p = part.trim();
			if (p.equals("pullFromStart") || p.equals("pullDownFromTop")) {
				value |= 0x1;
			} else if (p.equals("pullFromEnd") || p.equals("pullUpFromBottom")) {
				value |= 0x2;
			} else if (p.equals("both")) {
				value |= 0x3;
			} else if (p.equals("manualOnly")) {
				value |= 0x4;
			} else if (!p.equals("disabled")) {
				try {
					value |= Integer.decode(p);
				} catch (NumberFormatException e) {
					return 0x1;
				}
			}
		}
		return value;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its start, so a pull there may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its end, so a pull there may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** A finger pulls that end (PULL_FROM_START or PULL_FROM_END) by distance px. */
	protected abstract void onPull(Mode end, int distance, boolean pastThreshold);

	/** That end is refreshing. */
	protected abstract void onRefreshing(Mode end);

	/** Neither end is pulled or refreshing. */
	protected abstract void onReset();

	/** The pull distance (px) past which letting go refreshes. */
	protected abstract int getPullThreshold();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return refreshing != null;
	}

	/** True while the start (top) is pulled or refreshing. */
	public final boolean isHeaderShown() {
		return refreshing == Mode.PULL_FROM_START || pulling == Mode.PULL_FROM_START;
	}

	/** True while the end (bottom) is pulled or refreshing. */
	public final boolean isFooterShown() {
		return refreshing == Mode.PULL_FROM_END || pulling == Mode.PULL_FROM_END;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/**
	 * Starts a refresh from that end (PULL_FROM_START or PULL_FROM_END) if the mode allows it and
	 * none is running: shows it and calls the listener. Returns whether it started.
	 */
	public final boolean startRefresh(Mode end) {
		boolean allowed = end == Mode.PULL_FROM_START ? mode.permitsPullFromStart()
				: end == Mode.PULL_FROM_END && mode.permitsPullFromEnd();
		if (!allowed || refreshing != null) {
			return false;
		}
		pulling = null;
		refreshing = end;
		onRefreshing(end);
		// The listener is called at once here; after a pull, the library calls it only once the
		// header or footer has scrolled into view.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		return true;
	}

	/** Ends the running refresh, if any. */
	public final void onRefreshComplete() {
		if (refreshing != null) {
			refreshing = null;
			onReset();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = null;
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return pulling != null || beginPull(ev.getY() - initialY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = null;
			pullDistance = 0;
			return refreshing == null && (mode.permitsPullFromStart() || mode.permitsPullFromEnd());
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			if (pulling == null && !beginPull(dy)) {
				return false;
			}
			float d = pulling == Mode.PULL_FROM_START ? dy : -dy;
			pullDistance = (int) (Math.max(0, d) / FRICTION);
			onPull(pulling, pullDistance, pullDistance >= getPullThreshold());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == null) {
				return false;
			}
			Mode end = pulling;
			pulling = null;
			// A release past the threshold refreshes here even with no listener set; the library
			// starts a refresh on release only when a listener is set.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& pullDistance >= getPullThreshold()) {
				startRefresh(end);
			} else if (refreshing == null) {
				onReset();
			}
			pullDistance = 0;
			return true;
		}
		return false;
	}

	private boolean beginPull(float dy) {
		// While refreshing, no move is taken here, so the child view keeps scrolling; the library
		// by default takes every move while refreshing.
		if (refreshing != null) {
			return false;
		}
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			pulling = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			pulling = Mode.PULL_FROM_END;
		}
		return pulling != null;
	}
}
