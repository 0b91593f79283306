/*
 * Shows a paged list of mail orders and turns each order's status code into a row with status text
 * and up to three action buttons. Pages arrive as JSON in onResponseText, are parsed with Gson
 * into PageBean<OrderBean>, and are handed to the pull-to-refresh base through appendItems.
 * fillViewHolder binds one row, and the three set*ButtonListener methods switch on the same Status
 * values to start activities or post requests. Requests that change an order (cancel, delay,
 * delete) call reload() on success. The shared context is cast to MailOrderActivity for progress
 * display and startActivityForResult, so the adapter must be created with that activity.
 */
package com.mm.advert.watch.order.mail;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.BeforeSetPaymentPwdActivity;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.PaymentDialogActivity;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.OrderBean;
import com.mm.advert.watch.order.OrderCancelReasonBean;
import com.mm.advert.watch.order.OrderCommentActivity;
import com.mm.advert.watch.product.AllCommentActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.datapicker.DataPicker;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 邮寄订单列表的 adapter。
 */
public class MailOrderAdapter extends PullToRefreshListAdapter {
    /**
     * Prefix of the total line, read once when the adapter is created. Its length is cached below
     * so the coloured span in fillViewHolder can start right after it.
     */
    private String totalLabel = ResourceUtils.getStringById(R.string.total);
    private int totalLabelLength = totalLabel.length();

    /**
     * The list view and request params go to the base class. This subclass supplies row inflation,
     * holder creation, binding and response parsing through the overrides below.
     */
    public MailOrderAdapter(Context context, PullToRefreshSwipeListView listView, String contentKey, RequestParams params) {
        super(context, listView, contentKey, params);
    }

    /**
     * Caches the child views of one city_exchange_item row so binding a recycled row needs no
     * findViewById calls. cityExchange is hidden on every bind.
     */
    public class OrderViewHolder {
        public TextView statusText;// 订单状态
        public TextView shopName;// 商家名称
        public ImageView productImage;// 商品图片
        public TextView productName;// 商品名称
        public TextView productSpec;// 商品规格
        public TextView productNum;// 商品数量
        public TextView productPrice;// 商品单价
        public TextView totalCash;// 金额总计
        public TextView totalPostage;// 邮费
        public TextView cityExchange;// 同城易换
        public Button firstButton;// 第一个按钮
        public Button secondButton;// 第二个按钮
        public Button thirdButton;// 第三个按钮
        public View buttonLine;// 按钮分割线
        public LinearLayout buttonLayout;// 按钮布局
        public LinearLayout cityProductItem;// 商品布局
        public TextView barterNum; // 赠送积分数量
        public View barterLine; // 积分分割线
    }

    /**
     * Delegates to createViewHolder so a subclass can change the holder lookup in one place.
     */
    @Override
    protected Object createHolder(View view) {
        return createViewHolder(view);
    }

