/*
 * Draws a bitmap stretched over the whole layout behind its children. The bitmap defaults to a
 * fixed drawable and is replaced by the bg_drawable XML attribute when set. onLayout records the
 * size and dispatchDraw paints the bitmap before the children.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

public class LinearLayoutWithBackground extends LinearLayout
{
	private Paint paint = new Paint();
	/**
	 * Field initializers run before the constructor body, so this default is loaded even when
	 * applyAttributes replaces it.
	 */
	private Bitmap background = ResourceUtils.getBitmap(R.drawable.big_blue_bg);
	private Rect bounds = new Rect();
	
	
	public LinearLayoutWithBackground(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyAttributes(attrs);
	}
	
	private void applyAttributes(AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray ta = getContext()
					.obtainStyledAttributes(attrs, R.styleable.LinearLayoutWithBackground);
			if (ta != null)
			{
				int bgId = ta.getResourceId(R.styleable.LinearLayoutWithBackground_bg_drawable, 0);
				// An id of 0 means the attribute is absent, so the default bitmap stays.
				if (bgId > 0)
				{
					this.background = ResourceUtils.getBitmap(bgId);
				}
				
				ta.recycle();
			}
		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// A null source rect scales the whole bitmap into bounds; drawing before super keeps the
		// children on top.
		canvas.drawBitmap(background, null, bounds, paint);
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
		// Bounds use the view's own coordinates, so they start at 0 and span the width and height
		// taken from the layout edges.
		bounds.set(0, 0, r - l, b - t);
	}
}
