/*
 * Resizes bitmaps either by stretching to an exact size or by scaling to cover a size and then
 * cutting out the centre. Both methods optionally recycle the input, and they return the input
 * unchanged for a null bitmap or a non-positive target size.
 */
package com.mz.platform.util;

import android.graphics.Bitmap;

/**
 * 图片缩放与裁剪
 */
public class BitmapUtils {

	/** 缩放到 width × height；recycle 为 true 时回收原图 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// The identity check stops the method from recycling the very bitmap it returns.
		if (recycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/** 按比例缩放到刚好盖住 width × height，再取中间的 width × height；recycle 为 true 时回收原图 */
	public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Picks the larger ratio so that both sides reach the target; for example, 200×100 to
		// 100×100 gives max(0.5, 1.0) = 1, so the scaled size stays 200×100 and the crop starts at
		// x 50.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// The max guards against rounding leaving a side one pixel short of the crop size, which
		// would make createBitmap fail.
		int sw = Math.max(width, Math.round(bitmap.getWidth() * scale));
		int sh = Math.max(height, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		Bitmap result = Bitmap.createBitmap(scaled, (sw - width) / 2, (sh - height) / 2, width, height);
		// Scaling or cropping may hand back the same object when nothing changes, so the
		// intermediate is recycled only when it is neither the input nor the result.
		if (scaled != bitmap && scaled != result) {
			scaled.recycle();
		}
		if (recycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
