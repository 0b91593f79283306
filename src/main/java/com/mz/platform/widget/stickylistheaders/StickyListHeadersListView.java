/*
 * Holds a SwipeListView built from the same attributes, plus one floating header view laid over
 * its top. setAdapter wraps the StickyHeaderAdapter in HeaderRowAdapter, which places each group's
 * header above the first row of that group inside a HeaderRow. On every scroll and after each data
 * change, updateStickyHeader takes the group of the first visible row, gets or reuses its header
 * view, and shifts it up as the next group's first row reaches it. An outside scroll listener is
 * called after this work.
 */
package com.mz.platform.widget.stickylistheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.widget.swipelistview.SwipeListView;

/**
 * 分组头部吸顶的列表：内部是一个 SwipeListView，每组第一行的上方显示该组的头部，
 * 当前第一组的头部固定在列表顶端，下一组到达时被顶上去。
 */
public class StickyListHeadersListView extends FrameLayout {

	private final SwipeListView list;
	private StickyHeaderAdapter adapter;
	/**
	 * Read from hasStickyHeaders; false keeps the floating header hidden while the group headers
	 * inside rows still show.
	 */
	private boolean hasStickyHeaders = true;
	/**
	 * The floating header; stickyHeaderId is its group, and stickyHeaderValid false forces it to
	 * be asked for again.
	 */
	private View stickyHeader;
	private long stickyHeaderId;
	private boolean stickyHeaderValid = false;
	private AbsListView.OnScrollListener onScrollListener;

