/*
 * Shows a caller-supplied view in a full-screen, dimmed dialog. A transparent root fills the
 * window and holds the view in a bottom-aligned container. Tapping the root outside the container
 * closes the dialog while cancelOnTouch is true. The constructor with offsets limits how high the
 * container may reach, either as a top margin or as a distance measured up from the screen bottom.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

public class ContentDialog {
	private Dialog dialog;
	private View content;
	private boolean cancelOnTouch = true;
	private Context context;
	private int topMargin;
	private int bottomOffset;
	private int height;

	public ContentDialog(View content) {
		this.content = content;
		context = content.getContext();
		initDialog();
	}

	public ContentDialog(View content, int topMargin, int bottomOffset) {
		this.content = content;
		context = content.getContext();
		this.topMargin = topMargin;
		this.bottomOffset = bottomOffset;
		initDialog();
	}

	private void initDialog() {
		dialog = new Dialog(content.getContext(), R.style.common_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(buildLayout());
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.wheelDialogWindowAnim);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.BOTTOM);
	}

	private View buildLayout() {
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		FrameLayout container = new FrameLayout(context);
		// height is never set elsewhere in this class, so the container always wraps its content.
		if (height == 0) {
			height = FrameLayout.LayoutParams.WRAP_CONTENT;
		}
		FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		// A positive bottomOffset overrides topMargin. With a 1920 px screen and an offset of 600,
		// topMargin becomes 1320, so the bottom-aligned container can reach at most 600 px up.
		if (bottomOffset > 0) {
			topMargin = ResourceUtils.getScreenHeight() - bottomOffset;
		}
		paras.topMargin = topMargin;
		paras.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		container.setLayoutParams(paras);
		// The clickable container consumes taps on the content, so they do not fall through to the
		// root's dismiss handler.
		container.setClickable(true);
		container.addView(content);
		root.addView(container);

		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelOnTouch) {
					dialog.dismiss();
				}
			}
		});

		return root;
	}

	public void show() {
		dialog.show();
	}

	public void setCancelOnTouch(boolean cancelOnTouch) {
		this.cancelOnTouch = cancelOnTouch;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
