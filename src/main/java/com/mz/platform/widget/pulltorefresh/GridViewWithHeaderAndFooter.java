/*
 * Adds one call to the header-and-footer grid: updateHeaderHeight clears the grid's cached row
 * height and asks for a new layout, so header content that changed size is measured again.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可加头部/尾部的 GridView (in.srain.cube 的实现)，加上头部内容变化后重新量高。
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 头部内容变化后重新量头部所在行的高度 */
	public void updateHeaderHeight() {
		invalidateRowHeight();
		requestLayout();
	}
}
