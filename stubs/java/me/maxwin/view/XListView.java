/*
 * Stand-in for XListView (me.maxwin.view), outside view code that no reachable registry serves.
 * Written from its callers in this project.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and pull-up load-more. Row 0 is the refresh header (a row
 * built in code, 0 high until pulled); the last row is the load-more footer, shown after
 * setPullLoadEnable(true).
 * Pulling down at the top past the header's height and letting go calls startRefresh(); pulling up
 * at the bottom past the same height, or a click on the footer, calls startLoadMore(). Both are
 * public so a test can drive them; each calls the listener once until stopRefresh() /
 * stopLoadMore().
 */
public class XListView extends ListView {

	/** Told when the user asks for a refresh or for more. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float FRICTION = 1.8f;

	private IXListViewListener listener;
	private final int rowHeight;
	private final TextView headerText;
	private final LinearLayout footerView;
	private final TextView footerText;
	private boolean footerAdded;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float headerPull;
	private float footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		LinearLayout headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerView.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("查看更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows the footer and allows load-more (pull up or click), or hides and forbids it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The header drops to 0 at once, where XListView scrolls it back with a Scroller
			// animation.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerText.setText("查看更多");
		}
	}

	/** Shows the refreshing header and calls onRefresh, unless a refresh is running. */
	public void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerText.setText("正在刷新...");
		setHeaderHeight(rowHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** Shows the loading footer and calls onLoadMore, unless load-more is off or running. */
	public void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			headerPull = 0;
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerPull > 0 || dy > 0)) {
				headerPull = Math.max(0, headerPull + dy / FRICTION);
				headerText.setText(headerPull > rowHeight ? "松开刷新" : "下拉刷新");
				setHeaderHeight((int) headerPull);
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0)) {
				// Only the footer's label follows the pull, where XListView also grows the
				// footer's bottom margin as it is pulled up.
				footerPull = Math.max(0, footerPull - dy / FRICTION);
				footerText.setText(footerPull > rowHeight ? "松开加载更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerPull > 0 && !refreshing) {
				if (headerPull > rowHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0 && !loading) {
				footerText.setText("查看更多");
				if (footerPull > rowHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startLoadMore();
				}
			}
			headerPull = 0;
			footerPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
