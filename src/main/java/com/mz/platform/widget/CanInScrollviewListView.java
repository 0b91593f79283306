/*
 * Vertical linear layout that acts as a non-recycling list, adding one view per adapter item and
 * optional divider views between items, so it can live inside a ScrollView. setAdapter attaches
 * this layout to a ScrollAdapter as its Callback. When that adapter's notifyDataSetChanged runs,
 * call() removes every child and rebuilds them all from the adapter. Divider settings are read
 * only while items are added, so changes to them show on the next rebuild.
 */
package com.mz.platform.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;

/**
 * 作用：<ScrollView><CanInScrollviewListView /></ScrollView> 可放在ScrollView中使用的列表
 */
public class CanInScrollviewListView extends LinearLayout implements Callback {
	public static interface Attachable {
		public void attach(Callback cb);
	}

	/**
	 * notifyDataSetChanged here does not call the base implementation, so only the attached layout
	 * is told of changes; before attach it does nothing.
	 */
	public static abstract class ScrollAdapter extends BaseAdapter implements Attachable {
		private Callback parent;

		@Override
		public void attach(Callback cb) {
			parent = cb;
		}

		/**
		 * 数据变化时通知所在的列表重新添加全部条目
		 */
		public void notifyDataSetChanged() {
			if (parent != null)
				parent.call();
		}
	}

	private BaseAdapter adapter;

	private String dividerColor;
	/**
	 * 设置分割条的高度
	 */
	private int dividerHeight;
	/**
	 * 不设置的话默认是
	 * <code>LayoutParams.MATCH_PARENT</code>，即父控件的宽度
	 */
	private int dividerWidth;
	/**
	 * 不设置的话默认是0
	 */
	private int dividerLeftMargin;
	/**
	 * 不设置的话默认是0
	 */
	private int dividerRightMargin;
	/**
	 * 设置是否显示分割条
	 */
	private boolean showDivider;

	public CanInScrollviewListView(Context context) {
		super(context);
		// Divider defaults are a colour string that createDivider parses, a height from a
		// dimension resource, the full parent width and no margins; showDivider stays false until
		// set.
		if(getChildCount()<=0) {
			dividerColor = "#cccccc";
			dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px1);
			dividerWidth = LayoutParams.MATCH_PARENT;
			dividerLeftMargin = 0;
			dividerRightMargin = 0;
			setOrientation(LinearLayout.VERTICAL);
		}
	}

	public CanInScrollviewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(getChildCount()<=0){
			dividerColor = "#cccccc";
			dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px1);
			dividerWidth = LayoutParams.MATCH_PARENT;
			dividerLeftMargin = 0;
			dividerRightMargin = 0;
			setOrientation(LinearLayout.VERTICAL);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CanInScrollviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (getChildCount() <= 0) {
			dividerColor = "#cccccc";
			dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px1);
			dividerWidth = LayoutParams.MATCH_PARENT;
			dividerLeftMargin = 0;
			dividerRightMargin = 0;
			setOrientation(LinearLayout.VERTICAL);
		}
	}


	private View createDivider() {
		ImageView divider = new ImageView(getContext());
		// Each call builds a new ImageView, because one view cannot be added to a parent twice.
		divider.setBackgroundColor(Color.parseColor(dividerColor));
		LayoutParams layoutParams = new LayoutParams(dividerWidth, dividerHeight);
		layoutParams.leftMargin = dividerLeftMargin;
		layoutParams.rightMargin = dividerRightMargin;
		divider.setLayoutParams(layoutParams);

		return divider;
	}

	// add all items to the layout
	private void addItems() {
		if (adapter == null){
			return;
		}
		// getView receives null as convertView, so the adapter must create a fresh view for every
		// item; an item that returns null is skipped together with its divider.
		for (int i = 0; i < adapter.getCount(); i++) {
			final View item = adapter.getView(i, null, this);
			if (item != null) {
				addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// A divider follows every index except the last, e.g. 3 items give item, divider,
				// item, divider, item.
				if(showDivider&&i!=adapter.getCount()-1) {
					addView(createDivider());
				}
			}
		}

	}



	public CanInScrollviewListView setDividerMargins(int leftMargin, int rightMargin) {
		dividerLeftMargin = leftMargin;
		dividerRightMargin = rightMargin;
		return this;
	}

	public CanInScrollviewListView setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
		return this;
	}

	@Override
	public void call() {
		removeAllViews();

		addItems();
	}

	public ScrollAdapter getAdapter() {
		return (ScrollAdapter) adapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	public void setAdapter(ScrollAdapter adapter) {
		// Existing children are not removed here, so a second call appends the new items after the
		// old ones; call() is the path that clears first.
		this.adapter = adapter;
		((Attachable) this.adapter).attach(this);
		addItems();
	}

}
