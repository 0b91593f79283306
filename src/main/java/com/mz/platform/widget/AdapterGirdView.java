/*
 * Grid view that measures to its full content height so it can sit inside a scrolling parent, and
 * that can block drag moves.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class AdapterGirdView extends GridView {

	private boolean scrollable = true;

	public AdapterGirdView(Context context) {
		super(context);

	}

	public AdapterGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AdapterGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When scrolling is off, move events are consumed here so the grid never receives them,
		// while down and up events still pass through.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !scrollable) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 以AT_MOST模式和极大的高度测量，使GridView展开显示全部条目（可嵌套在ScrollView中）
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting right by two keeps the size inside the bits a measure spec leaves free after
		// its two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}

	/**
	 * Whether the grid can be scrolled. Default is <code>true</code>
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
