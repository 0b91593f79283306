/*
 * Gets an SMS code for the stored user name and verifies it before the first payment password is
 * set. Tapping the code button requests the SMS; on success the button is disabled and
 * countdownHandler runs a 60-second countdown. Tapping next verifies the entered code, and the
 * SecurityCode from the response opens SetPaymentPwdActivity marked as a first set. When that
 * screen returns RESULT_OK, this one passes it back and closes. onDestroy stops the countdown.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;
import com.mz.platform.util.PhoneDialer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的页面
 * 
 */
public class BeforeSetPaymentPwdActivity extends BaseActivity {

	@ViewInject(R.id.get_phone_code)
	private Button mBtnCode;
	@ViewInject(R.id.phone_code)
	private AutoCompleteTextViewWithDel mEtCode;
	/**
	 * The parameter of onActivityResult shadows this field, so the comparison there uses
	 * this.requestCode.
	 */
	private final int requestCode = 100;// 打开下个页面的
	private final int countdownTotal = 60;
	/**
	 * Starts equal to countdownTotal and is reset to it when a countdown ends, so every new
	 * countdown starts from 60.
	 */
	private int countdownLeft = 60;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_before_set_pay_pwd);
		setTitle(R.string.set_payment_pwd);
	}

	/**
	 * 去设置密码页面
	 * 
	 * @param securityCode 安全码
	 */
	private void goToSetPaymentPwd(final String securityCode) {
		// An empty or null code opens nothing.
		if (!TextUtils.isEmpty(securityCode)) {
			Intent intent = new Intent(BeforeSetPaymentPwdActivity.this, SetPaymentPwdActivity.class);
			intent.putExtra(AnswerSafeQuestionActivity.SEC_CODE, securityCode);
			intent.putExtra("is_first_set", true);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 验证短信验证码
	 */
	private void registerNetworkReceiver() {
		String verifyCode = mEtCode.getText().toString().trim();
		// Empty input ends with a toast and sends no request.
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.show(this, R.string.please_input_verify_code);
			return;
		}
		String requestKey = PayPwdApi.sendVerifyCode(this, verifyCode, 10, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				try {
					JSONObject data = response.getJSONObject("Data");
					if (data != null && data.has(AnswerSafeQuestionActivity.SEC_CODE)) {
						goToSetPaymentPwd(data.getString(AnswerSafeQuestionActivity.SEC_CODE));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				closeProgressDialog();
				ToastUtils.show(BeforeSetPaymentPwdActivity.this, ApiHelper.parseErrorDesc(errorMsg));

			}
		});
		showProgressDialog(requestKey, true);
	}

	/**
	 * 获取短信验证码
	 */
	private void applyStatusBarStyle() {
		// The user name comes from the stored userName value, or an empty string if none is saved.
		String requestKey = ApiHelper.requestSmsCaptchaDefault(this, ConfigStore.getInstance(this).getString("userName", ""), null,
				10, 1, new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject response) {

						closeProgressDialog();
						// The countdown starts only after the server accepts the SMS request; on
						// error the button stays enabled so the user can retry.
						registerResumeCallback();
						ToastUtils.show(BeforeSetPaymentPwdActivity.this, ApiHelper.getErrorMessage(response));
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						closeProgressDialog();
						ToastUtils.show(BeforeSetPaymentPwdActivity.this, ApiHelper.parseErrorDesc(errorMsg));
					}
				});
		showProgressDialog(requestKey, true);
	}

	private void registerResumeCallback() {
		mBtnCode.setEnabled(false);
		countdownHandler.sendEmptyMessage(60);

	}

	/**
	 * Created without a Looper, so it is bound to the looper of the thread that constructs the
	 * activity. Message 60 is the only one it handles.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 60:
				// Trace: the first message arrives at once and shows 59. Each later message comes
				// a second after the previous one, reaching 0 at 59 seconds. The message at 60
				// seconds takes the else branch, which re-enables the button and resets the count.
				if (countdownLeft > 0) {
					countdownLeft--;
					mBtnCode.setText(Html.fromHtml(getString(R.string.re_send_pw, countdownLeft)));
					countdownHandler.sendEmptyMessageDelayed(60, 1000);
				} else {
					countdownHandler.removeMessages(60);
					countdownLeft = countdownTotal;
					mBtnCode.setEnabled(true);
					mBtnCode.setText(R.string.get_code_again);
				}
				break;
			default:
				break;
			}
		}
	};

	@OnClick( { R.id.left_view, R.id.customer_telephone, R.id.go_next, R.id.get_phone_code })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.customer_telephone:
			PhoneDialer.showDialDialog(this, ResourceUtils.getStringById(R.string.customer_telephone_number), -1);
			break;
		case R.id.go_next:
			registerNetworkReceiver();
			break;
		case R.id.get_phone_code:
			applyStatusBarStyle();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler stops updating the button once the activity is gone.
		countdownHandler.removeMessages(60);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}
}
