/*
 * Supplies the pull-readiness checks and the empty-view handling for refresh containers whose
 * content is an AbsListView, which each subclass exposes through getAbsListView. The base
 * container's touch handling calls isReadyForPullStart and isReadyForPullEnd, and these answer
 * from the list's adapter and from the positions of its first and last visible children. The empty
 * view is added to the same wrapper frame as the list and is also handed to the list, which shows
 * it while the adapter is empty.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 可刷新视图是列表(或网格)时的公共部分：按列表首尾是否可见决定能否拉动，空视图和条目点击。
 */
public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {

	/**
	 * The empty view currently added to the wrapper, kept so that a replacement can remove it
	 * first.
	 */
	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 决定首尾位置、承载空视图的列表 */
	protected abstract AbsListView getAbsListView();

	@Override
	protected boolean isReadyForPullStart() {
		AbsListView list = getAbsListView();
		Adapter adapter = list.getAdapter();
		// An empty or missing adapter counts as being at the top, so the header can always be
		// pulled over an empty list; the footer check below returns false in the same case.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (list.getFirstVisiblePosition() == 0) {
			View first = list.getChildAt(0);
			// With no child laid out yet, position 0 counts as the top; otherwise the first row
			// must not be scrolled above the top padding, e.g. top 0 with padding 0 is ready, top
			// -5 is not.
			return first == null || first.getTop() >= list.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		AbsListView list = getAbsListView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		int last = list.getLastVisiblePosition();
		// Only when the last adapter item is visible; the child index is its position minus the
		// first visible position, because getChildAt counts visible children only.
		if (last >= adapter.getCount() - 1) {
			View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
			// Ready only when the last row's bottom lies inside the list's bottom padding edge.
			return lastChild != null && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return false;
	}

	/**
	 * 列表没有数据时显示的视图，盖在列表所在位置；列表有数据后自动隐藏。
	 */
	public void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			// The old empty view is detached before the new one is added, so only one sits in the
			// wrapper.
			getRefreshableViewWrapper().removeView(emptyView);
		}
		emptyView = newEmptyView;
		if (newEmptyView != null) {
			ViewParent parent = newEmptyView.getParent();
			// A view can have only one parent, so it is detached from any current parent before
			// being added.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			getRefreshableViewWrapper().addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		getAbsListView().setEmptyView(newEmptyView);
	}

	/** 只在 view 是当前空视图时移除它 */
	public void removeEmptyView(View view) {
		if (view != null && view == emptyView) {
			setEmptyView(null);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getAbsListView().setOnItemClickListener(listener);
	}
}
