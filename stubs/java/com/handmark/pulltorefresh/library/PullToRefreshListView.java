/*
 * Stand-in for PullToRefreshListView (com.handmark.pulltorefresh.library), outside view code whose
 * served build lacks members the callers use. Written from its callers in this project.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh ListView. The inner ListView (getRefreshableView()) gets the layout's list
 * attributes (divider etc.), has the id android.R.id.list, and holds one header row (row 0) and
 * one footer row, built in code, that show the pull/refresh state of each end; both are 0 high
 * while idle and not clickable.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView headerText;
	private TextView footerText;
	private int rowHeight;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		rowHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		ListView listView = attrs == null ? new ListView(context) : new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		headerText = addRow(listView, true);
		footerText = addRow(listView, false);
		return listView;
	}

	private TextView addRow(ListView listView, boolean header) {
		FrameLayout row = new FrameLayout(listView.getContext());
		row.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(listView.getContext());
		text.setGravity(Gravity.CENTER);
		text.setVisibility(View.GONE);
		row.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		if (header) {
			listView.addHeaderView(row, null, false);
		} else {
			listView.addFooterView(row, null, false);
		}
		return text;
	}

	/**
	 * Labels here are plain text fixed in Chinese, where the library's loading layout also shows
	 * an indicator image or progress spinner and takes its labels from string resources.
	 */
	private static void showRow(TextView text, int height, String label) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) text.getLayoutParams();
		lp.height = height;
		text.setLayoutParams(lp);
		text.setText(label);
		text.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		if (count == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom()
						<= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void onPull(Mode end, int distance, boolean pastThreshold) {
		if (end == Mode.PULL_FROM_START) {
			showRow(headerText, distance, pastThreshold ? "松开刷新" : "下拉刷新");
		} else {
			showRow(footerText, distance, pastThreshold ? "松开加载更多" : "上拉加载更多");
			getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
		}
	}

	@Override
	protected void onRefreshing(Mode end) {
		if (end == Mode.PULL_FROM_START) {
			showRow(headerText, rowHeight, "正在刷新...");
			getRefreshableView().setSelection(0);
		} else {
			showRow(footerText, rowHeight, "正在加载...");
			getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
		}
	}

	@Override
	protected void onReset() {
		showRow(headerText, 0, "");
		showRow(footerText, 0, "");
	}

	@Override
	protected int getPullThreshold() {
		return rowHeight;
	}
}