    /**
     * The row is inflated with a null parent, so layout_* attributes on the layout's root element
     * are not applied.
     */
    @Override
    protected View getItemView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.city_exchange_item, null);
    }

    /**
     * holder must come from createHolder and item must be an OrderBean produced by onResponseText.
     * Any other type fails the cast.
     */
    @Override
    protected void bindView(Object holder, Object item, int position) {
        fillViewHolder((OrderViewHolder) holder, (OrderBean) item, position);
    }

    /**
     * appendItems is called once on every path. A parsed page passes its PageData, and a null
     * parse result or any exception passes null instead.
     */
    @Override
    protected void onResponseText(String responseText) {
        try {
            // The anonymous TypeToken subclass keeps the generic PageBean<OrderBean> type at
            // runtime. Without it, erasure would leave Gson with no element type for PageData.
            PageBean<OrderBean> baseBean = new Gson().fromJson(responseText, new TypeToken<PageBean<OrderBean>>() {
            }.getType());
            if (baseBean != null) {
                appendItems(baseBean.PageData);
            } else {
                appendItems(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendItems(null);
        }
    }

    /**
     * Every id must exist in city_exchange_item. A missing id leaves the field null, and
     * fillViewHolder would then throw on its first use.
     */
    protected OrderViewHolder createViewHolder(View view) {
        OrderViewHolder holder = new OrderViewHolder();
        holder.statusText = (TextView) view.findViewById(R.id.order_status);
        holder.shopName = (TextView) view.findViewById(R.id.order_company_name);
        holder.productImage = (ImageView) view.findViewById(R.id.order_img);
        holder.productNum = (TextView) view.findViewById(R.id.order_product_num);
        holder.productName = (TextView) view.findViewById(R.id.order_product_name);
        holder.productSpec = (TextView) view.findViewById(R.id.order_product_spec);
        holder.productPrice = (TextView) view.findViewById(R.id.order_product_price);
        holder.totalCash = (TextView) view.findViewById(R.id.order_total_cash);
        holder.totalPostage = (TextView) view.findViewById(R.id.order_total_postage);
        holder.cityExchange = (TextView) view.findViewById(R.id.order_city_exchange);
        holder.firstButton = (Button) view.findViewById(R.id.order_first_btn);
        holder.secondButton = (Button) view.findViewById(R.id.order_second_btn);
        holder.thirdButton = (Button) view.findViewById(R.id.order_third_btn);
        holder.buttonLine = view.findViewById(R.id.order_btn_line);
        holder.buttonLayout = (LinearLayout) view.findViewById(R.id.order_btn_layout);
        holder.cityProductItem = (LinearLayout) view.findViewById(R.id.order_city_product_item);
        holder.barterLine = view.findViewById(R.id.order_barter_line);
        holder.barterNum = (TextView) view.findViewById(R.id.order_send_barter_num);
        return holder;
    }

    /**
     * Rows are recycled, so every bind first restores one default layout (first button shown,
     * second and third hidden, button bar and postage shown) before the status switch changes it.
     * Without this reset, a row that last showed a 302 order would keep its third button for the
     * next order.
     */
    protected void fillViewHolder(OrderViewHolder holder, final OrderBean bean, int position) {
        holder.thirdButton.setVisibility(View.GONE);
        holder.secondButton.setVisibility(View.GONE);
        holder.firstButton.setVisibility(View.VISIBLE);
        holder.buttonLine.setVisibility(View.VISIBLE);
        holder.buttonLayout.setVisibility(View.VISIBLE);
        holder.totalPostage.setVisibility(View.VISIBLE);
        holder.cityExchange.setVisibility(View.GONE);
        // Only the 501–508 branch highlights the second button, so it is returned to the plain
        // style here for all other statuses.
        setSecondButtonStyle(holder, false);// 重置为默认样式

        // 商家名称
        if (TextUtils.isEmpty(bean.ShopName)) {
            // Setting an empty string clears the shop name a recycled row may still show.
            holder.shopName.setText("");
        } else {
            holder.shopName.setText(bean.ShopName);
        }
        // 展示订单中的第一个商品
        if (bean.Products != null && bean.Products.size() > 0) {
            // The same display options are used for the empty-product branch, so the image view
            // gets the same placeholder handling whether or not a product exists.
            ImageLoader.getInstance(context).displayImage(bean.Products.get(0).PictureUrl, holder.productImage, ImageUtils.buildDisplayOptions(3005));
            holder.productNum.setText("X " + bean.Products.get(0).TransQty);
            if (TextUtils.isEmpty(bean.Products.get(0).ProductName)) {
                holder.productName.setText("");
            } else {
                holder.productName.setText(bean.Products.get(0).ProductName);
            }

            if (TextUtils.isEmpty(bean.Products.get(0).ProductSpec)) {
                // The format string is passed through Html.fromHtml, so the resource may carry
                // markup. An empty spec is formatted with "" so the label still appears.
                holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
            } else {
                holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec),
                        bean.Products.get(0).ProductSpec)));
            }

            // SilverPrice goes through a (long) cast before formatting, so any fractional part is
            // dropped rather than rounded.
            holder.productPrice.setText(ViewUtils2.formatPrice(bean.Products.get(0).CashPrice, (long) bean.Products.get(0).SilverPrice));
        } else {
            // With no products, the row still writes every product view (empty image URL, "X 0",
            // empty texts, a zero price) so nothing stale from a recycled row remains.
            ImageLoader.getInstance(context).displayImage("", holder.productImage, ImageUtils.buildDisplayOptions(3005));
            holder.productNum.setText("X 0");
            holder.productName.setText("");
            holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
            holder.productPrice.setText(ViewUtils2.formatPrice(0, 0));
        }

        // 总额:
        String totalString = totalLabel + ViewUtils2.formatPrice(bean.CashAmount, (long) bean.SilverAmount);
        // The span runs from the end of the label to the end of the string, so only the price part
        // gets size 16 and the red colour. For example, a 3-character label followed by a
        // 6-character price styles indices 3 to 9.
        holder.totalCash.setText(ViewUtils2.coloredSizedSpan(totalString, totalLabelLength, totalString.length(), 16, "#dc1243"));
        // A positive postage is shown with two decimals after a ￥ sign. Zero or a negative value
        // shows the include_postage text instead.
        if (bean.Postage > 0) {
            holder.totalPostage
                    .setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.order_postage),
                            "￥" + NumberFormatter.format(bean.Postage, 2, false))));
        } else {
            holder.totalPostage
                    .setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.order_postage),
                            ResourceUtils.getStringById(R.string.include_postage))));
        }

        // 积分兑换.是否赠送积分
        if (bean.GiftBarter > 0) {
            holder.barterLine.setVisibility(View.VISIBLE);
            holder.barterNum.setVisibility(View.VISIBLE);
            holder.barterNum.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.buy_send_barter_args),
                    NumberFormatter.format(bean.GiftBarter, 2, false)+ResourceUtils.getStringById(R.string.exchange_code))));
        } else {
            holder.barterLine.setVisibility(View.GONE);
            holder.barterNum.setVisibility(View.GONE);
        }

        // Status picks the text colour, the status text, and which buttons appear. Statuses with
        // no user action (102, 203–205, 401, 404, 406–409) hide both the button bar and its
        // divider. A status not listed keeps the reset layout from above.
        switch (bean.Status) {
            case 101:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                // Passing true gives the first button the red highlighted style. Passing false
                // gives it the plain black style.
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.order_waiting_payment);
                holder.firstButton.setText(R.string.order_pay);
                holder.secondButton.setText(R.string.trade_cancel);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 102:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                holder.statusText.setText(R.string.order_in_processing);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 103:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.order_exception);
                holder.firstButton.setText(R.string.order_pay);
                holder.secondButton.setText(R.string.trade_cancel);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            // Only the remind-delivery button is offered here, in the plain style.
            case 201:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                setFirstButtonStyle(holder, false);
                holder.statusText.setText(R.string.waiting_merchant_deliver);
                holder.firstButton.setText(R.string.remind_merchant_deliver);
                break;
            // Same as 201, plus a second button for applying for a refund.
            case 202:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                setFirstButtonStyle(holder, false);
                holder.statusText.setText(R.string.waiting_deliver_timeout);
                holder.firstButton.setText(R.string.remind_merchant_deliver);
                holder.secondButton.setText(R.string.apply_return_money);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 203:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                holder.statusText.setText(R.string.has_apply_return_money);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 204:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                holder.statusText.setText(R.string.order_in_refund);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 205:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                holder.statusText.setText(R.string.order_refund_failure);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 301:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.waiting_receive);
                holder.firstButton.setText(R.string.confirm_receipt);
                holder.secondButton.setText(R.string.apply_return_product);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            // Before the 5xx statuses, this is the only status that shows the third button,
            // labelled for delaying receipt.
            case 302:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.near_receive_time);
                holder.firstButton.setText(R.string.confirm_receipt);
                holder.secondButton.setText(R.string.apply_return_product);
                holder.thirdButton.setText(R.string.delay_receive);
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                break;
            case 303:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.has_apply_delay_receive);
                holder.firstButton.setText(R.string.confirm_receipt);
                holder.secondButton.setText(R.string.apply_return_product);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 304:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.merchant_has_apply_delay_receive);
                holder.firstButton.setText(R.string.confirm_receipt);
                holder.secondButton.setText(R.string.apply_return_product);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 401:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                holder.statusText.setText(R.string.has_apply_return_goods);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 402:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.merchant_agree_return_goods);
                holder.firstButton.setText(R.string.confirm_receipt);
                holder.secondButton.setText(R.string.return_product);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 403:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.merchant_disagree_return_goods);
                holder.firstButton.setText(R.string.confirm_receipt);
                holder.secondButton.setText(R.string.post_complaint);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 404:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                holder.statusText.setText(R.string.waiting_merchant_confirm_return);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 405:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                setFirstButtonStyle(holder, false);
                holder.statusText.setText(R.string.in_complaint);
                holder.firstButton.setText(R.string.supplementary_complaint_materials);
                break;
            case 406:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                holder.statusText.setText(R.string.refund_in_return_goods);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 407:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                holder.statusText.setText(R.string.refund_failure_in_return_goods);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 408:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                holder.statusText.setText(R.string.refund_in_complaint);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case 409:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                holder.statusText.setText(R.string.refund_failure_in_complaint);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            // Statuses 501–508 share one layout: delete as the highlighted second button and buy
            // again as the third. The first button is hidden for 503–508, so the comment button
            // appears only for 501 and 502.
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                setFirstButtonStyle(holder, false);
                setSecondButtonStyle(holder, true);
                if (bean.Status == 501) {
                    holder.statusText.setText(R.string.confirm_receipt);
                } else if (bean.Status == 502) {
                    holder.statusText.setText(R.string.system_receive);
                } else if (bean.Status == 503) {
                    holder.statusText.setText(R.string.merchant_cancel_deal);
                    holder.firstButton.setVisibility(View.GONE);
                } else if (bean.Status == 504) {
                    holder.statusText.setText(R.string.user_cancel_deal);
                    holder.firstButton.setVisibility(View.GONE);
                } else if (bean.Status == 505) {
                    holder.statusText.setText(R.string.system_cancel_deal);
                    holder.firstButton.setVisibility(View.GONE);
                } else if (bean.Status == 506) {
                    holder.statusText.setText(R.string.order_refund_succeed);
                    holder.firstButton.setVisibility(View.GONE);
                } else if (bean.Status == 507) {
                    holder.statusText.setText(R.string.return_goods_over);
                    holder.firstButton.setVisibility(View.GONE);
                } else {
                    holder.statusText.setText(R.string.arbitration_over);
                    holder.firstButton.setVisibility(View.GONE);
                }

                // The comment label is chosen even when the first button is hidden. CommentStatus
                // 2 gives the look-comment text, and any other value gives the comment text.
                if (bean.CommentStatus == 2) {
                    holder.firstButton.setText(R.string.look_comment);
                } else {
                    holder.firstButton.setText(R.string.comment);
                }
                holder.secondButton.setText(R.string.order_del);
                holder.thirdButton.setText(R.string.buy_again);
                break;
            default:
                break;
        }

        // Listeners are rebound on every bind because each one captures this row's bean. Keeping
        // old listeners on a recycled row would act on the previous order.
        setFirstButtonListener(holder, bean);
        setSecondButtonListener(holder, bean);
        setThirdButtonListener(holder, bean);
        // Tapping the product area opens the order detail for this order code with request code
        // 112. The context must be a MailOrderActivity.
        holder.cityProductItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MailOrderDetailActivity.class);
                intent.putExtra("orderCode", bean.OrderCode);
                ((MailOrderActivity) context).startActivityForResult(intent, 112);
            }
        });
    }

    /**
     * true gives red text on the highlighted selector, and false gives black text on the
     * grey-cornered selector. setSecondButtonStyle applies the same pair to the second button.
     */
    private void setFirstButtonStyle(OrderViewHolder holder, boolean highLight) {
        if (highLight) {
            holder.firstButton.setTextColor(ResourceUtils.getColor(R.color.red_font));
            holder.firstButton.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);
        } else {
            holder.firstButton.setTextColor(ResourceUtils.getColor(R.color.common_black));
            holder.firstButton.setBackgroundResource(R.drawable.white_grey_cc_corner_selector);
        }
    }

    private void setSecondButtonStyle(OrderViewHolder holder, boolean highLight) {
        if (highLight) {
            holder.secondButton.setTextColor(ResourceUtils.getColor(R.color.red_font));
            holder.secondButton.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);
        } else {
            holder.secondButton.setTextColor(ResourceUtils.getColor(R.color.common_black));
            holder.secondButton.setBackgroundResource(R.drawable.white_grey_cc_corner_selector);
        }
    }

    /**
     * The dispatch matches the labels set in fillViewHolder. 101–103 start payment, 201/202 remind
     * the merchant, and 301–304 and 401–403 open the payment-password flow. 405 opens
     * supplementary complaint materials, and 501/502 branch on CommentStatus. Any other status
     * does nothing on click.
     */
    private void setFirstButtonListener(OrderViewHolder holder, final OrderBean bean) {
        holder.firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (bean.Status) {
                    case 101:
                    case 102:
                    case 103:
                        startPayment(bean);
                        break;
                    case 201:
                    case 202:
                        remindMerchantDeliver(bean);
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 401:
                    case 402:
                    case 403:
                        openPaymentDialog(bean);
                        break;
                    case 405:
                        openSupplementComplaint(bean, true);
                        break;
                    case 501:
                    case 502:
                        // 2: 已评价, 1: 待评价, 其他: 暂不能评价
                        if (2 == bean.CommentStatus) {
                            openAllComments(bean);
                        } else if (1 == bean.CommentStatus) {
                            openOrderComment(bean);
                        } else {
                            // A CommentStatus other than 1 or 2 opens no comment screen and only
                            // shows the dialog from requestRefresh.
                            requestRefresh();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Second-button actions: 101–103 fetch cancel reasons before cancelling, and 202 applies for a
     * refund. 301–304 and 401 apply for a goods return, 402 opens the return-product screen, and
     * 403 opens the complaint screen in non-supplement mode. 501–508 ask for confirmation before
     * deleting.
     */
    private void setSecondButtonListener(OrderViewHolder holder, final OrderBean bean) {
        holder.secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (bean.Status) {
                    case 101:
                    case 102:
                    case 103:
                        requestCancelReasons(bean);
                        break;
                    case 202:
                        openReturnMoneyApply(bean);
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 401:
                        openReturnGoodsApply(bean);
                        break;
                    case 402:
                        openReturnProduct(bean);
                        break;
                    case 403:
                        openSupplementComplaint(bean, false);
                        break;
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                        confirmDeleteOrder(bean);
                        break;
                }
            }
        });
    }

    /**
     * The third button delays receipt for 302 and opens the product detail for every status from
     * 501 to 508. The 501 case is split out only for its comment, and its action is the same.
     */
    private void setThirdButtonListener(OrderViewHolder holder, final OrderBean bean) {
        holder.thirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (bean.Status) {
                    case 302:
                        delayReceive(bean);
                        break;
                    case 501:
                        openProductDetail(bean);// 再次购买 -> 商品详情
                        break;
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                        openProductDetail(bean);
                        break;
                }
            }
        });
    }

    /**
     * Posts OrderCode, the picked CancelCode and its text, and ExchangeType 1. On success it shows
     * a toast and reloads the list so the row's new status is fetched. On error it shows the
     * server's parsed message.
     */
    private void cancelOrder(int code, String reason, final OrderBean bean) {
        RequestParams params = new RequestParams();
        params.put("OrderCode", bean.OrderCode);
        params.put("CancelCode", code);
        params.put("CancelReason", reason);
        params.put("ExchangeType", 1);

        String requestKey = RequestManager.getInstance(context).post(ApiUrls.CANCEL_ORDER, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                ((MailOrderActivity) context).closeProgress();
                ToastUtils.show(context, ResourceUtils.getStringById(R.string.cancel_succeed));
                reload();
            }

            @Override
            public void onError(int errorCode, String desc) {
                ((MailOrderActivity) context).closeProgress();
                ToastUtils.show(context, ApiHelper.parseErrorDesc(desc));
            }
        });

        ((MailOrderActivity) context).showProgress(requestKey, false);
    }

    /**
     * Fetches the cancel-reason list through OrderApi with type 3 and parses it with
     * parseCancelReasons. An empty or null list closes the progress and shows nothing, so no
     * cancel request is sent.
     */
    private void requestCancelReasons(final OrderBean bean) {
        String requestKey = OrderApi.fetchOrdersByType(context, 3,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ((MailOrderActivity) context).closeProgress();

                        List<OrderCancelReasonBean> list = OrderApi.parseCancelReasons(response.toString());
                        if (list != null && list.size() > 0) {
                            showCancelReasonPicker(list, bean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String desc) {
                        ((MailOrderActivity) context).closeProgress();
                        ToastUtils.show(context, ApiHelper.parseErrorDesc(desc));
                    }
                });

        ((MailOrderActivity) context).showProgress(requestKey, false);
    }

    /**
     * reasons and reasonCodes are filled at the same indices, so the picked index maps straight to
     * its code. For example, reasons [{Code 4, "A"}, {Code 7, "B"}] with index 1 picked call
     * cancelOrder(7, value, bean), and the picker's value is sent as the reason text.
     */
    private void showCancelReasonPicker(List<OrderCancelReasonBean> reasonBeans, final OrderBean bean) {
        if (reasonBeans != null && reasonBeans.size() > 0) {
            String[] reasons = new String[reasonBeans.size()];
            final int[] reasonCodes = new int[reasonBeans.size()];

            for (int i = 0; i < reasonBeans.size(); i++) {
                reasons[i] = reasonBeans.get(i).Content;
                reasonCodes[i] = reasonBeans.get(i).Code;
            }

            // The picker opens with index 0 preselected and the cancel-reason title.
            DataPicker.showStringArrayPicker(context, reasons, 0, null, 0,
                    ResourceUtils.getStringById(R.string.my_exchange_order_item_cancel_reason), "",
                    new DataPicker.SimplePickListener() {

                        @Override
                        public void onSimplePicked(int selectedIndex, String value, int spanCount, String tag) {

                            cancelOrder(reasonCodes[selectedIndex], value, bean);
                        }
                    });
        }
    }

    /**
     * The cash sent to payment includes postage. For example, Postage 10 and CashAmount 90 give
     * payment_cash 100, while silver is passed separately. resolveOrderType receives the same cash
     * sum and the silver amount. The order list holds this single order, and the product code is
     * added only when a product exists.
     */
    private void startPayment(OrderBean bean) {
        List<Long> orderCodes = new ArrayList<Long>();
        orderCodes.add(bean.OrderCode);

        Intent intent = new Intent(context, ActivityPaymentSelectMain.class);
        intent.putExtra("where_from", 19);
        intent.putExtra("orderType", 1);
        intent.putExtra("pay_code", bean.PayCode);
        intent.putExtra("payment_type", OrderApi.resolveOrderType(bean.Postage + bean.CashAmount, bean.SilverAmount));
        intent.putExtra("order_codes", (ArrayList<Long>) orderCodes);
        intent.putExtra("payment_silver", bean.SilverAmount);
        intent.putExtra("payment_cash", bean.Postage + bean.CashAmount);
        if (bean.Products != null && bean.Products.size() > 0) {
            intent.putExtra("product_id_key", bean.Products.get(0).ProductCode);
        }

        ((MailOrderActivity) context).startActivityForResult(intent, 114);
    }

    /**
     * Uses the dialog-style progress (showProgressDialog/closeProgressDialog) instead of
     * showProgress. Success only shows a toast, and the list is not reloaded.
     */
    private void remindMerchantDeliver(final OrderBean bean) {
        RequestParams params = new RequestParams();
        params.put("OrderCode", bean.OrderCode);

        String requestKey = RequestManager.getInstance(context).post(ApiUrls.REMIND_DELIVER, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                ((MailOrderActivity) context).closeProgressDialog();
                ToastUtils.show(context, ResourceUtils.getStringById(R.string.remind_merchant_deliver_success));
            }

            @Override
            public void onError(int errorCode, String desc) {
                ((MailOrderActivity) context).closeProgressDialog();
                ToastUtils.show(context, ApiHelper.parseErrorDesc(desc));
            }
        });

        ((MailOrderActivity) context).showProgressDialog(requestKey, true);
    }

    /**
     * Opens ApplyReturnMoney in refund mode. openReturnGoodsApply opens the same screen with
     * isReturnMoney false. Both use request code 116, which is also used by the complaint and
     * return-product screens.
     */
    private void openReturnMoneyApply(OrderBean bean) {
        Intent intent = new Intent(context, ApplyReturnMoney.class);
        intent.putExtra("orderCode", bean.OrderCode);
        intent.putExtra("isReturnMoney", true);

        ((MailOrderActivity) context).startActivityForResult(intent, 116);
    }

    private void openReturnGoodsApply(OrderBean bean) {
        Intent intent = new Intent(context, ApplyReturnMoney.class);
        intent.putExtra("orderCode", bean.OrderCode);
        intent.putExtra("isReturnMoney", false);

        ((MailOrderActivity) context).startActivityForResult(intent, 116);
    }

    /**
     * isSupplementComplaint is true when called from the first button for 405 and false when
     * called from the second button for 403.
     */
    private void openSupplementComplaint(OrderBean bean, boolean isSupplementComplaint) {
        Intent intent = new Intent(context, SupplementComplaintMaterialsActivity.class);
        intent.putExtra("orderCode", bean.OrderCode);
        intent.putExtra("isSupplementComplaint", isSupplementComplaint);

        ((MailOrderActivity) context).startActivityForResult(intent, 116);
    }

    /**
     * Acts only when context is a BaseActivity. If the logged-in user has SetPayPwdStatus 1, it
     * opens PaymentDialogActivity for this order with the first product's picture and code, or an
     * empty picture URL when there are no products. If no login bean exists or the status differs,
     * it opens BeforeSetPaymentPwdActivity. Both use request code 114.
     */
    private void openPaymentDialog(OrderBean bean) {
        if (context instanceof BaseActivity) {
            if (AppConfig.loginBean != null && AppConfig.loginBean.SetPayPwdStatus == 1) {
                Intent i = new Intent(context, PaymentDialogActivity.class);
                i.putExtra("typeFlag", 19);
                i.putExtra("is_from_order_list", true);
                i.putExtra("user_order_code", bean.OrderCode);
                if (bean != null && bean.Products != null && bean.Products.size() > 0) {
                    i.putExtra("orderProductPicUrl", bean.Products.get(0).PictureUrl);
                    i.putExtra("productCode", bean.Products.get(0).ProductCode);
                } else {
                    i.putExtra("orderProductPicUrl", "");
                }

                ((MailOrderActivity) context).startActivityForResult(i, 114);
            } else {
                Intent intent = new Intent(context, BeforeSetPaymentPwdActivity.class);
                ((MailOrderActivity) context).startActivityForResult(intent, 114);
            }
        }
    }

    /**
     * A null bean sends nothing. On success the list is reloaded so the row reflects the delayed
     * receipt.
     */
    private void delayReceive(final OrderBean bean) {
        if (bean != null) {
            RequestParams params = new RequestParams();
            params.put("OrderCode", bean.OrderCode);
            String requestKey = RequestManager.getInstance(context).post(ApiUrls.DELAY_RECEIVE, params, new ApiRequestHandler<JSONObject>(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    ((MailOrderActivity) context).closeProgressDialog();
                    ToastUtils.show(context, R.string.order_delay_receive_success);
                    reload();
                }

                @Override
                public void onError(int errorCode, String desc) {
                    ((MailOrderActivity) context).closeProgressDialog();
                    ToastUtils.show(context, ApiHelper.parseErrorDesc(desc));
                }
            });

            ((MailOrderActivity) context).showProgressDialog(requestKey, true);
        }

    }

    /**
     * Sends no request and reloads nothing. It only shows a one-button dialog built from
     * cannot_comment_reason_view, and the button just dismisses it.
     */
    private void requestRefresh() {
        View view = LayoutInflater.from(context).inflate(R.layout.cannot_comment_reason_view, null);
        final ConfirmDialog dialog = new ConfirmDialog(context, view);

        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * The positive button dismisses the dialog before deleteOrder runs. The negative button only
     * dismisses, so no request is made.
     */
    private void confirmDeleteOrder(final OrderBean bean) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.string.confirm_delete_order, 0);

        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                deleteOrder(bean);
            }
        });

        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Posts OrderCode with OrderType 1. Success shows a toast and reloads, so the deleted row
     * disappears once the list is fetched again.
     */
    private void deleteOrder(final OrderBean bean) {
        RequestParams params = new RequestParams();
        params.put("OrderCode", bean.OrderCode);
        params.put("OrderType", 1);

        String requestKey = RequestManager.getInstance(context).post(ApiUrls.DELETE_ORDER, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                ((MailOrderActivity) context).closeProgress();
                ToastUtils.show(context, ResourceUtils.getStringById(R.string.delete_succeed));
                reload();
            }

            @Override
            public void onError(int errorCode, String desc) {
                ((MailOrderActivity) context).closeProgress();
                ToastUtils.show(context, ApiHelper.parseErrorDesc(desc));
            }
        });

        ((MailOrderActivity) context).showProgress(requestKey, false);
    }
    /**
     * 再次购买 -> 商品详情
     */
    private void openProductDetail(OrderBean bean) {
        // The product code extra is added only when the order has a product. The detail screen
        // opens with request code 115.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        if (bean.Products != null && bean.Products.size() > 0) {
            intent.putExtra("productCode", bean.Products.get(0).ProductCode);
        }
        ((MailOrderActivity) context).startActivityForResult(intent, 115);
    }

    /**
     * Opens the return-product screen for status 402 with request code 116.
     */
    private void openReturnProduct(OrderBean bean) {
        Intent intent = new Intent(context, ReturnProductActivity.class);
        intent.putExtra("orderCode", bean.OrderCode);

        ((MailOrderActivity) context).startActivityForResult(intent, 116);
    }

    /**
     * With no products, an empty picture URL is sent and productCode is left out. The comment
     * screen opens with request code 118.
     */
    private void openOrderComment(OrderBean bean) {

        Intent intent = new Intent(context, OrderCommentActivity.class);
        if (bean != null && bean.Products != null && bean.Products.size() > 0) {
            intent.putExtra("orderProductPicUrl", bean.Products.get(0).PictureUrl);
            intent.putExtra("productCode", bean.Products.get(0).ProductCode);
        } else {
            intent.putExtra("orderProductPicUrl", "");
        }

        intent.putExtra("orderCode", bean.OrderCode);
        ((MailOrderActivity) context).startActivityForResult(intent, 118);
    }

    /**
     * isCash is true when SilverAmount is zero or less, so 0 gives true and 5 gives false. The
     * screen opens with request code 113.
     */
    private void openAllComments(OrderBean bean) {
        Intent intent = new Intent(context, AllCommentActivity.class);
        if (bean.Products != null && bean.Products.size() > 0) {
            intent.putExtra("productCode", bean.Products.get(0).ProductCode);
        }
        if (bean.SilverAmount <= 0) {
            intent.putExtra("isCash", true);
        } else {
            intent.putExtra("isCash", false);
        }
        ((MailOrderActivity) context).startActivityForResult(intent, 113);
    }
}
