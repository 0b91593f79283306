/*
 * Builds QR code bitmaps with ZXing. The base method encodes the content into a BitMatrix at high
 * error correction and copies it pixel by pixel into an ARGB bitmap. The logo overload then draws
 * on that same bitmap in place: it paints a white square in the center and scales the logo into
 * it.
 */
package com.mz.platform.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QrCodeUtils {

	public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// 高容错，中间盖上头像后仍可识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// The matrix can come out larger than requested when the content needs more modules, so w
		// and h are read from the matrix rather than taken from width and height; MARGIN 1 keeps a
		// one-module quiet zone.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: pixel x = 3, y = 2 in a 200-wide image lands at 2 * 200 + 3 =
				// 403.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 中间画上 logo（缩放到 logoWidth × logoHeight，四周留 padding 的白边）的二维码
	 */
	public static Bitmap createQrCode(String content, Bitmap logo, int width, int height, int logoWidth,
			int logoHeight, int padding) throws WriterException {
		Bitmap qr = createQrCode(content, width, height);
		if (logo == null) {
			return qr;
		}
		Canvas canvas = new Canvas(qr);
		// Centering example: a 300-pixel code with an 80-pixel logo gives left = 110, and padding
		// 5 whitens 105 to 195.
		int left = (qr.getWidth() - logoWidth) / 2;
		int top = (qr.getHeight() - logoHeight) / 2;
		// The clip limits drawColor to the padded square; without it the whole code would be
		// painted white.
		canvas.clipRect(left - padding, top - padding, left + logoWidth + padding, top + logoHeight + padding);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
		return qr;
	}
}
