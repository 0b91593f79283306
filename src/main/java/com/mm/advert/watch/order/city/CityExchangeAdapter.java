/*
 * Lists city exchange orders as pull-to-refresh rows. onResponseText parses each JSON page into
 * OrderBean items, createHolder caches the views of a row from getItemView, and bindView fills
 * them through bindItem. The order Status decides the status text, its color and which buttons
 * show, and the button listeners switch on the same Status to pay, cancel, delete, comment or view
 * comments. Cancelling runs loadCancelReasons, then a picker in showCancelReasons, then a cancel
 * post. Every request shows progress on the host and every screen is opened through it, so context
 * must be a CityExchangeActivity.
 */
package com.mm.advert.watch.order.city;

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
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.watch.city.EvaluateListActivity;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.OrderBean;
import com.mm.advert.watch.order.OrderCancelReasonBean;
import com.mm.advert.watch.order.OrderCommentActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.PageBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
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

public class CityExchangeAdapter extends PullToRefreshListAdapter {
    /**
     * Holds the product code of the first product in the row bound most recently, and stays -1
     * until such a row is bound.
     */
    private long lastProductCode = -1;
    /**
     * Read from resources once, when the adapter is built; bindItem puts it in front of each row
     * total, and its length marks where the styled part of that total starts.
     */
    private String totalLabel = ResourceUtils.getStringById(R.string.total);
    /**
     * Start index of the styled span. For a label of length n and a total string of length m,
     * characters n up to m hold only the formatted price, and they are drawn at size 16 in #dc1243
     * while the label keeps the default style.
     */
    private int totalLabelLength = totalLabel.length();

    /**
     * The API name and parameters are passed unchanged to the base adapter.
     */
    public CityExchangeAdapter(Context context, PullToRefreshSwipeListView listView, String apiName, RequestParams requestParams) {
        super(context, listView, apiName, requestParams);
    }

    /**
     * Caches the views of one inflated row so bindItem can refill them without searching the
     * layout again; createHolder makes one per row view.
     */
    public class OrderViewHolder {
        public TextView statusText; // 订单状态描述
        public TextView companyName; // 商家名称
        public ImageView productImage; // 商品图片
        public TextView productNum; // 商品数量
        public TextView productName; // 商品名称
        public TextView productSpec; // 商品规格
        public TextView productPrice; // 商品单价
        public TextView totalCash; // 合计金额
        public Button firstButton;
        public Button secondButton;
        public View buttonLine;
        public LinearLayout buttonLayout;
        public LinearLayout productItemLayout;
        public TextView barterNum;//赠送的盟币数目
        public View barterLine;
    }

    @Override
    protected View getItemView(int position) {
        // Inflated with a null parent, so the layout parameters on the row's root element in the
        // XML are not applied against the list.
        return LayoutInflater.from(context).inflate(R.layout.city_exchange_item, null);
    }

    protected OrderViewHolder initHolder(View view) {
        OrderViewHolder holder = new OrderViewHolder();

        holder.statusText = (TextView) view.findViewById(R.id.order_status);
        holder.companyName = (TextView) view.findViewById(R.id.order_company_name);
        holder.productImage = (ImageView) view.findViewById(R.id.order_img);
        holder.productNum = (TextView) view.findViewById(R.id.order_product_num);
        holder.productName = (TextView) view.findViewById(R.id.order_product_name);
        holder.productSpec = (TextView) view.findViewById(R.id.order_product_spec);
        holder.productPrice = (TextView) view.findViewById(R.id.order_product_price);
        holder.totalCash = (TextView) view.findViewById(R.id.order_total_cash);
        holder.firstButton = (Button) view.findViewById(R.id.order_first_btn);
        holder.secondButton = (Button) view.findViewById(R.id.order_second_btn);
        holder.buttonLine = view.findViewById(R.id.order_btn_line);
        holder.buttonLayout = (LinearLayout) view.findViewById(R.id.order_btn_layout);
        holder.productItemLayout = (LinearLayout) view.findViewById(R.id.order_city_product_item);
        // The spec line is hidden for every row; bindItem still sets its text but never makes it
        // visible again.
        holder.productSpec.setVisibility(View.GONE);


        // Whether the gift line and its divider are shown is decided per row by bindItem, from
        // GiftBarter.
        holder.barterLine=view.findViewById(R.id.order_barter_line);
        holder.barterNum=(TextView)view.findViewById(R.id.order_send_barter_num);

        return holder;
    }

