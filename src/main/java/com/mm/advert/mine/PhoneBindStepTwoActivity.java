/*
 * Second step of phone binding: it collects a password for a phone number whose security code was
 * already verified and submits it to one of two bind endpoints. It then logs in with the new
 * credentials and routes on to the next screen. The intent extras read in applyStatusBarStyle feed
 * every later step: phone number, security code, whether the phone already exists, and the
 * permission flags. For that reason addViewIntoContent runs it only after the layout is added.
 * registerResumeCallback sends the bind request, updates the shared AppConfig.loginBean from the
 * reply, calls autoLogin and picks the next activity; back navigation goes through
 * registerNetworkReceiver.
 */
package com.mm.advert.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.account.AccountHelper;
import com.mm.advert.account.RegistThankfulActivity;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.QqHelper;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 验证成功后输入密码
 */
public class PhoneBindStepTwoActivity extends BaseActivity {

	@ViewInject(R.id.bind_input)
	private TextView mPwdTextView;
	@ViewInject(R.id.bind_input_desc)
	private TextView mPwdDesc;
	@ViewInject(R.id.bind_btn)
	private TextView mBindBtn;
	@ViewInject(R.id.bind_login_desc)
	private TextView mBindLoginDesc;

	/**
	 * Phone number from the previous step; reused as the login name in autoLogin and forwarded to
	 * PhoneAuthActivity.
	 */
	private String phoneNum;
	/**
	 * True when the number already existed; it picks the bind endpoint, the screen text, and both
	 * the back and success routing.
	 */
	private boolean phoneExist;
	private String securityCode;
	/**
	 * Integer flags carried between the binding screens in the "permission" extra; the success
	 * path ORs in 2 or 4 before forwarding them.
	 */
	private int permission = 0;

	/**
	 * A new-phone bind simply closes. An existing-phone bind reopens step one with the current
	 * flags, and since callers finish this activity first, step one replaces it.
	 */
	private void registerNetworkReceiver() {
		if(!phoneExist){
			finish();
		}else{
			Intent intent = new Intent(PhoneBindStepTwoActivity.this, PhoneBindStepOneActivity.class);
			intent.putExtra("permission", permission);
			startActivity(intent);
		}
	}

	/**
	 * Reads the intent extras and adapts the shared bind layout for password entry; for a new
	 * phone the title changes, the login hint is shown and the button's top margin is set to 0.
	 */
	private void applyStatusBarStyle() {
		permission = getIntent().getIntExtra("permission", 0);
		phoneExist = getIntent().getBooleanExtra("phone_exist",false);
		securityCode = getIntent().getStringExtra("security_code");
		phoneNum = getIntent().getStringExtra("phone_num");

		if(!phoneExist){
			setTitle(R.string.phone_bind_set_pwd);
			mBindLoginDesc.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBindBtn.getLayoutParams();
			lp.topMargin = 0;
		}
		mPwdDesc.setText(R.string.password_with_space);

		mPwdTextView.setHint(R.string.login_input_pw);
		// Hides the typed characters because this field holds the password.
		mPwdTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());

