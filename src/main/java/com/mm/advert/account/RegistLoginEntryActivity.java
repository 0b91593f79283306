/*
 * Login screen that accepts a phone number and password, or a social auth code, and turns either
 * into a stored session. initLoginForm fills the fields from the values saved by the last password
 * login or from intent extras. It shows a cached portrait once the name reaches 11 characters.
 * Both login paths store the login JSON, rebuild AppConfig.loginBean through
 * AccountHelper.loadLoginBean, update analytics and send the push broadcast. Unless the screen was
 * opened after a cookie timeout, they also clear the advert pull cache and start MainActivity
 * before finishing. A dictionary request decides whether the social login row appears, and
 * onNewIntent runs initLoginForm again, so that method must tolerate repeated calls.
 */
package com.mm.advert.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.AdvertApplication;
import com.mm.advert.main.MainActivity;
import com.mm.advert.sso.SocialLoginCallback;
import com.mm.advert.sso.SocialSsoProxy;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ApiHelper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.QqHelper;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**登陆界面*/

public class RegistLoginEntryActivity extends BaseActivity {

	/**
	 * Read from the LOGIN_UNAUTH extra in initLoginForm. When true, a successful login only
	 * finishes this screen: the advert cache is kept and MainActivity is not started, so the
	 * screen underneath comes back.
	 */
	private boolean fromCookieTimeout;
	/**
	 * True while the password is masked; togglePwdVisible flips it together with the eye icon and
	 * the transformation method, so the three stay in step.
	 */
	private boolean pwdHidden = true;
	
	/**
	 * URL of the portrait now on screen, or null while the default drawable is shown; loadPortrait
	 * compares against it to avoid reloading and re-animating the same image.
	 */
	private String portraitUrl;
	/**
	 * When non-empty, initLoginForm puts this in the password field instead of the stored userPwd.
	 */
	private String savedPwd;
	
	@ViewInject(R.id.phoneNumberInput)
	private EditText mEtName;
	@ViewInject(R.id.pwInput)
	private EditText mEtPwd;
	@ViewInject(R.id.login)
	private TextView mLoginBtn;
	@ViewInject(R.id.hide_pwd)
	private ImageView mHidePwdBtn;
	@ViewInject(R.id.forget_pw)
	private TextView mDesContent;
	@ViewInject(R.id.regist_login_logo)
	private ImageView mDefaultImg;
	@ViewInject(R.id.social_login_layout)
	private View mSocialLoginLayout;
	@ViewInject(R.id.regist)
	private TextView mRegist;
	
