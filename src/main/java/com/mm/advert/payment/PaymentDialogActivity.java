/*
 * A transparent dialog activity collects a six-character payment password and, as soon as the
 * sixth character is typed, sends it to the server. addViewIntoContent reads the launch extras,
 * picks the layout variant and installs a text watcher. The watcher redraws the six dot views and
 * then picks a request from typeFlag and fromOrderList. Each payment request puts the password
 * into the caller's payParams, and on a parsed BeanPay it records the result and calls
 * finishWithResult. finishWithResult maps paymentSucceeded, fromOrderList and typeFlag to the
 * activity result. confirmReceipt builds its own parameters and, for typeFlag 19, opens the order
 * comment screen instead of returning a result.
 */
package com.mm.advert.payment;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.order.OrderCommentActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付密码输入弹出框
 */
public class PaymentDialogActivity extends BaseActivity {

    @ViewInject(R.id.order_pay_total_money)
    private TextView mTvTotalMoney;
    @ViewInject(R.id.order_pay_total_money1)
    private TextView mTvTotalMoney1;
    @ViewInject(R.id.order_pay_remaining_money)
    private TextView mTvRemainingMoney;
    @ViewInject(R.id.order_pay_input_tip)
    private TextView mInputTip;
    @ViewInject(R.id.pay_tittle_tip)
    private TextView mPayTittleTip;

    /**
     * 输入密码框
     **/
    @ViewInject(R.id.order_pay_password_edit)
    private EditText mTvPassWordEdit;
    @ViewInject(R.id.order_pay_password_1)
    private LinearLayout mLlPassWord1;
    @ViewInject(R.id.order_pay_password_2)
    private LinearLayout mLlPassWord2;
    @ViewInject(R.id.order_pay_password_3)
    private LinearLayout mLlPassWord3;
    @ViewInject(R.id.order_pay_password_4)
    private LinearLayout mLlPassWord4;
    @ViewInject(R.id.order_pay_password_5)
    private LinearLayout mLlPassWord5;
    @ViewInject(R.id.order_pay_password_6)
    private LinearLayout mLlPassWord6;

    private double totalMoney = 0;
    /**
     * Read from the "productCode" extra (default -1) and forwarded only to the comment screen
     * after a flag-19 receipt confirmation.
     */
    private long productCode;
    /**
     * Serialized order codes from the caller; buildOrderCodesArray turns them into the OrderCodes
     * JSON array for the multi-order payment requests.
     */
    private ArrayList<Long> orderCodes;
    /**
     * Current text of the password field, refreshed on every edit; each request sends it as
     * PayPwd.
     */
    private String payPassword = "";
    /**
     * Chooses both the dialog layout and, at six characters, which endpoint is called; 0 when the
     * extra is absent.
     */
    private int typeFlag = 0;
    private String payContent = "";
    /**
     * Request parameters supplied by the caller; the payment methods add the password and other
     * keys to this same object before posting.
     */
    private RequestParams payParams;
    /**
     * True when launched from an order list; it routes six-character input to confirmReceipt for
     * some flags and reduces finishWithResult to a bare result code.
     */
    private boolean fromOrderList;
    /**
     * Single order code from USER_ORDER_CODE (default -1), sent by confirmReceipt and
     * payWithDeposit.
     */
    private long orderCode;
    private String orderProductPicUrl;
    /**
     * Set to true only in a success handler, right before finishWithResult reads it.
     */
    private boolean paymentSucceeded;
    /**
     * Parsed payment response returned to the caller under "result_data".
     */
    private BeanPay payResult;
    private PayLotteryBean payLottery;

    /**
     * Intent extra keys that callers use to configure this dialog; "productCode" and
     * "orderProductPicUrl" are read with literal keys instead.
     */
    public static final String PAY_TOTAL_MONEY = "pay_total_money";
    public static final String PAY_ORDER_CODES = "pay_order_codes";
    public static final String PAY_CONTENT = "pay_content";
    public static final String TYPE_FLAG = "typeFlag";
    public static final String PAY_PARAMS = "pay_params";
    public static final String IS_FROM_USER_ORDER_LIST = "is_from_order_list";
    public static final String USER_ORDER_CODE = "user_order_code";