		mBindBtn.setText(R.string.phone_bind_finish);
	}

	private void registerResumeCallback() {
		final String pwd = mPwdTextView.getEditableText().toString();

		// An empty password stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show(this, R.string.login_input_pw);
		} else {
			RequestParams params = new RequestParams();
			params.put("Password",pwd);
			params.put("SecurityCode",securityCode);
			params.put("key_rsa_encrypt", AppConfig.rsaEncrypt); //启用加密标记
			// The existing-phone and new-phone cases use different endpoints but send the same
			// parameters.
			String url = phoneExist ? ApiUrls.BIND_PHONE_EXIST : ApiUrls.BIND_PHONE_NEW;
			showProgress(RequestManager.getInstance(this).post(url, params, new ApiRequestHandler<JSONObject>(this) {
				@Override
				public void onSuccess(JSONObject response) {
					closeProgress();
					BaseResponseBean bean = null;
					try {
						// A parse failure is caught and leaves bean null, so a malformed reply
						// only closes the progress indicator and keeps the user on this screen.
						bean = new Gson().fromJson(response.toString(), new TypeToken<BaseResponseBean<PhoneBindBean>>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(bean != null && bean.Data != null){
						PhoneBindBean phoneBean = (PhoneBindBean)bean.Data;

						//更新本地登录信息
						AppConfig.loginBean.IsTemp = false;
						// Only a PhoneStatus of 1 counts as verified; 0 or any other value stores
						// false.
						AppConfig.loginBean.IsPhoneVerified = (phoneBean.PhoneStatus == 1);
						AppConfig.loginBean.IdentityStatus = phoneBean.IdentityStatus;
						PermissionBusiness.refreshPermissionFlags();

						// Called after the login fields above are written and
						// refreshPermissionFlags has run; the masked value is what later steps
						// forward.
						permission = PermissionBusiness.maskMissingPermissions(permission);

						// The routing below proceeds as soon as this call returns, independent of
						// autoLogin's own success or error callbacks.
						autoLogin(PhoneBindStepTwoActivity.this, phoneNum, pwd);

						if(!phoneExist){//新手机号绑定流程
							// New-phone flow: closeActivity is called for PhoneAuthActivity before
							// this screen finishes, and the thanks screen is told it came from
							// phone auth.
							closeActivity(PhoneAuthActivity.class);
							finish();
							Intent intent = new Intent(PhoneBindStepTwoActivity.this, RegistThankfulActivity.class);
							intent.putExtra("permission", permission);
							intent.putExtra("from_phone_auth", true);
							startActivity(intent);
						}else{//原手机号绑定流程
							// Unverified number: flag 2 is ORed in (for example, flags 1 become
							// 3), and the user is sent to PhoneAuthActivity with the same number
							// and security code.
							if(phoneBean.PhoneStatus == 0){//未验证手机号
								permission |= 2;

								finish();
								Intent intent = new Intent(PhoneBindStepTwoActivity.this, PhoneAuthActivity.class);
								intent.putExtra("phone_num", phoneNum);
								intent.putExtra("permission", permission);
								intent.putExtra("security_code", securityCode);
								intent.putExtra("phone_exist", true);
								startActivity(intent);
							}else{//已验证手机号
								// Verified number: flag 4 is ORed in, but the flags are only
								// forwarded when identity verification is still needed, because an
								// IdentityStatus of 1 just closes this screen.
								permission |= 4;

								if(phoneBean.IdentityStatus == 1){//已实名认证
									finish();
								}else{//未实名认证
									finish();
									Intent intent = new Intent(PhoneBindStepTwoActivity.this, NameAuthActivity.class);
									intent.putExtra("permission", permission);
									startActivity(intent);
								}
							}
						}
					}
				}

				@Override
				public void onError(int error, String errorString) {
					closeProgress();
					ToastUtils.show(PhoneBindStepTwoActivity.this, ApiHelper.parseErrorDesc(errorString));
				}
			}), true);
		}
	}

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.phone_bind_input_pwd);
		addView(R.layout.activity_phone_bind);
		applyStatusBarStyle();
	}

	@OnClick({R.id.left_view, R.id.bind_btn})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			registerNetworkReceiver();
			break;
		case R.id.bind_btn:	//完成
			registerResumeCallback();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the title-bar back button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			registerNetworkReceiver();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自动登陆
	 * @param activity
	 * @param phone
	 * @param userPwd
	 */
	public void autoLogin(final Activity activity, final String phone, final String userPwd) {
		// On a successful login this stores the phone, the password and the raw login JSON in
		// ConfigStore. It then calls AccountHelper.loadLoginBean, binds QQ, broadcasts the login
		// and notifies permission listeners, in that order.
		AccountHelper.requestLogin(activity, phone, userPwd, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject data) {
				ConfigStore config = ConfigStore.getInstance(activity);
				config.putString("userName", phone);
				config.putString("userPwd", userPwd);
				config.putString("login",data.toString());
				// 登陆成功后设置用户登录文件
				AccountHelper.loadLoginBean(activity);
				// The QQ step is skipped when the freshly loaded login bean has an empty or null
				// QQ value.
				if(!TextUtils.isEmpty(AppConfig.loginBean.QQ)){//设置推送别名
					QqHelper.bindQq(activity, AppConfig.loginBean.QQ);
				}
				//发送广播：登录成功
				Intent intent = new Intent("com.mm.advert.push.broadcast");
				activity.sendBroadcast(intent);
				PermissionBusiness.notifyPermissionChanged(1, true);
			}

			@Override
			public void onError(int error, String errorString) {
				// A failed login only shows a toast; the bind has already succeeded, and the
				// routing done after the bind is not undone.
				ToastUtils.show(activity, ApiHelper.parseErrorDesc(errorString));
			}
		});
	}
}
