/*
 * Wraps a ScrollView whose scroll changes are forwarded to an optional listener. The pull checks
 * are answered from its scroll position: the header can be pulled at scrollY 0 and the footer once
 * the view is scrolled to its child's end.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包住 ScrollView 的下拉刷新控件，可监听内部 ScrollView 的滚动。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (onScrollChangedListener != null) {
					onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
				}
			}
		};
		// NO_ID, so the inner view does not repeat the container's id from the shared attributes.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Only at exactly 0; any scroll down blocks the header pull.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return false;
		}
		// The scroll range is child height minus view height, e.g. a 1500 px child in an 800 px
		// view is ready at scrollY 700; a child shorter than the view gives a negative range and
		// is always ready.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
