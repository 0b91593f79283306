package com.mz.platform.widget.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * A paged pull-to-refresh list whose rows show emotion text (GifTextView). Gif rows are paused
 * while the list flings and started again when it comes to rest. The hooks of
 * PullToRefreshListAdapter are offered here under the names the emotion lists use (bindItem,
 * parseResult, openDetailAt, handleEmptyList, showNoMoreData), and the empty view is this
 * adapter's own, so its text, image, background and height can be set.
 */
public abstract class EmotionListAdapter<B, H> extends PullToRefreshListAdapter<B, H> {

	/** true while the list is flinging */
	protected boolean isFilling;

	private View emptyView;
	private View headerView;
	private boolean headerRemoved;

	public EmotionListAdapter(Context context, PullToRefreshSwipeListView listView, String url,
			RequestParams params) {
		super(context, listView, url, params);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean filling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
				if (filling != isFilling) {
					isFilling = filling;
					updateVisibleItems(view);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/**
	 * Pauses (fling) or starts (rest) the rows on screen. A row holder is the tag of the row view,
	 * which the sticky-header list may wrap in a row of its own; header and footer views carry no
	 * holder of this adapter.
	 */
	private void updateVisibleItems(AbsListView view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child.getTag() == null && child instanceof ViewGroup) {
				ViewGroup row = (ViewGroup) child;
				for (int j = 0; j < row.getChildCount(); j++) {
					updateRow(row.getChildAt(j));
				}
			} else {
				updateRow(child);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void updateRow(View rowView) {
		Object tag = rowView.getTag();
		if (tag == null || rowView == headerView) {
			return;
		}
		try {
			H holder = (H) tag;
			if (isFilling) {
				pauseItem(holder);
			} else {
				setupGif(holder);
				startItem(holder);
			}
		} catch (ClassCastException e) {
			// a view of another kind with a tag of its own
		}
	}

	/** builds the row view; rows are not wrapped for swiping */
	@Override
	protected abstract View createItemView(int position);

	@Override
	protected View getItemView(int position) {
		return createItemView(position);
	}

	@Override
	protected void bindView(H holder, B item, int position) {
		bindItem(holder, item, position);
	}

	/**
	 * Binds a row; subclasses call this first so the row's gif follows the fling state.
	 */
	protected void bindItem(H holder, B item, int position) {
		setupGif(holder);
	}

	@Override
	protected void onResponseText(String response) {
		parseResult(response);
	}

	/** parses the page's Data and hands its rows on with onDataLoaded or onPageLoaded */
	protected abstract void parseResult(String json);

	@Override
	protected void onItemClick(int position, B item) {
		openDetailAt(position, item);
	}

	/** a row was clicked */
	protected void openDetailAt(int position, B item) {
	}

	@Override
	protected void onEmpty() {
		handleEmptyList();
	}

	/** the list came back with no rows */
	protected void handleEmptyList() {
	}

	@Override
	public void showNoDataToast() {
		showNoMoreData();
	}

	/** the last page was reached */
	public void showNoMoreData() {
		super.showNoDataToast();
	}

	/** rows of a page; a short page ends the paging */
	protected void onDataLoaded(List<B> list) {
		appendItems(list);
	}

	/** rows of a page, with the server's word on whether it was the last */
	protected void onPageLoaded(List<B> list, boolean isLastPage) {
		appendItemsPage(list, isLastPage);
	}

	protected void clearItems() {
		items.clear();
	}

	protected void notifyListChanged() {
		notifyDataSetChanged();
	}

	public List<B> getDataList() {
		return getItems();
	}

	/** sets the row's gif to the fling state */
	protected void setupGif(H holder) {
	}

	/** starts the row's animations when the list comes to rest */
	protected void startItem(H holder) {
	}

	/** pauses the row's animations while the list flings */
	protected void pauseItem(H holder) {
	}

	/** shows text with its emotion tokens as icons */
	protected void setEmotionText(String text, GifTextView view) {
		view.setText(EmotionHelper.toEmotionSpan(text, context), TextView.BufferType.SPANNABLE);
	}

	private View getEmptyView() {
		if (emptyView == null) {
			emptyView = inflater.inflate(R.layout.pull_to_refresh_empty, null);
			setEmptyView(emptyView);
		}
		return emptyView;
	}

	public void setEmptyText(int resId) {
		((TextView) getEmptyView().findViewById(R.id.empty_title)).setText(resId);
	}

	public void setEmptyImage(int resId) {
		((ImageView) getEmptyView().findViewById(R.id.empty_icon)).setImageResource(resId);
	}

	/**
	 * -1 leaves the empty view without a background.
	 */
	public void setEmptyBackground(int resId) {
		if (resId == -1) {
			getEmptyView().setBackgroundDrawable(null);
		} else {
			getEmptyView().setBackgroundResource(resId);
		}
	}

	public void setEmptyHeight(int height) {
		getEmptyView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * A view shown on top of the empty view, e.g. the list's banner, so it stays when there are no
	 * rows.
	 */
	public void setHeaderView(View header) {
		LinearLayout empty = (LinearLayout) getEmptyView();
		if (headerView != null) {
			empty.removeView(headerView);
		}
		headerView = header;
		if (header != null) {
			header.setVisibility(headerRemoved ? View.GONE : View.VISIBLE);
			empty.addView(header, 0);
		}
	}

	/**
	 * The list's header was taken away (nothing to show in it), so the copy above the empty view
	 * is hidden too.
	 */
	public void setHeaderRemoved(boolean removed) {
		headerRemoved = removed;
		if (headerView != null) {
			headerView.setVisibility(removed ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * false leaves only pulling up (more pages); true allows both directions.
	 */
	public void setPullRefreshEnabled(boolean enabled) {
		listView.setMode(enabled ? Mode.BOTH : Mode.PULL_FROM_END);
	}
}