    /**
     * Opens the order detail screen under request code 112. The cast means this only works when
     * the context is a CityExchangeActivity.
     */
    protected void onItemClick(int position, OrderBean bean) {
        super.onItemClick(position, bean);
        Intent intent = new Intent(context, CityExchangeDetailActivity.class);
        intent.putExtra("orderCode", bean.OrderCode);
        ((CityExchangeActivity) context).startActivityForResult(intent, 112);
    }

    @Override
    protected void onItemClick(int position, Object item) {
        // Base-class hook. Items are taken to be OrderBean, so any other type throws
        // ClassCastException here.
        onItemClick(position, (OrderBean) item);
    }

    /**
     * Fills one row from an order. Rows are recycled, so every view whose state varies between
     * orders must be set on each call, not only in the branches that change it.
     */
    protected void bindItem(final OrderViewHolder holder, final OrderBean bean, int position) {
        // Resets to the most common layout first: one button, second button hidden, button bar
        // visible. The status cases below then hide the bar (102, 103, 204, 205) or reveal the
        // second button (101). Without this reset, a reused row would keep the previous order's
        // buttons.
        holder.firstButton.setVisibility(View.VISIBLE);
        holder.secondButton.setVisibility(View.GONE);
        holder.buttonLine.setVisibility(View.VISIBLE);
        holder.buttonLayout.setVisibility(View.VISIBLE);

        // 填充商家名称
        if (TextUtils.isEmpty(bean.ShopName)) {
            holder.companyName.setText("");
        } else {
            holder.companyName.setText(bean.ShopName);
        }

        // 填充商品相关信息
        if (bean.Products != null && bean.Products.size() > 0) {
            // Only the first product is shown, even when the order holds several.
            lastProductCode = bean.Products.get(0).ProductCode;
            ImageLoader.getInstance(context).displayImage(bean.Products.get(0).PictureUrl, holder.productImage, ImageUtils.buildDisplayOptions(3005));
            // Quantity reads as X followed by TransQty, for example X 2.
            holder.productNum.setText("X " + bean.Products.get(0).TransQty);
            if (TextUtils.isEmpty(bean.Products.get(0).ProductName)) {
                holder.productName.setText("");
            } else {
                holder.productName.setText(bean.Products.get(0).ProductName);
            }
            if (TextUtils.isEmpty(bean.Products.get(0).ProductSpec)) {
                // With an empty spec the product_spec template is still applied, with an empty
                // argument, so the view never keeps a recycled row's text.
                holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
            } else {
                holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), bean.Products.get(0).ProductSpec)));
            }
            // The cast to long truncates any fractional silver price toward zero before
            // formatting.
            holder.productPrice.setText(ViewUtils2.formatPrice(bean.Products.get(0).CashPrice, (long) bean.Products.get(0).SilverPrice));
        } else {
            // With no products every product field is cleared or zeroed, so a recycled row cannot
            // show another order's item.
            ImageLoader.getInstance(context).displayImage("", holder.productImage, ImageUtils.buildDisplayOptions(3005));
            holder.productNum.setText("X 0");
            holder.productName.setText("");
            holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
            holder.productPrice.setText(ViewUtils2.formatPrice(0d, 0));
        }

        // 填充总合计值
        String total = totalLabel + ViewUtils2.formatPrice(bean.CashAmount, (long) bean.SilverAmount);
        holder.totalCash.setText(ViewUtils2.coloredSizedSpan(total, totalLabelLength, total.length(), 16, "#dc1243"));
        //填充赠送的盟币数目
        if (bean.GiftBarter > 0) {
            holder.barterLine.setVisibility(View.VISIBLE);
            holder.barterNum.setVisibility(View.VISIBLE);
            holder.barterNum.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.buy_send_barter_args), "" + NumberFormatter.format(bean.GiftBarter, 2, false))));
        } else {
            holder.barterLine.setVisibility(View.GONE);
            holder.barterNum.setVisibility(View.GONE);
        }

        // Status picks the text, its color and the button labels. The listeners attached below
        // switch on the same codes, so a new status here needs a matching case there.
        switch (bean.Status) {
            case 101: // 待付款
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                // Pending payment is the only status with two buttons: pay as the first button and
                // cancel as the second.
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.order_waiting_payment);
                holder.firstButton.setText(R.string.order_pay);
                holder.secondButton.setText(R.string.order_cancel);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;

            case 201: // 待兑换
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                // Status 201 shows a single cancel button in the secondary style.
                setFirstButtonStyle(holder, false);
                holder.statusText.setText(R.string.order_waiting_exchange);
                holder.firstButton.setText(R.string.order_cancel);
                break;

            case 102: // 支付处理中
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                holder.statusText.setText(R.string.order_in_processing);
                // Statuses with nothing for the user to do hide the whole button bar and its
                // divider.
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;

            case 103: // 支付异常
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                holder.statusText.setText(R.string.order_exception);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;

            case 204: // 退款处理中
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                holder.statusText.setText(R.string.order_in_refund);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;

            case 205: // 退款失败
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
                holder.statusText.setText(R.string.order_refund_failure);
                holder.buttonLine.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;

            case 501: // 已兑换
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, false);
                holder.statusText.setText(R.string.order_has_exchanged);
                // CommentStatus 2 labels the button to view comments. Any other value, 3 included,
                // labels it to comment, though the click listener handles 3 differently.
                if (bean.CommentStatus == 2) {
                    holder.firstButton.setText(R.string.look_comment);
                } else {
                    holder.firstButton.setText(R.string.comment);
                }
                break;

            case 505: // 系统取消兑换
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                // Finished or cancelled orders (504, 505, 506) all offer delete, in the primary
                // style.
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.system_cancel_deal);
                holder.firstButton.setText(R.string.order_del);
                break;

            case 504: // 用户取消兑换
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.exchange_cancel);
                holder.firstButton.setText(R.string.order_del);
                break;

            case 506: // 退款成功
                holder.statusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                setFirstButtonStyle(holder, true);
                holder.statusText.setText(R.string.order_refund_succeed);
                holder.firstButton.setText(R.string.order_del);
                break;

            // Other codes set no status text, color or button label here.
            default:
                break;
        }

        // Listeners are reattached on every bind so they hold this row's bean and not one from a
        // recycled row.
        setFirstButtonListener(holder, bean);
        setSecondButtonListener(holder, bean);

        // Tapping the product area opens the same detail screen, with the same request code, as
        // onItemClick.
        holder.productItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CityExchangeDetailActivity.class);
                intent.putExtra("orderCode", bean.OrderCode);
                ((CityExchangeActivity) context).startActivityForResult(intent, 112);
            }
        });
    }

    /**
     * When isPrimary is true the button gets red text on the first selector background; when false
     * it gets the standard button text color on the second selector.
     */
    private void setFirstButtonStyle(OrderViewHolder holder, boolean isPrimary) {
        if (isPrimary) {
            holder.firstButton.setTextColor(ResourceUtils.getColor(R.color.red_font));
            holder.firstButton.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);
        } else {
            holder.firstButton.setTextColor(ResourceUtils.getColor(R.color.order_btn_txt));
            holder.firstButton.setBackgroundResource(R.drawable.my_exchange_order_item_btn2_selector);
        }
    }

    @Override
    protected void bindView(Object holder, Object item, int position) {
        // Called with the holder made by createHolder and the list item; both casts assume this
        // adapter's own types.
        bindItem((OrderViewHolder) holder, (OrderBean) item, position);
    }

    @Override
    protected void onResponseText(String response) {
        try {
            // The response is read as a page wrapper whose PageData list holds the orders.
            PageBean<OrderBean> pageBean = new Gson().fromJson(response, new TypeToken<PageBean<OrderBean>>() {
            }.getType());
            // A null page, which Gson returns for empty input, or any parse exception passes null
            // in place of a list. Either way every response ends in exactly one appendItems call.
            if (pageBean != null) {
                appendItems(pageBean.PageData);
            } else {
                appendItems((List) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendItems((List) null);
        }
    }

    @Override
    protected Object createHolder(View view) {
        return initHolder(view);
    }

    private void setFirstButtonListener(OrderViewHolder holder, final OrderBean bean) {
        holder.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch by status must mirror the labels bindItem set for the same code.
                switch (bean.Status) {
                    case 201: // 待兑换
                        // 取消兑换
                        loadCancelReasons(bean);
                        break;
                    case 504: // 用户取消兑换
                    case 505: // 系统取消兑换
                    case 506: // 退款成功
                        // 删除订单
                        confirmDelete(bean);
                        break;

                    case 501: // 已兑换
                        // CommentStatus 3 shows a dialog built from the cannot_comment_reason_view
                        // layout instead of opening a screen. Status 2 opens the comment list, and
                        // any other value opens the comment form.
                        if (bean.CommentStatus == 3) {
                            requestRefresh();
                        } else if (bean.CommentStatus == 2) {
                            openEvaluateList(bean);
                        } else {
                            openComment(bean);
                        }
                        break;
                    case 101: // 待付款
                        // Only 101 reaches payment. Codes 102, 103, 204 and 205 hide the button
                        // bar, and unknown codes do nothing.
                        startPayment(bean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The second button is visible only for status 101, so its click starts the cancel-reason flow
     * for a pending-payment order.
     */
    private void setSecondButtonListener(OrderViewHolder holder, final OrderBean bean) {
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消订单
                loadCancelReasons(bean);
            }
        });
    }

    /**
     * Opens the comment form under request code 113 with orderType 2. The picture URL and product
     * code come from the first product; with no products the URL is empty and productCode is left
     * out of the intent.
     */
    private void openComment(OrderBean bean) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        if (bean != null && bean.Products != null && bean.Products.size() > 0) {
            intent.putExtra("orderProductPicUrl", bean.Products.get(0).PictureUrl);
            intent.putExtra("productCode", bean.Products.get(0).ProductCode);
        } else {
            intent.putExtra("orderProductPicUrl", "");
        }
        intent.putExtra("orderCode", bean.OrderCode);
        intent.putExtra("orderType", 2);
        ((CityExchangeActivity) context).startActivityForResult(intent, 113);
    }

    /**
     * Opens the comment list for the first product's code, or for -1 when there is no product.
     * shop_id is always -1, and the result comes back under 113, as for the comment form.
     */
    private void openEvaluateList(OrderBean bean) {
        Intent intent = new Intent(context, EvaluateListActivity.class);
        if (bean != null && bean.Products != null && bean.Products.size() > 0) {
            intent.putExtra("product_id", bean.Products.get(0).ProductCode);
        } else {
            intent.putExtra("product_id", -1L);
        }
        intent.putExtra("shop_id", -1L);
        ((CityExchangeActivity) context).startActivityForResult(intent, 113);
    }

    /**
     * Asks before deleting. Only the positive button sends the delete request, and it closes the
     * dialog first.
     */
    private void confirmDelete(final OrderBean bean) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.string.confirm_delete_order, 0);
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                requestDeleteOrder(bean);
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
     * Posts a cancel to CANCEL_EXCHANGE with ExchangeType 2. post returns a tag that is then
     * passed to showProgress, tying the spinner to this request. Both callbacks close it, and
     * success also reloads the list.
     */
    private void requestCancelExchange(int code, String Reason, OrderBean bean){
        RequestParams params = new RequestParams();
        params.put("OrderCode", bean.OrderCode);
        params.put("CancelCode", code);
        params.put("CancelReason", Reason);
        params.put("ExchangeType",2);
        String TAG = RequestManager.getInstance(context).post(ApiUrls.CANCEL_EXCHANGE, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ((CityExchangeActivity) context).closeProgress();
                ToastUtils.show(context,
                        ApiHelper.parseErrorDesc(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((CityExchangeActivity) context).closeProgress();
                ToastUtils.show(context,
                        ResourceUtils.getStringById(R.string.cancel_succeed));
                reload();
            }
        });
        ((CityExchangeActivity) context).showProgress(TAG, false);
    }

    /**
     * Same as requestCancelExchange, but it posts to CANCEL_ORDER and sends no ExchangeType.
     * showCancelReasons chooses between the two.
     */
    private void requestCancelOrder(int code, String Reason, OrderBean bean){
        RequestParams params = new RequestParams();
        params.put("OrderCode", bean.OrderCode);
        params.put("CancelCode", code);
        params.put("CancelReason", Reason);
        String TAG = RequestManager
                .getInstance(context).post(
                        ApiUrls.CANCEL_ORDER, params, new ApiRequestHandler<JSONObject>(this) {
                            @Override
                            public void onError(int errorCode,
                                                 String errorMsg) {
                                ((CityExchangeActivity) context)
                                        .closeProgress();
                                ToastUtils
                                        .show(context,
                                                ApiHelper
                                                        .parseErrorDesc(errorMsg));
                            }

                            @Override
                            public void onSuccess(
                                    JSONObject jsonObject) {
                                ((CityExchangeActivity) context)
                                        .closeProgress();
                                ToastUtils
                                        .show(context,
                                                ResourceUtils
                                                        .getStringById(R.string.cancel_succeed));
                                reload();
                            }
                        });
        ((CityExchangeActivity) context).showProgress(TAG,
                false);
    }
    /**
     * Deletes the order with OrderType 2 and reloads on success. Errors show the server's parsed
     * description as a toast.
     */
    private void requestDeleteOrder(OrderBean bean) {
        RequestParams params = new RequestParams();
        params.put("OrderCode", bean.OrderCode);
        params.put("OrderType", 2);
        String TAG = RequestManager.getInstance(context).post(ApiUrls.DELETE_ORDER, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ((CityExchangeActivity) context).closeProgress();
                ToastUtils.show(context,
                        ApiHelper.parseErrorDesc(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((CityExchangeActivity) context).closeProgress();
                ToastUtils.show(context,
                        ResourceUtils.getStringById(R.string.delete_succeed));
                reload();
            }
        });
        ((CityExchangeActivity) context).showProgress(TAG, false);
    }

    private void requestRefresh() {
        // Inflated with a null parent and used as the whole dialog body; the single positive
        // button only dismisses it.
        final View view = LayoutInflater.from(context).inflate(R.layout.cannot_comment_reason_view, null);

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
     * The product code comes from the order's own first product. Without products it is -1. Postage is
     * included only when resolving payment_type. For example, Postage 5 and CashAmount 20 resolve
     * on 25, while payment_cash still carries 20.
     */
    private void startPayment(OrderBean order) {
        Intent intent = new Intent(context, ActivityPaymentSelectMain.class);
        // Payment receives a list holding only this order's code, under order_codes.
        ArrayList<Long> oderCodes = new ArrayList<Long>();
        oderCodes.add(order.OrderCode);
        // 使用当前订单自身的商品编号
        long productCode = -1;
        if (order.Products != null && order.Products.size() > 0) {
            productCode = order.Products.get(0).ProductCode;
        }
        intent.putExtra("where_from", 19);
        intent.putExtra("orderType", 2);
        intent.putExtra("pay_code",order.PayCode);
        intent.putExtra("payment_type", OrderApi.resolveOrderType(order.Postage + order.CashAmount, order.SilverAmount));
        intent.putExtra("order_codes", oderCodes);
        intent.putExtra("payment_silver", order.SilverAmount);
        intent.putExtra("payment_cash", order.CashAmount);
        intent.putExtra("product_id_key",productCode);

        ((CityExchangeActivity) context).startActivityForResult(intent, 114);
    }

    /**
     * Fetches the cancel reasons (type 4) before any cancel can be sent. A null or empty reason
     * list closes the progress and shows nothing, so the cancel stops there.
     */
    private void loadCancelReasons(final OrderBean bean) {
        String TAG = OrderApi.fetchOrdersByType(context, 4, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errorCode, String errorMsg) {
                ((CityExchangeActivity) context).closeProgress();
                ToastUtils.show(context, ApiHelper
                        .parseErrorDesc(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((CityExchangeActivity) context).closeProgress();
                // The whole response object is serialized back to a string for the parser.
                List<OrderCancelReasonBean> listData = OrderApi
                        .parseCancelReasons(jsonObject.toString());
                if (listData != null && listData.size() > 0) {
                    showCancelReasons(listData, bean);
                }
            }
        });
        ((CityExchangeActivity) context).showProgress(TAG, false);
    }

    /**
     * Builds parallel arrays so a picked index maps to both the shown Content and its Code. The
     * picker opens at index 0.
     */
    private void showCancelReasons(final List<OrderCancelReasonBean> listData, final OrderBean bean) {
        if (listData != null && listData.size() > 0) {
            String[] strData = new String[listData.size()];
            final int[] CancelCodes = new int[listData.size()];
            for (int i = 0; i < listData.size(); i++) {
                strData[i] = listData.get(i).Content;
                CancelCodes[i] = listData.get(i).Code;
            }
            DataPicker.showStringArrayPicker(context, strData, 0, null, 0, ResourceUtils.getStringById(R.string.my_exchange_order_item_cancel_reason), "", new DataPicker.SimplePickListener() {
                @Override
                public void onSimplePicked(int index, String code, int selectedIndex, String remark) {
                    // Status 101 sends the exchange-cancel request; every other status sends the
                    // order-cancel request. The picker's String argument goes out as CancelReason,
                    // and CancelCodes[index] as CancelCode.
                    if(bean.Status==101)
                        requestCancelExchange(CancelCodes[index], code, bean);
                    else
                        requestCancelOrder(CancelCodes[index], code, bean);
                }
            });
        }

    }

}
