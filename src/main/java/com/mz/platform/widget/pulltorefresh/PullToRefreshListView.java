/*
 * Wraps a ListView built from the same XML attributes as the container, so list attributes set on
 * the container apply to it, and exposes it to the list-based pull checks.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 包住 ListView 的下拉刷新控件。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Replaces the id read from the shared attributes, so container and list do not carry the
		// same id.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected AbsListView getAbsListView() {
		return getRefreshableView();
	}
}
