/*
 * Asks the user for a payment password and sends it with a request handed in by the caller,
 * picking the endpoint from the type flag in the launching intent. addViewIntoContent reads the
 * consumer-bank flag, the order code list and the type flag. The go-next button trims the input
 * and, if it is not empty, calls submitPayment, which adds PayPwd to the serialized RequestParams
 * and posts it for that type. Success handlers set paySuccess (and payBean for payment types),
 * then call unregisterResumeCallback, which sets the result and finishes. The back key and back
 * arrow call it too, so leaving before success returns RESULT_CANCELED, while withdrawals close
 * through the result of a finish screen.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.MyMoneyRequests;
import com.mm.advert.mine.money.WithdrawCashFinishActivity;
import com.mm.advert.mine.silver.MySilverApi;
import com.mm.advert.payment.BeanPay;
import com.mm.advert.payment.PaymentRequests;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaymentPwdActivity extends BaseActivity {
    /**
     * Password input; its trimmed text becomes the PayPwd request parameter.
     */
    @ViewInject(R.id.payment_pwd_edit)
    private AutoCompleteTextViewWithDel mEtPwd;
    /**
     * 显示结果
     */
    public static final int SHOW_RESULT = 2000;
    /**
     * 判断类型
     */
    public static final String TYPE_FLAG = "typeFlag";
    /**
     * Type flag whose request sends OrderCodes through PaymentRequests and returns the parsed
     * BeanPay to the caller in RESULT_DATA.
     */
    public static final int FLAG_SELECTMAIN_GOLD = 1001;
    // 订单收货
    public static final int FLAG_PRODUCTORDER = 1002;
    /**
     * Type flag whose request goes through MySilverApi to a URL carried inside the request params
     * under the key url.
     */
    public static final int FLAG_GIVE = 1003;
    // 退押金
    public static final int FLAG_RETURN_DEPOSIT = 1004;
    // 提现
    public static final int FLAG_RETURN_WITHDRAW_CASH = 1005;
    /**
     * Handled exactly like FLAG_SELECTMAIN_GOLD, in the same branch of submitPayment.
     */
    public static final int FLAG_SELECTMAIN_SILVER = 1006;
    /**
     * Has its own branch in submitPayment, but the request and the result handling are the same as
     * for the gold and silver flags.
     */
    public static final int FLAG_SELECTMAIN_MIAODUI = 1007;

    public static final int FLAG_PUBLISH_CATEGORY_INFO = 3001;
    public static final int FLAG_REFRESH_CATEGORY_INFO = 3002;

    public static final int SHOW_RESULT_PUBLISH_CATEGORY_INFO = 4000;

    /**
     * 请求包裹
     */
    public static final String PAY_REQUEST_BEAN = "pay_request_bean";
    public static final String PAY_CODE = "pay_codes";
    /**
     * Intent extra key for a boolean that is only passed on to the withdrawal request; it defaults
     * to false when absent.
     */
    public static final String IS_CONSUMER_BANK = "is_consumer_bank";
    /**
     * 支付密码
     */
    public static final String PAY_PWD = "pay_pwd";
    private boolean isConsumerBank = false;

    /**
     * Read from TYPE_FLAG; 0 means no flag was given, and submitPayment then sends nothing.
     */
    private int payType = 0;
    /**
     * Result extra key under which payBean is returned for the payment types.
     */
    public static final String RESULT_DATA = "result_data";
    /**
     * Set only in success handlers; when the screen closes, it decides between returning a success
     * result and RESULT_CANCELED.
     */
    private boolean paySuccess;
    /**
     * Target URL for FLAG_GIVE; once a request carrying url has been seen, it is kept here for
     * later submissions.
     */
    private String silverUrl;
    /**
     * Pay result parsed from the server response and handed back to the caller for the payment
     * types.
     */
    private BeanPay payBean;
    /**
     * Order codes from the order_codes extra; may be null, in which case an empty JSON array is
     * sent.
     */
    private List<Long> orderCodes;

    /**
     * Takes the RequestParams serialized into the launching intent under PAY_REQUEST_BEAN, adds
     * the password and dispatches on payType. Each branch shows a progress dialog bound to its
     * request and closes it in both callbacks. The caller must supply PAY_REQUEST_BEAN.
     */
    private void submitPayment(String password) {
        RequestParams request = (RequestParams) getIntent().getSerializableExtra(PAY_REQUEST_BEAN);
        request.put("PayPwd", password);
        if (payType != 0) {
            if (payType == FLAG_SELECTMAIN_GOLD || payType == FLAG_SELECTMAIN_SILVER) {
                // OrderCodes is a JSON array built from orderCodes in list order, e.g. a list of
                // 12 and 34 becomes [12,34].
                request.put("OrderCodes", registerResumeCallback());
                showProgressDialog(PaymentRequests.requestPayWithParams(this,
                    request, new ApiRequestHandler<JSONObject>(this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            closeProgressDialog();
                            // A response that does not parse to a BeanPay counts as failure: a
                            // generic error toast is shown and the screen stays open for another
                            // try.
                            BeanPay payInfo =
                                PaymentRequests.parsePayInfo(response.toString());
                            if (payInfo != null) {
                                paySuccess = true;
                                payBean = payInfo;
                                // Closes with RESULT_OK and the BeanPay in RESULT_DATA.
                                unregisterResumeCallback();
                            } else {
                                ToastUtils.show(
                                    ConfirmPaymentPwdActivity.this,
                                    getString(R.string.MessageCenterMainActivity_error));
                            }
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            closeProgressDialog();
                            ToastUtils.show(ConfirmPaymentPwdActivity.this,
                                ApiHelper.parseErrorDesc(errDesc));
                        }
                    }), false);
            } else if (payType == FLAG_SELECTMAIN_MIAODUI) {
                request.put("OrderCodes", registerResumeCallback());
                showProgressDialog(PaymentRequests.requestPayWithParams(this,
                    request, new ApiRequestHandler<JSONObject>(this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            closeProgressDialog();
                            BeanPay payInfo =
                                PaymentRequests.parsePayInfo(response.toString());
                            if (payInfo != null) {
                                paySuccess = true;
                                payBean = payInfo;
                                unregisterResumeCallback();
                            } else {
                                ToastUtils.show(
                                    ConfirmPaymentPwdActivity.this,
                                    getString(R.string.MessageCenterMainActivity_error));
                            }
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            closeProgressDialog();
                            ToastUtils.show(ConfirmPaymentPwdActivity.this,
                                ApiHelper.parseErrorDesc(errDesc));
                        }
                    }), false);
            } else if (payType == FLAG_PRODUCTORDER) {
                // Confirm receipt: the request goes straight to CONFIRM_RECEIVE, and success
                // returns RESULT_OK without any data.
                showProgressDialog(RequestManager.getInstance(this).post(
                    ApiUrls.CONFIRM_RECEIVE, request, new ApiRequestHandler<JSONObject>(this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            closeProgressDialog();
                            ToastUtils.show(ConfirmPaymentPwdActivity.this,
                                R.string.product_order_confirm_receive_success);
                            paySuccess = true;
                            unregisterResumeCallback();
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            closeProgressDialog();
                            ToastUtils.show(ConfirmPaymentPwdActivity.this,
                                ApiHelper.parseErrorDesc(errDesc));
                        }
                    }), true);
            } else if (payType == FLAG_GIVE) {
                // The url entry is moved into silverUrl and removed, so it is not sent as a
                // request field; a request without url reuses the stored value.
                String url = (String) request.get("url");
                if (!TextUtils.isEmpty(url)) {
                    silverUrl = url;
                    request.remove("url");
                }
                showProgressDialog(MySilverApi.requestWithParams(this,
                    silverUrl, request, new ApiRequestHandler<JSONObject>(this) {

                        @Override
                        public void onError(int errorCode, String error) {
                            closeProgressDialog();
                            // The error string yields a numeric code and a message, and the code
                            // decides how the message is shown.
                            int tempCode = ApiHelper.parseErrorCode(error);
                            String msg = ApiHelper.parseErrorDesc(error);
                            // Two-button dialog: one button dismisses it, the other dismisses it
                            // and opens PhoneAuthActivity; touching outside does not close it.
                            if (tempCode == 4004) {
                                // 手机没有实名认证
                                final ConfirmDialog dialog = new ConfirmDialog(
                                    ConfirmPaymentPwdActivity.this, msg,
                                    R.string.tip);
                                dialog.setNegativeButton(R.string.later_verify,
                                    new ConfirmDialog.ButtonListener() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();
                                        }
                                    });
                                dialog.setPositiveButton(R.string.immediate_verify,
                                    new ConfirmDialog.ButtonListener() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();
                                            startActivity(new Intent(
                                                ConfirmPaymentPwdActivity.this,
                                                PhoneAuthActivity.class));
                                        }
                                    });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else if (tempCode == 4005) {
                                final ConfirmDialog dialog = new ConfirmDialog(
                                    ConfirmPaymentPwdActivity.this, msg,
                                    R.string.tip);
                                dialog.setNegativeButton(R.string.sure,
                                    new ConfirmDialog.ButtonListener() {

                                        @Override
                                        public void onClick() {
                                            dialog.cancel();
                                        }
                                    });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                ToastUtils.show(ConfirmPaymentPwdActivity.this, msg);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            closeProgressDialog();
                            // Toasts the message taken from the response, then closes with
                            // RESULT_OK.
                            paySuccess = true;
                            ToastUtils.show(ConfirmPaymentPwdActivity.this,
                                ApiHelper.getErrorMessage(response));
                            unregisterResumeCallback();
                        }
                    }), true);
            } else if (payType == FLAG_PUBLISH_CATEGORY_INFO) {
            } else if (payType == FLAG_REFRESH_CATEGORY_INFO) {

            } else if (payType == FLAG_RETURN_WITHDRAW_CASH) {
                // Withdrawal: isConsumerBank goes into the request along with the params.
                showProgressDialog(MyMoneyRequests.submitWithdrawCash(this,
                    isConsumerBank, request,
                    new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onSuccess(JSONObject jsonObj) {
                            closeProgressDialog();

                            // Only a Data object that has OrderNumber leads on; the order number
                            // is passed to WithdrawCashFinishActivity as order_number.
                            JSONObject data = jsonObj.optJSONObject("Data");
                            if (data != null && data.has("OrderNumber")) {
                                // If reading the value throws, an empty order number is passed on.
                                String orderNumber = "";
                                try {
                                    orderNumber = data.getString("OrderNumber");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(
                                    ConfirmPaymentPwdActivity.this,
                                    WithdrawCashFinishActivity.class);
                                intent.putExtra("order_number", orderNumber);
                                // paySuccess is not set here; this screen closes when
                                // onActivityResult receives the OK result from the finish screen.
                                startActivityForResult(intent, SHOW_RESULT);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            closeProgressDialog();
                            ToastUtils.show(ConfirmPaymentPwdActivity.this, ApiHelper.parseErrorDesc(errDesc));
                        }
                    }), true);
            }
        }
    }

    /**
     * Builds the layout and reads the launch extras; the unchecked cast assumes order_codes holds
     * a List<Long>.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_confirm_payment_pwd);
        setTitle(R.string.confirm_payment_pwd_title);
        Intent intent = getIntent();
        if (intent != null) {
            isConsumerBank = intent.getBooleanExtra(IS_CONSUMER_BANK, false);
            orderCodes = (List<Long>) intent
                .getSerializableExtra("order_codes");

        }
        registerNetworkReceiver();
    }

    /**
     * Reads the type flag (default 0) and resets paySuccess to false before any submission.
     */
    private void registerNetworkReceiver() {
        payType = getIntent().getIntExtra(TYPE_FLAG, 0);
        paySuccess = false;
    }

    /**
     * Go-next handler: an empty trimmed password only shows a toast, otherwise it is submitted.
     * Leading and trailing spaces are dropped before sending.
     */
    private void applyStatusBarStyle() {
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this,
                R.string.payment_pwd_set_toast3);
        } else {
            submitPayment(pwd);
        }
    }

    /**
     * The back arrow closes through unregisterResumeCallback so the caller always gets a result;
     * forget opens ForgetPaymentPwdActivity without waiting for a result.
     */
    @OnClick({R.id.left_view, R.id.go_next,
        R.id.confitm_payment_pwd_forget })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                unregisterResumeCallback();
                break;
            case R.id.go_next:
                applyStatusBarStyle();
                break;
            case R.id.confitm_payment_pwd_forget:
                startActivity(new Intent(this,
                    ForgetPaymentPwdActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Copies orderCodes into a JSONArray in list order; a null or empty list gives [].
     */
    private JSONArray registerResumeCallback() {
        JSONArray jArray = new JSONArray();
        if (orderCodes != null && orderCodes.size() > 0) {
            for (int temp = 0; temp < orderCodes.size(); temp++) {
                jArray.put(orderCodes.get(temp));
            }
        }
        return jArray;
    }

    /**
     * Sets the result and finishes. After success, the payment types return payBean in
     * RESULT_DATA, and the receipt, give and refresh types return a plain RESULT_OK; other flags
     * set no result here. Without success the result is RESULT_CANCELED.
     */
    private void unregisterResumeCallback() {
        if (paySuccess) {
            if (payType == FLAG_SELECTMAIN_GOLD
                || payType == FLAG_SELECTMAIN_SILVER
                || payType == FLAG_SELECTMAIN_MIAODUI) {
                Intent data = new Intent();
                data.putExtra(RESULT_DATA, payBean);
                setResult(RESULT_OK, data);
            } else if (payType == FLAG_PRODUCTORDER) {
                setResult(RESULT_OK);
            } else if (payType == FLAG_GIVE) {
                setResult(RESULT_OK);
            } else if (payType == FLAG_REFRESH_CATEGORY_INFO) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The back key is consumed and routed through unregisterResumeCallback, so a result is set
     * before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unregisterResumeCallback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        // Only an OK result from the withdrawal finish screen closes this screen with RESULT_OK;
        // any other result leaves it open.
        if (requestCode == SHOW_RESULT
            && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