    /**
     * Inflates the dialog layout with no header and a transparent background, copies the launch
     * extras into fields, and wires the password watcher.
     */
    public void addViewIntoContent() {
        addView(R.layout.activity_pay_input_dialog);
        setHeadVisible(false);
        setBaseBg(android.R.color.transparent);
        // With no intent every field keeps its default, so typeFlag stays 0: the standard layout
        // is shown and six characters send no request.
        if (getIntent() != null) {
            totalMoney = getIntent().getDoubleExtra(PAY_TOTAL_MONEY, 0);
            productCode = IntentUtils.getLongExtra(getIntent(), "productCode", -1);
            orderCodes = (ArrayList<Long>) getIntent().getSerializableExtra(PAY_ORDER_CODES);
            typeFlag = getIntent().getIntExtra(TYPE_FLAG, 0);
            payContent = getIntent().getStringExtra(PAY_CONTENT);
            payParams = (RequestParams) getIntent().getSerializableExtra(PAY_PARAMS);
            fromOrderList = getIntent().getBooleanExtra(IS_FROM_USER_ORDER_LIST, false);
            orderCode = IntentUtils.getLongExtra(getIntent(), USER_ORDER_CODE, -1);
            orderProductPicUrl = getIntent().getStringExtra("orderProductPicUrl");
            paymentSucceeded = false;
        }

        // Focus goes to the password field so typed characters land there straight away.
        mTvPassWordEdit.requestFocus();
        // Starts with all six dots hidden; despite its name this call only resets the dot views.
        registerNetworkReceiver();
        // 以下支付类型显示支付内容，而不是总金额
        if (typeFlag == 8 || typeFlag == 15 || typeFlag == 99 || typeFlag == 31
                || typeFlag == 32 || typeFlag == 16 || typeFlag == 18 || typeFlag == 19){
            // These flags hide the total-money line and the title tip and show a fixed prompt
            // instead; the amount text comes from payContent, not totalMoney.
            mTvTotalMoney.setVisibility(View.GONE);
            mTvTotalMoney1.setVisibility(View.VISIBLE);
            mTvTotalMoney1.setText(R.string.order_pay_input_tip);
            mInputTip.setVisibility(View.INVISIBLE);
            mPayTittleTip.setVisibility(View.GONE);
            // A flag-19 dialog opened from an order list hides the amount line; every other listed
            // flag shows payContent inside the formatted HTML string.
            if (typeFlag == 19 && fromOrderList) {
                mTvRemainingMoney.setVisibility(View.GONE);
            } else {
                mTvRemainingMoney.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.user_will_pay_money_title, payContent)));
            }
        }

        mTvPassWordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit first hides all six dots and then shows the first n, where n is the
                // new length. For example, deleting from 3 characters to 2 hides all six and shows
                // dots 1 and 2 again.
                registerNetworkReceiver();
                // Concatenating with an empty string converts the Editable to a String.
                payPassword = "" + s;
                // An empty field leaves all dots hidden, and so does a length above six, which
                // falls to the default case.
                if (!TextUtils.isEmpty(payPassword)) {
                    switch (payPassword.length()) {
                        case 1:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            mLlPassWord4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            mLlPassWord4.setVisibility(View.VISIBLE);
                            mLlPassWord5.setVisibility(View.VISIBLE);
                            break;
                        // Reaching exactly six characters fires one request. Deleting a character
                        // and typing it again fires another, and a failed attempt leaves the text
                        // in place for a retry.
                        case 6:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            mLlPassWord4.setVisibility(View.VISIBLE);
                            mLlPassWord5.setVisibility(View.VISIBLE);
                            mLlPassWord6.setVisibility(View.VISIBLE);
                            // Dispatch at six characters. Flags 8, 15, 16 and 19 confirm receipt
                            // when opened from an order list, each against its own URL; otherwise
                            // each calls its payment method. Flags 31, 32 and 18 always pay. Any
                            // other flag value sends nothing.
                            if (typeFlag == 8) {
                                if (fromOrderList) {
                                    confirmReceipt(ApiUrls.MAIL_ORDER_CONFIRM_RECEIPT);
                                } else {
                                    applyStatusBarStyle();
                                }
                            } else if (typeFlag == 15) {
                                if (fromOrderList) {
                                    confirmReceipt(ApiUrls.ORDER_CONFIRM_RECEIPT);
                                } else {
                                    registerResumeCallback();
                                }
                            } else if (typeFlag == 31) {
                                unregisterResumeCallback();
                            } else if (typeFlag == 32) {
                                payWithCoupon();
                            } else if (typeFlag == 16) {
                                if (fromOrderList) {
                                    confirmReceipt(ApiUrls.POINTS_ORDER_CONFIRM_RECEIPT);
                                } else {
                                    payWithPoints();
                                }
                            } else if (typeFlag == 18) {
                                payWithDeposit();
                            } else if (typeFlag == 19) {
                                if (fromOrderList) {
                                    confirmReceipt(ApiUrls.MAIL_ORDER_CONFIRM_RECEIPT);
                                } else {
                                    payWithInstallment();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * All three views cancel the dialog the same way.
     */
    @OnClick({R.id.order_pay_dialog_dismiss_tv, R.id.order_pay_back, R.id.order_pay_dialog_dismiss_tv1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_pay_dialog_dismiss_tv:
            case R.id.order_pay_dialog_dismiss_tv1:
            case R.id.order_pay_back:
                // RESULT_CANCELED is set before finish so the caller can tell a dismissal from a
                // payment result.
                setResult(RESULT_CANCELED);
                finish();
        }
    }

    /**
     * Builds a fresh parameter set with the password, the single orderCode and the RSA key value,
     * ignoring payParams, and posts it to the given receipt URL. It is reached only when
     * fromOrderList is true, so for non-19 flags finishWithResult returns RESULT_OK.
     */
    private void confirmReceipt(String url) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("PayPwd", payPassword);
        requestParams.put("OrderCode", orderCode);
        requestParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
        showProgressDialog(RequestManager.getInstance(this).post(url, requestParams, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errorCode, String message) {
                // Errors close the spinner and show the server's parsed message while the dialog
                // stays open.
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject data) {
                closeProgressDialog();

                // For flag 19, a true PackageFlag under Data sets WakerFlag on the shared login
                // bean. A missing Data object or PackageFlag leaves it unchanged, because
                // optBoolean returns false when the key is absent.
                if (typeFlag == 19) {

                    if (null != data) {
                        JSONObject jsonObject = data.optJSONObject("Data");

                        if (null != jsonObject) {
                            boolean PackageFlag = jsonObject.optBoolean("PackageFlag");

                            if (PackageFlag) {
                                AppConfig.loginBean.WakerFlag = true;
                            }
                        }
                    }
                    // The comment screen receives the picture URL, order code and product code;
                    // this activity then finishes without setting a result.
                    Intent intent = new Intent(PaymentDialogActivity.this, OrderCommentActivity.class);
                    intent.putExtra("orderProductPicUrl", orderProductPicUrl);
                    intent.putExtra("orderCode", orderCode);
                    intent.putExtra("productCode", productCode);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, R.string.mail_order_product_order_confirm_receive_success);
                    // With fromOrderList true, this call produces RESULT_OK with no data.
                    paymentSucceeded = true;
                    finishWithResult();
                }
            }

        }), true);
    }

    /*
     * 隐藏全部密码圆点
     */
    private void registerNetworkReceiver() {
        // Hides all six password dots; INVISIBLE keeps their layout space, so the row does not
        // shift as dots appear.
        mLlPassWord1.setVisibility(View.INVISIBLE);
        mLlPassWord2.setVisibility(View.INVISIBLE);
        mLlPassWord3.setVisibility(View.INVISIBLE);
        mLlPassWord4.setVisibility(View.INVISIBLE);
        mLlPassWord5.setVisibility(View.INVISIBLE);
        mLlPassWord6.setVisibility(View.INVISIBLE);

    }


    /**
     * Used for flag 8 outside an order list. It adds the password and the OrderCodes array to
     * payParams and sends them through PaymentRequests.requestPayWithParams.
     */
    private void applyStatusBarStyle() {
        payParams.put("PayPwd", payPassword);
        payParams.put("OrderCodes", buildOrderCodesArray());

        showProgressDialog(PaymentRequests.requestPayWithParams(this, payParams, new ApiRequestHandler<JSONObject>(
                PaymentDialogActivity.this) {

            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // A response that parsePayInfo cannot turn into a BeanPay counts as failure: a
                // generic error toast appears and the dialog stays open.
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * Used for flag 15 outside an order list. It adds only the password and sends payParams
     * through PaymentRequests.requestPayStatusWithParams.
     */
    private void registerResumeCallback() {
        payParams.put("PayPwd", payPassword);

        showProgressDialog(PaymentRequests.requestPayStatusWithParams(this, payParams, new ApiRequestHandler<JSONObject>(
                PaymentDialogActivity.this) {

            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // Success requires a non-null BeanPay, which is then passed back through
                // finishWithResult.
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * Used for flag 31. It adds the password and the RSA key value and posts payParams to the
     * lottery payment URL.
     */
    private void unregisterResumeCallback() {
        payParams.put("PayPwd", payPassword);
        payParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
        showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.LOTTERY_PAY, payParams, new ApiRequestHandler<JSONObject>(
                PaymentDialogActivity.this) {

            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * Used for flag 32. It adds only the password and posts payParams to the coupon payment URL.
     */
    private void payWithCoupon() {
        payParams.put("PayPwd", payPassword);
        showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.COUPON_PAY, payParams, new ApiRequestHandler<JSONObject>(
                PaymentDialogActivity.this) {
            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * Used for flag 16 outside an order list. It adds the password, the OrderCodes array and the
     * RSA key value and posts to the points payment URL.
     */
    private void payWithPoints() {
        payParams.put("PayPwd", payPassword);
        payParams.put("OrderCodes", buildOrderCodesArray());
        payParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
        showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.POINTS_PAY, payParams, new ApiRequestHandler<JSONObject>(
                PaymentDialogActivity.this) {

            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * Used for flag 18. It sends the single orderCode rather than the array, plus the password and
     * RSA key value, to the deposit payment URL. On success finishWithResult gives plain
     * RESULT_OK, because flag 18 is not in its result_data list.
     */
    private void payWithDeposit() {
        payParams.put("PayPwd", payPassword);
        payParams.put("OrderCode", orderCode);
        payParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
        showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.DEPOSIT_PAY, payParams, new ApiRequestHandler<JSONObject>(
        PaymentDialogActivity.this) {

            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * Used for flag 19 outside an order list. It adds the password, the OrderCodes array and the
     * RSA key value and posts to the installment payment URL.
     */
    private void payWithInstallment() {
        payParams.put("PayPwd", payPassword);
        payParams.put("OrderCodes", buildOrderCodesArray());
        payParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
        showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.INSTALLMENT_PAY, payParams, new ApiRequestHandler<JSONObject>(
                PaymentDialogActivity.this) {

            @Override
            public void onError(int errorCode, String message) {
                closeProgressDialog();
                ToastUtils.show(PaymentDialogActivity.this, ApiHelper.parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                BeanPay beanPay = PaymentRequests.parsePayInfo(response.toString());
                if (beanPay != null) {
                    paymentSucceeded = true;
                    payResult = beanPay;
                    finishWithResult();
                } else {
                    ToastUtils.show(PaymentDialogActivity.this, getString(R.string.MessageCenterMainActivity_error));
                }
            }
        }), false);
    }

    /**
     * 根据支付结果设置返回值并关闭页面
     */
    private void finishWithResult() {
        // Order-list callers get only a code: RESULT_OK on success and 1 otherwise, with no data
        // intent.
        if (fromOrderList) {
            if (paymentSucceeded) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(1);
                finish();
            }
            return;
        }

        // On success, flags 15, 8, 31, 32, 16 and 19 return payResult under "result_data", flag 99
        // returns payLottery, and any other flag gets RESULT_OK alone. For example, flag 32
        // outside an order list yields RESULT_OK with the coupon BeanPay attached.
        if (paymentSucceeded) {
            if (typeFlag == 15 || typeFlag == 8 || typeFlag == 31 || typeFlag == 32
                    || typeFlag == 16 || typeFlag == 19) {
                Intent intent = new Intent();
                intent.putExtra("result_data", payResult);
                setResult(RESULT_OK, intent);
            } else if (typeFlag == 99) {
                Intent intent = new Intent();
                intent.putExtra("result_data", payLottery);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            // Without success, flags 15, 8 and 19 report RESULT_CANCELED and every other flag
            // reports 1.
            if (typeFlag == 15 || typeFlag == 8 || typeFlag == 19) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(1);
            }
            finish();
        }
    }

    /**
     * 构建订单code json数组
     */
    private JSONArray buildOrderCodesArray() {
        // A null or empty orderCodes gives an empty JSON array; otherwise the codes are copied in
        // list order, so [101, 102] becomes [101,102].
        JSONArray jsonArray = new JSONArray();
        if (orderCodes != null && orderCodes.size() > 0) {
            for (int i = 0; i < orderCodes.size(); i++) {
                jsonArray.put(orderCodes.get(i));
            }
        }
        return jsonArray;
    }
}
