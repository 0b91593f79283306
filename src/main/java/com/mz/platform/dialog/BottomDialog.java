/*
 * Shows a caller-supplied view in a full-width dialog pinned to the screen bottom, inside a shared
 * layout with a title and OK and cancel buttons. The constructor builds the whole window at once.
 * show() attaches the button handlers just before displaying, and they read listeners and
 * autoDismiss at click time, so these may be set any time before a click. Each cancel or dismiss
 * reports to the optional CloseCallback.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.advert.R;

/**
 * 底部弹窗
 * 
 */
public class BottomDialog {
	private Dialog dialog;
	private View content;
	private Button okButton;
	private Button cancelButton;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	/**
	 * When true, OK closes the dialog before okListener runs. Nothing in this class sets it to
	 * false, and cancel always closes.
	 */
	private boolean autoDismiss = true;
	private String title;

	public BottomDialog(View content) {
		this.content = content;
		initDialog();
	}
	
	private CloseCallback callback;

	private void initDialog() {
		// The dialog is created from the content view's context, so a null content fails here with
		// a NullPointerException.
		dialog = new Dialog(content.getContext(), R.style.common_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.base_buttom_dialog);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.wheelDialogWindowAnim);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		FrameLayout container = (FrameLayout) window
				.findViewById(R.id.content_dialog);
		container.addView(content);
		TextView title = (TextView) window.findViewById(R.id.title_dialog);
		// this.title is still null at this point in the constructor, so the title starts empty
		// until setTitle(int) writes it.
		title.setText(this.title);
		cancelButton = (Button) window
				.findViewById(R.id.cancle_dialog);
		okButton = (Button) window
				.findViewById(R.id.ok_dialog);
		// Android's cancel() also dismisses the dialog, so a back press or an outside touch
		// reaches onClose through this listener and again through the dismiss listener below.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onClose();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					callback.onClose();
				}
			}
		});
	}

	public void show() {
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (autoDismiss) {
					dismiss();
				}
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Resolves the string through the content view's context and writes it straight into the
	 * already-built title view. With a null content nothing changes.
	 */
	public void setTitle(int resId) {
		if (content != null) {
			String title = content.getContext().getString(resId);
			this.title = title;
			TextView titleView = (TextView) dialog.getWindow().findViewById(
					R.id.title_dialog);
			titleView.setText(title);
		}
	}

	public void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}
	
	public void setCallback(CloseCallback callback) {
		this.callback = callback;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}
	
	public interface CloseCallback {
		void onClose();
	}
}
