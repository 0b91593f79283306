/*
 * Shows a confirm dialog that displays a phone number. The positive button opens a tel: URI, and
 * the cancel button only dismisses the dialog. The positive button dismisses it too, after
 * starting the activity.
 */
package com.mz.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mm.advert.R;
import com.mz.platform.dialog.ConfirmDialog;

public class PhoneDialer {
	public static void showDialDialog(final Context context, final String phone, int decoration) {
		final ConfirmDialog dialog = new ConfirmDialog(context, phone, decoration);
		dialog.setPositiveButton(R.string.dial_telephone, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				Uri uri = Uri.parse("tel:" + phone);
				Intent callAct = new Intent(Intent.ACTION_CALL, uri);
			    // ACTION_DIAL opens the dialer with the number filled in, while ACTION_CALL places
			    // the call directly; DeviceInfo.useDialAction picks between them each time the
			    // button is pressed.
			    Intent intent = DeviceInfo.useDialAction ? new Intent(Intent.ACTION_DIAL, uri) : callAct;

			    context.startActivity(intent);
			    dialog.dismiss();
			}
		});

		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
