/*
 * Changes the account password through SMS verification: the user requests a code for the stored
 * login phone number, then submits that code with a new password. Requesting a code disables the
 * code button and starts a countdown on countdownHandler, which later re-enables the button.
 * onDestroy removes any pending countdown messages. A successful reset clears the stored password,
 * calls BaseActivity.clearExit and sends the user to the login entry screen.
 */
package com.mm.advert.mine;

import android.content.Intent;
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
import com.mm.advert.account.RegistLoginEntryActivity;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 账号安全：短信验证
 */
public class ResetActivity extends BaseActivity {

	/**
	 * Drives the resend countdown by reposting message 60 to itself once a second.
	 */
	private Handler countdownHandler;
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

	private final int totalSeconds = 60;
	/**
	 * Seconds left before the code button is re-enabled; reset to totalSeconds when the countdown
	 * ends.
	 */
	private int remainingSeconds = totalSeconds;//剩余秒数

	public ResetActivity() {
		super();
		// The no-argument Handler uses the Looper of the thread that constructs the activity, and
		// that is where the button updates below run.
		this.countdownHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 60:

					// Trace from 60: the first message shows 59, and each later one, a second
					// apart, counts down to 0. The message after that, about 60 seconds in, resets
					// the count to 60 and re-enables the button.
					if (remainingSeconds > 0) {
						remainingSeconds--;
						mBtnCode.setText(Html.fromHtml(getString(R.string.re_send_pw, remainingSeconds)));
						countdownHandler.sendEmptyMessageDelayed(60, 1000);
					} else {
						countdownHandler.removeMessages(60);
                        remainingSeconds = totalSeconds;//剩余秒数
						mBtnCode.setEnabled(true);
						mBtnCode.setText(R.string.get_code_again);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	@OnClick({R.id.left_view, R.id.get_phone_code, R.id.pwd_switch, R.id.reset_pw_submit})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.get_phone_code:
			registerNetworkReceiver();
			break;
		case R.id.pwd_switch:
			// The trimmed text is read first and written back after the transformation changes,
			// with the cursor moved to its end, so each toggle drops surrounding spaces.
			String pairs = mEtPwd.getText().toString().trim();
			//密码是否可视切换
			if(mCbPwd.isChecked()){
				mCbPwd.setButtonDrawable(R.drawable.show_pw_selector);
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mCbPwd.setButtonDrawable(R.drawable.hide_pw_selector);
				mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mEtPwd.setText(pairs);
			mEtPwd.setSelection(pairs.length());
			break;
		case R.id.reset_pw_submit:
			applyStatusBarStyle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void registerNetworkReceiver() {
		// The code goes to the phone saved as "userName" at login; an empty string is passed when
		// none is stored.
		final String phoneNum = ConfigStore.getInstance(this).getString("userName", "");

		showProgressDialog(ApiHelper.requestSmsCaptchaDefault(this, phoneNum,null, 5, 1, new ApiRequestHandler<JSONObject>(this) {
			
			@Override
			public void onSuccess(JSONObject response) {
				// On success the tip shows the number as formatted by
				// NumberFormatter.mask(phoneNum, 3, 7), the code button is disabled, and the first
				// countdown tick is posted with no delay.
				closeProgressDialog();
				mSendCode.setText(Html.fromHtml(getString(R.string.send_code_tip, NumberFormatter.mask(phoneNum, 3, 7))));
				mSendCode.setVisibility(View.VISIBLE);
				mBtnCode.setEnabled(false);
				countdownHandler.sendEmptyMessage(60);

				// The server's message is toasted even on success.
				ToastUtils.show(ResetActivity.this, ApiHelper.getErrorMessage(response));
			}
			
			@Override
			public void onError(int error, String errorString) {
				closeProgressDialog();
				ToastUtils.show(ResetActivity.this, ApiHelper.parseErrorDesc(errorString));
			}
		}), true);
	}
	
	/**
	 * 修改密码提交验证
	 */
	private void applyStatusBarStyle() {
		// Validation order: empty code first, then a new password outside 4 to 20 characters (3 or
		// 21 are rejected, 4 and 20 pass), then a password equal to the one stored at login.
		String code = mEtCode.getText().toString();
		String pwd = mEtPwd.getText().toString();
		final ConfigStore config = ConfigStore.getInstance(this);
		final String userpwd = config.getString("userPwd", "");
		
		if(TextUtils.isEmpty(code)){//验证码为空
			ToastUtils.show(this, R.string.please_input_verify_code);
		}else if(TextUtils.isEmpty(pwd) || pwd.length() < 4 || pwd.length()> 20){//密码设置不符合规范
			ToastUtils.show(this, R.string.set_password);
		}else{
			if(pwd.equals(userpwd)){
				ToastUtils.show(this, R.string.pwd_is_same);
			}else{
				RequestParams params = new RequestParams();				
				params.put("Password",pwd);
				params.put("ValidateCode",code);
				params.put("key_rsa_encrypt", AppConfig.rsaEncrypt); //启用加密标记
				// Only the new password and the SMS code are sent; no phone number is part of
				// these parameters.
				showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.RESET_PASSWORD, params, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject response) {
						closeProgressDialog();
	                    ToastUtils.show(ResetActivity.this, ApiHelper.getErrorMessage(response));
	                    // clearExit is called before the login entry screen starts and this screen
	                    // finishes.
	                    BaseActivity.clearExit();
	                    // Blanks the stored password so the old one is no longer kept after the
	                    // reset.
	                    ConfigStore.getInstance(ResetActivity.this).putString("userPwd", "");//清空密码
	                    Intent intent =  new Intent(ResetActivity.this, RegistLoginEntryActivity.class);
	                    startActivity(intent);
	                    finish();
					}
					
					@Override
					public void onError(int error, String errorString) {
						closeProgressDialog();
						ToastUtils.show(ResetActivity.this, ApiHelper.parseErrorDesc(errorString));
					}
				}), true);
			}
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_reset);
		setTitle(R.string.motify_pwd);		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the handler does not update the button after the activity is
		// gone.
		countdownHandler.removeMessages(60);
	}

}
