/*
 * Shows an enlarged emotion as a small card, an icon over a grey caption on a light rounded
 * background, set so its bottom edge meets the top of the anchor and centred across it. The
 * constructor builds the card once; showPreview fills it, measures it at natural size and places
 * it from the anchor's window position; dismissPreview hides it only while showing.
 */
package com.mz.platform.widget.emotion;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The enlarged preview of an emotion shown above the cell being long-pressed.
 */
public class EmotionPopupWindow extends PopupWindow {

	private final ImageView iconView;
	private final TextView nameView;

	public EmotionPopupWindow(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (8 * density);
		content.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xfff7f7f7);
		// (int) density is 0 below 1x, e.g. 0.75, so the border is kept at least one pixel wide.
		bg.setStroke(Math.max(1, (int) density), 0xffcccccc);
		bg.setCornerRadius(6 * density);
		content.setBackgroundDrawable(bg);
		iconView = new ImageView(context);
		int size = (int) (48 * density);
		content.addView(iconView, new LinearLayout.LayoutParams(size, size));
		nameView = new TextView(context);
		nameView.setTextColor(0xff666666);
		nameView.setTextSize(12);
		nameView.setGravity(Gravity.CENTER);
		content.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(false);
		setFocusable(false);
		setBackgroundDrawable(null);
	}

	/**
	 * Shows the icon and its name centred above anchor.
	 */
	public void showPreview(View anchor, int resId, String name) {
		if (anchor == null) {
			return;
		}
		// A resId of 0, as getIconResId gives for a missing drawable, keeps the icon shown last.
		if (resId > 0) {
			iconView.setImageResource(resId);
		}
		nameView.setText(name);
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// E.g. an anchor at x 100, 60 wide, and an 80-wide card give x = 90; an anchor top of 400
		// and a 90-high card give y = 310.
		int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
		int y = location[1] - content.getMeasuredHeight();
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismissPreview() {
		if (isShowing()) {
			dismiss();
		}
	}
}
