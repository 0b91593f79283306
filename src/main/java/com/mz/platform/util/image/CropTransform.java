/*
 * A Universal Image Loader processor that center-crops a bitmap to the width-to-height ratio and
 * scales it to exactly width by height, recycling the bitmaps it replaces.
 */
package com.mz.platform.util.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 解码后按 ImageOptions 的宽高居中裁剪；宽或高不大于0时原图返回
 */
public class CropTransform implements BitmapProcessor {

	int width;
	int height;

	@Override
	public Bitmap process(Bitmap bitmap) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// 按目标宽高比在原图中取最大的居中区域，再缩放到目标尺寸
		int cw = bw;
		// Example: a 400x300 image for 100x100 tries ch = 400, which is too tall, so ch = 300 and
		// cw = 300, taking the centered square from x = 50.
		int ch = (int) ((long) bw * height / width);
		if (ch > bh) {
			ch = bh;
			cw = (int) ((long) bh * width / height);
		}
		if (cw <= 0 || ch <= 0) {
			return bitmap;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
		Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
		// createBitmap and createScaledBitmap may return their input unchanged, so these checks
		// keep a bitmap that is still in use from being recycled.
		if (cropped != bitmap && cropped != result) {
			cropped.recycle();
		}
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
