/*
 * Shows a chooser dialog as soon as it is created and routes the choice. Camera and gallery
 * results are copied into one fixed file. That file's path is stored in the static
 * CropConfig.imagePath, and CropImageActivity is started with this activity's extras. The crop
 * result is then passed back unchanged. The look and delete items finish at once with their own
 * result codes. cameraUri survives recreation, so a camera result that arrives after the activity
 * was rebuilt can still be read.
 */
package com.mz.platform.common.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mm.advert.R;
import com.mz.platform.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选择图片来源（拍照/相册），再交给CropImageActivity裁剪。
 * Extras in: width, height, donotCrop, upload_compress (passed on to CropImageActivity), need_look,
 * need_delete. Result: RESULT_OK with "cropImagePath"; 3 = view the current picture; 2 = delete
 * it; RESULT_CANCELED otherwise.
 */
public class CropImageMainActivity extends Activity {

	/**
	 * These values are distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell
	 * all four outcomes apart.
	 */
	public static final int RESULT_LOOK = 3;
	public static final int RESULT_DELETE = 2;

	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Item ids are stored in the same order as the labels, so the dialog index maps to the right
	 * action even when items are left out. With only need_delete set, index 2 is ITEM_DELETE.
	 */
	private static final int ITEM_CAMERA = 0;
	private static final int ITEM_GALLERY = 1;
	private static final int ITEM_LOOK = 2;
	private static final int ITEM_DELETE = 3;

	/**
	 * Media entry created to receive the camera's full-size picture; it stays null for gallery
	 * picks or when insertion fails.
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When recreated, the chooser is not shown again; the pending result still arrives in
		// onActivityResult with the restored uri.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("camera_uri");
			return;
		}
		showChooser();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("camera_uri", cameraUri);
	}

	private void showChooser() {
		final ArrayList<Integer> items = new ArrayList<Integer>();
		ArrayList<String> labels = new ArrayList<String>();
		items.add(ITEM_CAMERA);
		labels.add("拍照");
		items.add(ITEM_GALLERY);
		labels.add("从相册选择");
		if (getIntent().getBooleanExtra("need_look", false)) {
			items.add(ITEM_LOOK);
			labels.add("查看大图");
		}
		if (getIntent().getBooleanExtra("need_delete", false)) {
			items.add(ITEM_DELETE);
			labels.add(getString(R.string.delete));
		}
		// Choosing an item dismisses the dialog without cancelling it. The cancel button and the
		// back key both end in onCancel, which finishes with RESULT_CANCELED.
		new AlertDialog.Builder(this)
				.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onItemChosen(items.get(which));
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setResult(RESULT_CANCELED);
						finish();
					}
				})
				.show();
	}

	private void onItemChosen(int item) {
		switch (item) {
		case ITEM_CAMERA:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to a new media entry; without one it returns only
			// a thumbnail in the "data" extra.
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			// If no entry could be created, the camera gets no output extra and the thumbnail
			// branch in onActivityResult is used instead.
			if (cameraUri != null) {
				camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			}
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case ITEM_GALLERY:
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			startActivityForResult(gallery, REQUEST_GALLERY);
			break;
		case ITEM_LOOK:
			setResult(RESULT_LOOK);
			finish();
			break;
		case ITEM_DELETE:
			setResult(RESULT_DELETE);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any crop outcome other than RESULT_OK is reported as cancelled; the crop's data intent
		// is passed through either way.
		if (requestCode == REQUEST_CROP) {
			setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED, data);
			finish();
			return;
		}
		// A cancelled or failed capture removes the empty media entry that was inserted before the
		// camera started.
		if (requestCode == REQUEST_CAMERA && resultCode != RESULT_OK && cameraUri != null) {
			getContentResolver().delete(cameraUri, null, null);
		}
		String path = null;
		// Tries the gallery uri first, then the camera's output entry, and finally the thumbnail
		// bitmap; every failure leaves path null.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
				path = copyToFile(data.getData());
			} else if (requestCode == REQUEST_CAMERA) {
				if (cameraUri != null) {
					path = copyToFile(cameraUri);
				} else if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") instanceof Bitmap) {
					path = saveBitmap((Bitmap) data.getExtras().get("data"));
				}
			}
		}
		if (path == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The path is handed over through static state, so it must be set before CropImageActivity
		// starts.
		CropConfig.imagePath = path;
		Intent crop = new Intent(this, CropImageActivity.class);
		// Forwards every caller extra, such as width, height, donotCrop and upload_compress, to
		// the crop screen.
		if (getIntent().getExtras() != null) {
			crop.putExtras(getIntent().getExtras());
		}
		startActivityForResult(crop, REQUEST_CROP);
	}

	/**
	 * Always the same file name, so each new pick or photo overwrites the previous one; the
	 * directory is created on first use.
	 */
	private File pickedFile() {
		File dir = new File(FileUtils.basePath + "/zdit");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "pick_image");
	}

	/** Copies the picked or taken picture into the app's own file; null if it cannot be read. */
	private String copyToFile(Uri uri) {
		File target = pickedFile();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// openInputStream can return null for a provider that has nothing to give, which
			// counts as a failure.
			if (in == null) {
				return null;
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read stops returning data.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed even when copying throws; any exception makes the method
				// return null.
				in.close();
				if (out != null) {
					out.close();
				}
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	private String saveBitmap(Bitmap bitmap) {
		File target = pickedFile();
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				// Saves the thumbnail as JPEG at quality 100, so this step loses as little quality
				// as possible.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
