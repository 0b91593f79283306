/*
 * ScrollView meant to sit inside another ScrollView. On touch down it asks the parent set through
 * setParentScrollview to stop intercepting, so that this view scrolls its own content, and on
 * touch up it lets the parent intercept again; with no parent set it behaves as a plain
 * ScrollView.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollEditView extends ScrollView{
	private ScrollView parentScrollView;

	public ScrollEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs a non-null parentScrollView, which onInterceptTouchEvent checks before calling this.
	 */
	private void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(flag); 
	}

	public ScrollView getParent_scrollview() {
		return parentScrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			setParentScrollAble(true);
			return super.onInterceptTouchEvent(ev);
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(false);
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

		}

		return super.onInterceptTouchEvent(ev);
	}

	public void setParentScrollview(ScrollView parent_scrollview) {
		this.parentScrollView = parent_scrollview;
	}
	
	
}
