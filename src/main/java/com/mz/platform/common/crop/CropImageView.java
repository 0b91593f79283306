package com.mz.platform.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪控件：在图片上显示固定宽高比的裁剪框，可旋转
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

	private Bitmap source;
	private boolean noCrop;
	private int rotateDegree;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the picture with a crop frame of cropWidth:cropHeight. With noCrop the frame is hidden
	 * and the whole picture is kept.
	 */
	public void setDrawable(BitmapDrawable drawable, int cropWidth, int cropHeight, boolean noCrop) {
		this.noCrop = noCrop;
		source = drawable.getBitmap();
		rotateDegree = 0;
		if (source != null) {
			setImageBitmap(source);
		}
		if (!noCrop && cropWidth > 0 && cropHeight > 0) {
			setAspectRatio(cropWidth, cropHeight);
			setFixedAspectRatio(true);
		} else {
			setFixedAspectRatio(false);
		}
		View overlay = findViewById(com.edmodo.cropper.R.id.CropOverlayView);
		if (overlay != null) {
			overlay.setVisibility(noCrop ? View.GONE : View.VISIBLE);
		}
	}

	/** Turns the picture clockwise by degrees more. */
	public void setRotate(int degrees) {
		if (source == null) {
			return;
		}
		rotateImage(degrees);
		rotateDegree = (rotateDegree + degrees) % 360;
	}

	/** Total turn so far, 0 to 359. */
	public int getRotateDegree() {
		return rotateDegree;
	}

	/** The part inside the crop frame; with noCrop the whole turned picture. */
	public Bitmap getCropImage() {
		if (source == null) {
			return null;
		}
		if (noCrop) {
			if (rotateDegree == 0) {
				return source;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		return getCroppedImage();
	}
}
