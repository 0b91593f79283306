/*
 * Wraps a ConfirmDialog around a layout with a title, a description and one button that closes it.
 * Title and description can be set before or after show(). Each dismissal reported by the
 * ConfirmDialog's dismiss listener runs the optional DismissCallback, which is read at that moment
 * and so can be set at any time.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.advert.R;

/**
 * 一个按钮的弹窗
 * 
 */
public class SingleButtonDialog {
	private Button okButton;
	private TextView titleView;
	private TextView descView;
	private DismissCallback dismissCallback;
	private ConfirmDialog dialog;

	public SingleButtonDialog(Context context) {
		View content = LayoutInflater.from(context).inflate(
				R.layout.dialog_single_button, null);
		okButton = (Button) content.findViewById(R.id.ok);
		titleView = (TextView) content.findViewById(R.id.title);
		descView = (TextView) content.findViewById(R.id.desc);
		dialog = new ConfirmDialog(context, content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissCallback != null) {
					dismissCallback.onDismiss();
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing goes through dismiss(), so the dismiss listener, not this handler,
				// forwards to DismissCallback.
				dismiss();
			}
		});
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	public void setTitle(String tip) {
		titleView.setText(tip);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setDesc(String desc) {
		descView.setText(desc);
	}

	public interface DismissCallback {
		void onDismiss();
	}
}
