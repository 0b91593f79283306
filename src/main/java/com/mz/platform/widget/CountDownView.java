/*
 * Text view that holds a second count with a getter and setter and a listener whose interface
 * declares no methods; nothing here displays or decrements the count.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownView extends TextView {
	private int second;

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	public interface OnFinishListener {

	}

	public int getSecond() {
		return second;
	}

	private OnFinishListener onFinishListener;

	public void setOnFinishListener(OnFinishListener listener) {

		onFinishListener = listener;
	}

	/**
	 * 设置秒数
	 */
	public void setSecond(int second) {

		this.second = second;
	}


}
