/*
 * Relative layout that shows a QR code image generated from a string, with an optional logo
 * centred over it. init inflates the child layout and sets the default QR size, logo size, padding
 * and background. setQrSize and setCenterSize change those sizes later. The bitmap is generated at
 * qrWidth by qrHeight only when one of the two content setters runs, so a size change must come
 * before them to affect the image.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.advert.R;
import com.mz.platform.util.QrCodeUtils;
import com.mz.platform.util.ResourceUtils;

public class Code2DView extends RelativeLayout {
	private ImageView qrImage = null;
	private RoundedImageView centerImage = null;
	private Context context;
	private View contentView = null;

	private int qrWidth = 0;
	private int qrHeight = 0;

	private int centerWidth = 0;
	private int centerHeight = 0;

	public Code2DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Code2DView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflated with a null root and then added, so the content view gets default layout params
		// from addView.
		contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_code_2_view , null);
		addView(contentView);

		qrWidth = ResourceUtils.getDimensionPixelSize(R.dimen.px330);
		qrHeight = ResourceUtils.getDimensionPixelSize(R.dimen.px330);
		centerWidth  = ResourceUtils.getDimensionPixelSize(R.dimen.px84);
		centerHeight =  ResourceUtils.getDimensionPixelSize(R.dimen.px84);
		int padding =  ResourceUtils.getDimensionPixelSize(R.dimen.px24);
		setBackgroundResource(R.drawable.order_qr_code_corner);
		setPadding(padding, padding, padding, padding);

		qrImage = (ImageView)contentView.findViewById(R.id.code_2_image);
		centerImage = (RoundedImageView)contentView.findViewById(R.id.code_2_center_image);
		//中间logo居中显示
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(centerWidth,
				centerHeight);
		layoutParams.addRule(CENTER_IN_PARENT);
		centerImage.setLayoutParams(layoutParams);
	}

	public void setQrSize(int width, int height){
		qrWidth = width;
		qrHeight = height;
		// Replaces the image's layout params outright, so any rules or margins the layout file
		// gave it are dropped.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		qrImage.setLayoutParams(layoutParams);
	}

	//带中间图标的二维码
	public void setQrContentWithCenter(String content, int centerImgId) {
		try {

			Bitmap qrImgBitmap = QrCodeUtils.createQrCode(content, qrWidth, qrHeight);
			qrImage.setImageBitmap(qrImgBitmap);
			// The logo image is set and the logo is made visible.
			centerImage.setImageResource(centerImgId);
			centerImage.setVisibility(VISIBLE);
		} catch (Exception e) {
			// Any failure while generating the bitmap is only printed, and the image and logo keep
			// their previous state.
			e.printStackTrace();
		}
	}

	public void setCenterSize(int  width,int  height){
		centerWidth  = width;
		centerHeight  = height;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(centerWidth, centerHeight);

		layoutParams.addRule(CENTER_IN_PARENT);

		centerImage.setLayoutParams(layoutParams);

	}

	/**
	 * 整个控件（二维码外加边距）的宽高
	 */
	public void setViewSize(int width, int height){
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		// With no params yet, new plain ViewGroup params are created; otherwise the existing
		// object is updated in place, so its subclass type and margins are kept.
		if (params == null) {
			params = new android.view.ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		setLayoutParams(params);
	}

	//不带中间的二维码显示
	public void setCode2DContent(String content){

		try {
			Bitmap qrImgBitmap = QrCodeUtils.createQrCode(content, qrWidth, qrHeight);
			qrImage.setImageBitmap(qrImgBitmap);
			//中间图标不可见，gone，完全不占空间
			centerImage.setVisibility(GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
