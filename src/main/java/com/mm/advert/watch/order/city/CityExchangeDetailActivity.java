/*
 * Shows one city exchange order and the actions allowed on it. When the content view is set up, it
 * reads the order code from the launching intent, fetches the detail from the server, parses it
 * into the detail field and renders it. The order status decides which status text, colours and
 * bottom buttons appear. The same status decides what each button click does: pay, cancel with a
 * reason chosen from a server list, comment, exchange again or delete. Cancel and delete post to
 * the server, and on success they set RESULT_OK and close the screen. The click handlers read the
 * detail field, which is only set after a successful fetch.
 */
package com.mm.advert.watch.order.city;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.watch.city.EvaluateListActivity;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.OrderCancelReasonBean;
import com.mm.advert.watch.order.OrderCommentActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.Code2DView;
import com.mz.platform.widget.datapicker.DataPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityExchangeDetailActivity extends BaseActivity {

    @ViewInject(R.id.order_detail_status)
    private TextView mStatus;

    @ViewInject(R.id.order_detail_code)
    private TextView mOrderCodeView;

    @ViewInject(R.id.order_detail_company_name)
    private TextView mCompanyName;

    @ViewInject(R.id.order_detail_img)
    private ImageView mProductImg;

    @ViewInject(R.id.order_detail_product_num)
    private TextView mProductNum;

    @ViewInject(R.id.order_detail_product_name)
    private TextView mProductName;

    @ViewInject(R.id.order_detail_product_spec)
    private TextView mProductSpec;

    @ViewInject(R.id.order_detail_product_discount)
    private TextView mProductDiscount;

    @ViewInject(R.id.order_detail_product_price)
    private TextView mProductPrice;

    @ViewInject(R.id.order_detail_total_cash)
    private TextView mTotalCash;

    @ViewInject(R.id.order_detail_cash_voucher)
    private LinearLayout mCashVoucherLayout;

    @ViewInject(R.id.order_left_time_layout)
    private LinearLayout mLeftTimeLayout;

    @ViewInject(R.id.order_left_time_content)
    private TextView mLeftTimeContent;

    @ViewInject(R.id.order_detail_cash_voucher_number)
    private TextView mCashVoucherNumber;

    @ViewInject(R.id.city_send_barter_num)
    private TextView mBarterNum;

    @ViewInject(R.id.city_barter_line)
    private View mBarterLine;

    @ViewInject(R.id.order_exchange_qr_code)
    private Code2DView mQrCode;

    @ViewInject(R.id.order_detail_shop_address)
    private TextView mShopAddress;

    @ViewInject(R.id.order_detail_phone_content)
    private TextView mPhoneContent;

    @ViewInject(R.id.order_detail_business_time_content)
    private TextView mBusinessTime;

    @ViewInject(R.id.order_detail_bottom_layout)
    private LinearLayout mBottomLayout;

    @ViewInject(R.id.order_detail_first_btn)
    private Button mBtn1;

    @ViewInject(R.id.order_detail_second_btn)
    private Button mBtn2;

    @ViewInject(R.id.order_detail_third_btn)
    private Button mBtn3;

    /**
     * Read from the intent extra "orderCode" (0 when absent) before the first request, then sent
     * as OrderCode by the load, cancel and delete requests.
     */
    private long orderCode;
    /**
     * Null until the detail request succeeds. After that, every click handler and the render read
     * it.
     */
    private CityExchangeDetailBean detail;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * Stays -1 unless the rendered detail has at least one product, in which case it holds the
     * first product's code. It is passed to the payment screen.
     */
    private long productCode = -1;

    /**
     * Posts the chosen reason code and text for this order to CANCEL_ORDER. The request is wrapped
     * in the progress dialog, and both callbacks close it. On success the screen returns RESULT_OK
     * to its launcher and finishes; on error it stays open and shows the parsed error text.
     */
    private void cancelOrder(final int code, String reason) {
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);
        params.put("CancelCode", code);
        params.put("CancelReason", reason);
        this.showProgress(RequestManager.getInstance(CityExchangeDetailActivity.this).post(ApiUrls.CANCEL_ORDER,
                params, new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorCode, String errordesc) {
                        closeProgress();
                        ToastUtils
                                .show(CityExchangeDetailActivity.this, ApiHelper.parseErrorDesc(errordesc));
                    }

                    @Override
                    public void onSuccess(JSONObject t) {
                        closeProgress();
                        ToastUtils.show(CityExchangeDetailActivity.this, ResourceUtils.getStringById(R.string.cancel_succeed));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }), false);
    }

    /**
     * Builds two parallel arrays with the same index order, so the index the picker returns maps
     * straight to a reason code. For example, reasons (3,"A") and (7,"B") with "B" picked give
     * which=1, so codes[1]=7 is sent. A null or empty list shows nothing.
     */
    private void showCancelReasons(List<OrderCancelReasonBean> data) {
        if (data != null && data.size() > 0) {
            String[] content = new String[data.size()];
            final int[] codes = new int[data.size()];
            for (int i = 0; i < data.size(); i++) {
                content[i] = data.get(i).Content;
                codes[i] = data.get(i).Code;
            }
            DataPicker.showStringArrayPicker(this, content, 0, null, 0,
                    ResourceUtils.getStringById(R.string.my_exchange_order_item_cancel_reason), "",
                    new DataPicker.SimplePickListener() {

                        @Override
                        public void onSimplePicked(int which, String value, int textSize, String textColor) {
                            // Reads the current status when a reason is picked. Status 101 is
                            // cancelled through the exchange-cancel endpoint, and every other
                            // status through the general cancel endpoint.
                            if (detail.Status == 101) {
                                cancelExchangeOrder(codes[which], value);
                            } else {
                                cancelOrder(codes[which], value);
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as cancelOrder, but it posts to CANCEL_EXCHANGE_ORDER and adds ExchangeType 2 to
     * the parameters.
     */
    private void cancelExchangeOrder(final int code, String reason) {
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);
        params.put("CancelCode", code);
        params.put("CancelReason", reason);
        params.put("ExchangeType", 2);
        this.showProgress(RequestManager.getInstance(CityExchangeDetailActivity.this).post(ApiUrls.CANCEL_EXCHANGE_ORDER,
                params, new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorCode, String errordesc) {
                        closeProgress();
                        ToastUtils
                                .show(CityExchangeDetailActivity.this, ApiHelper.parseErrorDesc(errordesc));
                    }

                    @Override
                    public void onSuccess(JSONObject t) {
                        closeProgress();
                        ToastUtils.show(CityExchangeDetailActivity.this, ResourceUtils.getStringById(R.string.cancel_succeed));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }), false);
    }

    /**
     * 设置第一个按钮为高亮或普通样式
     */
    private void setTranslucentStatus(boolean showTrobleShoot) {
        if (showTrobleShoot) {
            mBtn1.setTextColor(ResourceUtils.getColor(R.color.red_font));
            mBtn1.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);
        } else {
            mBtn1.setTextColor(ResourceUtils.getColor(R.color.common_black));
            mBtn1.setBackgroundResource(R.drawable.white_grey_cc_corner_selector);
        }
    }

    /**
     * Applies the same two styles as setTranslucentStatus, but to the second button.
     */
    private void styleSecondButton(boolean showTrobleShoot) {
        if (showTrobleShoot) {
            mBtn2.setTextColor(ResourceUtils.getColor(R.color.red_font));
            mBtn2.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);
        } else {
            mBtn2.setTextColor(ResourceUtils.getColor(R.color.common_black));
            mBtn2.setBackgroundResource(R.drawable.white_grey_cc_corner_selector);
        }
    }

    /**
     * 加载订单详情
     */
    private void registerNetworkReceiver() {
        if (getIntent() != null) {
            orderCode = IntentUtils.getLongExtra(getIntent(), "orderCode", 0L);
        }
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);
        this.showProgress(RequestManager.getInstance(CityExchangeDetailActivity.this).get(ApiUrls.CITY_EXCHANGE_DETAIL,
                params, new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorCode, String errordesc) {
                        closeProgress();
                        ToastUtils
                                .show(CityExchangeDetailActivity.this, ApiHelper.parseErrorDesc(errordesc));
                        finish();
                    }

                    @Override
                    public void onSuccess(JSONObject t) {
                        closeProgress();
                        detail = OrderApi.parseCityExchangeDetail(t.toString());
                        applyStatusBarStyle();
                    }
                }), false);
    }

    /**
     * 显示订单详情
     */
    private void applyStatusBarStyle() {
        if (detail != null) {
            mQrCode.setViewSize(ResourceUtils.getDimensionPixelSize(R.dimen.px170), ResourceUtils.getDimensionPixelSize(R.dimen.px170));
            mQrCode.setQrSize(ResourceUtils.getDimensionPixelSize(R.dimen.px150), ResourceUtils.getDimensionPixelSize(R.dimen.px150));
            // Base state before the status switch: voucher and countdown hidden, first two buttons
            // visible, third button and product spec hidden.
            mCashVoucherLayout.setVisibility(View.GONE);
            mLeftTimeLayout.setVisibility(View.GONE);
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.GONE);
            mProductSpec.setVisibility(View.GONE);
            mOrderCodeView.setText(Html.fromHtml(String.format(
                    getString(R.string.order_code_content), detail.OrderCode + "")));

            if (TextUtils.isEmpty(detail.ShopName)) {
                mCompanyName.setText("");
            } else {
                mCompanyName.setText(detail.ShopName);
            }

            String describe;
            // Only the first discount entry is shown, and only when its text is non-empty. Its
            // formatted price is appended, and the span from describe.length() to the end gets
            // size 12 and red. So if Content has 5 characters, only the characters from index 5
            // onward, which are the price, are restyled.
            if (detail.DiscountList != null && detail.DiscountList.size() > 0) {
                if (TextUtils.isEmpty(detail.DiscountList.get(0).Content)) {
                    mProductDiscount.setVisibility(View.GONE);
                } else {
                    mProductDiscount.setVisibility(View.VISIBLE);
                    describe = detail.DiscountList.get(0).Content;
                    String des = describe
                            + ViewUtils2.formatPrice(detail.DiscountList.get(0).Amount,
                            (long) detail.DiscountList.get(0).Silver);
                    mProductDiscount.setText(ViewUtils2.coloredSizedSpan(des,
                            describe.length(), des.length(), 12, "#dc1243"));
                }
            } else {
                mProductDiscount.setVisibility(View.GONE);
            }


            // Only the first product is rendered, and its code is kept in productCode for payment.
            // A null or empty product list shows an empty image, "X 0", blank name and spec, and a
            // zero price.
            if (detail.Products != null && detail.Products.size() > 0) {
                productCode = detail.Products.get(0).ProductCode;
                ImageLoader.getInstance(this).displayImage(detail.Products.get(0).PictureUrl,
                        mProductImg, ImageUtils.buildDisplayOptions(3005));
                mProductNum.setText("X " + detail.Products.get(0).TransQty);

                if (TextUtils.isEmpty(detail.Products.get(0).ProductName)) {
                    mProductName.setText("");
                } else {
                    mProductName.setText(detail.Products.get(0).ProductName);
                }
                if (TextUtils.isEmpty(detail.Products.get(0).ProductSpec)) {
                    mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
                } else {
                    mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec),
                            detail.Products.get(0).ProductSpec)));
                }
                mProductPrice.setText(ViewUtils2.formatPrice(
                        detail.Products.get(0).CashPrice, (long) detail.Products.get(0).SilverPrice));
            } else {
                ImageLoader.getInstance(this).displayImage("",
                        mProductImg, ImageUtils.buildDisplayOptions(3005));
                mProductNum.setText("X 0");
                mProductName.setText("");
                mProductSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
                mProductPrice.setText(ViewUtils2.formatPrice(0.0, 0));
            }

            // Builds the total as the label plus the formatted cash and silver amounts. It reuses
            // the span trick at size 16, so only the amount part after the label is enlarged and
            // coloured.
            describe = getString(R.string.total);
            String price = describe
                    + ViewUtils2.formatPrice(detail.CashAmount, (long) detail.SilverAmount);
            mTotalCash.setText(ViewUtils2.coloredSizedSpan(price,
                    describe.length(), price.length(), 16, "#dc1243"));

            // The gift line and its divider appear only for a positive GiftBarter. The value is
            // passed through NumberFormatter with 2 and followed by the exchange_code string.
            if (detail.GiftBarter > 0) {
                mBarterLine.setVisibility(View.VISIBLE);
                mBarterNum.setVisibility(View.VISIBLE);
                mBarterNum.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.buy_send_barter_args),
                        NumberFormatter.format(detail.GiftBarter, 2, false) + ResourceUtils.getStringById(R.string.exchange_code))));
            } else {
                mBarterLine.setVisibility(View.GONE);
                mBarterNum.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(detail.ShopAddress)) {
                mShopAddress.setText("");
            } else {
                mShopAddress.setText(detail.ShopAddress);
            }
            if (TextUtils.isEmpty(detail.ShopTel)) {
                mPhoneContent.setText("");
            } else {
                mPhoneContent.setText(detail.ShopTel);
            }
            // Joins date and time with a newline only when both are non-empty. For example, date
            // "Mon-Fri" and time "9:00-18:00" give two lines; only one of them gives a single
            // line; neither gives an empty text.
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(detail.ShopOpenDate)) {
                buffer.append(detail.ShopOpenDate);
            }
            if (!TextUtils.isEmpty(detail.ShopOpenTime)) {
                if (!TextUtils.isEmpty(detail.ShopOpenDate)) {
                    buffer.append("\n");
                }
                buffer.append(detail.ShopOpenTime);
            }

            if (TextUtils.isEmpty(buffer.toString())) {
                mBusinessTime.setText("");
            } else {
                mBusinessTime.setText(buffer.toString());
            }

            // Set only by statuses 201 and 501. After the switch it reveals the voucher block and
            // encodes ExchangeCode into the QR view.
            boolean showQr = false;
            // Statuses not listed here keep the base state set above.
            switch (detail.Status) {
                // Statuses 101 to 103 show as unpaid with the remaining time. The first button is
                // highlighted as pay and the second is a plain cancel, matching
                // onFirstButtonAction and onSecondButtonAction.
                case 101:
                case 102:
                case 103:
                    mStatus.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatus.setText(R.string.no_payment);
                    mLeftTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(detail.RemainingTime)) {
                        mLeftTimeContent.setText("");
                    } else {
                        mLeftTimeContent.setText(detail.RemainingTime);
                    }
                    setTranslucentStatus(true);
                    styleSecondButton(false);
                    mBtn1.setText(R.string.order_pay);
                    mBtn2.setText(R.string.order_cancel);
                    break;

                // Only the first button stays, as a plain cancel, and the exchange code and QR are
                // shown.
                case 201: // 待兑换
                    showQr = true;
                    mBtn2.setVisibility(View.GONE);
                    mStatus.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatus.setText(R.string.order_waiting_exchange);
                    setTranslucentStatus(false);
                    mBtn1.setText(R.string.order_cancel);
                    break;

                // All three buttons show (comment, exchange again, delete), and the exchange code
                // and QR stay visible.
                case 501:
                    showQr = true;
                    mStatus.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatus.setText(R.string.order_has_exchanged);
                    setTranslucentStatus(false);
                    styleSecondButton(false);
                    mBtn1.setText(R.string.comment);
                    mBtn2.setText(R.string.exchange_again);
                    mBtn3.setText(R.string.order_del);
                    mBtn3.setVisibility(View.VISIBLE);
                    break;
                // Statuses 204 and 205 hide the whole bottom bar, so none of the three buttons can
                // be clicked.
                case 204:
                    mStatus.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatus.setText(R.string.order_in_refund);
                    mBottomLayout.setVisibility(View
                            .GONE);
                    break;

                case 205:
                    mStatus.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatus.setText(R.string.order_refund_failure);
                    mBottomLayout.setVisibility(View
                            .GONE);
                    break;

                // The three statuses differ only in status text. Each leaves one delete button,
                // and the final setTranslucentStatus(true) call leaves it highlighted.
                case 504: // 已取消
                case 505: // 系统取消
                case 506: // 已退款
                    mStatus.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    if (detail.Status == 504) {
                        mStatus.setText(R.string.exchange_cancel);
                    } else if (detail.Status == 505) {
                        mStatus.setText(R.string.system_cancel_deal);
                    } else {
                        mStatus.setText(R.string.order_refund_succeed);
                    }
                    setTranslucentStatus(false);
                    mBtn1.setText(R.string.order_del);
                    mBtn2.setVisibility(View.GONE);
                    setTranslucentStatus(true);
                    break;
            }

            if (showQr) {
                mCashVoucherLayout.setVisibility(View.VISIBLE);
                mCashVoucherNumber.setText("" + detail.ExchangeCode);
                mQrCode.setCode2DContent(detail.ExchangeCode + "");
            }
        }
    }

    /**
     * 提示无法评价的原因
     */
    private void registerResumeCallback() {
        View view = LayoutInflater.from(this).inflate(R.layout.cannot_comment_reason_view, null);
        final ConfirmDialog dialog = new ConfirmDialog(this, view);
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens payment selection for this single order. It passes the pay code, cash and silver
     * amounts, a payment type that OrderApi.resolveOrderType derives from those two amounts,
     * typeTwo as the order type and productCode. The screen is started for request code 114.
     */
    private void unregisterResumeCallback() {
        // 付款
        Intent intent = new Intent(this, ActivityPaymentSelectMain.class);
        ArrayList<Long> codes = new ArrayList<Long>();
        codes.add(detail.OrderCode);
        intent.putExtra("where_from", 19);
        intent.putExtra("orderType", typeTwo);
        intent.putExtra("pay_code", detail.PayCode);
        intent.putExtra("payment_type", OrderApi.resolveOrderType(detail.CashAmount, detail.SilverAmount));
        intent.putExtra("order_codes", codes);
        intent.putExtra("payment_silver", detail.SilverAmount);
        intent.putExtra("payment_cash", detail.CashAmount);
        intent.putExtra("product_id_key", productCode);
        startActivityForResult(intent, 114);
    }

    /**
     * Passes the first product's picture and code only when a product exists. The order code and
     * order type 2 are always sent, and the screen is started for request code 113.
     */
    private void goToComment() {
        Intent intent = new Intent(this, OrderCommentActivity.class);
        if (detail != null && detail.Products != null && detail.Products.size() > 0) {
            intent.putExtra("orderProductPicUrl", detail.Products.get(0).PictureUrl);
            intent.putExtra("productCode", detail.Products.get(0).ProductCode);
        }
        intent.putExtra("orderCode", detail.OrderCode);
        intent.putExtra("orderType", 2);
        startActivityForResult(intent, 113);
    }

    /**
     * Sends the first product's code, or -1 when there is none. shop_id is always -1, and the
     * screen shares request code 113 with the comment screen.
     */
    private void goToEvaluateList() {
        Intent intent = new Intent(this, EvaluateListActivity.class);
        if (detail != null && detail.Products != null && detail.Products.size() > 0) {
            intent.putExtra("product_id", detail.Products.get(0).ProductCode);
        } else {
            intent.putExtra("product_id", -1L);
        }
        intent.putExtra("shop_id", -1L);
        startActivityForResult(intent, 113);
    }

    /**
     * Asks before deleting. The positive button starts the asynchronous delete and closes the
     * dialog right away, so any result is shown by the request's own toast and progress.
     */
    private void confirmDeleteOrder() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.enterprise_exchange_order_delete_tip, 0);
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                deleteOrder();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The annotation binds all six view ids to this handler. Every branch except back reads
     * detail, including the call option, which dials detail.ShopTel.
     */
    @OnClick(value = {R.id.order_detail_first_btn, R.id.order_detail_second_btn,
            R.id.order_detail_third_btn, R.id.order_detail_shop_address_img,
            R.id.order_detail_call, R.id.left_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.order_detail_first_btn:
                onFirstButtonAction();
                break;
            case R.id.order_detail_second_btn:
                onSecondButtonAction();
                break;
            case R.id.order_detail_third_btn:
                onThirdButtonAction();
                break;
            case R.id.order_detail_shop_address_img:
                openShopMap();
                break;
            case R.id.order_detail_call:
                PhoneDialer.showDialDialog(this, detail.ShopTel, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order code with OrderType 2 to DELETE_ORDER. On success the screen returns
     * RESULT_OK and finishes; on error it stays open with the message.
     */
    private void deleteOrder() {
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);
        params.put("OrderType", 2);
        this.showProgress(RequestManager.getInstance(CityExchangeDetailActivity.this).post(ApiUrls.DELETE_ORDER,
                params, new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorCode, String errordesc) {
                        closeProgress();
                        ToastUtils
                                .show(CityExchangeDetailActivity.this, ApiHelper.parseErrorDesc(errordesc));
                    }

                    @Override
                    public void onSuccess(JSONObject t) {
                        closeProgress();
                        ToastUtils.show(CityExchangeDetailActivity.this, ResourceUtils.getStringById(R.string.delete_succeed));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }), false);
    }

    /**
     * Matches the first button texts set in applyStatusBarStyle: 101–103 pay, 201 cancel, 501
     * comment, 504–506 delete. For 501, CommentStatus 3 opens the explanation dialog, 2 opens the
     * evaluation list, and any other value opens the comment screen. 204 and 205 also map to
     * cancel, but their bar is hidden.
     */
    private void onFirstButtonAction() {
        switch (detail.Status) {
            case 101:
            case 102:
            case 103:
                unregisterResumeCallback();
                break;

            case 201:
            case 204:
            case 205:
                loadCancelReasons();
                break;

            case 501:
                if (detail.CommentStatus == 3) {
                    registerResumeCallback();
                } else if (detail.CommentStatus == 2) {
                    goToEvaluateList();
                } else {
                    goToComment();
                }
                break;
            case 504: // 已取消
            case 506: // 已退款
            case 505: // 系统取消
                confirmDeleteOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Statuses 101–103 cancel the order. Status 501 opens the goods detail of the first product
     * for request code 115, and when there is no product the intent carries no product_id. Any
     * other status does nothing.
     */
    private void onSecondButtonAction() {
        switch (detail.Status) {
            case 101:
            case 102:
            case 103:
                loadCancelReasons();
                break;
            case 501:
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                if (detail != null && detail.Products != null && detail.Products.size() > 0) {
                    intent.putExtra("product_id", detail.Products.get(0).ProductCode);
                }
                startActivityForResult(intent, 115);
                break;
            default:
                break;
        }
    }

    /**
     * The third button is shown only for status 501, and it always asks to delete.
     */
    private void onThirdButtonAction() {
        this.confirmDeleteOrder();
    }

    /**
     * Fetches the cancel reasons through OrderApi.fetchOrdersByType with 4 and parses them. The
     * picker opens only for a non-empty list; an empty or unparsed list just closes the progress
     * with no message.
     */
    private void loadCancelReasons() {
        showProgress(OrderApi.fetchOrdersByType(this, 4, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errorCode, String errordesc) {
                closeProgress();
                ToastUtils
                        .show(CityExchangeDetailActivity.this, ApiHelper.parseErrorDesc(errordesc));
            }

            @Override
            public void onSuccess(JSONObject t) {
                closeProgress();

                List<OrderCancelReasonBean> data = OrderApi.parseCancelReasons(t.toString());
                if (data != null && data.size() > 0) {
                    showCancelReasons(data);
                }
            }
        }), false);
    }

    /**
     * 打开地图
     */
    private void openShopMap() {

        AreaBean areaBean = new AreaBean();
        areaBean.LocationType = 2;
        areaBean.Lat = detail.Lat;
        areaBean.Lng = detail.Lng;
        areaBean.DetailAddress = detail.ShopAddress;
        Intent intent = new Intent(this, MapSelectActivity.class);
        if (areaBean != null) {
            intent.putExtra("mapDataKey", areaBean);
        }
        intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_ONLY);
        intent.putExtra("mapViewPosition", true);
        startActivity(intent);
    }


    /**
     * Adds the layout and title before loading, because rendering the fetched detail writes into
     * the views of this layout.
     */
    @Override
    public void addViewIntoContent() {
        this.addView(R.layout.activity_city_exchange_detail);
        this.setTitle(R.string.order_detail);
        registerNetworkReceiver();
    }
}
