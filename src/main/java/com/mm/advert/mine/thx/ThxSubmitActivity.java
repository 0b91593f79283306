/*
 * Lets a user submit their parent's phone number (PresenterPhone) once. On start,
 * registerNetworkReceiver picks a state from AppConfig.loginBean. A recorded parent shows the
 * masked number, a device already used for thanks shows the only-once notice, and otherwise
 * phoneWatcher enables the submit button as text is typed. Tapping submit runs
 * applyStatusBarStyle, which checks the number and asks for confirmation before submitPhone posts
 * it. A successful post records the parent in loginBean and switches to the result view.
 */
package com.mm.advert.mine.thx;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SignUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONObject;

/**
 * 答谢好友（提交上级手机号）
 * 
 */
public class ThxSubmitActivity extends BaseActivity {

	@ViewInject(R.id.thx_submit_content)
	private LinearLayout mSubimitContent;
	@ViewInject(R.id.thx_phone_edit)
	private AutoCompleteTextViewWithDel mEtThxPhone;
	@ViewInject(R.id.thx_info_content)
	private LinearLayout mTipContent;
	@ViewInject(R.id.thx_info_tip)
	private TextView mTvThxTip;
	@ViewInject(R.id.thx_result_content)
	private LinearLayout mResultContent;
	@ViewInject(R.id.thx_num_text)
	private TextView mTvThxPhone;
	@ViewInject(R.id.btn_thx_subimit)
	private Button mBtnSubmit;
	
	/**
	 * 为空时提示只能答谢一次，否则显示打码后的手机号
	 */
	private void showResult(String phone) {
		// phone must have at least 11 characters. "abcdefghijk", for example, shows as
		// "abc****hijk": the first three and the 8th to 11th characters are kept.
		mSubimitContent.setVisibility(View.GONE);
		mTipContent.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(phone)) {
			mResultContent.setVisibility(View.GONE);
			mTvThxTip.setText(R.string.thx_only_once);
			mTvThxTip.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.not_thx, 0, 0);
		} else {
			mTvThxTip.setText(R.string.thx_success);
			mTvThxTip.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.has_thx, 0, 0);
			mTvThxPhone.setText(phone.substring(0, 3) + "****"
					+ phone.substring(7, 11));
		}
	}

	private void submitPhone(final String phone) {
		RequestParams params = new RequestParams();
		String imei = DeviceInfo.getImei(this);
		params.put("CurrentImei", imei);
		// An empty IMEI only raises a toast, and the request is still sent with that empty value.
		if (TextUtils.isEmpty(imei)) {
			ToastUtils.show(this, R.string.read_imei_failed);
		}
		params.put("CampaignType", 2);
		// Sign is computed from the same phone value that is sent as PresenterPhone.
		params.put("Sign", SignUtils.sign(this, phone));
		params.put("PresenterPhone", phone);

		showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.THANKFUL_SUBMIT, params,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						closeProgressDialog();
						// Recording the parent in loginBean makes registerNetworkReceiver show the
						// result view the next time this screen is built.
						AppConfig.loginBean.HasParent = true;
						AppConfig.loginBean.ParentPhone = phone;
						showResult(phone);
					}

					@Override
					public void onError(int code, String error) {
						closeProgressDialog();
						// This one error code switches to the only-once view. Every error, this
						// one included, also shows the server's description as a toast.
						if (ApiHelper.parseErrorCode(error) == 32054) {
							showResult(null);
						}
						ToastUtils.show(ThxSubmitActivity.this,
								ApiHelper.parseErrorDesc(error));
					}
				}), true);
	}

	private void registerNetworkReceiver() {
		setTitle(R.string.thx_submit_sure);
		// Order matters: an existing parent wins over the device flag. Only when neither holds is
		// the watcher attached and the form left active.
		if (!AppConfig.loginBean.HasParent && AppConfig.loginBean.IsDeviceThankful) {
			showResult("");
		} else if (AppConfig.loginBean.HasParent) {
			showResult(AppConfig.loginBean.ParentPhone);
		} else {
			mEtThxPhone.addTextChangedListener(phoneWatcher);
		}
	}
	
	private TextWatcher phoneWatcher = new TextWatcher() {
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
			// Only emptiness is checked here. The mobile-number format is checked when submit is
			// tapped.
			if(null!=s&&s.length()!=0)
				mBtnSubmit.setEnabled(true);
				else 
				mBtnSubmit.setEnabled(false);
		}
	};

	private void applyStatusBarStyle() {
		// An empty or non-mobile number is rejected with a toast before any dialog. The trimmed
		// number is both shown in the confirm message and submitted.
		final String phone = mEtThxPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || !ApiHelper.isMobileNumber(phone)) {
			ToastUtils.show(this, R.string.input_right_phone_num);
			return;
		}
		
		String msg = ResourceUtils
				.getStringById(R.string.thankful_confirm_tip);
		msg = String.format(msg, phone);
		final ConfirmDialog dialog = new ConfirmDialog(this, msg,
				R.string.sure);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.cancel();
			}
		});

		dialog.setPositiveButton(R.string.submit, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.cancel();
				submitPhone(phone);
			}
		});
		dialog.show();
	}

	@OnClick({ R.id.left_view, R.id.btn_thx_subimit })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.btn_thx_subimit:
			applyStatusBarStyle();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_thx_submit);
		registerNetworkReceiver();
	}

}
