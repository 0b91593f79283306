/*
 * Shows a mail-order order being returned and sends the return shipment's logistics company and
 * tracking number to the server. The order comes from the "orderDetailBean" intent extra or, if
 * that is absent, from a MAIL_ORDER_DETAIL request, and applyStatusBarStyle then fills the order
 * views. The logistics company is picked in LogisticsCompanyActivity and comes back through
 * onActivityResult into logisticsCompany. The submit button checks the company, then
 * registerResumeCallback checks the tracking number and posts both with orderCode. On success the
 * screen closes with RESULT_OK.
 */
package com.mm.advert.watch.order.mail;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.order.OrderApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONObject;

/**
 * Desc: 邮购订单退货
 */
public class ReturnProductActivity extends BaseActivity {

    /**
     * Shows orderDetail.RemainingTime and is cleared when that value is empty.
     */
    @ViewInject(R.id.return_product_left_time)
    private TextView mLeftTime;
    @ViewInject(R.id.order_info_code)
    private TextView mCodeView;
    @ViewInject(R.id.order_info_person)
    private TextView mPersonView;
    @ViewInject(R.id.order_info_phone)
    private TextView mPhoneView;
    @ViewInject(R.id.order_info_address)
    private TextView mAddressView;
    @ViewInject(R.id.order_info_company_name)
    private TextView mCompanyName;
    @ViewInject(R.id.order_info_product_num)
    private TextView mProductNum;
    @ViewInject(R.id.order_info_product_name)
    private TextView mProductName;
    @ViewInject(R.id.order_info_product_spec)
    private TextView mProductSpec;
    @ViewInject(R.id.order_info_product_price)
    private TextView mProductPrice;
    @ViewInject(R.id.order_info_total_cash)
    private TextView mTotalCash;
    @ViewInject(R.id.order_info_postage)
    private TextView mPostage;
    @ViewInject(R.id.order_info_status)
    private TextView mStatusView;
    @ViewInject(R.id.order_info_img)
    private ImageView mProductImg;
    @ViewInject(R.id.return_product_logistics_company)
    private TextView mLogisticsCompany;
    /**
     * Holds the tracking number the user types; submitting is refused while its text is empty.
     */
    @ViewInject(R.id.return_product_logistics_code)
    private AutoCompleteTextViewWithDel mLogisticsBill;

    /**
     * Set from the intent extra or from the detail request; while it is null, applyStatusBarStyle
     * does nothing.
     */
    private MailOrderDetailBean orderDetail;
    /**
     * Starts from the "orderCode" intent extra, with -1L given as the fallback. It is replaced by
     * orderDetail.OrderCode once the order is shown, so the submit request sends the bean's code.
     */
    private long orderCode;
    /**
     * Set only in onActivityResult; the submit button needs it non-null with a non-empty Name.
     */
    private LogisticsCompanyBean logisticsCompany;

