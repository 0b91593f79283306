/*
 * Shows a short text tip in a non-focusable popup placed relative to an anchor view. The offsets
 * are worked out once in the constructor from the anchor's size and the text's measured width, and
 * show() reuses them. Any focus change on the anchor, gained or lost, closes the tip.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

public class TipPopup extends PopupWindow {
	private Context context;
	private View anchor;
	private String text;
	private int xOffset;
	private int yOffset;

	public TipPopup(Context context, View anchor, String text) {
		this(context, anchor, text, 0, 0);
	}

	public TipPopup(Context context, View anchor, String text, int x, int y) {
		this.context = context;
		this.anchor = anchor;
		this.text = text;
		setupPopup(x, y);
	}

	private void setupPopup(int x, int y) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_pop_tip, null);
		((TextView) view.findViewById(R.id.pop_tip)).setText(text);
		// This replaces any focus listener already set on the anchor.
		anchor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dismiss();
			}
		});
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(ResourceUtils.getDimension(R.dimen.font_28px));

		int anchorWidth = anchor.getWidth();
		int anchorHeight = anchor.getHeight();

		// An anchor that has not been laid out reports 0 by 0, so it is measured without
		// constraints instead.
		if (anchorWidth == 0 && anchorHeight == 0) {
			int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
			anchor.measure(width, height);
			anchorWidth = anchor.getMeasuredWidth();
			anchorHeight = anchor.getMeasuredHeight();
		}
		
		float textWidth = paint.measureText(text);

		setBackgroundDrawable(new BitmapDrawable());

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(false);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		// An x or y of 0 means the computed default is used. For x, a 300 px anchor and 120.5 px
		// of text give (int) 179.5 = 179, then 179 - 10 = 169.
		if (x == 0) {
			int offset = (int) (anchorWidth - textWidth);
			x = offset > anchorWidth ? 0 : offset - 10;
		}
		
		// The drop-down position is below the anchor, so raising it by the anchor's height plus 35
		// dp puts the tip above the anchor.
		if (y == 0) {
			y = -(anchorHeight + ResourceUtils.dpToPx(35.0F));
		}
		xOffset = x;
		yOffset = y;
	}

	public void show() {
		showAsDropDown(anchor, xOffset, yOffset);
	}

	public void hide() {
		dismiss();
	}
}
