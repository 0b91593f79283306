/*
 * RelativeLayout that reports every size change to one optional listener, after the superclass has
 * handled it. A caller can use it to react when the layout's height changes.
 */
package com.mz.platform.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EmotionRelativeLayout extends RelativeLayout {
	public EmotionRelativeLayout(Context context) {
		super(context);
	}

	public EmotionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmotionRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The listener is optional; with none set, a resize only runs the default handling.
		if (null != resizeListener) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(OnResizeListener l) {
		resizeListener = l;
	}

	/**
	 * Holds a single listener; each call to setOnResizeListener replaces the previous one, and
	 * null turns reporting off.
	 */
	private OnResizeListener resizeListener;

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}

}
