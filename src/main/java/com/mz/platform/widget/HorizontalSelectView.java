/*
 * Shows adapter items in a horizontally scrolling strip, stacking them into vertical groups of
 * rowCount items, each item as wide as the screen width divided by columnCount. setAdapter
 * registers this view with the adapter through ObservableAdapter, so the adapter can invoke
 * call(), which rebuilds every group from scratch. Clicks report the item's adapter position to
 * the item click listener, and scroll changes are passed on to the scroll listener.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;

public class HorizontalSelectView extends HorizontalScrollView implements
		Callback {
	private LinearLayout contentLayout;
	private BaseAdapter adapter;

	public interface ObservableAdapter {
		public void registerObserver(Callback callback);
	};

	/**
	 * Width of one item, so that columnCount items together span the screen width.
	 */
	private float columnWidth;
	private int rowCount = 2;
	private int columnCount = 4;

	private OnItemClickListener onItemClickListener;
	private PullToRefreshScrollView.OnScrollChangedListener onScrollChangedListener;

	public HorizontalSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalSelectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		// Uses the default columnCount of 4 at construction; setColumnCount recomputes it.
		columnWidth = ResourceUtils.getScreenWidth() / columnCount;

		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_horizontalview, this);
		contentLayout = (LinearLayout) findViewById(R.id.view_content);

	}

	private void updateViews() {
		if (adapter == null)
			return;
		// Each update discards all previous item views and asks the adapter for fresh ones,
		// passing no view to reuse.
		contentLayout.removeAllViews();
		// One params object is shared by every item view, giving each the column width and the
		// full height.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) columnWidth, LayoutParams.MATCH_PARENT);
		int count = adapter.getCount();
		// items are stacked rowCount per group; a partial last group still gets its own column
		int remainder = count % rowCount;
		// For 7 items and rowCount 2, the remainder of 1 turns 3 full groups into 4, the last
		// holding only position 6. rowCount must be nonzero because it is a divisor here.
		int rowcount = count / rowCount;
		if (remainder != 0) {
			rowcount++;
		}
		for (int i = 0; i < rowcount; i++) {
			final int row = i;
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.layout_horizontal_item, null);
			for (int j = 0; j < rowCount; j++) {
				// Item j of group i; for rowCount 2, group 2 holds positions 4 and 5.
				int position = i * rowCount + j;
				if (position < count) {
					final int column = j;
					View view = adapter.getView(position, null, this);
					view.setLayoutParams(layoutParams);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								// Rebuilds the same position from the captured group and slot,
								// e.g. row 2 and column 1 give 5.
								int position = row * rowCount + column;
								onItemClickListener.onItemClick(position);
							}
						}
					});
					layout.addView(view);
				}
			}

			if (layout.getChildCount() > 0) {
				contentLayout.addView(layout);
			}
		}
	}

	@Override
	public void call() {
		updateViews();

	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final float getColumnWidth() {
		return columnWidth;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public final void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		((ObservableAdapter) this.adapter).registerObserver(this);
		updateViews();
	}

	public final void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		this.columnWidth = ResourceUtils.getScreenWidth() / this.columnCount;
		updateViews();
	}

	public final void setOnItemClickListener(OnItemClickListener lis) {
		this.onItemClickListener = lis;
	}

	public void setOnScrollChangedListener(
			PullToRefreshScrollView.OnScrollChangedListener lis) {
		this.onScrollChangedListener = lis;
	}

	/**
	 * Changing rowCount regroups the current items at once; the column width stays as it was.
	 */
	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		updateViews();
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

}
