/*
 * Sets a six-character payment password once both entries match. On a first setup the password
 * goes to SetSafeQuestionActivity, which submits it with a security question and returns RESULT_OK
 * through onActivityResult. Otherwise the password is reset directly with the security code from
 * the intent. The back key and the title-bar back button both return RESULT_CANCELED.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class SetPaymentPwdActivity extends BaseActivity {
	@ViewInject(R.id.payment_pwd_edit)
	private AutoCompleteTextViewWithDel mEtPwd;
	@ViewInject(R.id.confrim_payment_pwd_edit)
	private AutoCompleteTextViewWithDel mEtConfirmPwd;

	private String securityCode;

	/**
	 * Request code for the security-question screen; onActivityResult compares against
	 * this.requestCode because its parameter has the same name.
	 */
	private final int requestCode = 100;//安全问题
	public static final String IS_FIRST_SET = "is_first_set";
	/**
	 * Read from the is_first_set extra, false when absent; it chooses between the question screen
	 * and a direct reset.
	 */
	private boolean isFirstSet;

	@OnClick({R.id.left_view, R.id.payment_pwd_set_finish})
	private void onClick(View view) {
		switch(view.getId()) {
			case R.id.left_view:
				applyStatusBarStyle();
				break;
			case R.id.payment_pwd_set_finish:
				registerNetworkReceiver();
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_set_payment_pwd);
		setTitle(R.string.set_payment_pwd);

		securityCode = getIntent().getStringExtra("SecurityCode");
		isFirstSet = getIntent().getBooleanExtra(IS_FIRST_SET, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			applyStatusBarStyle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the question screen is handled; a cancel leaves this
		// screen open for another try.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			// Marks the payment password as set on the shared login bean, skipping this when no
			// login bean exists.
			if (AppConfig.loginBean != null) {
				AppConfig.loginBean.SetPayPwdStatus = 1;
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	private void registerNetworkReceiver() {
		// Both inputs are trimmed before comparison, so leading or trailing spaces don't count
		// toward the six characters.
		String pwd = mEtPwd.getText().toString().trim();
		String confirmPwd = mEtConfirmPwd.getText().toString().trim();
		// Checks run in order: mismatch, then empty, then a length other than 6. Two empty fields
		// match, so they reach the empty-password toast.
		if (!pwd.equals(confirmPwd)) {
			ToastUtils.show(SetPaymentPwdActivity.this, R.string.payment_pwd_set_toast);
		} else {
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.show(SetPaymentPwdActivity.this, R.string.payment_pwd_set_toast3);
			} else {
				if (pwd.length() != 6) {
					ToastUtils.show(SetPaymentPwdActivity.this, R.string.payment_pwd_set_toast2);
				} else {
					if (isFirstSet) {//首次设置支付密码
						Intent intent = new Intent(this, SetSafeQuestionActivity.class);
						intent.putExtra(SetSafeQuestionActivity.PWD, pwd);
						intent.putExtra("SecurityCode", securityCode);
						// The password and security code are passed on rather than sent here;
						// SetSafeQuestionActivity makes the request.
						startActivityForResult(intent, requestCode);
					} else {
						showProgressDialog(PayPwdApi.resetPayPwdBySecurityCode(SetPaymentPwdActivity.this, pwd, securityCode, new ApiRequestHandler<JSONObject>(SetPaymentPwdActivity.this) {
							@Override
							public void onSuccess(JSONObject response) {
								closeProgressDialog();
								ToastUtils.show(SetPaymentPwdActivity.this, R.string.set_payment_pwd_success);
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void onError(int error, String errorString) {
								closeProgressDialog();
								ToastUtils.show(SetPaymentPwdActivity.this, ApiHelper.parseErrorDesc(errorString));
							}
						}), true);
					}
				}
			}
		}
	}

	private void applyStatusBarStyle() {
		// Shared by both back paths, so the caller gets RESULT_CANCELED whenever the user leaves
		// this way.
		setResult(RESULT_CANCELED);
		finish();
	}
}
