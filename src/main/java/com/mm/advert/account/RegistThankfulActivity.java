/*
 * Screen where the user enters the phone of the person who referred them. It runs in thank-you
 * mode, or in recommend mode when the from_phone_auth extra is set, and the mode picks the title,
 * button text, confirm message and next screen. A valid mobile number passes a confirm dialog and
 * is then posted with a signature, the IMEI and a campaign type. Success records the parent on
 * AppConfig.loginBean and moves on. A deep link delivered to onNewIntent prefills the number, and
 * sending it unchanged marks the campaign type as 1.
 */
package com.mm.advert.account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.AdvertApplication;
import com.mm.advert.mine.NameAuthActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SignUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/** 推荐人填写界面 */
public class RegistThankfulActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.regist_thankful_submit)
	private TextView mTvSubmit;
	@ViewInject(R.id.phoneInput)
	private EditText mEtPhone;

	/**
	 * Bit flags from the permission extra; in recommend mode goNextPage checks bit 4 to decide on
	 * name authentication.
	 */
	private int permission = 0;
	private boolean fromPhoneAuth = false;
	private int pageType = 0;
	/**
	 * Number taken from the last deep link. It starts as an empty string, so the equals check in
	 * submitPresenterPhone never sees null.
	 */
	private String deepLinkPhone = "";

	public static final String KEY_TYPE_PAGE = "key_type_page";
	/**
	 * Values for pageType, chosen from from_phone_auth in addViewIntoContent.
	 */
	public static final int TYPE_THANKFUL = 0;
	public static final int TYPE_RECOMMEND = 1;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_regist_thankful);
		permission = getIntent().getIntExtra("permission", 0);
		fromPhoneAuth = getIntent().getBooleanExtra("from_phone_auth", false);
		if (fromPhoneAuth) {
			pageType = TYPE_RECOMMEND;
		} else {
			pageType = TYPE_THANKFUL;
		}
		setTitle(pageType == TYPE_THANKFUL ? R.string.regist_thankful_title
				: R.string.input_recommend_person);
		mTvSubmit.setText(pageType == TYPE_THANKFUL ? R.string.thankful_now
				: R.string.ok);
		// The right header text works as a skip button, handled as right_view in onClick.
		setRightTxt(R.string.regist_add_ignore);
		// Hidden together with the blocked back key in onKeyDown, so submit or skip are the only
		// ways off this screen.
		setLeftVisibility(View.INVISIBLE);

		openThanksPage();// 打开感谢页面
	}

	/**
	 * 提交老乡手机号码
	 */
	private void submitPresenterPhone(final String phone) {
		// The signature covers only the phone. An empty IMEI shows a toast, but the request is
		// still sent with it.
		RequestParams params = new RequestParams();
		String sign = SignUtils.sign(this, phone);

		params.put("PresenterPhone", phone);
		String imei = DeviceInfo.getImei(this);
		params.put("CurrentImei", imei);

		if (TextUtils.isEmpty(imei)) { 
			ToastUtils.show(this, R.string.read_imei_failed);
		}
		params.put("Sign", sign);
		
		//deeplink输入的手机号
		int type = 2;
		// CampaignType is 1 when the submitted phone equals the deep-link number and 2 otherwise,
		// so a deep-linked number that the user edits sends 2.
		if(deepLinkPhone.equals(phone)){
			type = 1;
		}
		params.put("CampaignType", Integer.valueOf(type));

		RequestManager requestManager = RequestManager.getInstance(this);
		String tagReq = requestManager.post(ApiUrls.SUBMIT_PRESENTER_PHONE, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject json) {
						closeProgressDialog();

						String message = ApiHelper.getErrorMessage(json);
						ToastUtils.show(RegistThankfulActivity.this, message);

						// Updates the in-memory login bean so other screens see the new parent
						// without a reload.
						AppConfig.loginBean.HasParent = true;
						AppConfig.loginBean.ParentPhone = phone;

						goNextPage();
					}

					@Override
					public void onError(int code, String desc) {
						closeProgressDialog();
						// A rejected number is cleared so the user can type another.
						mEtPhone.setText("");
						showMsg(ApiHelper.parseErrorDesc(desc), R.string.tip);
					}
				});

		showProgressDialog(tagReq, true);
	}

	@Override
	@OnClick({ R.id.regist_thankful_submit, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_thankful_submit:
			confirmSubmit();
			break;
		case R.id.right_view: // 忽略
			goNextPage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按"返回"键不退出
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	/**
	 * Only for CHANNEL "3": opens a view intent whose URL ends with the user name. Any exception,
	 * for example no activity able to handle it, is printed and ignored.
	 */
	private void openThanksPage() {
		try {
			if ("3".equals(AdvertApplication.CHANNEL)) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("http://downloads.example/thanks/"
								+ AppConfig.loginBean.UserName));
				startActivity(intent);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires a non-empty number that ApiHelper.isMobileNumber accepts. pageType picks the
	 * dialog's resource id and message format, and only the positive button sends the request.
	 */
	private void confirmSubmit() {
		final String phone = mEtPhone.getText().toString().trim();
		String msg = "";

		if (!TextUtils.isEmpty(phone) && ApiHelper.isMobileNumber(phone)) {
			int msgResId = pageType == TYPE_THANKFUL ? R.string.sure
					: R.string.recommend_person_confirm;
			if (pageType == TYPE_THANKFUL) {
				msg = String.format(ResourceUtils.getStringById(R.string.thankful_confirm_tip),
						phone);
			} else {
				msg = String.format(
						ResourceUtils.getStringById(R.string.recommend_person_confirm_msg), phone);
			}

			final ConfirmDialog dialog = new ConfirmDialog(this, msg, msgResId);
			dialog.setNegativeButton(R.string.cancel,
					new ConfirmDialog.ButtonListener() {

						@Override
						public void onClick() {
							dialog.cancel();
						}
					});
			dialog.setPositiveButton(R.string.submit,
					new ConfirmDialog.ButtonListener() {
						@Override
						public void onClick() {
							dialog.cancel();
							submitPresenterPhone(phone);
						}
					});
			dialog.show();
		} else {
			ToastUtils.show(this, R.string.input_right_phone_num);
		}
	}

	// 进入下一个页面
	private void goNextPage() {
		finish();
		if (pageType == TYPE_THANKFUL) {
			Intent intent = new Intent(this,
					RegistAddPersonalInfoActivity.class);
			startActivity(intent);
		} else {
			// In recommend mode NameAuthActivity opens only when bit 4 is set, and the flags are
			// passed on. For example, 4 or 6 opens it, while 3 just closes this screen.
			if ((permission & 4) != 0) {
				Intent intent = new Intent(this, NameAuthActivity.class);
				intent.putExtra("permission", permission);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		if (null != intent) {
			final String dataStr = intent.getDataString();
			if (!TextUtils.isEmpty(dataStr)) {
				deepLinkPhone = dataStr.substring(
						"appscheme://".length(),
						dataStr.length());
				mEtPhone.setText(deepLinkPhone);
			}
		}
	}
}
