/*
 * Puts a GridViewWithHeaderAndFooter, built from the container's own attributes, inside the
 * pull-to-refresh container and hands it to the list-based readiness checks.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * 包住可加头部/尾部的 GridView 的下拉刷新控件。
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
		// Replaces any id read from the shared attributes with the platform list id.
		gridView.setId(android.R.id.list);
		return gridView;
	}

	@Override
	protected AbsListView getAbsListView() {
		return getRefreshableView();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
