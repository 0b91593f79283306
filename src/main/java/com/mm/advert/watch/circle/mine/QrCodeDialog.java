/*
 * Shows a dialog with the logged-in user's name above a 240 dp QR code whose content is that
 * user's UserName. The code is drawn twice. It is drawn at once with the bundled app icon in the
 * middle, then again with the user's photo when ImageLoader delivers it, which also sets
 * logoLoaded. With no loginBean the dialog shows only the empty layout.
 */
package com.mm.advert.watch.circle.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.QrCodeUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 我的二维码：内容为当前用户账号（扫码后按账号查找用户），中间画头像
 */
public class QrCodeDialog extends Dialog {

	/**
	 * Target of every drawQr call, sized in the constructor to the same 240 dp square that drawQr
	 * renders.
	 */
	private final ImageView qrImage;
	/**
	 * Stays false until a non-null photo has been drawn; the app-icon version never sets it.
	 */
	private boolean logoLoaded = false;

	public QrCodeDialog(Context context) {
		super(context);
		// Must match the size used in drawQr so the bitmap and the view are the same size.
		int size = ResourceUtils.dpToPx(240);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = ResourceUtils.dpToPx(16);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(context.getResources().getColor(R.color.layout_white));
		TextView name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		name.setGravity(Gravity.CENTER);
		root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		qrImage = new ImageView(context);
		LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(size, size);
		qrParams.topMargin = pad;
		root.addView(qrImage, qrParams);
		setContentView(root);
		setCanceledOnTouchOutside(true);

		// Without a logged-in user nothing is drawn and the name stays blank, though the dialog
		// can still be shown.
		if (AppConfig.loginBean == null) {
			return;
		}
		name.setText(AppConfig.loginBean.UserName);
		final String content = AppConfig.loginBean.UserName;
		// Drawing with the app icon first keeps a code on screen even if the photo load fails, is
		// cancelled or is slow.
		drawQr(content, ResourceUtils.getBitmap(R.drawable.icon_logo));
		ImageLoader.getInstance(context).loadImage(AppConfig.loginBean.PhotoUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null bitmap leaves the app-icon version on screen.
				if (loadedImage != null) {
					logoLoaded = true;
					drawQr(content, loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	private void drawQr(String content, Bitmap logo) {
		try {
			int size = ResourceUtils.dpToPx(240);
			// The centre image takes a fifth of each side; for example, 480 px gives a 96 px
			// square.
			int logoSize = size / 5;
			Bitmap bitmap = QrCodeUtils.createQrCode(content, logo, size, size, logoSize, logoSize, ResourceUtils.dpToPx(2));
			if (bitmap != null) {
				qrImage.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 头像是否已加载并画进二维码
	 */
	public boolean isLogoLoaded() {
		return logoLoaded;
	}
}
