/*
 * Shows an image captcha. Once the user types it in, the screen requests an SMS code and opens
 * CheckVerifyCodeActivity to check that code. The image is downloaded to a fixed cache file and
 * decoded from there. Tapping the image, or a failed SMS request, downloads a new one. A RESULT_OK
 * from CheckVerifyCodeActivity is passed back and this screen closes.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.ApiResponse;
import com.mz.platform.util.http.RequestCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 输入图片验证码页面
 * 
 */
public class CheckImageVerifyCodeActivity extends BaseActivity {

	@ViewInject(R.id.image_code)
	private AutoCompleteTextViewWithDel mEtPicCode;
	@ViewInject(R.id.changeVerifyCode)
	private ImageView mTVChangeVerify;
	/**
	 * Request code for CheckVerifyCodeActivity.
	 */
	public static final int CHECK_FLAG = 1001;// 标记是校验验证码

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_check_image_verify_code);
		setTitle(R.string.safe_check);

		registerNetworkReceiver();
	}

	/**
	 * 显示图片
	 * 
	 * @param inputStream
	 */
	private void showVerifyImage(InputStream inputStream) {
		// A stream that does not decode leaves the previous image in place.
		Bitmap bm = ImageUtils.decodeStream(inputStream);
		if (bm != null) {
			mTVChangeVerify.setBackgroundDrawable(new BitmapDrawable(bm));
		}
	}

	/**
	 * 发送短信验证码请求
	 * 
	 * @param verifyCode 图片验证码
	 */
	private void requestImageCode(String verifyCode) {
		// Sends an empty user name along with the typed image code.
		String requestKey = ApiHelper.requestSmsCaptchaDefault(this, "", verifyCode, 8, 1,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject response) {
						closeProgressDialog();
						Intent intent = new Intent(CheckImageVerifyCodeActivity.this, CheckVerifyCodeActivity.class);
						startActivityForResult(intent, CHECK_FLAG);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						closeProgressDialog();
						ToastUtils.show(CheckImageVerifyCodeActivity.this, ApiHelper.parseErrorDesc(errorMsg));
						// Fetches a new captcha after any failure, so the user retries against a
						// fresh image.
						registerNetworkReceiver();
					}
				});
		showProgressDialog(requestKey, true);
	}

	/**
	 * 获取图片验证码
	 */
	private void registerNetworkReceiver() {// 获取图片验证码
		// Every fetch overwrites the same file, so only the latest image is kept on disk.
		final String filePath = FileUtils.getCachePath() + "img_verify.png";
		ApiHelper.requestFile(this, filePath, new RequestCallback<File>() {
			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtils.show(CheckImageVerifyCodeActivity.this, ApiHelper.parseErrorDesc(errorMsg));
			}

			@Override
			public void onResponse(ApiResponse<File> response) {
				// Only a 200 response is read. If opening the file fails, the error is logged and
				// the image stays unchanged.
				if (response != null && response.statusCode == 200) {
					InputStream fis = null;
					try {
						fis = FileUtils.openFileStream(filePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (fis != null) {
						showVerifyImage(fis);
					}
				}
			}
		});
	}

	private void applyStatusBarStyle() {
		String verifyCode = mEtPicCode.getText().toString().trim();
		// Empty input shows a toast and sends nothing.
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.show(this, R.string.input_pic_code);
			return;
		}
		requestImageCode(verifyCode);

	}

	@OnClick( { R.id.left_view, R.id.get_verify_code, R.id.changeVerifyCode })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.get_verify_code:
			applyStatusBarStyle();
			break;
		case R.id.changeVerifyCode:
			registerNetworkReceiver();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only success of the CHECK_FLAG request closes this screen with RESULT_OK.
		if (requestCode == CHECK_FLAG && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}
}
