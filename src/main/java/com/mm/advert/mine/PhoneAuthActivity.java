/*
 * Runs phone-number verification with an SMS or voice code, either for the number stored as
 * userName or for a number passed in during binding. On start, addViewIntoContent requests the
 * server's list of allowed code types and also reads the intent extras, then draws either the
 * verified view or the code-entry form. The get-code button requests a code and starts a 60-second
 * countdown driven by countdownHandler. The submit button posts the entered code, and permission
 * and phoneExist decide the result: open bind step two, open name authentication, or redraw as
 * verified. permission, phoneExist, verifyType and the two tip strings are shared state read by
 * the request, verify and display methods.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneAuthActivity extends BaseActivity {
    @ViewInject(R.id.phone_passed_number)
    private TextView mTvPassed;
    @ViewInject(R.id.verif_code_desc)
    private TextView mTvAuthOneType;
    @ViewInject(R.id.phone_auth_select_tip)
    private TextView mTvAuthSelectTip;
    @ViewInject(R.id.phone_auth_type_tip)
    private TextView mTvAuthTypeTip;
    @ViewInject(R.id.phone_auth_tip)
    private TextView mTvAuthTip;
    @ViewInject(R.id.phone_auth_passed_content)
    private LinearLayout mPassedAuth;
    @ViewInject(R.id.voice_content)
    private View mVoiceContent;
    @ViewInject(R.id.phone_auth_submit)
    private Button mBtnSubmit;
    @ViewInject(R.id.voice_get_code)
    private Button mBtnVoiceCode;
    @ViewInject(R.id.voice_input_code)
    private AutoCompleteTextViewWithDel mEtVoiceCode;
    @ViewInject(R.id.phone_auth_type_radio_group)
    private RadioGroup mPhoneAuthGroup;
    @ViewInject(R.id.phone_auth_type_radio_btn1)
    private RadioButton mPhoneAuthBtn1;
    @ViewInject(R.id.phone_auth_type_radio_btn2)
    private RadioButton mPhoneAuthBtn2;

    // phone number
    private String phoneNum;
    /**
     * Parsed PhoneVerifiyConfig entries; null until the dictionary request succeeds, and read only
     * inside that success handler.
     */
    private ArrayList<PhoneAuthBean> verifyTypes;
    /**
     * Size of verifyTypes: 1 hides the radio group and shows a single type, 2 or more keeps both
     * choices.
     */
    private int verifyTypeCount;
    /**
     * Sent with every code request; set by a single configured type, by the entry marked Default,
     * or by the radio buttons.
     */
    private int verifyType = 1; // 1:短信，2:语音

    // 短信验证提示文字
    private String smsTip = "";

    // 语音验证提示文字
    private String voiceTip = "";
    /**
     * Taken from the intent; above 0 selects the bind-flow branches (intent phone number,
     * SecurityCode, bind URL when phoneExist is false), and bit value 4 sends a successful
     * verification on to name authentication.
     */
    private int permission = 0;
    /**
     * False means the number is new and must be bound; with permission > 0 it selects business
     * type 11, the bind verify URL and bind step two after success.
     */
    private boolean phoneExist;
    /**
     * Security code from the intent, sent as SecurityCode when verifying in the permission > 0
     * flow.
     */
    private String securityCode;
    /**
     * Set when bind step two is launched while this screen stays open, so onResume can reset the
     * code field and countdown on return.
     */
    private boolean pendingBindResult;
    /**
     * Ticks once per second while a requested code cools down: each countdownMsg decrements
     * remainingSeconds and reschedules itself; at zero it drops queued ticks, resets to
     * resendInterval and re-enables the get-code button and both radio buttons.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case countdownMsg:
                    // Starting from 60, the first immediate message shows 59; the tick that finds
                    // 0 restores the buttons, so the wait is about 60 seconds.
                    if (remainingSeconds > 0) {
                        remainingSeconds--;
                        mBtnVoiceCode.setText(Html.fromHtml(getString(R.string.re_send_pw, remainingSeconds)));
                        countdownHandler.sendEmptyMessageDelayed(countdownMsg, 1000);
                    } else {
                        // Removing queued ticks matters when onResume forces remainingSeconds to 0
                        // while a delayed tick is still pending.
                        countdownHandler.removeMessages(countdownMsg);
                        remainingSeconds = resendInterval;
                        mBtnVoiceCode.setEnabled(true);
                        mPhoneAuthBtn1.setEnabled(true);
                        mPhoneAuthBtn2.setEnabled(true);
                        mBtnVoiceCode.setText(R.string.get_code_again);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Keeps submit enabled only while the code field holds non-blank text; attached only in the
     * unverified layout.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                mBtnSubmit.setEnabled(false);
            } else {
                mBtnSubmit.setEnabled(true);
            }
        }
    };

    /** 剩余验证时间，秒 */
    private final int resendInterval = 60;
    /**
     * Counts down from resendInterval; the handler puts it back to resendInterval once it reaches
     * 0.
     */
    private int remainingSeconds = resendInterval;
    /** 定时更新消息 */
    private final int countdownMsg = 101;

    /**
     * Asks the server to send a code to phoneNum; the SMS or voice channel comes from the
     * verifyType field, not from the type argument.
     */
    private void requestVerifyCode(int type, String sessionPwd) {
        int businessType;
        // Business type 11 for binding a new number (permission > 0 and phoneExist false), 3 in
        // every other case.
        if (permission > 0 && !phoneExist) {
            businessType = 11;
        } else {
            businessType = 3;
        }

        showProgressDialog(ApiHelper.requestSmsCaptcha(PhoneAuthActivity.this, phoneNum, sessionPwd, businessType, type, verifyType, new ApiRequestHandler<JSONObject>(
                PhoneAuthActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {

                closeProgressDialog();
                // Get-code and both channel buttons stay disabled until the countdown ends, so no
                // second code or channel switch can happen mid-wait.
                mBtnVoiceCode.setEnabled(false);
                mPhoneAuthBtn1.setEnabled(false);
                mPhoneAuthBtn2.setEnabled(false);
                countdownHandler.sendEmptyMessage(countdownMsg);
                // The success toast shows the message text carried in the server response.
                ToastUtils.show(PhoneAuthActivity.this, ApiHelper.getErrorMessage(response));

            }

            @Override
            public void onError(int statusCode, String error_msg) {

                closeProgressDialog();
                ToastUtils.show(PhoneAuthActivity.this, ApiHelper.parseErrorDesc(error_msg));

            }
        }), true);
    }

    /**
     * Posts the entered code; the endpoint and the SecurityCode parameter depend on permission and
     * phoneExist, and the success branch decides where the user goes next.
     */
    private void verifyCode(String code) {
        RequestParams params = new RequestParams();
        params.put("ValidateCode", code);
        String verifyCodeUrl;
        // permission > 0 with a new number: bind URL plus SecurityCode; permission > 0 with an
        // existing number: VERIFY_PHONE_CODE plus SecurityCode; otherwise VERIFY_PHONE_CODE alone.
        if (permission > 0) {
            params.put("SecurityCode", securityCode);
            if (!phoneExist) {
                verifyCodeUrl = ApiUrls.VERIFY_BIND_PHONE_CODE;
            } else {
                verifyCodeUrl = ApiUrls.VERIFY_PHONE_CODE;
            }
        } else {
            verifyCodeUrl = ApiUrls.VERIFY_PHONE_CODE;
        }

        showProgressDialog(RequestManager.getInstance(this).post(verifyCodeUrl, params, new ApiRequestHandler<JSONObject>(PhoneAuthActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {

                closeProgressDialog();
                // Binding a new number leaves IsPhoneVerified false; every other success marks it
                // true before the permission flags are refreshed.
                AppConfig.loginBean.IsPhoneVerified = permission <= 0 || phoneExist;
                PermissionBusiness.refreshPermissionFlags();

                PhoneBindSetPwdBean bindBean = null;
                // A parse failure is only logged; bindBean stays null and step two then receives a
                // null security_code.
                try {
                    BaseResponseBean item = new Gson().fromJson(response.toString(), new TypeToken<BaseResponseBean<PhoneBindSetPwdBean>>() {
                    }.getType());
                    if (item != null) {
                        bindBean = (PhoneBindSetPwdBean) item.Data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This screen stays open here and pendingBindResult is set, so returning from step
                // two resets the code field and countdown.
                if (!phoneExist && permission > 0) {
                    pendingBindResult = true;
                    Intent intent = new Intent(PhoneAuthActivity.this, PhoneBindStepTwoActivity.class);
                    intent.putExtra("permission", permission);
                    intent.putExtra("phone_exist", phoneExist);
                    intent.putExtra("phone_num", phoneNum);
                    intent.putExtra("security_code", bindBean != null ? bindBean.SecurityCode : null);
                    startActivity(intent);

                } else if ((permission & 4) != 0) {
                    // 拉起实名认证界面
                    finish();

                    // finish() runs before the launch so this screen leaves the stack; permission
                    // is forwarded to name authentication.
                    Intent intent = new Intent(PhoneAuthActivity.this, NameAuthActivity.class);
                    intent.putExtra("permission", permission);
                    startActivity(intent);
                } else {
                    // Re-running setup now sees IsPhoneVerified true and redraws the verified view
                    // with the masked number.
                    applyStatusBarStyle();
                }
            }

            @Override
            public void onError(int statusCode, String error_msg) {

                closeProgressDialog();
                ToastUtils.show(PhoneAuthActivity.this, ApiHelper.parseErrorDesc(error_msg));

            }
        }), true);
    }

    /**
     * Loads the SendCodeType dictionary; both tips first get string-resource defaults, which stay
     * in use if the request fails or the PhoneVerifiyConfig entry is missing.
     */
    private void registerNetworkReceiver() {
        smsTip = ResourceUtils.getStringById(R.string.sms_tip);
        voiceTip = ResourceUtils.getStringById(R.string.voice_tip);
        showProgress(DictionaryHelper.getDictionaryNoCache(PhoneAuthActivity.this, "SendCodeType", new ApiRequestHandler<JSONObject>(PhoneAuthActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {

                closeProgress();

                try {
                    List<DictionaryBean> list = DictionaryHelper.parseDictionaryBeanList(response.toString());
                    // An empty list or missing entry leaves the defaults and the radio layout set
                    // by applyStatusBarStyle unchanged.
                    if (list == null || list.size() < 1)
                        return;

                    for (int i = 0; i < list.size(); i++) {
                        if ("PhoneVerifiyConfig".equals(list.get(i).ItemCode)) {
                            verifyTypes = PhoneAuthParser.parsePhoneAuthList(list.get(i).Value);
                            if (verifyTypes == null || verifyTypes.size() < 1)
                                return;
                            verifyTypeCount = verifyTypes.size();
                            // With one type the radio group is hidden and btn1 is relabelled as
                            // that type; the assignments after check() run after any listener call
                            // it triggers, so they decide verifyType and the tip.
                            if (verifyTypeCount == 1) {
                                mTvAuthSelectTip.setVisibility(View.GONE);
                                mPhoneAuthGroup.setVisibility(View.GONE);
                                mTvAuthOneType.setVisibility(View.VISIBLE);
                                mPhoneAuthGroup.check(R.id.phone_auth_type_radio_btn1);
                                // Type is a string parsed here; a non-numeric value lands in the
                                // catch below.
                                if (Integer.parseInt(verifyTypes.get(0).Type) == 1) {
                                    verifyType = 1;
                                    smsTip = verifyTypes.get(0).Text;
                                    mPhoneAuthBtn1.setText(ResourceUtils.getStringById(R.string.sms_verification));
                                    mTvAuthTypeTip.setText(smsTip);
                                    mEtVoiceCode.setHint(ResourceUtils.getStringById(R.string.please_input_verify_code));
                                } else {
                                    verifyType = 2;
                                    voiceTip = verifyTypes.get(0).Text;
                                    mPhoneAuthBtn1.setText(ResourceUtils.getStringById(R.string.voice_verification));
                                    mTvAuthTypeTip.setText(voiceTip);
                                    mEtVoiceCode.setHint(ResourceUtils.getStringById(R.string.please_input_voice_verify_code));
                                }
                            } else {
                                // The first entry's Type decides which of entries 0 and 1 supplies
                                // the SMS text; an entry with Default 1 sets verifyType, the last
                                // one winning. Example: [{Type 2, Default 0}, {Type 1, Default 1}]
                                // gives voiceTip from entry 0, smsTip from entry 1 and verifyType
                                // 1.
                                mTvAuthOneType.setVisibility(View.GONE);
                                for (int j = 0; j < verifyTypeCount; j++) {
                                    if (Integer.parseInt(verifyTypes.get(0).Type) == 1) {
                                        smsTip = verifyTypes.get(0).Text;
                                        voiceTip = verifyTypes.get(1).Text;
                                    } else {
                                        smsTip = verifyTypes.get(1).Text;
                                        voiceTip = verifyTypes.get(0).Text;
                                    }
                                    if (verifyTypes.get(j).Default == 1) {
                                        verifyType = Integer.parseInt(verifyTypes.get(j).Type);
                                    }
                                }
                                // Re-applies the radio selection and tips now that verifyType and
                                // the tip strings come from the server.
                                registerResumeCallback();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int statusCode, String error_msg) {

                closeProgress();

            }
        }), true);
    }

    /**
     * Reads the intent extras, draws either the verified view or the code-entry form, then syncs
     * the radio selection; it runs at start and again after a successful verification that opens
     * no other screen.
     */
    private void applyStatusBarStyle() {
        permission = this.getIntent().getIntExtra("permission", 0);
        phoneExist = this.getIntent().getBooleanExtra("phone_exist", false);

        securityCode = this.getIntent().getStringExtra("security_code");
        // Only the bind flow takes the number from the intent; otherwise the stored userName is
        // used, and an empty value skips the number text below.
        if (permission > 0) {
            phoneNum = this.getIntent().getStringExtra("phone_num");
        } else {
            phoneNum = ConfigStore.getInstance(this).getString("userName", "");
        }

        setTitle(R.string.phone_auth);

        if (AppConfig.loginBean.IsPhoneVerified) {
            mVoiceContent.setVisibility(View.GONE);
            mTvAuthSelectTip.setVisibility(View.GONE);
            mPassedAuth.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(phoneNum)) {
                mTvPassed.setText(NumberFormatter.mask(phoneNum, 4, 8));
            }
            mTvAuthTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pass_phone_auth, 0, 0);
            mTvAuthTip.setText(R.string.has_passed_phone_auth);
        } else {
            if (!TextUtils.isEmpty(phoneNum)) {
                String tip = this.getString(R.string.phone_auth_tip, NumberFormatter.mask(phoneNum, 4, 8));
                mTvAuthTip.setText(Html.fromHtml(tip));
            }

            mTvAuthTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.not_pass_phone_auth, 0, 0);
            // addTextChangedListener
            mEtVoiceCode.addTextChangedListener(codeTextWatcher);
        }

        registerResumeCallback();
    }

    /**
     * Installs the radio listener, then selects the button for verifyType and applies its styling
     * directly, because RadioGroup.check() does not call the listener when that button is already
     * checked.
     */
    private void registerResumeCallback() {
        mPhoneAuthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.phone_auth_type_radio_btn1:
                        verifyType = 1;
                        showSmsVerify();
                        break;
                    case R.id.phone_auth_type_radio_btn2:
                        verifyType = 2;
                        // unregisterResumeCallback applies the voice-mode colours, tip and hint.
                        unregisterResumeCallback();
                        break;

                    default:
                        break;
                }
            }
        });

        if (verifyType == 1) {
            mPhoneAuthGroup.check(R.id.phone_auth_type_radio_btn1);
            showSmsVerify();
        } else {
            mPhoneAuthGroup.check(R.id.phone_auth_type_radio_btn2);
            unregisterResumeCallback();
        }
    }

    /**
     * Voice mode: greys the SMS label, darkens the voice label and shows voiceTip with the voice
     * hint.
     */
    private void unregisterResumeCallback() {
        mPhoneAuthBtn1.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
        mPhoneAuthBtn2.setTextColor(ResourceUtils.getColor(R.color.common_black));
        mTvAuthTypeTip.setText(voiceTip);
        mEtVoiceCode.setHint(ResourceUtils.getStringById(R.string.please_input_voice_verify_code));
    }

    /**
     * SMS mode, the mirror of unregisterResumeCallback: shows smsTip with the SMS hint.
     */
    private void showSmsVerify() {
        mPhoneAuthBtn1.setTextColor(ResourceUtils.getColor(R.color.common_black));
        mPhoneAuthBtn2.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
        mTvAuthTypeTip.setText(smsTip);
        mEtVoiceCode.setHint(ResourceUtils.getStringById(R.string.please_input_verify_code));
    }

    /**
     * The title-bar back arrow finishes and may reopen bind step one; submit rejects a blank code
     * before posting it.
     */
    @OnClick({R.id.left_view, R.id.phone_auth_submit, R.id.voice_get_code})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                openBindStepOne();
                break;
            case R.id.phone_auth_submit:
                String code = mEtVoiceCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, R.string.please_input_verify_code);
                    return;
                }
                verifyCode(code);
                break;
            case R.id.voice_get_code:
                // Always passes 2 with no session password; the SMS or voice choice travels in
                // verifyType.
                requestVerifyCode(2, null);
                break;
        }
    }

    /**
     * Starts the dictionary request, then sets up the screen; when the dictionary response arrives
     * it overrides the type selection and tips.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_phone_auth);

        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    // destory
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the handler stops updating views once the screen is destroyed.
        countdownHandler.removeMessages(countdownMsg);
    }

    // 拦截返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so it behaves like the title-bar back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            openBindStepOne();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    private void openBindStepOne() {

        // Only the bind flow for a new number goes back to step one, and only when
        // AppConfig.isAuthCodeLogin is set.
        if (phoneExist || permission <= 0) {
            return;
        }
        if (AppConfig.isAuthCodeLogin) {
            Intent intent = new Intent(PhoneAuthActivity.this, PhoneBindStepOneActivity.class);
            intent.putExtra("permission", permission);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs once after returning from bind step two: it clears the code, and forcing
        // remainingSeconds to 0 makes the next handler tick end the countdown at once and
        // re-enable the buttons.
        if (pendingBindResult && mEtVoiceCode != null) {
            pendingBindResult = false;
            mEtVoiceCode.setText("");
            remainingSeconds = 0;
            countdownHandler.sendEmptyMessage(countdownMsg);
        }
    }
}
