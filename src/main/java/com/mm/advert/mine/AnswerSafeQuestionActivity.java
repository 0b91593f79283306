/*
 * Lets the user answer their security question before resetting the payment password. On creation
 * it fetches the question and displays it. On submit it verifies the trimmed answer together with
 * the security code the caller passed in. A successful check hands the new SecurityCode from the
 * response to SetPaymentPwdActivity. When that screen returns RESULT_OK, this one returns
 * RESULT_OK too and closes, so the whole chain finishes together.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答安全验证问题
 * 
 */
public class AnswerSafeQuestionActivity extends BaseActivity {

	public static final String SEC_CODE = "SecurityCode";
	private final String secQuestionKey = "SecQuestion";
	@ViewInject(R.id.safe_question_name)
	private TextView mTvSafeQuestion;
	@ViewInject(R.id.safe_question_answer)
	private AutoCompleteTextViewWithDel mEtAnswer;

	/**
	 * Replaced in addViewIntoContent by the SecurityCode extra, which is null if the caller passed
	 * none.
	 */
	private String securityCode = "";

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_answer_safe_question);
		setTitle(R.string.safe_check);

		securityCode = getIntent().getStringExtra(SEC_CODE);

		registerNetworkReceiver();
	}

	/**
	 * 去设置支付密码页
	 * 
	 * @param securityCode
	 */
	private void goToSetPaymentPwd(final String securityCode) {
		Intent intent = new Intent(this, SetPaymentPwdActivity.class);
		intent.putExtra(SEC_CODE, securityCode);
		startActivityForResult(intent, 1001);
	}

	/**
	 * 获取安全问题
	 */
	private void registerNetworkReceiver() {
		String requestKey = PayPwdApi.fetchSecurityQuestion(this, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				try {
					// A response without Data throws JSONException, which is only logged, so the
					// question label stays unchanged.
					JSONObject data = response.getJSONObject("Data");
					if (data != null && data.has(secQuestionKey)) {
						mTvSafeQuestion.setText(data.getString(secQuestionKey));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				closeProgress();
				ToastUtils.show(AnswerSafeQuestionActivity.this, ApiHelper.parseErrorDesc(errorMsg));

			}
		});
		// Uses showProgress rather than the dialog, so both callbacks close it with closeProgress.
		showProgress(requestKey, false);
	}

	private void applyStatusBarStyle() {
		String answer = mEtAnswer.getText().toString().trim();
		// An empty or whitespace-only answer stops here with a toast and sends no request.
		if (TextUtils.isEmpty(answer)) {
			ToastUtils.show(this, R.string.please_input_safe_question_answer);
			return;
		}
		String requestKey = PayPwdApi.verifySecurityAnswer(this, answer, securityCode, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				try {
					JSONObject data = response.getJSONObject("Data");
					// If Data holds no SecurityCode, nothing happens and no message is shown.
					if (data.has(SEC_CODE)) {
						goToSetPaymentPwd(data.getString(SEC_CODE));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(int errorCode, String errorMsg) {
				closeProgressDialog();
				ToastUtils.show(AnswerSafeQuestionActivity.this, ApiHelper.parseErrorDesc(errorMsg));

			}
		});
		showProgressDialog(requestKey, true);
	}

	@OnClick( { R.id.left_view, R.id.go_next })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.go_next:
			applyStatusBarStyle();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Success is forwarded up the chain only for the password screen's request code 1001.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
