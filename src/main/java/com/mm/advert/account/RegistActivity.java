/*
 * Runs the phone-number registration screen. Typing an 11-character phone number triggers a server
 * check whose result is kept for a later share. Tapping the image captcha downloads a fresh one,
 * and a successful SMS or voice code request starts a 60-second countdown driven by
 * countdownHandler. A dictionary call at startup fills verifyBeans, which decides whether the user
 * may pick SMS or voice and which one is preselected in selectedVerifyType. Submitting validates
 * the fields, posts the registration, stores the credentials and then attempts a WeChat Moments
 * share; pendingShareResult and onResume move on to the next page when the user returns.
 */
package com.mm.advert.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.google.gson.Gson;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.ApiResponse;
import com.mz.platform.util.http.RequestCallback;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.sharesdk.PropertyBean;
import com.mz.platform.util.sharesdk.ShareDataBean;
import com.mz.platform.util.sharesdk.ShareResultListener;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegistActivity extends BaseActivity {

	/**
	 * 手机已被注册的返回码
	 */
	private final int alreadyRegisteredCode = 1501;
	/**
	 * 重新发送验证码的倒数时间，单位秒
	 */
	private final int resendCountdownSeconds = 60;

	/**
	 * 验证方式的字典key
	 */
	private final String dictionaryTypeKey="SendCodeType";
	
	/**
	 * 验证方式的配置key
	 */
	private final String verifyConfigKey="PhoneVerifiyConfig";
	
	/**
	 * 请求验证码时传给后台的类型参数
	 */
	private final int passwordLengthType = 12;
	
	/**
	 * 短信验证
	 */
	private final int smsVerifyType=1;
	
	/**
	 * 语音验证
	 */
	private final int voiceVerifyType=2;
	
	/**
	 * 当前要被使用的验证的类型值(1：短信验证、2：语音验证)
	 */
	private int selectedVerifyType=smsVerifyType;
	
	/**
	 * 从后台查找到的验证配置信息,用于修改界面显示
	 */
	private List<PhoneVerifiyBean> verifyBeans;
	
	/**
	 * 校验手机号返回的结果内容，注册成功后用于分享
	 */
	private String sendCodeResult;
	
	/**
	 * 重发验证剩余的倒数秒数
	 */
	private int countdownRemaining = 0;
	
	/**
	 * 密码是否为隐藏状态，默认为隐藏状态
	 * 切换按钮动作的根据
	 */
	private boolean passwordHidden = true;
	/**
	 * 验证码是否可以请求的根据
	 */
	private boolean imgVerifyReady = true;
	
	/**
	 * 用于在跳转分享页面在返回，再次跳转注册后续操作；
	 * 如果是分享页面到注册后续操作，不需要做此操作
	 */
	private boolean pendingShareResult = false;

	/**
	 * 手机号输入框，输入满11位时校验手机号
	 */
	@ViewInject(R.id.phone_num)
	private TextView mPhoneNum;

	/**
	 * 用于显示倒计时的描述
	 */
	@ViewInject(R.id.get_verif_code)
	private TextView mGetVerifCode;

	/**
	 * 用于显示你是如可以接收不到短信或者语音的服务
	 */
	@ViewInject(R.id.not_recived_verification_code)
	private TextView mRecivedPhone;
	
	/**
	 * 用于显示注册用户的协议说明
	 */
	@ViewInject(R.id.regist_protocol)
	private TextView mRegProtocol;

	/**
	 * 控制密码的显示和隐藏
	 */
	@ViewInject(R.id.hide_pwd)
	private ImageView mHidePwdBtn;
	
	/**
	 * 密码输入框
	 */
	@ViewInject(R.id.reg_pwd)
	private EditText mRegPwd;
	
	/**
	 * 图片验证码区域
	 */
	@ViewInject(R.id.img_verif_code)
	private ImageView mImgVerifCode;
	
	/**
	 * 图片验证码输入框
	 */
	@ViewInject(R.id.img_verif_code_txt)
	private EditText mImgVerifCodeTxt;
	
	/**
	 * 短信或语音验证码输入框(该输入框由右侧获取短信或语音验证码按钮直接影响)
	 */
	@ViewInject(R.id.sms_voice_verif_code)
	private EditText mSMSVoiceVerifCode;
	
	/**
	 * 用于显示说明
	 */
	@ViewInject(R.id.verif_tips)
	private TextView mVerifTips;
	
	/**
	 * 选择验证方式
	 */
	@ViewInject(R.id.verif_mode)
	private RadioGroup mVerifModeGroup;
	
	/**
	 * 短信验证按钮
	 */
	@ViewInject(R.id.sms_verif_btn)
	private RadioButton mSmsVerifBtn;
	
	/**
	 * 语音验证按钮
	 */
	@ViewInject(R.id.voice_verif_btn)
	private RadioButton mVoiceVerifBtn;
	
	/**
	 * 用于显示选择验证方式的描述说明
	 */
	@ViewInject(R.id.verif_code_desc)
	private TextView mVerifCodeDesc;
	
	/**
	 * 定义图片验证码的隔离带
	 */
	@ViewInject(R.id.img_verif_layout)
	private View mImgVerifDivideLayout;
	
	/**
	 * 该view包含短信或语音验证码输入框和获取短信或语音验证码按钮
	 */
	@ViewInject(R.id.verif_layout)
	private View mSMSVoiceVerifCodeLayout;
	

	/**
	 * Ticks once per second while countdownRemaining is positive. For example, after a code
	 * request sets it to 60, the first message disables the buttons, decrements to 59, shows 59
	 * and reschedules itself. The tick that shows 0 still reschedules, and the following message
	 * takes the else branch and re-enables everything, so the cycle lasts about 60 seconds.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The code button and both mode radios stay disabled for the whole countdown, so
			// neither the mode nor the request can change mid-wait.
			if (RegistActivity.this.countdownRemaining > 0) {
				RegistActivity.this.mGetVerifCode.setEnabled(false);
				RegistActivity.this.mSmsVerifBtn.setEnabled(false);
				RegistActivity.this.mVoiceVerifBtn.setEnabled(false);
				
				RegistActivity.this.countdownRemaining--;
				// The next tick is queued before the label is updated; onDestroy removes these
				// pending messages.
				RegistActivity.this.countdownHandler.sendEmptyMessageDelayed(0,
						1000);
				RegistActivity.this.mGetVerifCode.setText(Html.fromHtml(
						RegistActivity.this.getString(
								R.string.re_send_sms,
								RegistActivity.this.countdownRemaining)));
			} else {
				RegistActivity.this.mGetVerifCode.setEnabled(true);
				RegistActivity.this.mSmsVerifBtn.setEnabled(true);
				RegistActivity.this.mVoiceVerifBtn.setEnabled(true);
				
				// Once the countdown ends, the label turns grey and switches to the "get again"
				// text.
				RegistActivity.this.mGetVerifCode.setTextColor(getResources().getColor(R.color.layout_grey2));
				RegistActivity.this.mGetVerifCode
						.setText(R.string.get_verify_code_again);
			}
		}

	};
	
	/**
	 * 根据验证方式查询对应的验证的配置值
	 * @param verifyType
	 * @return 验证的配置值
	 */
	private PhoneVerifiyBean findVerifyBean(int verifyType){
		// Returns the first bean whose Type matches, or null when the list is null, empty or has
		// no such type; callers null-check the result.
		if(verifyBeans!=null&&verifyBeans.size()>0){
			for (int index = 0; index < verifyBeans.size(); index++) {
				if(verifyBeans.get(index).Type==verifyType){
					return verifyBeans.get(index);
				}
			}
		}
		return null;
	}
	
	/**
	 * 该方法为从后台获取验证方式的配置信息(字典type:SendCodeType)
	 * @param context
	 */
	private void loadVerifyConfig(Context context) {
		// Asks the dictionary endpoint for the SendCodeType entries and keeps only the item whose
		// ItemCode is PhoneVerifiyConfig.
		RequestParams params = new RequestParams();
		params.put("DictionaryCode", dictionaryTypeKey);
		showProgress(RequestManager.getInstance(context)
				.post(ApiUrls.DICTIONARY, params,
						new ApiRequestHandler<JSONObject>(
								context) {
							@Override
							public void onSuccess(JSONObject response) {
								closeProgress();
								List<DictionaryBean> beans = DictionaryHelper
										.parseDictionaryBeanList(response
												.toString());
								if (beans != null && beans.size() > 0) {
									for (DictionaryBean bean : beans) {
										if(verifyConfigKey.equals(bean.ItemCode)){
											try {
												// The item's Value holds a JSON array of
												// PhoneVerifiyBean. If parsing throws, the error is
												// swallowed and verifyBeans keeps its previous
												// value, which is null at startup.
												verifyBeans = new Gson()
														.fromJson(
																bean.Value,
																new com.google.gson.reflect.TypeToken<List<PhoneVerifiyBean>>() {
																}.getType());
											} catch (Exception e) {
											}
											break;
										}
									}
								}
								// updateVerifyTips runs before updateVerifyModeView so that the
								// radio listener is already installed when the latter calls
								// setChecked. That call then fires the listener, which sets
								// selectedVerifyType, the tip and the hint. Both methods do
								// nothing while verifyBeans is null.
								updateVerifyTips();
								updateVerifyModeView();
							}

							@Override
							public void onError(int errorCode,
									String errorMessage) {
								// On failure the screen keeps its defaults, with SMS selected and
								// no tip text.
								closeProgress();
							}
						}), true);
	}
	
	/**
	 * 加载图片验证码
	 * @param inputStream 验证码输入流
	 */
	private void showImgVerifyCode(InputStream inputStream) {
		Bitmap bitmap = ImageUtils.decodeStream(inputStream);
		if (bitmap != null) {
			mImgVerifCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		// Re-arms image tapping even when decoding yields no bitmap; the old image then stays on
		// screen.
		imgVerifyReady = true;
	}
	
	/**
	 * 检测手机号码是否合法，合法就校验该手机号
	 * @param phone 手机号
	 */
	private void checkPhoneAndSendCode(String phone) {
		// Invalid numbers only produce a toast; no request is sent.
		if (!ApiHelper.isMobileNumber(phone)) {
			ToastUtils.show(this,R.string.input_right_phone_num);
		} else {
			sendRegCode(phone);

		}
	}

	/**
	 * 校验手机号是否已注册，并保存返回的结果
	 * @param phone
	 */
	private void sendRegCode(final String phone){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		// Checks whether the phone is already registered. Code 1501 can arrive inside a successful
		// response, which only shows a toast, or through onError, which offers a login dialog.
		RequestManager.getInstance(this).post(ApiUrls.checkPhoneUrl, params,
				new ApiRequestHandler<JSONObject>(this) {
				
			@Override
			public void onSuccess(JSONObject response) {
				if(alreadyRegisteredCode == ApiHelper.getErrorCode(response))
					ToastUtils.show(RegistActivity.this,
							ApiHelper.getErrorMessage(response));
				else
					sendCodeResult = response.toString();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (ApiHelper.parseErrorCode(errorMessage) == alreadyRegisteredCode) {
					final ConfirmDialog dialog = new ConfirmDialog(RegistActivity.this, ApiHelper.parseErrorDesc(errorMessage),R.string.tip);
					dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
						@Override
						public void onClick() {
							dialog.dismiss();
						}
					});
					dialog.setPositiveButton(R.string.login_right_now, new ConfirmDialog.ButtonListener() {
						@Override
						public void onClick() {
							dialog.dismiss();
							Intent it = new Intent(RegistActivity.this, RegistLoginEntryActivity.class);
							// The login page receives the number under "loginPhone", and this
							// screen closes so that back does not return to it.
							it.putExtra("loginPhone", phone);
							startActivity(it);
							finish();
						}
					});
					dialog.show();
				} else
					ToastUtils.show(RegistActivity.this, ApiHelper.parseErrorDesc(errorMessage));
				}
			});
		}
	
	private void addPhoneTextWatcher() {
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
				String phone = s.toString().trim();
				// Runs after every edit that leaves exactly 11 characters after trimming. Deleting
				// a digit and typing it back sends the check again.
				if (phone.length() == 11) {
					checkPhoneAndSendCode(phone);
				}
			}
		});
	}
	
	private void updateVerifyTips(){
		if(verifyBeans!=null){
			// With exactly one configured mode the tip and hint come straight from that bean. Any
			// other size, including an empty list, installs the radio listener instead.
			if(verifyBeans.size()==1){
				PhoneVerifiyBean bean = verifyBeans.get(0);
				if(bean!=null){
					mVerifTips.setText(bean.Text);
					if(bean.Type==smsVerifyType){
						mSMSVoiceVerifCode.setHint(R.string.please_input_verify_code);
					}else if(bean.Type==voiceVerifyType){
						mSMSVoiceVerifCode.setHint(R.string.please_input_voice_verify_code);
					}
				}
			}else{
				mVerifModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any radio other than the SMS one maps to voice.
						selectedVerifyType=checkedId==R.id.sms_verif_btn
								?smsVerifyType:voiceVerifyType;
						if(checkedId == R.id.sms_verif_btn){
							PhoneVerifiyBean bean = findVerifyBean(smsVerifyType);
							if(bean!=null){
								mVerifTips.setText(bean.Text);
							}
							mSMSVoiceVerifCode.setHint(R.string.please_input_verify_code);
						} else {
							PhoneVerifiyBean bean = findVerifyBean(voiceVerifyType);
							if(bean!=null){
								mVerifTips.setText(bean.Text);
							}
							mSMSVoiceVerifCode.setHint(R.string.please_input_voice_verify_code);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 显示用户协议的文字说明，并让链接可点击跳转
	 */
	private void setupProtocolText() {
		// Span offsets are fixed character positions in the regist_des string. Characters 0–15 get
		// the muted colour, and characters 17–24 become a blue, non-underlined link to the
		// agreement web page. Editing that string means adjusting these numbers.
		SpannableString string = new SpannableString(ResourceUtils.getStringById(R.string.regist_des));
		string.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.common_small_des_text)), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent it = new Intent(RegistActivity.this, WebViewActivity.class);
				it.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey1);
				startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ResourceUtils.getColor(R.color.blue_link_font));
				ds.setUnderlineText(false);
			}

		}, 17, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mRegProtocol.setText(string);
		// LinkMovementMethod is what lets the ClickableSpan receive taps.
		mRegProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 转换密码隐藏或显示
	 */
	private void togglePwdVisible() {
		// Swapping the transformation method resets the text display, so the (trimmed) text is set
		// again and the cursor moved to its end.
		String password = mRegPwd.getText().toString().trim();
		if (passwordHidden) {
			mHidePwdBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.show_pw_selector));
			mRegPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			passwordHidden = false;
		} else {
			mHidePwdBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.hide_pw_selector));
			mRegPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			passwordHidden = true;
		}
		mRegPwd.setText(password);
		mRegPwd.setSelection(password.length());
	}
	
	/**
	 * 请求短信验证码
	 */
	private void requestVerifyCode() {
		String phoneNum = mPhoneNum.getText().toString().trim();
		String imgVerifyText=mImgVerifCodeTxt.getText().toString().trim();
		// Checks run in order: empty phone, then format, then an empty image code. Each failure
		// only shows a toast.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtils.show(this, R.string.input_phone_num);
		} else if (!ApiHelper.isMobileNumber(phoneNum)) {
			ToastUtils.show(this, R.string.input_right_phone_num);
		} else if (TextUtils.isEmpty(imgVerifyText)) {
			ToastUtils.show(this, R.string.img_verify_code_hint);
		} else {
			ViewUtils2.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
			// Passes passwordLengthType (12), 0 and the currently selected mode. The response
			// handler shows the "not received" link and starts the countdown from
			// resendCountdownSeconds.
			showProgress(ApiHelper.requestSmsCaptcha(this, phoneNum,imgVerifyText, passwordLengthType, 0,selectedVerifyType,
					new ApiRequestHandler<JSONObject>(this) {
						@Override
						public void onSuccess(JSONObject response) {
							closeProgress();
							mRecivedPhone.setVisibility(View.VISIBLE);
							ToastUtils.show(
									RegistActivity.this,
									R.string.code_success);
							RegistActivity.this.countdownRemaining = resendCountdownSeconds;
								// An immediate message starts the countdown at once instead of
								// after one second.
								countdownHandler.sendEmptyMessage(0);
						}

						@Override
						public void onError(int errorCode,
								String errorMessage) {
							closeProgress();
							String message = ApiHelper.parseErrorDesc(errorMessage);
							ToastUtils.show(RegistActivity.this, message);
						}
					}), false);
		}
	}
	
	
	/**
	 * 提交注册
	 */
	private void submitRegister() {
		String phone = mPhoneNum.getText().toString().trim();
		String password = mRegPwd.getText().toString().trim();
		String smsCaptcha =mSMSVoiceVerifCode.getText().toString().trim();
		// validateInput re-reads the fields itself; the values read above are the ones that are
		// posted.
		if (!validateInput()) {
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("UserAccount", phone);
		requestParams.put("Password", password);
		requestParams.put("ValidateCode",smsCaptcha);
		requestParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
		
		// RegisterCallback keeps the phone and password so they can be stored once registration
		// succeeds.
		showProgressDialog(RequestManager.getInstance(RegistActivity.this)
				.post(ApiUrls.registUrl,requestParams, new RegisterCallback(phone, password, this)), true);
	}
	
	/**
	 * 上下文持有注册的分享操作
	 */
	private void startShareRegister(){
		// With no saved check result, or no share property parsed from it, registration skips
		// straight to the next page.
		PropertyBean property = sendCodeResult == null ? null : ApiHelper.parseProperty(sendCodeResult.toString());
		if(property!=null){
			// Set before launching the share so that returning to this activity, whatever the
			// share outcome, lets onResume advance the flow.
			pendingShareResult = true;
			// Both share link fields are taken from ClickUrl.
			property.siteUrl = property.ClickUrl;
			property.titleUrl = property.ClickUrl;
			property.site = getString(R.string.app_name);
			property.PictureUrl = property.PictureUrl;
			ShareDataBean shareDataBean=new ShareDataBean();
			// The reference fields are copied into a ShareDataBean for the ShareCallback's base
			// class.
			shareDataBean.Key=property.Key;
			shareDataBean.RefCode=property.RefCode;
			shareDataBean.RefType=property.RefType;
			shareDataBean.RefId=property.RefId;
			shareDataBean.RefName=property.RefName;
			shareDataBean.ShareId=property.ShareId;
			property.callbackResult = new ShareCallback(this,shareDataBean,false);
			ApiHelper.shareToWechatMoments(this, property, property.callbackResult);
		} else
			gotoNextStep();
	}

	/**
	 * 更新图形验证码
	 */
	private void loadImgVerifyCode() {
		// Always writes to the same cache file, so each download replaces the previous image.
		final String imgVerifyCodeFilePath = FileUtils.getCachePath() + "reg_img_verify.png";		
		ApiHelper.requestFile(this,imgVerifyCodeFilePath, new RequestCallback<File>() {
			
			@Override
			public void onResponse(ApiResponse<File> response) {
				// Only an HTTP 200 response is shown. Any other status, a missing response or an
				// unopenable file leaves the old image in place.
				if (response != null && response.statusCode == 200) {
					FileInputStream fis = null;
					try {
						fis = FileUtils.openFileStream(imgVerifyCodeFilePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (fis != null) {
						showImgVerifyCode(fis);
					}
				}
				// Every outcome resets imgVerifyReady, so one failed download does not lock image
				// tapping.
				imgVerifyReady = true;
			}
			
			@Override
			public void onError(int errorCode, String error) {
				ToastUtils.show(RegistActivity.this, ApiHelper.parseErrorDesc(error));
				imgVerifyReady = true;
			}
		});
	}
	
	/**
	 * 提交注册输入验证
	 * @return
	 */
	private boolean validateInput() {
		String phone = mPhoneNum.getText().toString().trim();
		String password = mRegPwd.getText().toString().trim();
		String smsCaptcha = mSMSVoiceVerifCode.getText().toString().trim();
		// Unlike the other fields, the image code is not trimmed, so whitespace alone passes this
		// check.
		String imgCaptcha = mImgVerifCodeTxt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.input_phone_num);
			return false;
		} else if(!ApiHelper.isMobileNumber(phone)) {
			ToastUtils.show(this,R.string.input_right_phone_num);
			return false;
		} else if(TextUtils.isEmpty(imgCaptcha)){
			ToastUtils.show(this,R.string.img_verify_code_hint);
			return false;
		} else if (TextUtils.isEmpty(smsCaptcha)) {
			ToastUtils.show(this, R.string.insert_identifying_code);
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, R.string.register_please_input_pw);
			return false;
		} else if (password.length() < 4 || password.length() > 20) {
			ToastUtils.show(this, R.string.register_error_length);
			return false;
		}
		return true;
	}
	
	/**
	 * 跳转下一步注册流程
	 */
	private void gotoNextStep() {
		// Only reached after RegisterCallback.onSuccess has called AccountHelper.loadLoginBean, so
		// loginBean reflects the new account here. Both branches close this screen.
		if (AppConfig.loginBean.IsDeviceThankful) {
			Intent addPersoninfo = new Intent(RegistActivity.this,RegistAddPersonalInfoActivity.class);
			addPersoninfo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(addPersoninfo);
			finish();
		}else{
			Intent thankful = new Intent(RegistActivity.this,RegistThankfulActivity.class);
			thankful.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(thankful);
			finish();			
		}
	}
	
	/**
	 * 根据从后台读取到的验证配置信息，来显示界面
	 */
	private void updateVerifyModeView(){
		if (verifyBeans!=null) {
			// With one mode the radio group is hidden and the descriptive text shown instead. The
			// layout padding is also set from px28 on top and bottom to fit that.
			if(verifyBeans.size()==1){
				mVerifModeGroup.setVisibility(View.GONE);
				mVerifCodeDesc.setVisibility(View.VISIBLE);
				//修改padding
				int paddingLeft =mSMSVoiceVerifCodeLayout.getPaddingLeft() ;
				int paddingRight = mSMSVoiceVerifCodeLayout.getPaddingRight();
				int paddingEight = this.getResources().getDimensionPixelOffset(R.dimen.px28);
				mSMSVoiceVerifCodeLayout.setPadding(paddingLeft,paddingEight, paddingRight, paddingEight);
				
				if (verifyBeans.get(0).Type == smsVerifyType) {//短信验证码
					mSmsVerifBtn.setChecked(true);
					mVoiceVerifBtn.setChecked(false);
				} else {//语音验证码
					mSmsVerifBtn.setChecked(false);
					mVoiceVerifBtn.setChecked(true);
					// Set explicitly because no radio listener exists in the one-mode case; SMS
					// needs no assignment, as it is already the initial value.
					selectedVerifyType = voiceVerifyType;
				}
			} else if(verifyBeans.size()==2){
				mVerifModeGroup.setVisibility(View.VISIBLE);
				mVerifCodeDesc.setVisibility(View.GONE);
				int currentType = smsVerifyType;
				for (PhoneVerifiyBean verifyBean : this.verifyBeans) {
					if (verifyBean.Default == 1) {
						currentType = verifyBean.Type;
						break;
					}
				}
				if (currentType == smsVerifyType) {//短信验证码
					mSmsVerifBtn.setChecked(true);
					mVoiceVerifBtn.setChecked(false);
				} else {//语音验证码
					mSmsVerifBtn.setChecked(false);
					mVoiceVerifBtn.setChecked(true);
				}
			}
		}
	}

	@Override
	public void addViewIntoContent() {
		 // The layout is added first, since every following step touches its views.
		 addView(R.layout.activity_regist);
		 setTitle(R.string.regist_login_regist);
		 addPhoneTextWatcher();
		 setupProtocolText();
		 loadImgVerifyCode();
		 loadVerifyConfig(this);
		 // Cleared so that a fresh screen never jumps ahead on its first onResume.
		 pendingShareResult = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the self-rescheduling countdown so it no longer touches views after destruction.
		countdownHandler.removeMessages(0);
		super.onDestroy();
	}

	@OnClick({R.id.img_verif_code,R.id.get_verif_code,R.id.not_recived_verification_code,R.id.hide_pwd,R.id.regist_finish_btn,R.id.left_view})
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_verif_code:
			// Blocks overlapping downloads; the flag is restored by the download callbacks.
			if(imgVerifyReady){
				imgVerifyReady = false;
				loadImgVerifyCode();
			}
			break;
		case R.id.get_verif_code:
			requestVerifyCode();
			break;
		case R.id.not_recived_verification_code:// 点击验证码解决不了
			// Offers a dial dialog for a fixed service number.
			PhoneDialer.showDialDialog(this, "4000000000",-1);
			break;
		case R.id.hide_pwd:// 转换密码显示
			togglePwdVisible();
			break;
		case R.id.regist_finish_btn:// 完成注册
			submitRegister();
			break;
		case R.id.left_view:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reached when the user returns from the share screen after startShareRegister or
		// ShareCallback.onComplete set the flag. It is cleared first so the step runs only once.
		if (pendingShareResult) {
			pendingShareResult = false;
			gotoNextStep();
		}
	}
	
	/**
	 * 用于处理注册成功的逻辑
	 *
	 */
	private class RegisterCallback extends
			ApiRequestHandler<JSONObject> {

		/**
		 * Kept for storing as saved credentials and for the login-page extra when the account
		 * already exists.
		 */
		public String account;
		public String password;

		public RegisterCallback(String account, String pwd,
				Object tag) {
			super(tag);
			this.account = account;
			this.password = pwd;
		}

		@Override
		public void onSuccess(JSONObject response) {
			closeProgressDialog();
			
			final MANService manService = MANServiceProvider.getService();
			ConfigStore config = ConfigStore.getInstance(RegistActivity.this);
			// The account, password and raw response are saved before loadLoginBean, which reads
			// the saved login data.
			config.putString("userName", account);
			config.putString("userPwd", password);
			// 保存登录信息
			config.putString("login", response.toString());
			AccountHelper.loadLoginBean(RegistActivity.this);
			// 用户注册事件
			if (!account.isEmpty())
				manService.getMANAnalytics().userRegister(account);
			sendBroadcast(new Intent("com.mm.advert.push.broadcast"));
			ToastUtils.show(RegistActivity.this,R.string.register_finish);
			// 注册后进行分享
			
			startShareRegister();
		}

		@Override
		public void onError(int errorCode, final String errorMessage) {
			closeProgressDialog();
			// Mirrors the dialog in sendRegCode for code 1501, here using the stored account as
			// the login phone.
			if (ApiHelper.parseErrorCode(errorMessage) == alreadyRegisteredCode) {
				final ConfirmDialog dialog = new ConfirmDialog(RegistActivity.this, ApiHelper.parseErrorDesc(errorMessage),R.string.tip);
				dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(R.string.login_right_now, new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
						Intent it = new Intent(RegistActivity.this, RegistLoginEntryActivity.class);
						it.putExtra("loginPhone", account);
						startActivity(it);
						finish();
					}
				});
				dialog.show();
			} else
				ToastUtils.show(RegistActivity.this, ApiHelper.parseErrorDesc(errorMessage));
		}

	}

	/**
	 * 分享结果的回调处理
	 *
	 */
	private class ShareCallback extends ShareResultListener {

		public ShareCallback(Context context,ShareDataBean shareDataBean,boolean isGamePointShare) {
			super(context,shareDataBean,isGamePointShare);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			// Cancel and error advance immediately, while completion only sets the flag and leaves
			// advancing to onResume. Each override calls the base listener first so its own
			// handling still runs.
			super.onCancel(platform, i);
			gotoNextStep();
		}

		@Override
		public void onComplete(Platform platform, int i,HashMap<String, Object> hashMap) {
			super.onComplete(platform, i, hashMap);
			pendingShareResult = true;
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			super.onError(platform, i, throwable);
			gotoNextStep();
		}
	}

}
