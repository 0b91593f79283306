/*
 * Verifies an SMS code before the user can answer security questions. When the screen opens, it
 * shows a tip with the masked phone number from the login data and starts a 60-second countdown
 * that disables the resend button. Resending asks the server for a new code and restarts the
 * countdown. Submitting posts the entered code, and a returned SecurityCode opens
 * AnswerSafeQuestionActivity with request 1001. When that activity returns RESULT_OK, this screen
 * passes RESULT_OK back to its own caller and finishes.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验验证码
 */
public class CheckVerifyCodeActivity extends BaseActivity {

    @ViewInject(R.id.phone_code)
    private AutoCompleteTextViewWithDel mEtCode;

    @ViewInject(R.id.get_phone_code)
    private Button mBtnCode;

    @ViewInject(R.id.head_tip)
    private TextView mTVheadTip;

    /**
     * 重发验证码倒计时
     */
    private final int totalCountdown = 60;
    /**
     * Seconds left before a resend is allowed. It is reset to totalCountdown only when a tick
     * finds it at zero, so the next startCountdown begins from 60.
     */
    private int remainingSeconds = totalCountdown;

    /**
     * A null or empty code does nothing. Request code 1001 is the value onActivityResult checks
     * for.
     */
    private void openSafeQuestion(String securityCode) {
        if (!TextUtils.isEmpty(securityCode)) {
            Intent it = new Intent(this, AnswerSafeQuestionActivity.class);
            it.putExtra("SecurityCode", securityCode);
            startActivityForResult(it, 1001);
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_check_verify_code);
        setTitle(R.string.safe_check);
        initHeadTip();
        startCountdown();
    }

    private void initHeadTip() {
        String phoneNo = AppConfig.loginBean.UserName;
        // Html.fromHtml lets the string resource carry markup around the masked number.
        mTVheadTip.setText(Html.fromHtml(getString(R.string.send_code_tip, NumberFormatter.mask(phoneNo, 4, 8))));
    }

    private void requestSmsCode() {
        // The number is read from stored config under "userName" (empty if absent), not from
        // loginBean as in the head tip.
        String phoneNo = ConfigStore.getInstance(this).getString("userName", "");
        ApiRequestHandler<JSONObject> callback = new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String errorDesc) {
                closeProgressDialog();
                ToastUtils.show(CheckVerifyCodeActivity.this, ApiHelper.parseErrorDesc(errorDesc));
            }

            @Override
            public void onSuccess(JSONObject result) {
                closeProgressDialog();
                // The countdown restarts only on success. On error the button stays enabled so the
                // user can try again at once.
                startCountdown();
                ToastUtils.show(CheckVerifyCodeActivity.this, ApiHelper.getErrorMessage(result));
            }
        };
        showProgressDialog(ApiHelper.requestSmsCaptchaDefault(this, phoneNo, null, 8, 1, callback), true);
    }

    /**
     * Ticks use message code 60. Each tick decrements the counter and reposts itself after 1000
     * ms. Starting at 60, the first tick fires immediately and shows 59, and the button reaches 0
     * about 59 seconds later. The next tick sees 0 and re-enables the button.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60:
                    if (remainingSeconds > 0) {
                        remainingSeconds--;
                        mBtnCode.setText(Html.fromHtml(getString(R.string.re_send_pw, remainingSeconds)));
                        timerHandler.sendEmptyMessageDelayed(60, 1000);
                    } else {
                        // Drops any other queued tick, for example a second chain started by an
                        // extra startCountdown call, so no chain keeps running after the reset.
                        timerHandler.removeMessages(60);
                        remainingSeconds = totalCountdown;
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText(R.string.get_code_again);
                    }
                    break;
            }
        }
    };

    private void startCountdown() {
        // Disabled first so the resend button cannot be pressed while the countdown runs.
        mBtnCode.setEnabled(false);
        // 发送间隔60秒
        timerHandler.sendEmptyMessage(60);
    }

    private void submitVerifyCode() {
        // Trimmed, so input made only of spaces counts as empty and is rejected below.
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, R.string.please_input_verify_code);
            return;
        }
        ApiRequestHandler<JSONObject> callback = new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errorCode, String errorDesc) {
                closeProgressDialog();
                ToastUtils.show(CheckVerifyCodeActivity.this, ApiHelper.parseErrorDesc(errorDesc));
            }

            @Override
            public void onSuccess(JSONObject result) {
                closeProgressDialog();
                try {
                    // If Data is missing or not an object, getJSONObject throws. The catch below
                    // then only logs, so the user stays on this screen with no message.
                    JSONObject data = result.getJSONObject("Data");
                    if (data != null && data.has("SecurityCode")) {
                        openSafeQuestion(data.getString("SecurityCode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        showProgressDialog(PayPwdApi.verifyCode(this, code, callback), true);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks would otherwise still run and update the button after the activity is
        // gone.
        timerHandler.removeMessages(60);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Any other result, such as a cancelled question screen, leaves this screen open for
        // another attempt.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.left_view, R.id.go_next, R.id.get_phone_code})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.go_next:
                submitVerifyCode();
                break;
            case R.id.get_phone_code:
                requestSmsCode();
                break;
        }
    }

}
