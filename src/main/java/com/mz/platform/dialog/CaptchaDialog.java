/*
 * Builds a captcha-entry dialog with an optional title and message, a text field, and an image
 * that is fetched into a cache file, decoded, and scaled to a fixed height. Tapping the image
 * fetches it again. Cancel and submit report through CaptchaCallback and then close the wrapping
 * ConfirmDialog. Submit proceeds only when the field is non-empty; otherwise a toast asks for
 * input.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiResponse;
import com.mz.platform.util.http.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 验证码弹窗
 * 
 */
public class CaptchaDialog {

	private ConfirmDialog dialog;
	/**
	 * Every fetch writes to this same file in the cache directory, so a refresh overwrites the
	 * previous image.
	 */
	private final String verifyImageName = "dialog_img_verify.png";
	private int imageHeight = ResourceUtils.getDimensionPixelSize(R.dimen.px64);

	public CaptchaDialog(final Context context, final CaptchaCallback callback, int titleId,
			String message, int cancelId, int submitId) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_verification_code_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView msg = (TextView) view.findViewById(R.id.dialog_msg);
		final EditText verificationInput = (EditText) view.findViewById(R.id.verification_code_input);
		final ImageView verificationCode = (ImageView) view.findViewById(R.id.verification_code);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		Button submit = (Button) view.findViewById(R.id.dialog_ok);
		// A title id of 0 or less hides the title view, and an empty message hides its view. The
		// button ids replace the layout's default labels only when they are positive.
		if (titleId > 0) {
			title.setText(titleId);
		} else {
			title.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(message)) {
			msg.setText(message);
		} else {
			msg.setVisibility(View.GONE);
		}
		if (cancelId > 0) {
			cancel.setText(cancelId);
		}
		if (submitId > 0) {
			submit.setText(submitId);
		}
		// With a null callback, neither button gets a click listener.
		if (callback != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onCancel();
					// dialog is assigned only at the end of the constructor, hence the null checks
					// in these handlers.
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String input = verificationInput.getText().toString();
					if (!TextUtils.isEmpty(input)) {
						callback.onConfirm(input);
						if (dialog != null) {
							dialog.dismiss();
						}
					} else {
						ToastUtils.show(context,
								"验证码内容不能为空！");
					}
				}
			});
		}
		// The first fetch starts before the dialog object exists. Its result touches only the
		// image view, not dialog.
		loadCaptcha(context, verificationCode);
		verificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCaptcha(context, verificationCode);
			}
		});
        dialog = new ConfirmDialog(context, view);
	}
	
	private void loadCaptcha(final Context context, final ImageView verificationCode) {
		final String path = FileUtils.getCachePath() + verifyImageName;
        ApiHelper.requestFile(context, path, new RequestCallback<File>() {

			@Override
			public void onError(int error, String message) {
				ToastUtils.show(context, ApiHelper.parseErrorDesc(message));
			}

			@Override
			public void onResponse(ApiResponse<File> res) {
				// Only a 200 status counts as success. The image is then read back from the path
				// it was saved to, and a failed open leaves the previous image in place.
				if (res != null && res.statusCode == 200) {
	                InputStream in = null;
	                try {
	                    in = FileUtils.openFileStream(path);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	                if (in != null) {
	                    showCaptcha(in, verificationCode);
	                }
				}
			}
		});
	}

	private void showCaptcha(InputStream in, ImageView verificationCode) {
		Bitmap bmp = ImageUtils.decodeStream(in);
		if (bmp != null) {
			int height = imageHeight;
			// The width keeps the bitmap's aspect ratio at the fixed height, using integer
			// division: a 200x80 bitmap at an imageHeight of 96 gives 200 * 96 / 80 = 240.
			int width = bmp.getWidth() * height / bmp.getHeight();
			ViewGroup.LayoutParams paras = verificationCode.getLayoutParams();
			paras.width = width;
			verificationCode.setLayoutParams(paras);
			verificationCode.setImageBitmap(bmp);
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public interface CaptchaCallback {
		void onCancel();
		void onConfirm(String content);
	}

}
