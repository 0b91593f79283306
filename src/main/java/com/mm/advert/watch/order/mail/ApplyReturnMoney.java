/*
 * Lets the user submit either a refund request or a goods-return request for one mail order. On
 * setup it reads the order bean, the order code and a mode flag from the launching intent, starts
 * fetching the list of reasons, and then either shows the order it was given or fetches the order
 * by code first. The reason picker and the first fetched reason fill mReasonCode and the reason
 * text. Both submit methods send these with the order code, the silver and cash amounts and the
 * typed comment. Refund mode adds postage to the cash figure and return mode does not; a
 * successful submit sets RESULT_OK and finishes.
 */
package com.mm.advert.watch.order.mail;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.OrderCancelReasonBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;
import com.mz.platform.widget.datapicker.DataPicker;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 申请退款
 */
public class ApplyReturnMoney extends BaseActivity {

    @ViewInject(R.id.order_info_status) private TextView mStatusView;
    @ViewInject(R.id.order_info_code) private TextView mCodeView;
    @ViewInject(R.id.order_info_phone) private TextView mPhoneView;
    @ViewInject(R.id.order_info_person) private TextView mPersonView;
    @ViewInject(R.id.order_info_address) private TextView mAddressView;
    @ViewInject(R.id.order_info_company_name) private TextView mCompanyName;
    @ViewInject(R.id.order_info_img) private ImageView mProductImg;
    @ViewInject(R.id.order_info_product_name) private TextView mProductName;
    @ViewInject(R.id.order_info_product_spec) private TextView mProductSpec;
    @ViewInject(R.id.order_info_product_num) private TextView mProductNum;
    @ViewInject(R.id.order_info_product_price) private TextView mProductPrice;
    @ViewInject(R.id.order_info_total_cash) private TextView mTotalCash;
    @ViewInject(R.id.order_info_postage) private TextView mPostage;
    @ViewInject(R.id.return_money_silver) private TextView mSilverView;
    @ViewInject(R.id.return_money_cash) private TextView mCashView;
    @ViewInject(R.id.return_btn_layout) private RelativeLayout mBtnLayout;
    @ViewInject(R.id.return_money_left_time) private TextView mLeftTime;
    @ViewInject(R.id.return_money_reason) private TextView mReasonView;
    @ViewInject(R.id.return_money_reason_supplement) private AutoCompleteTextViewWithDel mEdit;
    @ViewInject(R.id.return_money_reason_left_words) private TextView mLeftWords;
    @ViewInject(R.id.return_money_btn) private Button mMoneyBtn;
    @ViewInject(R.id.return_goods_btn) private Button mGoodsBtn;

    /**
     * 后台订单信息
     */
    private MailOrderDetailBean mOrderDetail;

    /**
     * 邮购订单编号
     */
    private long mOrderCode;

    /**
     * Reasons from requestCancelReasons, null until that request succeeds; onClick builds the
     * picker strings in this list's order, so a picked index maps straight back to an entry here.
     */
    private List<OrderCancelReasonBean> mReasonList;
    /**
     * Starts at the Java default of 0 and changes only when the first fetched reason is
     * preselected or the picker returns an index; the submit methods send whatever value it holds.
     */
    private int mReasonCode;

    private final int mRequestCode = 200;

    /**
     * Shows the strings in a single-column picker opened at currentSelected. On a pick, the chosen
     * label goes into mReasonView and the matching reason's Code goes into mReasonCode.
     */
    private void showReasonPicker(int currentSelected, String[] eliteStrings) {
        DataPicker.showStringArrayPicker(this, eliteStrings, currentSelected, null, -1, "", null, new DataPicker.SimplePickListener() {



            @Override
            public void onSimplePicked(int i, String s, int j, String s1) {
                mReasonView.setText("" + s);
                // The bounds check stops an out-of-range index from throwing; in that case the
                // label still changes but mReasonCode keeps its previous value.
                if (i > -1 && i < mReasonList.size()) {
                    mReasonCode = mReasonList.get(i).Code;
                }
            }
        });
    }

