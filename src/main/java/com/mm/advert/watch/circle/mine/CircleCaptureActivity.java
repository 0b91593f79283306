/*
 * Scanner screen built on the shared capture activity. Init shows the "my QR code" entry. A click
 * either closes the screen or shows a QR code dialog, and each scan result is passed as a user
 * account to the circle details screen.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.zxing.CaptureActivity;

/**
 * 二维码扫描
 */

public class CircleCaptureActivity extends CaptureActivity
{
	
	@ViewInject(R.id.tv_my_qr_code)
	private TextView mTvQRCode;
	
	private QrCodeDialog captureDialog;
	
	@Override
	public void init()
	{
		super.init();
		setTitle(R.string.scan_title1);
		mTvQRCode.setVisibility(View.VISIBLE);
	}
	
	@Override
	@OnClick(value = {R.id.left_view, R.id.tv_my_qr_code})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_view:
				finish();
				break;
			case R.id.tv_my_qr_code:
				// The existing dialog is reused only when its logo has loaded; otherwise a fresh
				// dialog replaces it before showing.
				if (captureDialog == null || !captureDialog.isLogoLoaded())
				{
					captureDialog = new QrCodeDialog(this);
				}
				captureDialog.show();
				break;
		}
	}
	
	@Override
	public void thanks(String result, int type)
	{
		startActivity(new Intent(this, CircleDetailsActivity.class).putExtra("user_account", result));
	}
}
