/*
 * Shows the image at CropConfig.imagePath in a CropImageView so the user can rotate and crop it.
 * The width, height, donotCrop and upload_compress extras are read first and used to set up the
 * view and to choose how to save. Saving runs in an AsyncTask and writes to one fixed file under
 * FileUtils.basePath. It then finishes with RESULT_OK and that path in cropImagePath. Cancel
 * finishes with RESULT_CANCELED.
 */
package com.mz.platform.common.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageCompressUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

/**
 * 
 * 裁剪图片界面
 * 
 */
public class CropImageActivity extends BaseActivity {

	@ViewInject(R.id.crop_buttom_content)
	private RelativeLayout mButtomContent;

	/**
	 * These are the defaults when the activity has no intent. The width and height extras also
	 * default to 300.
	 */
	private int cropWidth =300;
	private int cropHeight = 300;
	private boolean noCrop = false;
	private CropImageView cropView;
	private boolean uploadCompress = false;
	private Bitmap bitmap;

	@Override
	public void addViewIntoContent() {
		if (getIntent() != null) {
			cropWidth = getIntent().getIntExtra("width", 300);
			cropHeight = getIntent().getIntExtra("height", 300);
			noCrop = getIntent().getBooleanExtra("donotCrop", false);
			uploadCompress = getIntent().getBooleanExtra("upload_compress", false);
		}
		addView(R.layout.crop_image_layout);
		registerNetworkReceiver();
		setHeadVisible(false);
		// Alpha 242 out of 255 leaves the bottom bar's background nearly opaque.
		mButtomContent.getBackground().setAlpha(242);
	}

	/** 加载待裁剪的图片并初始化裁剪控件 */
	private void registerNetworkReceiver() {
		cropView = (CropImageView) findViewById(R.id.cropImg);
		
		// The screen width and the screen height minus 100 are passed as the target size for
		// decodeSampledFile.
		bitmap = ImageUtils.decodeSampledFile(CropConfig.imagePath, new int[]{ResourceUtils.getScreenWidth(),ResourceUtils.getScreenHeight()-100}, 0) ;
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		cropView.setDrawable(drawable, cropWidth, cropHeight, noCrop);
	}
	
	@OnClick({ R.id.cancel, R.id.save, R.id.rotate })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate:
			cropView.setRotate(90);
			break;
		case R.id.cancel:

			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.save:

			new AsyncTask<Integer, Integer, String>() {

				protected String saveImage(Integer... params) {
					String imageUrl = null;
					//如果需要压缩上传
					if(uploadCompress){
						// Compressed mode works from the original file at CropConfig.imagePath
						// plus the current rotation degree, not from getCropImage.
						imageUrl = ImageCompressUtils.compressAndSave(CropImageActivity.this, CropConfig.imagePath,FileUtils.basePath+"/zdit/crop_image",cropView.getRotateDegree());
					}
					else{
						// Both modes write to the same path, so each save replaces the previous
						// result.
						FileUtils.saveBitmap(cropView.getCropImage(), FileUtils.basePath+"/zdit/crop_image",90);
						imageUrl = FileUtils.basePath+"/zdit/crop_image";
					}
					
					return imageUrl;
				}

				protected void onSaveDone(String result) {
					Intent mIntent = new Intent();
					mIntent.putExtra("cropImagePath", result);
					setResult(RESULT_OK, mIntent);
					finish();
				}

				@Override
				protected String doInBackground(Integer... params) {
					// Runs on a worker thread. onPostExecute then returns the path on the UI
					// thread and finishes the activity.
					return saveImage(params);
				}

				@Override
				protected void onPostExecute(String result) {
					onSaveDone(result);
				}

			}.execute(0);

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// The drawable given to cropView wraps this same bitmap, so it is recycled only on
		// destroy. The isRecycled check and the nulling prevent a second recycle.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
