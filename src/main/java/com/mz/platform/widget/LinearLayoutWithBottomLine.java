/*
 * Linear layout that draws a separator line across its bottom edge after its children, so the line
 * sits over them. Both constructors call initPaint to set the line colour and stroke width from
 * resources.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

public class LinearLayoutWithBottomLine extends LinearLayout
{
	private Paint paint = new Paint();
	
	public LinearLayoutWithBottomLine(Context context)
	{
		super(context);
		initPaint();
	}

	public LinearLayoutWithBottomLine(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initPaint();
	}

	private void initPaint()
	{
		paint.setColor(ResourceUtils.getColor(R.color.common_line));
		paint.setStrokeWidth(ResourceUtils.getDimension(R.dimen.px2));
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		
		// The line runs at y equal to the height, so the stroke is centred on the bottom edge
		// itself.
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
	}
}
