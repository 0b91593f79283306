/*
 * Scans QR codes from the camera preview or from a picture picked from the album. The layout is
 * built in code, and then init() sets QR-only hints and waits for the preview surface. The camera
 * opens only once the surface exists and the screen is resumed, after a runtime permission check.
 * Each preview frame goes to decodeFrame, which decodes one frame at a time on a worker thread and
 * posts the text back to the main thread. Camera frames and album pictures both go through the
 * synchronized decode() with one shared reader. The first text found goes to thanks(), and the
 * found flag stops any later result.
 */
package com.mz.platform.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：相机预览逐帧用zxing识别，也可从相册选一张二维码图片识别。
 * 识别出的文字交给thanks(result, type)；默认把它作为结果"result"返回给启动者。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/** type: the text came from the camera */
	public static final int TYPE_CAMERA = 1;
	/** type: the text came from a picture picked from the album */
	public static final int TYPE_IMAGE = 2;

	/**
	 * Request codes that tell the permission and album replies apart from other requests.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 31;
	private static final int REQUEST_PICK_IMAGE = 32;
	private static final int MAX_IMAGE_SIDE = 1024;

	private SurfaceView previewView;
	private TextView hintView;
	private Camera camera;
	/**
	 * Set by surface callbacks. openCamera needs the surface for the preview, so onResume and the
	 * permission reply open the camera only when this is true.
	 */
	private boolean surfaceReady;
	/**
	 * True while a worker thread is decoding, so at most one frame is decoded at a time.
	 */
	private boolean decoding;
	/**
	 * Set once a result is delivered, to stop further frames; onResume resets it.
	 */
	private boolean found;
	/**
	 * After a denial, the permission is not asked for again on every resume.
	 */
	private boolean cameraDenied;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void addViewIntoContent() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		previewView = new SurfaceView(this);
		root.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setGravity(Gravity.CENTER_HORIZONTAL);
		hintView = new TextView(this);
		hintView.setTextColor(Color.WHITE);
		hintView.setText("将二维码放入取景框内，即可自动扫描");
		bottom.addView(hintView);
		TextView album = new TextView(this);
		album.setTextColor(Color.WHITE);
		album.setPadding(24, 24, 24, 24);
		album.setText("从相册选择二维码");
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
		bottom.addView(album);
		TextView myQrCode = new TextView(this);
		myQrCode.setId(R.id.tv_my_qr_code);
		myQrCode.setTextColor(Color.WHITE);
		myQrCode.setPadding(24, 24, 24, 24);
		myQrCode.setText("我的二维码");
		myQrCode.setVisibility(View.GONE);
		bottom.addView(myQrCode);
		root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		getBaseContent().removeAllViews();
		getBaseContent().addView(root);
		ViewUtils.injectChildAndSelf(this);
		init();
	}

	/** Sets up the scanner; subclasses call super.init() first. */
	public void init() {
		setTitle(R.string.scan_title1);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are looked for, and their bytes are read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		// The camera is opened from surfaceCreated, not here.
		previewView.getHolder().addCallback(this);
	}

	@OnClick(R.id.left_view)
	public void onClick(View v) {
		if (v.getId() == R.id.left_view) {
			finish();
		}
	}

	/**
	 * Gets the decoded text. By default it goes back to the starter as extra "result" (with
	 * "type") and the screen closes.
	 */
	public void thanks(String result, int type) {
		setResult(RESULT_OK, new Intent().putExtra("result", result).putExtra("type", type));
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared so a screen shown again, for example after the album picker, scans again.
		found = false;
		if (surfaceReady) {
			openCamera();
		}
	}

	@Override
	public void onPause() {
		// The camera is given up while the screen is paused and reopened in onResume.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		// Runtime permission exists only from API 23. The method returns, and the permission reply
		// calls openCamera again.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!cameraDenied) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			}
			return;
		}
		try {
			// Camera.open() returns null when there is no back camera and throws when the camera
			// cannot be opened; both cases show the album hint.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			hintView.setText("无法打开相机，请从相册选择二维码");
			return;
		}
		try {
			// Rotates the preview 90 degrees so it appears upright in portrait.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(previewView.getHolder());
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					decodeFrame(data, cam);
				}
			});
			camera.startPreview();
		} catch (Exception e) {
			closeCamera();
			hintView.setText("无法打开相机，请从相册选择二维码");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The frame callback is cleared first, so no frame reaches decodeFrame from a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (surfaceReady) {
					openCamera();
				}
			} else {
				// The denial is remembered, and the hint points to the album instead.
				cameraDenied = true;
				hintView.setText("没有相机权限，请从相册选择二维码");
			}
		}
	}

	/** One frame at a time is decoded off the main thread; frames arriving meanwhile are skipped. */
	private void decodeFrame(final byte[] data, Camera cam) {
		// Frames are dropped while a decode is running, after a result, or when the data is null.
		if (decoding || found || data == null) {
			return;
		}
		Camera.Size size;
		try {
			size = cam.getParameters().getPreviewSize();
		} catch (RuntimeException e) {
			return;
		}
		final int width = size.width;
		final int height = size.height;
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Decodes the whole frame as luminance. The preview's default NV21 format puts the
				// width × height luminance bytes first.
				final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
						false));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Back on the main thread, decoding is cleared even without text, so the
						// next frame is tried. The found and isFinishing checks stop a second
						// result or one after the screen closes.
						decoding = false;
						if (text != null && !found && !isFinishing()) {
							found = true;
							closeCamera();
							thanks(text, TYPE_CAMERA);
						}
					}
				});
			}
		}).start();
	}

	private synchronized String decode(LuminanceSource source) {
		try {
			// Uses the hints from init(). Any failure, including no code found, gives null, and
			// reset() clears the reader for the next caller.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries a content uri is decoded; a cancelled pick does
		// nothing.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decodeImage(data.getData());
			if (text != null) {
				found = true;
				thanks(text, TYPE_IMAGE);
			} else {
				Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Decodes the QR code in a picture, scaled down so its longer side is at most 1024 px. */
	String decodeImage(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// The first pass reads only the size, without pixel memory. The stream is then opened
			// again, because that pass has consumed it.
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The sample size doubles until the longer side fits. For example, 3000 px gives 3000
			// > 1024, then 1500 > 1024, then 750, so the size is 4 and the bitmap is about 750 px.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			// Copies the bitmap's ARGB pixels into an array, which RGBLuminanceSource turns into
			// luminance.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
		} catch (Exception e) {
			// An unreadable stream or image gives null, which onActivityResult shows as "no QR
			// code found".
			return null;
		}
	}
}