    /**
     * Runs only when no order bean came with the intent, and fetches the order by mOrderCode,
     * which was read with -1L as its fallback. The progress indicator stays up until a callback
     * closes it. On success the parsed bean replaces mOrderDetail and is rendered; if parsing
     * yields null, showOrderDetail does nothing.
     */
    private void requestOrderDetail() {
        RequestParams paramsOrderDetail = new RequestParams();
        paramsOrderDetail.put("OrderCode", mOrderCode);
        showProgress(RequestManager.getInstance(this).get(ApiUrls.MAIL_ORDER_DETAIL, paramsOrderDetail, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String msg) {
                closeProgress();
                ToastUtils.show(ApplyReturnMoney.this, ApiHelper.parseErrorDesc(msg));
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                closeProgress();
                mOrderDetail = OrderApi.parseMailOrderDetail(responseBody.toString());
                showOrderDetail();
            }
        }), false);
    }

    /**
     * Does nothing while mOrderDetail is null. It copies the bean's OrderCode into mOrderCode, so
     * both submits use the bean's code even when the intent carried a different one. The status
     * switch then sets colour and text per code; a code with no case leaves the status view as the
     * layout defines it.
     */
    private void showOrderDetail() {
        if (mOrderDetail != null) {
            mOrderCode = mOrderDetail.OrderCode;
            switch (mOrderDetail.Status) {
                // 未付款
                case (101):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.no_payment);
                    break;
                // 订单处理中
                case (102):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.order_in_processing);
                    break;
                // 订单异常
                case (103):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.order_exception);
                    break;
                // 等待商家发货
                case (201):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.waiting_merchant_deliver);
                    break;
                // 等待发货超时
                case (202):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.waiting_deliver_timeout);
                    break;
                // 已申请退款
                case (203):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_return_money);
                    break;
                // 退款中
                case (204):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.order_in_refund);
                    break;
                // 退单失败
                case (205):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.order_refund_failure);
                    break;
                // 等待收货
                case (301):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.waiting_receive);
                    break;
                // 临近收货
                case (302):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.near_receive_time);
                    break;
                // 已申请延迟收货
                case (303):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_delay_receive);
                    break;
                // 商家已申请延迟收货
                case (304):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.merchant_has_apply_delay_receive);
                    break;
                // 已申请退货
                case (401):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_return_goods);
                    break;
                // 同意退货
                case (402):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.merchant_agree_return_goods);
                    break;
                // 拒绝退货
                case (403):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.merchant_disagree_return_goods);
                    break;
                // 等待商家确认退货
                case (404):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.waiting_merchant_confirm_return);
                    break;
                // 投诉中
                case (405):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.in_complaint);
                    break;
                // 退款中（退货中）
                case (406):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.refund_in_return_goods);
                    break;
                // 退款失败（退货中）
                case (407):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.refund_failure_in_return_goods);
                    break;
                // 退款中（投诉中）
                case (408):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.refund_in_complaint);
                    break;
                // 退款失败（投诉中）
                case (409):
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.refund_failure_in_complaint);
                    break;
                // Codes 501 to 508 share one grey colour, and the if-chain below picks the text.
                // For example, 506 gives order_refund_succeed, and 508 falls through to the final
                // else and gives arbitration_over.
                case (501):// 已结束
                case (502):// 已结束
                case (503):// 已结束
                case (504):// 已结束
                case (505):// 已结束
                case (506):// 已结束
                case (507):// 已结束
                case (508):// 已结束
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    if (mOrderDetail.Status == 501) {
                        mStatusView.setText(R.string.confirm_receipt);
                    } else if (mOrderDetail.Status == 502) {
                        mStatusView.setText(R.string.system_receive);
                    } else if (mOrderDetail.Status == 503) {
                        mStatusView.setText(R.string.user_cancel_deal);
                    } else if (mOrderDetail.Status == 504) {
                        mStatusView.setText(R.string.merchant_cancel_deal);
                    } else if (mOrderDetail.Status == 505) {
                        mStatusView.setText(R.string.system_cancel_deal);
                    } else if (mOrderDetail.Status == 506) {
                        mStatusView.setText(R.string.order_refund_succeed);
                    } else if (mOrderDetail.Status == 507) {
                        mStatusView.setText(R.string.return_goods_over);
                    } else {
                        mStatusView.setText(R.string.arbitration_over);
                    }
                    break;
            }

            // Refund mode hides mBtnLayout and shows the single money button. Return mode does the
            // reverse, swaps the title and fills the remaining-time text, which is blank when
            // RemainingTime is null or empty.
            if (mIsReturnMoney) { // 申请退款
                mBtnLayout.setVisibility(View.GONE);
                mMoneyBtn.setVisibility(View.VISIBLE);
                setTitle(R.string.apply_return_money);
            } else { // 申请退货
                setTitle(R.string.apply_return_product);
                mBtnLayout.setVisibility(View.VISIBLE);
                mMoneyBtn.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mOrderDetail.RemainingTime)) {
                    mLeftTime.setText("");
                } else {
                    mLeftTime.setText(mOrderDetail.RemainingTime);
                }
            }


            // The value is formatted into a string resource and passed through Html.fromHtml, so
            // markup in the resource renders as styled text instead of showing as tags.
            mCodeView.setText(Html.fromHtml(String.format(getString(R.string.order_code_content), "" + mOrderDetail.OrderCode)));
            // TextUtils.isEmpty treats null as empty, so missing fields show as blank text rather
            // than the word null.
            if (TextUtils.isEmpty(mOrderDetail.ContactTel)) {
                mPhoneView.setText("");
            } else {
                mPhoneView.setText(mOrderDetail.ContactTel);
            }
            if (TextUtils.isEmpty(mOrderDetail.ContactName)) {
                mPersonView.setText(Html.fromHtml(String.format(getString(R.string.delivery_person_arg), "")));
            } else {
                mPersonView.setText(Html.fromHtml(String.format(getString(R.string.delivery_person_arg), mOrderDetail.ContactName)));
            }
            if (TextUtils.isEmpty(mOrderDetail.Address)) {
                mAddressView.setText("");
            } else {
                mAddressView.setText(mOrderDetail.Address);
            }
            if (TextUtils.isEmpty(mOrderDetail.ShopName)) {
                mCompanyName.setText("");
            } else {
                mCompanyName.setText(mOrderDetail.ShopName);
            }
            // 商品信息
            if (mOrderDetail.Products != null && mOrderDetail.Products.size() > 0) {
                // Only the first product is displayed, even when the list holds more.
                ImageLoader.getInstance(this).displayImage(mOrderDetail.Products.get(0).PictureUrl, mProductImg, ImageUtils.buildDisplayOptions(3005));
                mProductNum.setText("X " + mOrderDetail.Products.get(0).TransQty);
                if (TextUtils.isEmpty(mOrderDetail.Products.get(0).ProductName)) {
                    mProductName.setText("");
                } else {
                    mProductName.setText(mOrderDetail.Products.get(0).ProductName);
                }
                if (TextUtils.isEmpty(mOrderDetail.Products.get(0).ProductSpec)) {
                    mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
                } else {
                    mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), mOrderDetail.Products.get(0).ProductSpec)));
                }
                // SilverPrice is cast to long before formatting, so any fractional part is
                // dropped; for example 12.9 becomes 12.
                mProductPrice.setText(ViewUtils2.formatPrice(mOrderDetail.Products.get(0).CashPrice, (long) mOrderDetail.Products.get(0).SilverPrice));
            } else {
                // With no products, the image gets an empty URL and the rows show "X 0", a blank
                // name, a blank spec and a zero price, so no stale values from the layout remain.
                ImageLoader.getInstance(this).displayImage("", mProductImg, ImageUtils.buildDisplayOptions(3005));
                mProductNum.setText("X 0");
                mProductName.setText("");
                mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
                mProductPrice.setText(ViewUtils2.formatPrice(0.0, 0L));
            }
            // The total string is the label followed by the first product's formatted price. The
            // span runs from the label's length to the end, so only the price part is coloured
            // #dc1243 at size 16. For example, with a 3-character label the span covers index 3 to
            // the end.
            String totalLabel = getString(R.string.total);
            String total = totalLabel;
            if (mOrderDetail.Products != null && mOrderDetail.Products.size() > 0) {
                total += ViewUtils2.formatPrice(mOrderDetail.Products.get(0).CashPrice, (long) mOrderDetail.Products.get(0).SilverPrice);
            } else {
                total += ViewUtils2.formatPrice(0.0, 0L);
            }
            // 价格部分高亮显示
            mTotalCash.setText(ViewUtils2.coloredSizedSpan(total, totalLabel.length(), total.length(), 16, "#dc1243"));
            // A positive postage is shown with two decimals; zero or a negative value shows the
            // include_postage text instead.
            if (mOrderDetail.Postage > 0) {
                mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage), NumberFormatter.format(mOrderDetail.Postage, 2, false))));
            } else {
                mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage), getString(R.string.include_postage))));
            }
            // 花费的银币和现金
            mSilverView.setText((long) mOrderDetail.SilverAmount + getString(R.string.silver));
            mCashView.setText("\uffe5"
                    + NumberFormatter.format(mOrderDetail.CashAmount + mOrderDetail.Postage,
                    2, false));

            // Caps the supplementary comment at 200 characters and keeps the counter in mLeftWords
            // current.
            mEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // If a paste makes the text 205 characters long, it is cut to the first 200.
                    // That setText fires afterTextChanged again with length 200, which takes the
                    // else branch and writes "200/200" a second time.
                    if (s.length() > 200) {
                        mEdit.setText(s.toString().substring(0, 200));
                        mLeftWords.setText("200/200");
                    } else {
                        mLeftWords.setText(s.length() + "/200");
                    }
                }
            });

        }
    }

    /**
     * The request is registered through addRequestKey rather than a progress dialog, so the reason
     * fetch runs without blocking the screen. On success the first reason is preselected, with
     * both its code and its text. On failure a toast is shown and mReasonList stays null, so
     * tapping the reason field does nothing.
     */
    private void requestCancelReasons() {
        addRequestKey(OrderApi.fetchOrdersByType(this, 2, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.show(ApplyReturnMoney.this, ApiHelper.parseErrorDesc(msg));
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                if (!TextUtils.isEmpty(responseBody.toString())) {
                    mReasonList = OrderApi.parseCancelReasons(responseBody.toString());
                    if (mReasonList != null && mReasonList.size() > 0) {
                        mReasonCode = mReasonList.get(0).Code;
                        mReasonView.setText("" + mReasonList.get(0).Content);
                    }
                }
            }
        }));
    }

    /**
     * Reads mOrderDetail directly, so the order must be loaded before this is called. In refund
     * mode the cash returned includes postage (for example 50 plus 8 sends 58); otherwise it sends
     * CashAmount alone.
     */
    private void submitReturnMoney() {
        RequestParams paramsApplyRefundMoney = new RequestParams();
        paramsApplyRefundMoney.put("OrderCode", mOrderCode);
        paramsApplyRefundMoney.put("ReasonCode", mReasonCode);
        paramsApplyRefundMoney.put("ReturnReason", mReasonView.getText().toString());
        paramsApplyRefundMoney.put("ReturnSilverAmount", mOrderDetail.SilverAmount);
        if (mIsReturnMoney) {
            paramsApplyRefundMoney.put("ReturnCashAmount", mOrderDetail.CashAmount + mOrderDetail.Postage);
        } else {
            paramsApplyRefundMoney.put("ReturnCashAmount", mOrderDetail.CashAmount);
        }
        // The comment is whatever mEdit holds, which the watcher keeps at 200 characters or fewer.
        paramsApplyRefundMoney.put("Comment", mEdit.getText().toString());

        // On success it reports RESULT_OK to the launching activity and closes the screen. On
        // error the screen stays open with a toast, so the user can try again.
        showProgress(RequestManager.getInstance(this).post(ApiUrls.APPLY_RETURN_MONEY, paramsApplyRefundMoney, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String msg) {
                closeProgress();
                ToastUtils.show(ApplyReturnMoney.this, ApiHelper.parseErrorDesc(msg));
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                closeProgress();
                setResult(RESULT_OK);
                finish();
            }
        }), false);
    }

    /**
     * Sends the same fields as submitReturnMoney but posts to APPLY_RETURN_GOODS, and the cash
     * amount never includes postage.
     */
    private void submitReturnProduct() {
        RequestParams paramsReturnGoods = new RequestParams();
        paramsReturnGoods.put("OrderCode", mOrderCode);
        paramsReturnGoods.put("ReasonCode", mReasonCode);
        paramsReturnGoods.put("ReturnReason", mReasonView.getText().toString());
        paramsReturnGoods.put("ReturnSilverAmount", mOrderDetail.SilverAmount);
        paramsReturnGoods.put("ReturnCashAmount", mOrderDetail.CashAmount);
        paramsReturnGoods.put("Comment", mEdit.getText().toString());

        showProgress(RequestManager.getInstance(this).post(ApiUrls.APPLY_RETURN_GOODS, paramsReturnGoods, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String msg) {
                closeProgress();
                ToastUtils.show(ApplyReturnMoney.this, ApiHelper.parseErrorDesc(msg));
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                closeProgress();
                setResult(RESULT_OK);
                finish();
            }
        }), false);
    }

    /**
     * True selects refund mode and false selects goods-return mode. It defaults to false when the
     * intent has no extra and is read by showOrderDetail and submitReturnMoney.
     */
    private boolean mIsReturnMoney = false;

    /**
     * Inflates the layout and sets a default title that showOrderDetail may replace. The intent is
     * read before any request starts, so mOrderCode and mIsReturnMoney are set before
     * requestOrderDetail or showOrderDetail runs.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_apply_return_money);
        setTitle(R.string.apply_return_money);
        if (getIntent() != null) {
            mOrderDetail = (MailOrderDetailBean) getIntent().getSerializableExtra("orderDetailBean");
            mOrderCode = IntentUtils.getLongExtra(getIntent(), "orderCode", -1L);
            mIsReturnMoney = getIntent().getBooleanExtra("isReturnMoney", false);
        }
        // The reason fetch starts whichever order path is taken, and can run at the same time as
        // the order-detail request.
        requestCancelReasons();
        if (mOrderDetail == null) {
            requestOrderDetail();
        } else {
            showOrderDetail();
        }
    }

    /**
     * Tapping the reason field does nothing until reasons have arrived. The picker always opens at
     * index 0, whatever reason is currently chosen. Each submit button calls the request that
     * matches its mode.
     */
    @OnClick({R.id.right1_view, R.id.return_money_reason, R.id.return_money_btn, R.id.return_goods_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_money_reason:
                if (mReasonList != null && mReasonList.size() > 0) {
                    String[] elite = new String[mReasonList.size()];
                    for (int i = 0; i < mReasonList.size(); i++) {
                        elite[i] = mReasonList.get(i).Content;
                    }
                    showReasonPicker(0, elite);
                }
                break;
            case R.id.return_money_btn:
                submitReturnMoney();
                break;
            case R.id.return_goods_btn:
                submitReturnProduct();
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }
}
