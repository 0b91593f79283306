/*
 * Second step of password reset: shows a masked phone tip, runs a 60-second countdown on the
 * resend button, and posts the SMS code with the new password. The phone and the input code extras
 * are read once in addViewIntoContent and reused by both resendCode and submit. onCodeSent
 * disables the button and starts the countdown, and only the countdown handler enables it again,
 * so a resend can happen only after the countdown ends. A successful submit returns RESULT_OK to
 * the caller and finishes.
 */
package com.mm.advert.account;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 忘记密码第二步：输入短信验证码和新密码（短信已由上一步发出）。成功后 RESULT_OK 返回。
 */
public class ResetPwActivity extends BaseActivity {

	public static final String PHONE_KEY = "phoneNumKey";
	public static final String INPUT_CODE_KEY = "inputCodeKey";

	@ViewInject(R.id.get_phone_code)
	private Button mBtnCode;
	@ViewInject(R.id.phone_code)
	private EditText mEtCode;
	@ViewInject(R.id.new_pwd)
	private EditText mEtPwd;
	@ViewInject(R.id.pwd_switch)
	private CheckBox mCbPwd;
	@ViewInject(R.id.send_code)
	private TextView mSendCode;

	private String phone;
	private String inputCode;
	private final int totalSeconds = 60;
	/**
	 * Reset to totalSeconds when the countdown ends, so each later onCodeSent starts again from
	 * 60.
	 */
	private int remainingSeconds = totalSeconds;//剩余秒数

	private final Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 60 is the message id used by every send and by removeMessages in onDestroy; any
			// other message is ignored.
			if (msg.what != 60) {
				return;
			}
			// Each message takes one second off and schedules the next. Starting from 60, the
			// first message shows 59 at once, 0 is shown 59 seconds later, and the message after
			// that enables the button, about 60 seconds after the start.
			if (remainingSeconds > 0) {
				remainingSeconds--;
				mBtnCode.setText(Html.fromHtml(getString(R.string.re_send_pw, remainingSeconds)));
				countdownHandler.sendEmptyMessageDelayed(60, 1000);
			} else {
				remainingSeconds = totalSeconds;
				mBtnCode.setEnabled(true);
				mBtnCode.setText(R.string.get_code_again);
			}
		}
	};

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_reset);
		setTitle(R.string.login_forget_pw);
		phone = getIntent().getStringExtra(PHONE_KEY);
		inputCode = getIntent().getStringExtra(INPUT_CODE_KEY);
		onCodeSent();
	}

	/**
	 * 验证码已发出：提示手机号并开始倒计时
	 */
	private void onCodeSent() {
		// The tip is shown only for numbers with at least 7 characters, the upper end of the 3 to
		// 7 range passed to mask.
		if (!TextUtils.isEmpty(phone) && phone.length() >= 7) {
			mSendCode.setText(Html.fromHtml(getString(R.string.send_code_tip, NumberFormatter.mask(phone, 3, 7))));
			mSendCode.setVisibility(View.VISIBLE);
		}
		mBtnCode.setEnabled(false);
		countdownHandler.sendEmptyMessage(60);
	}

	@OnClick({R.id.left_view, R.id.get_phone_code, R.id.pwd_switch, R.id.reset_pw_submit})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.get_phone_code:
			resendCode();
			break;
		case R.id.pwd_switch:
			String pwd = mEtPwd.getText().toString().trim();
			//密码是否可视切换
			if (mCbPwd.isChecked()) {
				mCbPwd.setButtonDrawable(R.drawable.show_pw_selector);
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mCbPwd.setButtonDrawable(R.drawable.hide_pw_selector);
				mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Setting the text again and moving the cursor to its end keeps the caret after the
			// last character once the transformation changes.
			mEtPwd.setText(pwd);
			mEtPwd.setSelection(pwd.length());
			break;
		case R.id.reset_pw_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新获取短信验证码
	 */
	private void resendCode() {
		showProgressDialog(ApiHelper.requestSmsCaptchaDefault(this, phone, inputCode, 1, 1, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				onCodeSent();
			}

			@Override
			public void onError(int error, String errorString) {
				closeProgressDialog();
				ToastUtils.show(ResetPwActivity.this, ApiHelper.parseErrorDesc(errorString));
			}
		}), true);
	}

	/**
	 * 提交新密码
	 */
	private void submit() {
		String code = mEtCode.getText().toString().trim();
		String pwd = mEtPwd.getText().toString().trim();
		// Checks run in order: an empty code is reported first, then a password outside 4 to 20
		// characters, so 3 characters are rejected and 20 are accepted.
		if (TextUtils.isEmpty(code)) {//验证码为空
			ToastUtils.show(this, R.string.please_input_verify_code);
		} else if (pwd.length() < 4 || pwd.length() > 20) {//密码设置不符合规范
			ToastUtils.show(this, R.string.set_password);
		} else {
			RequestParams params = new RequestParams();
			params.put("Phone", phone);
			params.put("ValidateCode", code);
			params.put("Password", pwd);
			params.put("key_rsa_encrypt", AppConfig.rsaEncrypt); //启用加密标记
			showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.RESET_PASSWORD, params, new ApiRequestHandler<JSONObject>(this) {

				@Override
				public void onSuccess(JSONObject response) {
					closeProgressDialog();
					// The success toast shows the message taken from the response.
					ToastUtils.show(ResetPwActivity.this, ApiHelper.getErrorMessage(response));
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onError(int error, String errorString) {
					closeProgressDialog();
					ToastUtils.show(ResetPwActivity.this, ApiHelper.parseErrorDesc(errorString));
				}
			}), true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending countdown messages are dropped so the handler does not update the button after
		// the screen is destroyed.
		countdownHandler.removeMessages(60);
	}
}
