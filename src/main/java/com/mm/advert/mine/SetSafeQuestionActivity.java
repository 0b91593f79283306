/*
 * Second step of a first payment-password setup. The user picks a security question from a
 * dictionary list or writes their own, then enters an answer. That question and answer are
 * submitted together with the password and security code received from SetPaymentPwdActivity. The
 * picker callback records the chosen question and toggles the custom-question input, and submit
 * falls back to that input when no preset question is held. Success returns RESULT_OK so the
 * caller can mark the payment password as set.
 */
package com.mm.advert.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONObject;

/**
 * 设置安全问题
 */
public class SetSafeQuestionActivity extends BaseActivity {

	@ViewInject(R.id.set_safe_question_name)
	private TextView mTvQuestionName;

	@ViewInject(R.id.set_safe_question_edit)
	private AutoCompleteTextViewWithDel mEtQuestion;

	@ViewInject(R.id.set_safe_question_answer_edit)
	private AutoCompleteTextViewWithDel mEtQuestionAnswer;

	private String password;
	/**
	 * Preset question text from the picker: set to an empty string when the custom option is
	 * picked, and null until anything is picked.
	 */
	private String selectedQuestion;
	private String securityCode;

	public static final String PWD = "password";
	/**
	 * Dictionary type passed to the picker to load the question list.
	 */
	private final String questionType = "InitSecQuestions";

	@OnClick({R.id.left_view, R.id.set_safe_question_choose, R.id.payment_pwd_set_finish})
	private void onClick(View view) {
		switch(view.getId()) {
			case R.id.left_view:
				// Closes without setting a result, so the caller's onActivityResult gets
				// RESULT_CANCELED and does nothing.
				finish();
				break;
			case R.id.set_safe_question_choose:
				registerNetworkReceiver();
				break;
			case R.id.payment_pwd_set_finish:
				applyStatusBarStyle();
				break;
			default:
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_set_safe_question);
		setTitle(R.string.set_safe_question);

		password = getIntent().getStringExtra(PWD);
		securityCode = getIntent().getStringExtra("SecurityCode");
	}

	private void registerNetworkReceiver() {
		DictionaryPickerDialog.showDictionaryPicker(SetSafeQuestionActivity.this, questionType, new DictionaryPickerDialog.DictionaryPickListener() {
			@Override
			public void onPicked(String value, String code) {
				mTvQuestionName.setText(value);
				//选择自定义问题时，显示问题输入框
				if (ResourceUtils.getStringById(R.string.define_self).equals(value)) {
					selectedQuestion = "";
					findViewById(R.id.mid_divider).setVisibility(View.VISIBLE);
					findViewById(R.id.set_safe_question_question).setVisibility(View.VISIBLE);
				} else {
					selectedQuestion = value;
					findViewById(R.id.mid_divider).setVisibility(View.GONE);
					findViewById(R.id.set_safe_question_question).setVisibility(View.GONE);
				}
			}
		});
	}

	private void applyStatusBarStyle() {
		String question = selectedQuestion;
		// Empty covers both the custom option and the case where nothing was picked yet; in either
		// case the typed question is used.
		if (TextUtils.isEmpty(question)) {//手动输入的问题
			// The typed question is used untrimmed, unlike the answer below.
			question = mEtQuestion.getText().toString();

			if (TextUtils.isEmpty(question)) {
				ToastUtils.show(SetSafeQuestionActivity.this, R.string.please_input_safe_question);
				return;
			}
		}
		String answer = mEtQuestionAnswer.getText().toString().trim();

		if (TextUtils.isEmpty(answer)) {
			ToastUtils.show(SetSafeQuestionActivity.this, R.string.please_input_safe_question_answer);
		} else {
			// Sends the password, question, answer and security code in one request through
			// PayPwdApi.resetPayPwd.
			showProgressDialog(PayPwdApi.resetPayPwd(SetSafeQuestionActivity.this, password, question, answer, securityCode, new ApiRequestHandler<JSONObject>(SetSafeQuestionActivity.this) {
				@Override
				public void onSuccess(JSONObject response) {
					closeProgressDialog();
					ToastUtils.show(SetSafeQuestionActivity.this, R.string.set_safe_question_success);
					// RESULT_OK makes SetPaymentPwdActivity mark the payment password as set and
					// finish as well.
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onError(int error, String errorString) {
					closeProgressDialog();
					ToastUtils.show(SetSafeQuestionActivity.this, ApiHelper.parseErrorDesc(errorString));
				}
			}), true);
		}
	}
}
