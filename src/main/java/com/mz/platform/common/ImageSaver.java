/*
 * Saves a remote image as a PNG in the public DCIM directory, or under FileUtils.getStoragePath()
 * when DCIM gives no path. When the download finishes, it toasts the result and asks the media
 * scanner to index the new file.
 */
package com.mz.platform.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiResponse;
import com.mz.platform.util.http.RequestCallback;
import com.mz.platform.util.http.RequestManager;

import java.io.File;

public class ImageSaver extends ApiHelper {
	
	/**
	 * 下载图片，图片存储在本地
	 * @param context
	 * @param url
	 */
	public static void downloadImage(final Context context, String url, final String fileName){
		String file_path = null;
		// 保存到公用图片目录
		final File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (file != null) {
			if (!file.exists()) {
				file.mkdirs();
			}
			file_path = file.getPath();
		}
		// If the fallback path is empty too, the method returns without downloading or showing any
		// message.
		if (TextUtils.isEmpty(file_path)) {
			file_path = FileUtils.getStoragePath();
		}
		if(TextUtils.isEmpty(file_path)){
			return;
		}
		// For a directory d and fileName "poster" this gives d/poster.png. The extension is always
		// .png, whatever the download contains.
		final String filePath = file_path + "/" + fileName + ".png";
		
		RequestManager.getInstance(context).download(url, filePath, new RequestCallback<File>() {
			
			@Override
			public void onError(int statusCode, String errorMsg) {
				ToastUtils.show(context, parseErrorDesc(errorMsg));
			}
			
			@Override
			public void onResponse(ApiResponse<File> response) {
				// Only status 200 counts as success; any other response shows nothing.
				if (response != null && response.statusCode == 200) {
					ToastUtils.show(context, ResourceUtils.getFormattedString(R.string.post_board_save_success, filePath));
					// Broadcasting the file URI lets gallery apps find the image without waiting
					// for a full rescan.
					Uri uri = Uri.parse("file://" + filePath);
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				}
			}
		});
    }
}
