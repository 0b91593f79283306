/*
 * Shows the layout_progress view in a dialog with the common_dialog style that a touch outside
 * does not close. message replaces the layout's text only when it is non-empty, and only when
 * onCreate runs, which Dialog does on first show.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mm.advert.R;

public class ProgressDialog extends Dialog {

	private TextView progressText;
	private String message;

	public ProgressDialog(Context context) {
		super(context, R.style.common_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress);
		progressText = (TextView) findViewById(R.id.progress_txt);
		if (!TextUtils.isEmpty(message)) {
			progressText.setText(message);
		}
        this.setCanceledOnTouchOutside(false);
	}

}
