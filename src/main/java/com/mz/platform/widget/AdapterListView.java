/*
 * List view that reports its full content height instead of a scrolling viewport, so every row is
 * laid out when it sits inside a scrolling parent.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView嵌套在ScrollView中
 */
public class AdapterListView extends ListView {


	public AdapterListView(Context context) {
		super(context);

	}

	public AdapterListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AdapterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Same AT_MOST measurement as the grid variant in this package.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}

}
