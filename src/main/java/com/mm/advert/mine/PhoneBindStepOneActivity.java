/*
 * First step of phone binding: takes a number, checks it locally, then asks the server whether it
 * can be bound and routes the user on. registerNetworkReceiver reads permission from the intent
 * and installs the text watcher. The bind button runs validatePhone and then checkPhone, and
 * handleCheckResult uses the response Status to pick the next screen. Status 2 opens
 * PhoneAuthActivity for a new number and 1 opens bind step two for an existing one; 5004, whether
 * it arrives in the data or as an error code, offers to go to login. permission is forwarded to
 * whichever screen opens next.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.account.RegistLoginEntryActivity;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class PhoneBindStepOneActivity extends BaseActivity {
	//账号不存在
	private final int statusNeedVerify = 2;
	//账号已存在
	private final int statusBindable = 1;
	/**
	 * 5004 can arrive as Status in the data or as an error code in onError, and both open the
	 * login dialog. The switch labels need these fields to stay final with literal values.
	 */
	private final int statusAccountExists = 5004;

	/**
	 * Read from the intent and forwarded unchanged to the next screen.
	 */
	private int permission = 0;

	@ViewInject(R.id.bind_btn)
	private TextView mBindBtn;
	@ViewInject(R.id.bind_input)
	private TextView mPhoneNum;
	@ViewInject(R.id.bind_input_desc)
	private TextView mPhoneNumDesc;

	/**
	 * A null result, or any Status other than 2, 1 or 5004, leaves the user on this screen.
	 */
	private void handleCheckResult(String phone, CheckPhoneBean result) {
		if (result != null) {
			switch (result.Status) {
			case statusNeedVerify:
				// finish() before launching removes this screen from the stack; the number and the
				// server's security code go with the intent, marked as a new number.
				finish();
				Intent intent = new Intent(this, PhoneAuthActivity.class);
				intent.putExtra("permission", permission);
				intent.putExtra("security_code", result.SecurityCode);
				intent.putExtra("phone_num", phone);
				intent.putExtra("phone_exist", false);
				startActivity(intent);
				break;
			case statusBindable:
				// 拉起绑定步骤二界面
				finish();
				// An existing number skips code verification and goes straight to step two with
				// phone_exist true.
				intent = new Intent(this, PhoneBindStepTwoActivity.class);
				intent.putExtra("phone_num", phone);
				intent.putExtra("security_code", result.SecurityCode);
				intent.putExtra("permission", permission);
				intent.putExtra("phone_exist", true);
				startActivity(intent);
				break;
			case statusAccountExists:
				// 拉起登录
				showLoginDialog(phone, (String) null);
				break;
			}
		}
	}

	/**
	 * A null error_msg shows the local prompt, otherwise the server's description; the positive
	 * button opens the login entry with the number under loginPhone and closes this screen.
	 */
	private void showLoginDialog(final String phone, String error_msg) {
		String msg;
		if (error_msg == null) {
			msg = getString(R.string.phone_bind_go_to_login_msg);
		} else {
			msg = ApiHelper.parseErrorDesc(error_msg);
		}

		final ConfirmDialog dialog = new ConfirmDialog(this, msg, R.string.tip);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});

		dialog.setPositiveButton(R.string.go_to_login, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				Intent intent = new Intent(PhoneBindStepOneActivity.this,
						RegistLoginEntryActivity.class);
				intent.putExtra("loginPhone", phone);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a toast and returns false for empty or non-mobile input; the trim is local, so callers
	 * pass on the text as typed.
	 */
	private boolean validatePhone(String phone) {
		boolean valid = false;
		if (phone != null)
			phone = phone.trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(PhoneBindStepOneActivity.this,
					R.string.input_phone_num);
		} else if (!ApiHelper.isMobileNumber(phone)) {
			ToastUtils.show(PhoneBindStepOneActivity.this,
					R.string.input_right_phone_num);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 提交手机号
	 */
	private void checkPhone(final String phone) {
		RequestParams params = new RequestParams();
		params.put("Phone", phone);
		showProgress(RequestManager.getInstance(this).post(ApiUrls.CHECK_PHONE, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						try {
							BaseResponseBean item =

							new Gson()
									.fromJson(response
											.toString(),
											new TypeToken<BaseResponseBean<CheckPhoneBean>>() {
											}.getType());
							// A null body does nothing; a null Data reaches handleCheckResult,
							// which ignores it, and any parse exception is only logged.
							if (item == null) {
								return;
							}
							handleCheckResult(phone, ((CheckPhoneBean) item.Data));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int statusCode, String error_msg) {
						closeProgress();
						// The business error code is read out of the error text, so a 5004 failure
						// opens the login dialog with the server message instead of a toast.
						int statusCode2 = ApiHelper.parseErrorCode(error_msg);
						if (statusCode2 == statusAccountExists) {
							showLoginDialog(phone, error_msg);
						} else
							ToastUtils.show(PhoneBindStepOneActivity.this, ApiHelper.parseErrorDesc(error_msg));
					}
				}), true);
	}

	/**
	 * The server is contacted only when the number passes validatePhone.
	 */
	private void submitPhone(String phone) {
		if (validatePhone(phone)) {
			checkPhone(phone);
		}
	}

	private void registerNetworkReceiver() {
		permission = this.getIntent().getIntExtra("permission", 0);

		mPhoneNumDesc.setText(R.string.phone_number);
		mPhoneNum.setHint(R.string.login_input_phone_number);
		// Uses the same rule as the watcher below: the button is enabled whenever any text is
		// present.
		mBindBtn.setEnabled(mPhoneNum.getEditableText().toString().length()>0);
		applyStatusBarStyle();
	}

	private void applyStatusBarStyle() {
		mPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String mobile = s.toString();
				// At exactly 11 characters the number is checked so an invalid one gets a toast
				// while typing; the button still enables for any non-empty text, and validation is
				// repeated on submit.
				if (mobile.length()==11) {
					validatePhone(mobile);
				}
				mBindBtn.setEnabled(mobile.length()>0);
			}
		});

	}

	@OnClick({ R.id.left_view, R.id.bind_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.bind_btn:
			submitPhone(mPhoneNum.getEditableText().toString());
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.phone_bind);
		addView(R.layout.activity_phone_bind);
		// Reads permission and wires up the input once the layout has been added.
		registerNetworkReceiver();
	}
}