	/**
	 * Intent extra with a phone number; it prefills the name field only when no user name was
	 * stored by an earlier login.
	 */
	public static final String LOGIN_PHONE = "loginPhone"; 
	public static final String LAST_PWD = "lastPwd"; 
	/**
	 * Boolean intent extra that initLoginForm copies into fromCookieTimeout.
	 */
	public static final String LOGIN_UNAUTH = "cookie_time_out";
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_regist_login);
		setHeadVisible(false);
		// Kept hidden until loadSocialLoginSwitch answers, so the social entry does not show
		// before the server switch is known.
		mSocialLoginLayout.setVisibility(View.GONE);
		loadSocialLoginSwitch();
		adjustPortraitMargin();
		initLoginForm();
	}
	
	/**
	 * Checks, through SocialSsoProxy.isWxAppInstalled, whether the app for this social type is
	 * installed. For type 1 a missing app shows a toast and stops; any other type goes straight to
	 * the same loginWeChat call.
	 */
	private void loginBySocialType(int socialType){
		boolean loginEnable = false;
		loginEnable = SocialSsoProxy.isWxAppInstalled(this,socialType);
		switch (socialType) {
		case 1: // 微信
			if (!loginEnable) {
				ToastUtils.show(this, R.string.social_login_weixin_not_installed);
				return;
			}
			break;
		default:
			break;
		}
		SocialSsoProxy.loginWeChat(this, socialLoginCallback);
	}
	/**
	 * Receives the SSO result: onSuccess trades the auth code for a session through
	 * AccountHelper.requestLoginByCode, and onError only closes the progress indicator.
	 */
	private SocialLoginCallback socialLoginCallback = new SocialLoginCallback() {
		
		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onSuccess(String authCode) {
			// Captured so the nested request handler can pass this activity as a Context and read
			// string resources from it.
			RegistLoginEntryActivity me = RegistLoginEntryActivity.this;
			String tagReq = AccountHelper.requestLoginByCode(me, authCode, 1,
					new ApiRequestHandler<JSONObject>(me) {

						@Override
						public void onSuccess(JSONObject json) {
							closeProgressDialog();
	
							MANService manService = MANServiceProvider.getService();
	
							// Marks the session as an auth-code login; the password path in
							// doLogin sets this to false.
							AppConfig.isAuthCodeLogin = true;
	
							ConfigStore configStore = ConfigStore.getInstance(RegistLoginEntryActivity.this);
							// The login JSON and auth code are stored before
							// AccountHelper.loadLoginBean runs, and the QQ binding and analytics
							// steps below read AppConfig.loginBean only after that call.
							configStore.putString("login", json.toString());
							configStore.putString("auth_code", authCode);
	
							AccountHelper.loadLoginBean(RegistLoginEntryActivity.this);
							
							if (!TextUtils.isEmpty(AppConfig.loginBean.QQ)) {
								QqHelper.bindQq(RegistLoginEntryActivity.this, AppConfig.loginBean.QQ);
							}
							// The analytics account is updated only when both the customer id text
							// and the user name are non-empty.
							if (!TextUtils.isEmpty(String.valueOf(AppConfig.loginBean.CustomerId))
									&& !TextUtils.isEmpty(AppConfig.loginBean.UserName)) {
								manService.getMANAnalytics().updateUserAccount(
										AppConfig.loginBean.UserName,
										String.valueOf(AppConfig.loginBean.CustomerId));
							}
							sendBroadcast(new Intent(
									"com.mm.advert.push.broadcast"));
	
							// After a cookie timeout the cached advert pulls are kept and no
							// MainActivity is started; finish alone returns the user to the screen
							// below.
							if (!fromCookieTimeout) {
								((AdvertApplication) getApplication())
										.getAdvertPullCacheManager().clearCache();
							}
	
							if (!fromCookieTimeout) {
								// An intent carrying a notificationMsgId is redirected to
								// MainActivity as it is, so its extras reach the main screen;
								// otherwise a fresh intent with no extras is used.
								Intent intent = getIntent();
								if (intent != null
										&& !TextUtils.isEmpty(intent
												.getStringExtra("notificationMsgId"))) {
									intent.setClass(RegistLoginEntryActivity.this,
											MainActivity.class);
								} else {
									intent = new Intent(RegistLoginEntryActivity.this,
											MainActivity.class);
								}
								startActivity(intent);
							}
							finish();
						}
	
						@Override
						public void onError(int errCode, String respnseJson) {
							closeProgressDialog();

							BaseResponseBean response = ApiHelper
									.parseResponse(respnseJson);
							// Codes below 10000 show a generic social-login failure text, and
							// higher codes show the server's Desc. For example, 500 gives the
							// generic text and 10001 shows response.Desc.
							if (errCode < 10000) {
								String msg = me.getString(R.string.social_login_weixin_failed);
								showMsg(msg, R.string.tip);
							} else {
								String errorDesc = response.Desc;
								showMsg(errorDesc, R.string.tip);
							}
						}
					});

			// The dialog is keyed by the request tag returned above; both handler branches close
			// it.
			showProgressDialog(tagReq, true);
		}

		@Override
		public void onFailure(int errCode, String respnseJson) {
			
		}

		@Override
		public void onError(int erroCode) {
			closeProgress();
		}
	};
	/**
	 * Single dispatcher for the bound views; weixin_login enters the social flow with type 1.
	 */
	@OnClick({ R.id.hide_pwd, R.id.login, R.id.regist, R.id.forget_pw,
		R.id.weixin_login })
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.login:
			doLogin();
			break;
		case R.id.hide_pwd:
			togglePwdVisible();
			break;
		case R.id.forget_pw:
			intent = new Intent(RegistLoginEntryActivity.this,
					LoginForgetPwActivity.class);
			startActivity(intent);
			break;
		case R.id.weixin_login:
			loginBySocialType(1);
			break;
		}
	}
	/**
	 * Fades the portrait in over 500 ms. It returns early when the old and new URLs are both
	 * empty, or when the new URL equals portraitUrl, so repeated text changes do not restart the
	 * animation. A non-empty URL loads asynchronously and falls back to the default drawable on
	 * failure or a null bitmap; an empty URL resets to the default.
	 */
	private void loadPortrait(String newPortraitUrl) {
		if ((TextUtils.isEmpty(portraitUrl) && TextUtils
				.isEmpty(newPortraitUrl))
				|| (portraitUrl != null && portraitUrl
						.equals(newPortraitUrl))) {
			return;
		}

		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500);
		anim.setFillAfter(true);

		if (!TextUtils.isEmpty(newPortraitUrl)) {
			mDefaultImg.setBackgroundDrawable(null);

			ImageLoader imageLoader = ImageLoader
					.getInstance(RegistLoginEntryActivity.this);
			imageLoader.loadImage(newPortraitUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					mDefaultImg.setImageResource(R.drawable.login_portrait);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage == null) {
						mDefaultImg.setImageResource(R.drawable.login_portrait);
					} else
						mDefaultImg.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			// Set when loading starts rather than when it completes, so a second call with the
			// same URL during loading is ignored.
			portraitUrl = newPortraitUrl;
		} else {
			mDefaultImg.setImageResource(R.drawable.login_portrait);
			// Cleared so a later non-empty URL counts as a change.
			portraitUrl = null;
		}
		mDefaultImg.startAnimation(anim);
		mDefaultImg.setVisibility(View.VISIBLE);
	}

	/** 加载第三方登录开关 */
	private void loadSocialLoginSwitch() {
		// Asks the dictionary API for the OtherLoginSet entry; the request key is registered with
		// the activity through addRequestKey.
		RequestParams params = new RequestParams();
		params.put("DictionaryCode", "OtherLoginSet");
		addRequestKey(RequestManager.getInstance(this).get(
				ApiUrls.DICTIONARY, params, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int code, String desc) {
						// A failed request shows the social row, so the switch defaults to
						// visible.
						mSocialLoginLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(JSONObject json) {
						WeixinLoginSwitchBean bean = parseWeixinLoginSwitchParams(json.toString());
						// Reduces to: hide only when the bean and its IsClose exist and
						// IsClose.Value is anything other than "0", null included. For example,
						// Value "1" hides the row, while Value "0", a missing IsClose or a null
						// bean shows it.
						if (bean != null && bean.IsClose != null
								&& (bean == null || bean.IsClose == null
										|| !"0".equals(bean.IsClose.Value))) {
							mSocialLoginLayout.setVisibility(View.GONE);
						} else {
							mSocialLoginLayout.setVisibility(View.VISIBLE);
						}
					}

				}));
	}

	/**
	 * Places the portrait by screen height: the top margin is 10% and the bottom 6%. On a 1920 px
	 * screen that gives 192 px and 115 px (115.2 truncated).
	 */
	private void adjustPortraitMargin() {
		LinearLayout.LayoutParams portraitLp = (LinearLayout.LayoutParams) mDefaultImg
				.getLayoutParams();
		int screenHeight = ResourceUtils.getScreenHeight();
		portraitLp.topMargin = (int) (screenHeight * 0.1f);
		portraitLp.bottomMargin = (int) (screenHeight * 0.06f);
		mDefaultImg.requestLayout();
	}

	/**
	 * Sends a password login with both fields trimmed, and refuses empty ones with a tip dialog
	 * before any request goes out.
	 */
	private void doLogin() {
		 
		final String userName = mEtName.getText().toString().trim();
		final String userPwd = mEtPwd.getText().toString().trim();

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
			showMsg(ResourceUtils.getStringById(R.string.phone_or_pwd_is_null),
					R.string.tip);
			return;
		}

		Context context = this;
		String tagReq = AccountHelper.requestLogin(context, userName, userPwd,
				new ApiRequestHandler<JSONObject>(context) {

					@Override
					public void onSuccess(JSONObject json) {
						closeProgressDialog();

						MANService manService = MANServiceProvider
								.getService();

						// Marks a password login; the social path sets this to true.
						AppConfig.isAuthCodeLogin = false;

				    	ConfigStore configStore = ConfigStore
				    			.getInstance(RegistLoginEntryActivity.this);
				    	// initLoginForm reads these keys to prefill the form on the next visit.
				    	configStore.putString("userName", userName);
				    	configStore.putString("userPwd", userPwd);
						configStore.putString("login", json.toString());						

						AccountHelper.loadLoginBean(RegistLoginEntryActivity.this);
						
						if (!TextUtils.isEmpty(AppConfig.loginBean.QQ)) {
							QqHelper.bindQq(RegistLoginEntryActivity.this, AppConfig.loginBean.QQ);
						}
						if (!TextUtils.isEmpty(String.valueOf(AppConfig.loginBean.CustomerId))
								&& !TextUtils.isEmpty(AppConfig.loginBean.UserName)) {
							manService.getMANAnalytics().updateUserAccount(
									AppConfig.loginBean.UserName,
									String.valueOf(AppConfig.loginBean.CustomerId));
						}
						sendBroadcast(new Intent("com.mm.advert.push.broadcast"));

						// Same branching as the social path: after a cookie timeout the cache is
						// kept and only finish runs.
						if (!fromCookieTimeout) {
							((AdvertApplication) getApplication())
									.getAdvertPullCacheManager().clearCache();
						}

						if (!fromCookieTimeout) {
							Intent intent = getIntent();
							if (intent != null
									&& !TextUtils.isEmpty(intent.getStringExtra("notificationMsgId"))) {
								intent.setClass(RegistLoginEntryActivity.this, MainActivity.class);
							} else {
								intent = new Intent(RegistLoginEntryActivity.this, MainActivity.class);
							}
							startActivity(intent);
						}
						finish();
					}

					@Override
					public void onError(int errCode, String respnseJson) {
						closeProgressDialog();

						// Unlike the social path, every error code shows the description parsed
						// from the response.
						String errorDesc = ApiHelper.parseErrorDesc(respnseJson);
						showMsg(errorDesc, R.string.tip);
					}
				});

		showProgressDialog(tagReq, true);
	}

	/**
	 * Back runs clearExit and finishes this screen itself, returning true so the default back
	 * handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearExit();
			finish();
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	@Override
	protected void onStop() {
		super.onStop();
		closeProgress();
	}

	/**
	 * Resets AppConfig.token, reads the cookie-timeout flag and attaches the watchers before
	 * filling the fields, so the setText calls below already fire them. The name is set before the
	 * password because the name watcher empties the password.
	 */
	private void initLoginForm() {
		AppConfig.token = null;

		Intent intent = getIntent();
		if (intent != null) {
			this.fromCookieTimeout = intent.getBooleanExtra(
					LOGIN_UNAUTH, false);
		}

		mEtName.addTextChangedListener(new TextWatcher() {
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
				// Any change to the name wipes the password.
				mEtPwd.setText("");

				String userName = s.toString();
				// Only an 11-character name triggers a portrait lookup. At any other length a
				// shown portrait falls back to the default; when none was shown, the method
				// returns early and skips updateLoginButton.
				if (userName.length() == 11) {
					String newPortraitUrl = AccountHelper.loadPortrait(
							RegistLoginEntryActivity.this, userName);
					loadPortrait(newPortraitUrl);
				} else {
					if (!TextUtils.isEmpty(portraitUrl)) {
						mDefaultImg.setImageResource(R.drawable.login_portrait);
						portraitUrl = null;
					} else {
						return;
					}
				}

				updateLoginButton();
			}
		});

		mEtPwd.addTextChangedListener(new TextWatcher() {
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
				updateLoginButton();
			}
		});

		ConfigStore configStore = ConfigStore
				.getInstance(this);
		// These are the values stored by the last successful password login in doLogin.
		String userName = configStore.getString("userName","");
		String userPwd = configStore.getString("userPwd", "");

		// A stored user name wins over the LOGIN_PHONE extra.
		if (!TextUtils.isEmpty(userName)) {
			mEtName.setText(userName);
		} else if (intent != null) {
			String loginPhone = intent.getStringExtra(LOGIN_PHONE);
			if (!TextUtils.isEmpty(loginPhone)) {
				mEtName.setText(loginPhone);
			}
		}

		if (!TextUtils.isEmpty(savedPwd)) {
			mEtPwd.setText(savedPwd);
		} else {
			mEtPwd.setText(userPwd);
		}

		// Selects the prefilled name so the first keystroke replaces it.
		if (!TextUtils.isEmpty(userName)) {
			Selection.selectAll(mEtName.getText());
		}

		// Looks up the portrait for the stored name. If the name watcher already loaded the same
		// URL above, loadPortrait returns early.
		String newPortraitUrl = AccountHelper
				.loadPortrait(this, userName);
		loadPortrait(newPortraitUrl);
	}

	/**
	 * Draws the login text at alpha 128 of the white_font colour while either field is empty, and
	 * at full colour otherwise. This only changes the look; doLogin does its own empty check.
	 */
	private void updateLoginButton() {
		String userName = mEtName.getEditableText().toString();
		String userPwd = mEtPwd.getEditableText().toString();
		int color = getResources().getColor(R.color.white_font);

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
			mLoginBtn.setTextColor(Color.argb(128, Color.red(color), Color
					.green(color), Color.blue(color)));
		} else {
			mLoginBtn.setTextColor(color);
		}
	}

	/**
	 * Swaps the icon and the transformation method, then writes back the trimmed text with the
	 * cursor at its end, so leading and trailing spaces are dropped on each toggle.
	 */
	private void togglePwdVisible() {
		String text = mEtPwd.getText().toString().trim();
		if (pwdHidden) {
			Drawable sourceIcon = getResources().getDrawable(
					R.drawable.show_pw_selector);
			mHidePwdBtn.setImageDrawable(sourceIcon);
			mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			pwdHidden = false;
		} else {
			Drawable sourceIcon = getResources().getDrawable(
					R.drawable.hide_pw_selector);
			mHidePwdBtn.setImageDrawable(sourceIcon);
			mEtPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			pwdHidden = true;
		}
		mEtPwd.setText(text);
		mEtPwd.setSelection(text.length());
	}

    /**
     * Uses Gson to parse the response envelope into BaseResponseBean and returns its Data.
     * Malformed JSON is printed and gives null, as does a null envelope; loadSocialLoginSwitch
     * treats null as "show".
     */
    public static WeixinLoginSwitchBean parseWeixinLoginSwitchParams(String resultJson) {
        Gson gson = new Gson();
        BaseResponseBean<WeixinLoginSwitchBean> response = null;
        try {
            response = gson.fromJson(resultJson, new TypeToken<BaseResponseBean<WeixinLoginSwitchBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeixinLoginSwitchBean result = response != null ? response.Data : null;
        return result;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent first lets initLoginForm see the new extras (cookie timeout,
		// LOGIN_PHONE, notificationMsgId).
		setIntent(intent);
		initLoginForm();
	}
	 
}