	/**
	 * Registered on the outer adapter; the update is posted so it reads the first visible position
	 * after the current change has been handled.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stickyHeaderValid = false;
			post(new Runnable() {
				@Override
				public void run() {
					updateStickyHeader(list.getFirstVisiblePosition());
				}
			});
		}

		@Override
		public void onInvalidated() {
			// Only marks the header stale; the next update asks for it again.
			stickyHeaderValid = false;
		}
	};

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 列表属性(分割线、内边距等)由内部列表读取，外层不再重复内边距
		list = new SwipeListView(context, attrs);
		// NO_ID, because the list is built from the container's attributes and would otherwise
		// take its id.
		list.setId(View.NO_ID);
		// Padding from the attributes is applied by the inner list, so the frame drops its own.
		setPadding(0, 0, 0, 0);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyListHeadersListView);
		hasStickyHeaders = a.getBoolean(R.styleable.StickyListHeadersListView_hasStickyHeaders, true);
		a.recycle();
		addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This listener stays on the list; an outside listener passed to setOnScrollListener is
		// stored and called from here.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateStickyHeader(firstVisibleItem);
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public SwipeListView getWrappedList() {
		return list;
	}

	public boolean isSwipeEnabled() {
		return list.isSwipeEnabled();
	}

	public void setAdapter(StickyHeaderAdapter adapter) {
		// The observer moves to the new adapter, so the old adapter's changes no longer touch the
		// header.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		stickyHeaderValid = false;
		// The old floating header came from the old adapter and is dropped so the next update
		// builds a new one.
		if (stickyHeader != null) {
			removeView(stickyHeader);
			stickyHeader = null;
		}
		if (adapter == null) {
			list.setAdapter(null);
		} else {
			adapter.registerDataSetObserver(dataObserver);
			// HeaderRowAdapter passes observers to the delegate, so the list hears the delegate's
			// changes directly.
			list.setAdapter(new HeaderRowAdapter(adapter));
		}
	}

	public void addHeaderView(View view) {
		list.addHeaderView(view);
	}

	public void addFooterView(View view) {
		list.addFooterView(view);
	}

	public boolean removeHeaderView(View view) {
		return list.removeHeaderView(view);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setSelection(int position) {
		list.setSelection(position);
	}

	public void setSelectionFromTop(int position, int y) {
		list.setSelectionFromTop(position, y);
	}

	/** 按第一可见行所在组放置吸顶头部，并在下一组头部到达时把它顶上去 */
	private void updateStickyHeader(int firstVisibleItem) {
		// List position minus list header views gives the adapter position, e.g. one header view
		// and first visible 3 gives adapter row 2.
		int position = firstVisibleItem - list.getHeaderViewsCount();
		// Hidden while a list header or footer view is first, with no adapter, or when sticky
		// headers are off.
		if (!hasStickyHeaders || adapter == null || position < 0 || position >= adapter.getCount()) {
			if (stickyHeader != null) {
				stickyHeader.setVisibility(View.GONE);
			}
			return;
		}
		long headerId = adapter.getHeaderId(position);
		// The header view is asked for only for a new group or after a data change, passing the
		// old view for reuse.
		if (stickyHeader == null || !stickyHeaderValid || headerId != stickyHeaderId) {
			View header = adapter.getHeaderView(position, stickyHeader, this);
			// A different view replaces the old one: it is detached from any parent and added at
			// the top of the frame, above the list since it is added last.
			if (header != stickyHeader) {
				if (stickyHeader != null) {
					removeView(stickyHeader);
				}
				ViewParent parent = header.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(header);
				}
				addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
				stickyHeader = header;
			}
			stickyHeaderId = headerId;
			stickyHeaderValid = true;
		}
		stickyHeader.setVisibility(View.VISIBLE);
		int offset = 0;
		int count = list.getChildCount();
		// Scans the visible rows after the first for the first row of another group; child i is
		// adapter position + i.
		for (int i = 1; i < count; i++) {
			int p = position + i;
			if (p >= adapter.getCount()) {
				break;
			}
			if (adapter.getHeaderId(p) != headerId) {
				int top = list.getChildAt(i).getTop();
				int height = stickyHeader.getHeight();
				// When that row's top is above the header's bottom, the header moves up by the
				// overlap, e.g. a 40 px header and the next group's row at top 25 gives -15, while
				// a top of 60 leaves 0.
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		stickyHeader.setTranslationY(offset);
	}

	/** 行外包一层：组首行在上方加上该组头部 */
	private static final class HeaderRow extends LinearLayout {
		/**
		 * The group header, held at index 0 above the row view.
		 */
		View header;
		View item;

		HeaderRow(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}

		/**
		 * Swaps in only views that changed, so a reused row keeps its children when the delegate
		 * returns the same views.
		 */
		void update(View newItem, View newHeader, boolean showHeader) {
			if (item != newItem) {
				if (item != null) {
					removeView(item);
				}
				// Convert views can move between rows, so the item is detached from any previous
				// parent first.
				detach(newItem);
				item = newItem;
				addView(newItem);
			}
			if (header != newHeader) {
				if (header != null) {
					removeView(header);
				}
				header = newHeader;
				if (newHeader != null) {
					detach(newHeader);
					addView(newHeader, 0);
				}
			}
			if (header != null) {
				// On rows that do not start a group, the header stays attached but hidden, ready
				// for reuse when the row later starts one.
				header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			}
		}

		private static void detach(View view) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}

	/**
	 * Passes everything to the delegate except getView, which wraps each row in a HeaderRow.
	 */
	private static final class HeaderRowAdapter extends BaseAdapter {
		private final StickyHeaderAdapter delegate;

		HeaderRowAdapter(StickyHeaderAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the delegate, so its notifyDataSetChanged reaches the list directly.
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a HeaderRow is reused; its previous item and header serve as the delegate's
			// convert views.
			HeaderRow row = convertView instanceof HeaderRow ? (HeaderRow) convertView : new HeaderRow(parent.getContext());
			View item = delegate.getView(position, row.item, row);
			// A group starts at position 0 or where the id differs from the row above, e.g. ids A
			// A B give headers on rows 0 and 2.
			boolean showHeader = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
			// Rows that do not start a group keep their old header, which update then hides.
			View header = showHeader ? delegate.getHeaderView(position, row.header, row) : row.header;
			row.update(item, header, showHeader);
			return row;
		}
	}
}
