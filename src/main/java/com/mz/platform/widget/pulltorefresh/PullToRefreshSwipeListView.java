/*
 * Wraps a StickyListHeadersListView, whose inner SwipeListView is the list that the pull checks
 * and the empty view use. Adapter, scroll listener and swipe switch are passed on to the sticky
 * list. Header moves are reported to an OnHeaderScrollListener from onHeaderScrolled, and reset
 * brings the control back to the mode set in layout with no refresh and no empty view.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.mz.platform.widget.stickylistheaders.StickyHeaderAdapter;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

/**
 * 包住吸顶头部列表(内部为可左滑的 SwipeListView)的下拉刷新控件。
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<StickyListHeadersListView> {

	/**
	 * 下拉头部位移变化的回调
	 * 
	 * @param top 是否从顶部拉出
	 * @param isDefiniteValue exactValue 是否为确切位移
	 * @param exactValue 头部位移(像素，下拉为负)
	 */
	public interface OnHeaderScrollListener {
		void onHeaderScroll(boolean top, boolean isDefiniteValue, int exactValue);
	}

	/**
	 * The mode read from the XML attributes in the base constructor, restored by reset.
	 */
	private final Mode defaultMode;
	private OnHeaderScrollListener onHeaderScrollListener;

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultMode = getMode();
	}

	@Override
	protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		StickyListHeadersListView listView = new StickyListHeadersListView(context, attrs);
		listView.setId(View.NO_ID);
		return listView;
	}

	@Override
	protected AbsListView getAbsListView() {
		// Readiness and the empty view use the wrapped list, not the frame that holds the sticky
		// header.
		return getRefreshableView().getWrappedList();
	}

	public void setAdapter(StickyHeaderAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		getRefreshableView().getWrappedList().setSwipeEnabled(swipeEnabled);
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		onHeaderScrollListener = listener;
	}

	@Override
	protected void onHeaderScrolled(int value) {
		if (onHeaderScrollListener != null) {
			// A value of 0 or less counts as a top pull, so the resting position 0 is reported as
			// top; the value passed is always exact here.
			onHeaderScrollListener.onHeaderScroll(value <= 0, true, value);
		}
	}

	/** 换新 Adapter 前复位：结束刷新、去掉空视图、恢复布局中设定的模式 */
	public void reset() {
		onRefreshComplete();
		// Removes the wrapper's empty view and clears the list's empty view.
		setEmptyView(null);
		setMode(defaultMode);
	}
}
