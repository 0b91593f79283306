/*
 * Collects a consultation message plus optional phone, QQ and email contacts and submits them with
 * AdvertApi.submitContactInfo. addViewIntoContent inflates the layout, then
 * registerNetworkReceiver loads the ids from the intent and the stored contacts, and
 * applyStatusBarStyle builds the form from those fields. Pressing submit runs
 * registerResumeCallback to validate and normalize the fields, then unregisterResumeCallback to
 * send them; the fields content, phone, qq and email carry the values between the steps. A
 * successful reply closes the screen a second later through finishDelayed, and onDestroy cancels
 * that pending close.
 */
package com.mm.advert.watch;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.text.MessageFormat;

import org.json.JSONObject;

public class ConsultActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.suggest_info_et) private EditText mSuggestInfoEt;//输入的投诉建议内容
	@ViewInject(R.id.suggest_font_num_tv) private TextView mSuggestFontNumTv;//可以输入的文字数量
	
	@ViewInject(R.id.phone_et) private EditText mPhoneEt;
	@ViewInject(R.id.qq_et) private EditText mQQEt;
	@ViewInject(R.id.mail_et) private EditText mMailEt;
	
	@ViewInject(R.id.phone_cb) private CheckBox mPhoneCb;
	@ViewInject(R.id.qq_cb) private CheckBox mQQCb;
	@ViewInject(R.id.mail_cb) private CheckBox mMailCb;
	
	@ViewInject(R.id.submit_btn) private Button mSubmitbtn;//提交按钮
	@ViewInject(R.id.consult_isshow) private LinearLayout mConsultIsshow;//显示内容的父View
	
	@ViewInject(R.id.phone_title_tv) private TextView mPhoneTitleTv;
	@ViewInject(R.id.qq_title_tv) private TextView mQQTitleTv;
	@ViewInject(R.id.mail_title_tv) private TextView mMailTitleTv;
	
	/**
	 * Caps applied as InputFilter.LengthFilter in applyStatusBarStyle; maxContentLength also
	 * drives the remaining-count label.
	 */
	private int maxContentLength = 500;
	private int maxPhoneLength = 20;
	private int maxQqLength = 20;
	private int maxMailLength = 100;
	
	private long productCode;//商品Id
	/**
	 * Hold the prefilled values after registerNetworkReceiver, then the validated values after
	 * registerResumeCallback, where an unchecked contact becomes null.
	 */
	private String content,phone,email,qq;//内容
	private String requestTag;
	private int type;//商品类型
	private int extendId = 0;
	/**
	 * Both are set only by finishDelayed and stay null until a submit succeeds, which is why
	 * onDestroy checks them before removing the callback.
	 */
	private Handler handler;
	private Runnable finishRunnable;
	
	public static final int ADVERT_TYPE_MD = 7;
	public static final int ADVERT_TYPE_SILVER = 1;
	public static final int ADVERT_TYPE_MONEY = 2;
	public static final int ADVERT_TYPE_PRICE = 3;
	public static final int ECSHOP_TYPE_SILVER = 4;
	public static final int ECSHOP_TYPE_GOLD = 5;
	public static final int ECSHOP_TYPE_DIRECT = 6;
	public static final int BUSINESS_TYPE_CONSULT = 8;
	public static final int BUSINESS_MERCHANR_CONSULT = 10;
	public static final int SHOPPING_TYPE_DIRECT = 12;
	
	public static final String ID_KEY = "id_key";
	public static final String TYPE_KEY = "type_key";
	public static final String EXTENDID_KEY = "extendid_key";

	private void registerNetworkReceiver() {
		// Absent extras leave productCode and type at -1 and extendId at 0; these go to the
		// request unchanged.
		this.productCode = IntentUtils.getLongExtra(getIntent(), "product_code_key", -1L);
		this.type = getIntent().getIntExtra(TYPE_KEY, -1);
		// Phone is prefilled from the stored userName, QQ and email from AppConfig.loginBean,
		// which must already be set when this screen opens.
		this.phone = ConfigStore.getInstance(this).getString("userName", "");
		this.qq = AppConfig.loginBean.QQ;
		this.email = AppConfig.loginBean.Email;
		this.extendId = getIntent().getIntExtra(EXTENDID_KEY, 0);
	}
	
	@SuppressWarnings("deprecation")
	private void applyStatusBarStyle() {
		setTitle(R.string.online_consult);
		mSuggestInfoEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxContentLength) });
		// The label shows the remaining character count through the activity_consult_tip3 pattern,
		// starting at the full 500.
		mSuggestFontNumTv.setText(Html.fromHtml(MessageFormat.format(getResources().getString(R.string.activity_consult_tip3), String.valueOf(maxContentLength))));
		mSuggestInfoEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after every edit: with 120 characters typed it shows 380. The length
				// filter keeps the text at most 500 long, so the count does not go negative.
				mSuggestFontNumTv.setText(Html.fromHtml(MessageFormat.format(getResources().getString(R.string.activity_consult_tip3),
						String.valueOf(maxContentLength - mSuggestInfoEt.length()))));
			}
		});
		
		mPhoneEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxPhoneLength) });
		mQQEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxQqLength) });
		mMailEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxMailLength) });
		
		// Checking enables the field and shows title and text dark; clearing disables it with
		// light grey text. The QQ and mail listeners below do the same for their fields.
		mPhoneCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPhoneEt.setEnabled(isChecked);
				if (mPhoneEt.isEnabled()) {
					mPhoneTitleTv.setTextColor(Color.parseColor("#222222"));
					mPhoneEt.setTextColor(Color.parseColor("#222222"));
				} else {
					mPhoneTitleTv.setTextColor(Color.parseColor("#cccccc"));
					mPhoneEt.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
		
		mQQCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mQQEt.setEnabled(isChecked);
				if (mQQEt.isEnabled()) {
					mQQTitleTv.setTextColor(Color.parseColor("#222222"));
					mQQEt.setTextColor(Color.parseColor("#222222"));
				} else {
					mQQTitleTv.setTextColor(Color.parseColor("#cccccc"));
					mQQEt.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
		
		mMailCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMailEt.setEnabled(isChecked);
				if (mMailEt.isEnabled()) {
					mMailTitleTv.setTextColor(Color.parseColor("#222222"));
					mMailEt.setTextColor(Color.parseColor("#222222"));
				} else {
					mMailTitleTv.setTextColor(Color.parseColor("#cccccc"));
					mMailEt.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
		
		// Phone starts enabled and checked only when a stored userName exists; QQ and mail always
		// start disabled and unchecked even though their stored values are filled in.
		if (!TextUtils.isEmpty(this.phone)) {
			mPhoneEt.setText(this.phone);
			mPhoneCb.setChecked(true);
		} else {
			mPhoneEt.setText("");
			mPhoneEt.setEnabled(false);
			mPhoneCb.setChecked(false);
		}
		
		mQQEt.setEnabled(false);
		mQQEt.setText(this.qq);
		
		mMailEt.setEnabled(false);
		mMailEt.setText(this.email);
		
		mQQCb.setChecked(false);
		mMailCb.setChecked(false);
		
		// setChecked calls the listeners only when the state actually changes, so colors are set
		// here directly to match each field's enabled state whatever the layout's initial check
		// state was.
		if(mPhoneEt.isEnabled()){
			mPhoneTitleTv.setTextColor(Color.parseColor("#222222"));
			mPhoneEt.setTextColor(Color.parseColor("#222222"));
		} else {
			mPhoneTitleTv.setTextColor(Color.parseColor("#cccccc"));
			mPhoneEt.setTextColor(Color.parseColor("#cccccc"));
		}
		
		if(mQQEt.isEnabled()){
			mQQTitleTv.setTextColor(Color.parseColor("#222222"));
			mQQEt.setTextColor(Color.parseColor("#222222"));
		} else {
			mQQTitleTv.setTextColor(Color.parseColor("#cccccc"));
			mQQEt.setTextColor(Color.parseColor("#cccccc"));
		}
		
		if(mMailEt.isEnabled()){
			mMailTitleTv.setTextColor(Color.parseColor("#222222"));
			mMailEt.setTextColor(Color.parseColor("#222222"));
		} else {
			mMailTitleTv.setTextColor(Color.parseColor("#cccccc"));
			mMailEt.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	private boolean registerResumeCallback() {
		// Texts are trimmed first, so input of only spaces counts as empty.
		this.content = mSuggestInfoEt.getText().toString().trim();
		
		this.phone = mPhoneEt.getText().toString().trim();
		this.qq = mQQEt.getText().toString().trim();
		this.email = mMailEt.getText().toString().trim();
		
		// Checks run in order and stop at the first failure with its own toast: empty content,
		// then each checked contact against its ApiHelper validator. Unchecked contacts are not
		// validated at all.
		if (TextUtils.isEmpty(this.content)) {
			ToastUtils.show(this, R.string.activity_consult_tip2);
			return false;
		} else if (mPhoneCb.isChecked() && !ApiHelper.isValidPhoneLength(this.phone)) {
			ToastUtils.show(this, R.string.other_phone_error);
			return false;
		}  else if (mQQCb.isChecked() && !ApiHelper.isValidQq(this.qq)) {
			ToastUtils.show(this, R.string.qq_error);
			return false;
		}  else if (mMailCb.isChecked() && !ApiHelper.isValidEmail(this.email)) {
			ToastUtils.show(this, R.string.email_error);
			return false;
		}
		
		// Contacts whose checkbox is cleared are sent as null rather than as their field text.
		if (mPhoneCb.isChecked()) {
			this.phone = mPhoneEt.getText().toString().trim();
		} else {
			this.phone = null;
		}
		
		if (mQQCb.isChecked()) {
			this.qq = mQQEt.getText().toString().trim();
		} else {
			this.qq = null;
		}
		
		if (mMailCb.isChecked()) {
			this.email = mMailEt.getText().toString().trim();
		} else {
			this.email = null;
		}
		
		return true;
	}

	private void unregisterResumeCallback() {
		// Sends the values stored by registerResumeCallback; the returned tag ties the progress
		// dialog to this request.
		this.requestTag = AdvertApi.submitContactInfo(this, productCode, type, extendId, content, phone, qq, email, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				// The server's message is shown as the toast even on success, then the screen
				// closes after a delay.
				closeProgressDialog();
				ToastUtils.show(ConsultActivity.this, ApiHelper.getErrorMessage(jsonObj));
				finishDelayed();
			}

			@Override
			public void onError(int errorCode, String message) {
				closeProgressDialog();
				ToastUtils.show(ConsultActivity.this, ApiHelper.parseErrorDesc(message));
				// The submit button, disabled in onClick, is enabled again here so the user can
				// retry after a failure.
				mSubmitbtn.setEnabled(true);
			}
		});
		showProgressDialog(requestTag, true);
	}
	
	private void finishDelayed() {
		// Closes one second after success, leaving time for the toast; handler and runnable are
		// kept so onDestroy can cancel the close if the activity goes away first.
		handler = new Handler();
		finishRunnable = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		handler.postDelayed(finishRunnable, 1000L);
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null && finishRunnable != null) {
			handler.removeCallbacks(finishRunnable);
		}
		super.onDestroy();
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_consult);
		// The extras and stored contacts must be read before the form is built, since it fills the
		// fields from them.
		registerNetworkReceiver();
		applyStatusBarStyle();
	}

	@Override
	@OnClick({R.id.left_view,R.id.submit_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.submit_btn:
				if (registerResumeCallback()) {
					// Disabled before sending so a second tap cannot submit twice; only onError
					// turns it back on.
					mSubmitbtn.setEnabled(false);
					unregisterResumeCallback();
				}
				break;
			case R.id.left_view:
				// Back leaves at once when the message box is empty or only spaces; otherwise a
				// confirm dialog asks first, and only its positive button finishes.
				if (!TextUtils.isEmpty(mSuggestInfoEt.getText().toString().trim())) {
					showExitDialog();
				} else {
					finish();
				}
				break;
			default :
				break;
		}
	}
	
	private void showExitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.sure_return, R.string.customer_content);
		dialog.setNegativeButton(R.string.my_exchange_order_item_no, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.my_exchange_order_item_yes, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