    /**
     * 启动选择物流公司请求
     */
    public final int REQUEST_CODE_GO_LOGISTICS_COMPANY = 0x76;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_return_goods);
        setTitle(R.string.return_product);

        // With no intent, orderDetail stays null and orderCode keeps its field default of 0, which
        // the detail request then sends.
        if (getIntent() != null) {
            orderDetail = (MailOrderDetailBean) getIntent().getSerializableExtra("orderDetailBean");
            orderCode = IntentUtils.getLongExtra(getIntent(), "orderCode", -1L);
        }
        // Without a passed-in bean the order is fetched by orderCode; otherwise the views are
        // filled at once with no request.
        if (orderDetail == null) {
            registerNetworkReceiver(); // 通过网络获取
        } else {
            applyStatusBarStyle();
        }

    }

    /**
     * 获取订单详情
     */
    private void registerNetworkReceiver() {
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);
        // The request handle is passed to showProgress, and each callback calls closeProgress
        // before doing anything else.
        showProgress(RequestManager.getInstance(ReturnProductActivity.this).get(ApiUrls.MAIL_ORDER_DETAIL, params, new ApiRequestHandler<JSONObject>(ReturnProductActivity.this) {
            @Override
            public void onSuccess(JSONObject result) {
                closeProgress();
                // The raw JSON is parsed by OrderApi; if parsing yields null, applyStatusBarStyle
                // leaves the views unfilled because of its null guard.
                orderDetail = OrderApi.parseMailOrderDetail(result.toString());
                applyStatusBarStyle();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                closeProgress();
                // On failure only a toast is shown; the screen stays open with empty order views
                // and orderCode unchanged.
                ToastUtils.show(ReturnProductActivity.this, ApiHelper.parseErrorDesc(errorMsg));
            }
        }), false);
    }

    /**
     * 订单状态与样式
     */
    private void applyStatusBarStyle() {
        if (orderDetail != null) {
            // Syncs orderCode to the bean so a later submit uses the code of the order actually on
            // screen.
            orderCode = orderDetail.OrderCode;
            // Each status code sets one color and one label. Codes fall in groups by hundreds: 1xx
            // payment, 2xx paid and refund, 3xx shipping, 4xx return and complaint, 5xx finished.
            // The switch has no default, so a code not listed leaves the status view's current
            // text and color in place.
            switch (orderDetail.Status) {
                case 101:// 未付款
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.no_payment);
                    break;
                case 102:// 待支付(正在处理客户订单)
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.order_in_processing);
                    break;
                case 103:// 待确认(订单异常)
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.order_exception);
                    break;
                case 201:// 已付款（待发货）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.waiting_merchant_deliver);
                    break;
                case 202:// 商家未发货（已超时）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.waiting_deliver_timeout);
                    break;
                case 203:// 申请退款
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_return_money);
                    break;
                case 204:// 退款中
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.order_in_refund);
                    break;
                case 205:// 退款失败
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.order_refund_failure);
                    break;
                case 301:// 已发货（待收货）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.waiting_receive);
                    break;
                case 302:// 已签收（接近自动确定收货时间）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.near_receive_time);
                    break;
                case 303:// 订单顺延（顾客已申请）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_delay_receive);
                    break;
                case 304:// 订单顺延（商家已申请）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.merchant_has_apply_delay_receive);
                    break;
                case 401:// 申请退货
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_return_goods);
                    break;
                case 402:// 商家同意
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.merchant_agree_return_goods);
                    break;
                case 403:// 商家拒绝
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.merchant_disagree_return_goods);
                    break;
                case 404:// 待商家确认（退货物流已填写）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.waiting_merchant_confirm_return);
                    break;
                case 405:// 申诉中
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.in_complaint);
                    break;
                case 406:// 退货退款中
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.refund_in_return_goods);
                    break;
                case 407:// 退货退款失败
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.refund_failure_in_return_goods);
                    break;
                case 408:// 申诉退款中
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.refund_in_complaint);
                    break;
                case 409:// 申诉退款失败
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.refund_failure_in_complaint);
                    break;
                // The eight final states share one color, and the if-chain below picks the label.
                // For example, Status 506 gives order_refund_succeed, and 508 reaches the last
                // else and shows arbitration_over.
                case 501:// 交易成功（用户确认收货）
                case 502:// 交易成功（系统自动完成）
                case 503:// 交易取消（用户取消）
                case 504:// 交易取消（商家取消）
                case 505:// 交易取消（系统取消）
                case 506:// 交易取消（退款成功）
                case 507:// 交易取消（退货完成）
                case 508:// 交易取消（申诉结束）
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    if (orderDetail.Status == 501) {
                        mStatusView.setText(R.string.confirm_receipt);
                    } else if (orderDetail.Status == 502) {
                        mStatusView.setText(R.string.system_receive);
                    } else if (orderDetail.Status == 503) {
                        mStatusView.setText(R.string.user_cancel_deal);
                    } else if (orderDetail.Status == 504) {
                        mStatusView.setText(R.string.merchant_cancel_deal);
                    } else if (orderDetail.Status == 505) {
                        mStatusView.setText(R.string.system_cancel_deal);
                    } else if (orderDetail.Status == 506) {
                        mStatusView.setText(R.string.order_refund_succeed);
                    } else if (orderDetail.Status == 507) {
                        mStatusView.setText(R.string.return_goods_over);
                    } else {
                        mStatusView.setText(R.string.arbitration_over);
                    }
                    break;
            }
            // Each text field below is handled the same way: an empty or null value clears the
            // view, and any other value is shown as it is.
            if (TextUtils.isEmpty(orderDetail.RemainingTime)) {
                mLeftTime.setText("");
            } else {
                mLeftTime.setText(orderDetail.RemainingTime);
            }
            // The order number is turned into a string, placed into the order_code_content
            // template and rendered as HTML, so the template can carry its own styling.
            mCodeView.setText(Html.fromHtml(String.format(getString(R.string.order_code_content), orderDetail.OrderCode + "")));
            if (TextUtils.isEmpty(orderDetail.ContactTel)) {
                mPhoneView.setText("");
            } else {
                mPhoneView.setText(orderDetail.ContactTel);
            }
            if (TextUtils.isEmpty(orderDetail.ContactName)) {
                mPersonView.setText("");
            } else {
                mPersonView.setText(orderDetail.ContactName);
            }
            if (TextUtils.isEmpty(orderDetail.Address)) {
                mAddressView.setText("");
            } else {
                mAddressView.setText(orderDetail.Address);
            }
            if (TextUtils.isEmpty(orderDetail.ShopName)) {
                mCompanyName.setText("");
            } else {
                mCompanyName.setText(orderDetail.ShopName);
            }
            // Only the first product of the list is shown, even when the order holds several.
            if (orderDetail.Products != null && orderDetail.Products.size() > 0) {
                ImageLoader.getInstance(this).displayImage(orderDetail.Products.get(0).PictureUrl, mProductImg, ImageUtils.buildDisplayOptions(3005));
                // Quantity is prefixed with "X ", so a TransQty of 2 shows as "X 2".
                mProductNum.setText("X " + orderDetail.Products.get(0).TransQty);
                if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductName)) {
                    mProductName.setText("");
                } else {
                    mProductName.setText(orderDetail.Products.get(0).ProductName);
                }
                if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductSpec)) {
                    // An empty spec still goes through the product_spec template with "", so the
                    // label part of the template stays visible.
                    mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
                } else {
                    mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), orderDetail.Products.get(0).ProductSpec)));
                }
                // Cash and silver prices are combined into one string by ViewUtils2.formatPrice;
                // the silver price is passed as a long.
                mProductPrice.setText(ViewUtils2.formatPrice(orderDetail.Products.get(0).CashPrice,
                        (long) orderDetail.Products.get(0).SilverPrice));
            } else {
                // With no products, placeholders are shown instead: an empty image URL, "X 0", no
                // name, an empty spec and a zero price.
                ImageLoader.getInstance(this).displayImage("", mProductImg, ImageUtils.buildDisplayOptions(3005));
                mProductNum.setText("X 0");
                mProductName.setText("");
                mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
                mProductPrice.setText(ViewUtils2.formatPrice(0.00, 0L));
            }
            // The label and the formatted amount are joined, and the span runs from the label's
            // length to the end, so only the amount is styled. For example, a 3-character label
            // puts the span from index 3 to the end, sized 16 and colored #dc1243.
            String totalLabel = getString(R.string.total);
            String totalText = totalLabel + ViewUtils2.formatPrice(orderDetail.CashAmount, (long) orderDetail.SilverAmount);
            mTotalCash.setText(ViewUtils2.coloredSizedSpan(totalText, totalLabel.length(),
                    totalText.length(), 16, "#dc1243"));
            // A positive postage is formatted as a number into order_postage; zero or a negative
            // value shows the include_postage text instead.
            if (orderDetail.Postage > 0) {
                mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage), NumberFormatter.format(orderDetail.Postage, 2, false))));
            } else {
                mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage), getString(R.string.include_postage))));
            }
        }
    }

    /**
     * 填写物流公司及回传物流单号
     */
    private void registerResumeCallback() {
        // Only an empty tracking number is rejected here. TextUtils.isEmpty checks length, so text
        // of spaces alone is still sent.
        if (TextUtils.isEmpty(mLogisticsBill.getText().toString())) {
            ToastUtils.show(this, getString(R.string.logistics_shipping_empty_tip));
        } else {
            RequestParams params = new RequestParams();
            params.put("OrderCode", orderCode);
            // logisticsCompany is used without a null check; the only caller, the submit button in
            // onClick, has already required it to be non-null with a non-empty Name.
            params.put("ShippingName", logisticsCompany.Name);
            params.put("ShippingNo", mLogisticsBill.getText().toString());
            showProgress(RequestManager.getInstance(ReturnProductActivity.this).post(ApiUrls.SUBMIT_RETURN_LOGISTICS, params, new ApiRequestHandler<JSONObject>(ReturnProductActivity.this) {
                @Override
                public void onSuccess(JSONObject result) {
                    closeProgress();
                    // RESULT_OK tells the calling screen the return logistics were accepted,
                    // before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    closeProgress();
                    // On failure the screen stays open with the entered data, so the user can
                    // submit again.
                    ToastUtils.show(ReturnProductActivity.this, ApiHelper.parseErrorDesc(errorMsg));
                }
            }), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the logistics-company picker are handled here; every other request code
        // goes to the base class.
        if (requestCode == REQUEST_CODE_GO_LOGISTICS_COMPANY) {
            // A cancelled picker or a missing result intent keeps the earlier choice.
            if (resultCode == RESULT_OK && data != null) {
                logisticsCompany = (LogisticsCompanyBean) data.getSerializableExtra("logisticsCompanyBean");
                // A returned bean with an empty Name is still stored but leaves the label
                // unchanged. The submit button then rejects it with the company tip.
                if (logisticsCompany != null && !TextUtils.isEmpty(logisticsCompany.Name)) {
                    mLogisticsCompany.setText(logisticsCompany.Name);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * One handler serves the back button, the logistics-company row and the submit button.
     */
    @OnClick({R.id.left_view, R.id.return_product_logistics_company_item, R.id.return_product_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view: // 返回按钮事件
                finish();
                break;
            case R.id.return_product_logistics_company_item:
                // The picker's answer comes back in onActivityResult under
                // REQUEST_CODE_GO_LOGISTICS_COMPANY.
                startActivityForResult(new Intent(this, LogisticsCompanyActivity.class),
                        REQUEST_CODE_GO_LOGISTICS_COMPANY);
                break;
            case R.id.return_product_btn:
                // The company is checked before registerResumeCallback checks the tracking number.
                // So with both missing, the user sees the company tip first.
                if (logisticsCompany != null && !TextUtils.isEmpty(logisticsCompany.Name)) {
                    registerResumeCallback();
                } else {
                    ToastUtils.show(this, getString(R.string.logistics_company_empty_tip));
                }
                break;
        }
    }
}
