/*
 * Base for popups that fill the screen width and, by default, its height. A subclass supplies the
 * content view, which becomes the first child of a shared linear layout, and touching the layout's
 * empty area closes the popup.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.advert.R;

public abstract class FullScreenPopup extends PopupWindow {
	protected Context context;
	private View emptyView;
	private View container;
	protected int height;

	public FullScreenPopup(Context context, int height) {
		super(context);
		this.context = context;
		this.height = height;
		setup(this.context);
	}

	private void setup(Context context) {
		this.context = context;
		container = LayoutInflater.from(context).inflate(
				R.layout.dialog_base_full_view, null);
		// createContentView runs from the superclass constructor, before any subclass field
		// initializers or constructor body run, so it may rely only on context, height and other
		// state already set at that point.
		View contentView = createContentView();
		LinearLayout layoutContent = (LinearLayout) container;
		layoutContent.addView(contentView, 0);
		setContentView(container);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		
		ColorDrawable cd = new ColorDrawable(0x000000); 
		setBackgroundDrawable(cd); 
		
		emptyView = container
				.findViewById(R.id.dialog_base_full_empty_content);
		emptyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	protected abstract View createContentView();
}
