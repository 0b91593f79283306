/*
 * Sizes a ListView to its widest item: onMeasure calls measureContentWidth, which measures every
 * adapter item with unspecified specs, then forces that width plus horizontal padding as an exact
 * width and keeps the given height spec.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MzPopupMenuList extends ListView {

	public MzPopupMenuList(Context context) {
		super(context);
	}

	public MzPopupMenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MzPopupMenuList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reuses one view as convertView across all items and needs an adapter to be set; an empty
	 * adapter gives 0.
	 */
	public int measureContentWidth() {
		ListAdapter adapter = getAdapter();
		int maxWidth = 0;

		View itemView = null;
		int width = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			itemView = adapter.getView(i, itemView, this);
			itemView.measure(0, 0);
			if (itemView.getMeasuredWidth() > maxWidth) {
				maxWidth = itemView.getMeasuredWidth();
			}
		}

		width = maxWidth;

		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(measureContentWidth()
				+ getPaddingLeft() + getPaddingRight(),
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
