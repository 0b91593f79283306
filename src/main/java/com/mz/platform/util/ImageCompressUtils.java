package com.mz.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * 上传前压缩图片
 */
public class ImageCompressUtils {

	/**
	 * 按屏幕尺寸降采样读取 srcPath，旋转 rotate 度（另加 EXIF 方向），以 JPEG 存到 dstPath
	 *
	 * @return dstPath，读取失败时返回 null
	 */
	public static String compressAndSave(Context context, String srcPath, String dstPath, int rotate) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Bitmap bitmap = ImageUtils.decodeSampledFile(srcPath, new int[] { dm.widthPixels, dm.heightPixels }, rotate);
		if (bitmap == null) {
			return null;
		}
		FileUtils.saveBitmap(bitmap, dstPath, 80);
		bitmap.recycle();
		return dstPath;
	}
}
