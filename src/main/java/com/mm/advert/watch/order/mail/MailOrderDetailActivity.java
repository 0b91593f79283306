/*
 * Shows one mail order's details and runs the actions that depend on its status. On creation the
 * order code is read from the intent, and two GET requests go out: one for the order's process
 * steps and one for the order detail. The detail request's success handler binds every view, then
 * either binds the stored process list or requests it again. The order's Status code picks the
 * status text, the countdown row, and which of the three bottom buttons show with what labels;
 * each button's click handler switches on the same Status to choose its action. Screens started
 * for a result report back through onActivityResult, which either finishes with RESULT_OK or
 * reloads the detail and sets needRefresh, so leaving the screen later also reports RESULT_OK.
 */
package com.mm.advert.watch.order.mail;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.BeforeSetPaymentPwdActivity;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.PaymentDialogActivity;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.OrderCancelReasonBean;
import com.mm.advert.watch.order.OrderCommentActivity;
import com.mm.advert.watch.product.AllCommentActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.datapicker.DataPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MailOrderDetailActivity extends BaseActivity {
	@ViewInject(R.id.mail_detail_process_info)
	private AdapterListView mListView;
	@ViewInject(R.id.mail_detail_code)
	private TextView mCodeView;
	@ViewInject(R.id.mail_detail_phone)
	private TextView mPhoneView;
	@ViewInject(R.id.mail_detail_person)
	private TextView mPersonView;
	@ViewInject(R.id.mail_detail_address)
	private TextView mAddressView;

	@ViewInject(R.id.mail_detail_company_name)
	private TextView mCompanyName;
	@ViewInject(R.id.mail_detail_status)
	private TextView mStatusView;
	@ViewInject(R.id.mail_detail_img)
	private ImageView mProductImg;
	@ViewInject(R.id.mail_detail_product_num)
	private TextView mProductNum;
	@ViewInject(R.id.mail_detail_product_name)
	private TextView mProductName;
	@ViewInject(R.id.mail_detail_product_spec)
	private TextView mProductSpec;
	@ViewInject(R.id.mail_detail_product_price)
	private TextView mProductPrice;

	@ViewInject(R.id.mail_detail_first_btn)
	private Button mFirstBtn;
	@ViewInject(R.id.mail_detail_second_btn)
	private Button mSecondBtn;
	@ViewInject(R.id.mail_detail_third_btn)
	private Button mThirdBtn;

	@ViewInject(R.id.mail_detail_bottom)
	private LinearLayout mBtnLayout;

	@ViewInject(R.id.mail_left_time_layout)
	private LinearLayout mLeftTimeLayout;
	@ViewInject(R.id.mail_left_time)
	private TextView mLeftTime;
	@ViewInject(R.id.mail_left_time_content)
	private TextView mLeftTimeContent;

	@ViewInject(R.id.mail_detail_discount)
	private TextView mClubDiscount;

	@ViewInject(R.id.mail_detail_total_cash)
	private TextView mTotalCash;

	@ViewInject(R.id.mail_detail_postage)
	private TextView mPostage;

	@ViewInject(R.id.mail_barter_line)
	private View mBarterLine;

	@ViewInject(R.id.mail_send_barter_num)
	private TextView mBarterNum;

	@ViewInject(R.id.mail_detail_club_discount)
	private RelativeLayout mClubDiscountLayout;

	/**
	 * Parsed detail from the last successful detail request. It stays null until that request
	 * succeeds, and the button handlers read it without a check, so they assume it has loaded.
	 */
	private MailOrderDetailBean orderDetail;
	/**
	 * productCode is copied from the first product each time the detail is bound; payment, the
	 * comments list and the product detail screen use it. orderCode comes from the intent extra
	 * "orderCode", defaults to -1, and keys the detail and process requests.
	 */
	private long productCode, orderCode;
	/**
	 * Filled by either process request and rendered only through bindProcessList.
	 */
	private List<OrderProcessBean> processList;
	/**
	 * Set when a child screen other than a finished payment returns RESULT_OK, so the back key and
	 * left_view pass RESULT_OK on to this screen's caller.
	 */
	private boolean needRefresh = false;


	/**
	 * [显示不能评价的原因]
	 */
	private void showCannotCommentReasonDialog() {
		// The reason text comes entirely from the inflated layout, with nothing from the order
		// filled in; the single OK button only dismisses the dialog.
		View contentView = LayoutInflater.from(this).inflate(R.layout.cannot_comment_reason_view, null);
		ConfirmDialog cannotCommentReasonDialog = new ConfirmDialog(this,  contentView);
		cannotCommentReasonDialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				cannotCommentReasonDialog.dismiss();
			}
		});
		cannotCommentReasonDialog.show();
	}

	/**
	 * [请求取消订单原因列表]
	 *
	 */
	private void requestCancelReasons() {
		// Asks OrderApi for cancel reasons with argument 3. On success the JSON is parsed into
		// beans, and the picker opens only when at least one reason came back, so an empty or
		// unparsable reply silently does nothing.
		showProgress(OrderApi.fetchOrdersByType(this, 3, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int statusCode, String errorCode) {
				closeProgress();
				ToastUtils.show(MailOrderDetailActivity.this, ApiHelper.parseErrorDesc(errorCode));
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				List<OrderCancelReasonBean> reasons = OrderApi.parseCancelReasons(json.toString());
				if (reasons != null && reasons.size() > 0) {
					showCancelReasonDialog(reasons);
				}
			}
		}), false);
	}

	/**
	 * [取消订单]
	 *
	 * @param reasonCode
	 * @param reasonContent
	 */
	private void cancelOrder(int reasonCode, String reasonContent) {
		// Sends both the picked reason's numeric code and its displayed text, both taken from the
		// same picker position.
		RequestParams params = new RequestParams();
		params.put("OrderCode", orderDetail.OrderCode);
		params.put("CancelCode", reasonCode);
		params.put("CancelReason", reasonContent);
		showProgress(RequestManager.getInstance(this).post(ApiUrls.CANCEL_ORDER, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int statusCode, String errorCode) {
						closeProgress();
						ToastUtils.show(MailOrderDetailActivity.this, ApiHelper
								.parseErrorDesc(errorCode));
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						// On success the caller gets RESULT_OK and this screen closes instead of
						// reloading the detail.
						setResult(RESULT_OK);
						MailOrderDetailActivity.this.finish();
					}
				}), false);
	}

	/**
	 * [订单取消原因]
	 *
	 * @param reasons
	 */
	private void showCancelReasonDialog(List<OrderCancelReasonBean> reasons) {
		if (reasons != null && reasons.size() > 0) {
			// Parallel arrays let a picker position map back to its code. With reasons (Code 1,
			// "A") and (Code 5, "B"), picking position 1 calls cancelOrder(5, "B").
			final String[] showValues = new String[reasons.size()];
			final int[] showValueCodes = new int[reasons.size()];
			for (int i = 0; i < reasons.size(); i++) {
				showValues[i] = reasons.get(i).Content;
				showValueCodes[i] = reasons.get(i).Code;
			}
			DataPicker.showStringArrayPicker(this, showValues, 0, null, 0,
					ResourceUtils.getStringById(R.string.my_exchange_order_item_cancel_reason),
					"", new DataPicker.SimplePickListener() {

						@Override
						public void onSimplePicked(int position, String value,
												   int extraPosition, String extraValue) {
							cancelOrder(showValueCodes[position], value);
						}
					});
		}
	}


	/** 请求订单流程列表 **/
	private void setTranslucentStatus(boolean isUpdate) {
		// Requests the order process list. orderCode is assigned here from the intent, so this
		// call must run before registerNetworkReceiver, which sends orderCode; addViewIntoContent
		// keeps that order.
		if (getIntent() != null) {
			orderCode = IntentUtils.getLongExtra(getIntent(), "orderCode", -1L);
		}
		RequestParams params = new RequestParams();
		params.put("OrderCode", orderCode);
		showProgress(RequestManager.getInstance(this).get(ApiUrls.ORDER_PROCESS, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int statusCode, String errorCode) {
						closeProgress();
						ToastUtils.show(MailOrderDetailActivity.this, ApiHelper
								.parseErrorDesc(errorCode));
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						processList = OrderApi.parseOrderProcesses(json.toString());
						// With isUpdate false (the first call, from addViewIntoContent) the list
						// is only stored, because binding the detail calls bindProcessList itself.
						// With isUpdate true (from bindProcessList when nothing was stored yet) it
						// is rendered at once. Together these cover either request finishing
						// first.
						if (isUpdate && processList != null && processList.size() > 0) {
							bindProcessList();
						}
					}
				}), false);
	}

	/** 设置第一个按钮样式 **/
	private void setFirstButtonStyle(boolean isFirstPosition) {
		// true gives red text on the highlighted selector for the main action. false restores
		// black text on the grey-bordered background; this reset is needed because the same button
		// is restyled on every rebind.
		if (isFirstPosition) {
			mFirstBtn.setTextColor(ResourceUtils.getColor(R.color.red_font));
			mFirstBtn.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);

		} else {
			mFirstBtn.setTextColor(ResourceUtils.getColor(R.color.common_black));
			mFirstBtn.setBackgroundResource(R.drawable.white_grey_cc_corner_selector);

		}
	}


	/** 请求订单详情 **/
	private void registerNetworkReceiver(){
		// Loads the order detail for the orderCode set by setTranslucentStatus. It runs again
		// whenever a child screen returns RESULT_OK.
		RequestParams params = new RequestParams();
		params.put("OrderCode", orderCode);
		showProgress(RequestManager.getInstance(this).get(
				ApiUrls.MAIL_ORDER_DETAIL, params, new ApiRequestHandler<JSONObject>(
						this) {

					@Override
					public void onError(int statusCode, String errorCode) {
						closeProgress();
						ToastUtils.show(MailOrderDetailActivity.this,
								ApiHelper.parseErrorDesc(errorCode));
						// The buttons cannot act without a detail, so a failed load closes the
						// screen after the toast.
						finish();
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						orderDetail = OrderApi.parseMailOrderDetail(json.toString());
						// Every view is bound from the new detail, including button labels and
						// visibility.
						applyStatusBarStyle();
					}
				}), false);
	}

	/** 设置第二个按钮样式 **/
	private void setSecondButtonStyle(boolean isFirstPosition) {
		// Same styling rule as setFirstButtonStyle, but for the second button; only the 501 to 508
		// branch passes true.
		if (isFirstPosition) {
			mSecondBtn.setTextColor(ResourceUtils.getColor(R.color.red_font));
			mSecondBtn.setBackgroundResource(R.drawable.my_exchange_order_item_btn1_selector);

		} else {
			mSecondBtn.setTextColor(ResourceUtils.getColor(R.color.common_black));
			mSecondBtn.setBackgroundResource(R.drawable.white_grey_cc_corner_selector);

		}
	}


	/** 绑定订单详情及状态 **/
	private void applyStatusBarStyle() {
		// Binds the loaded detail into all views. A null detail, for example from an unparsable
		// response, leaves every view as it was.
		if (orderDetail != null) {
			// OrderCode + "" turns the number into the string argument the format resource
			// expects; Html.fromHtml renders any markup in that resource.
			mCodeView.setText(Html.fromHtml(
					String.format(getString(R.string.order_code_content), orderDetail.OrderCode + ""))
			);
			if (TextUtils.isEmpty(orderDetail.ContactTel)) {
				mPhoneView.setText("");
			} else {
				mPhoneView.setText(orderDetail.ContactTel);
			}
			// An empty contact name falls back to a label-only string instead of formatting an
			// empty name into the template.
			if (TextUtils.isEmpty(orderDetail.ContactName)) {
				mPersonView.setText(R.string.delivery_person_des);
			} else {
				mPersonView.setText(
						Html.fromHtml(String.format(getString(R.string.delivery_person_arg), orderDetail.ContactName))
				);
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

			// Only the first product is shown, and its code is kept in productCode; any further
			// products in the list are not displayed.
			if (orderDetail.Products != null
					&& orderDetail.Products.size() > 0) {
				productCode = orderDetail.Products.get(0).ProductCode;
				ImageLoader.getInstance(this).displayImage(orderDetail.Products.get(0).PictureUrl,
						mProductImg, ImageUtils.buildDisplayOptions(3005));
				mProductNum.setText("X " + orderDetail.Products.get(0).TransQty);
				if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductName)) {
					mProductName.setText("");
				} else {
					mProductName.setText(orderDetail.Products.get(0).ProductName);
				}
				if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductSpec)) {
					mProductSpec.setText(Html.fromHtml(String.format(
							ResourceUtils.getStringById(R.string.product_spec), "")));
				} else {
					mProductSpec.setText(Html.fromHtml(String.format(
							ResourceUtils.getStringById(R.string.product_spec),
							orderDetail.Products.get(0).ProductSpec)));
				}
				// SilverPrice is cast to long, so its fractional part is dropped before
				// formatting; 12.9 becomes 12.
				mProductPrice.setText(ViewUtils2.formatPrice(
						orderDetail.Products.get(0).CashPrice,
						(long) orderDetail.Products.get(0).SilverPrice));
			} else {
				// An order with no products shows zero quantity, an empty name and spec, and a
				// zero price. productCode keeps whatever value it held before.
				ImageLoader.getInstance(this).displayImage("", mProductImg,
						ImageUtils.buildDisplayOptions(3005));
				mProductNum.setText("X " + 0);
				mProductName.setText("");
				mProductSpec.setText(Html.fromHtml(String.format(
						ResourceUtils.getStringById(R.string.product_spec), "")));
				mProductPrice.setText(ViewUtils2.formatPrice(0.0, 0L));
			}
			// Only the first discount entry is shown. Math.abs makes the text independent of sign,
			// so an Amount of -5 or 5 both render after the fixed "-￥ " prefix.
			if(orderDetail.DiscountList!=null&&orderDetail.DiscountList.size()>0){
				mClubDiscountLayout.setVisibility(View.VISIBLE);
				mClubDiscount.setText("-\uffe5 " +   NumberFormatter.format(Math.abs(orderDetail.DiscountList.get(0).Amount) , 2 , false));
			}else{
				mClubDiscountLayout.setVisibility(View.GONE);
			}



			// The span runs from the label's length to the whole string's length, so only the
			// price after the label gets size 16 and the color. A 3-character label gives a span
			// from index 3 to the end.
			String totalStr = getString(R.string.total);
			// Postage is not added to this total, whereas openPayment adds it to the cash it
			// sends.
			String moneyStr = totalStr + ViewUtils2.formatPrice(orderDetail.CashAmount, (long) orderDetail.SilverAmount);
			mTotalCash.setText(
					ViewUtils2.coloredSizedSpan(moneyStr, totalStr.length(),
                            moneyStr.length(), 16, "#dc1243"));

			mPostage.setVisibility(View.VISIBLE);
			// A Postage of 0 or less shows the include_postage text in place of an amount.
			if(orderDetail.Postage > 0){
				mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage) , "\uffe5" +
								NumberFormatter.format(orderDetail.Postage , 2 ,false))));
			}
			else{
				mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage) , getString(R.string.include_postage))));
			}


			// The barter line and text appear only for a positive GiftBarter; the formatted amount
			// is followed by the exchange_code unit string.
			if (orderDetail.GiftBarter > 0) {
				mBarterLine.setVisibility(View.VISIBLE);
				mBarterNum.setVisibility(View.VISIBLE);
				mBarterNum.setText(Html.fromHtml(String.format(
						ResourceUtils.getStringById(R.string.buy_send_barter_args),
						NumberFormatter.format(orderDetail.GiftBarter, 2,
                                false) + ResourceUtils.getStringById(R.string.exchange_code))));
			} else {
				mBarterLine.setVisibility(View.GONE);
				mBarterNum.setVisibility(View.GONE);
			}

			// These defaults are reset before the switch: countdown hidden, only the first button
			// visible, second button not highlighted. A rebind after a child screen returns needs
			// this, because the previous status may have shown the countdown, the second or third
			// button, or highlighted the second.
			mLeftTimeLayout.setVisibility(View.GONE);
			mFirstBtn.setVisibility(View.VISIBLE);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
			setSecondButtonStyle(false);
			// Called before the switch. It renders stored steps, or starts a request whose
			// response will render them.
			bindProcessList();

			// 根据订单状态设置状态文字和按钮
			switch (orderDetail.Status) {
				// 101 shows the payment countdown plus pay and cancel buttons. The click handlers
				// map these to openPayment and requestCancelReasons; 103 has the same buttons
				// without the countdown.
				case 101:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.no_payment);
					mLeftTimeLayout.setVisibility(View.VISIBLE);
					mLeftTime.setText(R.string.order_pay_left_time);
					if (TextUtils.isEmpty(orderDetail.RemainingTime)) {
						mLeftTimeContent.setText("");
					} else {
						mLeftTimeContent.setText(orderDetail.RemainingTime);
					}
					mFirstBtn.setText(R.string.order_pay);
					mSecondBtn.setText(R.string.trade_cancel);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				case 102:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
					mStatusView.setText(R.string.order_in_processing);
					// Hides the whole button bar for this status; several later cases do the same.
					mBtnLayout.setVisibility(View.GONE);
					break;
				case 103:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.order_exception);
					mFirstBtn.setText(R.string.order_pay);
					mSecondBtn.setText(R.string.trade_cancel);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				// 201 offers only the remind button, which clicks through to
				// remindMerchantDeliver. 202 adds a second button that goes to openApplyRefund and
				// uses a close countdown instead.
				case 201:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
					setFirstButtonStyle(false);
					mStatusView.setText(R.string.waiting_merchant_deliver);
					mLeftTimeLayout.setVisibility(View.VISIBLE);
					mLeftTime.setText(R.string.left_deliver_time);
					if (TextUtils.isEmpty(orderDetail.RemainingTime)) {
						mLeftTimeContent.setText("");
					} else {
						mLeftTimeContent.setText(orderDetail.RemainingTime);
					}
					mFirstBtn.setText(R.string.remind_merchant_deliver);
					break;
				case 202:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
					setFirstButtonStyle(false);
					mStatusView.setText(R.string.waiting_deliver_timeout);
					mLeftTimeLayout.setVisibility(View.VISIBLE);
					mLeftTime.setText(R.string.left_close_time);
					if (TextUtils.isEmpty(orderDetail.RemainingTime)) {
						mLeftTimeContent.setText("");
					} else {
						mLeftTimeContent.setText(orderDetail.RemainingTime);
					}
					mFirstBtn.setText(R.string.remind_merchant_deliver);
					mSecondBtn.setText(R.string.apply_return_money);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				case 203:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					mStatusView.setText(R.string.has_apply_return_money);
					mLeftTimeLayout.setVisibility(View.VISIBLE);
					mLeftTime.setText(R.string.left_response_time);
					if (TextUtils.isEmpty(orderDetail.RemainingTime)) {
						mLeftTimeContent.setText("");
					} else {
						mLeftTimeContent.setText(orderDetail.RemainingTime);
					}
					// 203 keeps its countdown but hides the first button; with the second and
					// third already hidden, no action is offered.
					mFirstBtn.setVisibility(View.GONE);
					break;
				case 204:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					mStatusView.setText(R.string.order_in_refund);
					mBtnLayout.setVisibility(View.GONE);
					break;
				case 205:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					mStatusView.setText(R.string.order_refund_failure);
					mBtnLayout.setVisibility(View.GONE);
					break;
				// For 301 to 304, the first button confirms receipt (startPaymentOrPwdSetup) and
				// the second applies for a return (openApplyReturnMoney). Only 302 adds the third
				// delay_receive button, routed to confirmDelayReceive.
				case 301:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.waiting_receive);
					mFirstBtn.setText(R.string.confirm_receipt);
					mSecondBtn.setText(R.string.apply_return_product);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				case 302:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.near_receive_time);
					mFirstBtn.setText(R.string.confirm_receipt);
					mSecondBtn.setText(R.string.apply_return_product);
					mThirdBtn.setText(R.string.delay_receive);
					mSecondBtn.setVisibility(View.VISIBLE);
					mThirdBtn.setVisibility(View.VISIBLE);
					break;
				case 303:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.has_apply_delay_receive);
					mFirstBtn.setText(R.string.confirm_receipt);
					mSecondBtn.setText(R.string.apply_return_product);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				case 304:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.merchant_has_apply_delay_receive);
					mFirstBtn.setText(R.string.confirm_receipt);
					mSecondBtn.setText(R.string.apply_return_product);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				case 401:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					mStatusView.setText(R.string.has_apply_return_goods);
					mBtnLayout.setVisibility(View.GONE);
					break;
				// 402's second button goes to openReturnProduct; 403's goes to
				// openSupplementComplaint(false); 405 shows only the first button, which goes to
				// openSupplementComplaint(true).
				case 402:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.merchant_agree_return_goods);
					mFirstBtn.setText(R.string.confirm_receipt);
					mSecondBtn.setText(R.string.return_product);
					mSecondBtn.setVisibility(View.VISIBLE);
					mThirdBtn.setVisibility(View.GONE);
					break;
				case 403:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
					setFirstButtonStyle(true);
					mStatusView.setText(R.string.merchant_disagree_return_goods);
					mFirstBtn.setText(R.string.confirm_receipt);
					mSecondBtn.setText(R.string.post_complaint);
					mSecondBtn.setVisibility(View.VISIBLE);
					break;
				case 404:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
					mStatusView.setText(R.string.waiting_merchant_confirm_return);
					mBtnLayout.setVisibility(View.GONE);
					break;
				case 405:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
					setFirstButtonStyle(false);
					mStatusView.setText(R.string.in_complaint);
					mFirstBtn.setText(R.string.supplementary_complaint_materials);
					break;
				case 406:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
					mStatusView.setText(R.string.refund_in_return_goods);
					mBtnLayout.setVisibility(View.GONE);
					break;
				case 407:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
					mStatusView
							.setText(R.string.refund_failure_in_return_goods);
					mBtnLayout.setVisibility(View.GONE);
					break;
				case 408:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
					mStatusView.setText(R.string.refund_in_complaint);
					mBtnLayout.setVisibility(View.GONE);
					break;
				case 409:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
					mStatusView.setText(R.string.refund_failure_in_complaint);
					mBtnLayout.setVisibility(View.GONE);
					break;
				// Finished states show delete as the second button and buy again as the third
				// (openProductDetail), with the second highlighted instead of the first. The first
				// button stays visible only for 501 and 502, the only finished statuses its click
				// handler acts on.
				case 501:
				case 502:
				case 503:
				case 504:
				case 505:
				case 506:
				case 507:
				case 508:
					mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
					mSecondBtn.setVisibility(View.VISIBLE);
					mThirdBtn.setVisibility(View.VISIBLE);
					setFirstButtonStyle(false);
					setSecondButtonStyle(true);
					if (orderDetail.Status == 501) {// **  已收货  **
						mStatusView.setText(R.string.confirm_receipt);
					} else if (orderDetail.Status == 502) {// **  系统自动收货  **
						mStatusView.setText(R.string.system_receive);
					} else if (orderDetail.Status == 503) {// **  商家取消交易  **
						mStatusView.setText(R.string.merchant_cancel_deal);
						mFirstBtn.setVisibility(View.GONE);
					} else if (orderDetail.Status == 504) {// **  用户取消交易  **
						mStatusView.setText(R.string.user_cancel_deal);
						mFirstBtn.setVisibility(View.GONE);
					} else if (orderDetail.Status == 505) {// **  系统关闭交易  **
						mStatusView.setText(R.string.system_cancel_deal);
						mFirstBtn.setVisibility(View.GONE);
					} else if (orderDetail.Status == 506) {// **  退款成功  **
						mStatusView.setText(R.string.order_refund_succeed);
						mFirstBtn.setVisibility(View.GONE);
					} else if (orderDetail.Status == 507) { // **  退货已完成  **
						mStatusView.setText(R.string.return_goods_over);
						mFirstBtn.setVisibility(View.GONE);
					} else { // **  仲裁已完成  **
						mStatusView.setText(R.string.arbitration_over);
						mFirstBtn.setVisibility(View.GONE);
					}
					// CommentStatus 2 labels the button look_comment, and any other value labels
					// it comment. The click handler then tells 1, which opens the comment form,
					// apart from other values, which show the reason dialog.
					if (orderDetail.CommentStatus == 2) { // **  查看评论  **
						mFirstBtn.setText(R.string.look_comment);
					} else { // **  评论  **
						mFirstBtn.setText(R.string.comment);
					}
					mSecondBtn.setText(R.string.order_del);
					mThirdBtn.setText(R.string.buy_again);
					break;
			}
		}
	}


	 /** 打开补充投诉资料 **/
	private void openSupplementComplaint(boolean isSupplement) {
		// Shared by both complaint buttons: true comes from status 405, false from status 403. A
		// RESULT_OK from request 116 reloads the detail.
		Intent intent = new Intent(MailOrderDetailActivity.this,
				SupplementComplaintMaterialsActivity.class);
		intent.putExtra("orderDetailBean", orderDetail);
		intent.putExtra("isSupplementComplaint", isSupplement);
		startActivityForResult(intent, 116);
	}




	/** 第一个按钮点击 **/
	private void registerResumeCallback() {
		// Handles the first button, keyed on the same Status that applyStatusBarStyle used, so
		// each case matches the label the user saw.
		switch (orderDetail.Status) {
			case 101:
			case 102:
			case 103:
				openPayment();
				break;
			case 201:
			case 202:
				remindMerchantDeliver();
				break;
			case 301:
			case 302:
			case 303:
			case 304:
			case 401:
			case 402:
			case 403:
				startPaymentOrPwdSetup();
				break;
			case 405:
				openSupplementComplaint(true);
				break;
			case 501:
			case 502:
				// The break inside each branch keeps it from reaching the dialog. CommentStatus 2
				// opens the comments list, 1 opens the comment form, and any other value shows the
				// reason dialog.
				if ((2) == orderDetail.CommentStatus) {
					openAllComments();
					break;
				} else if ((1) == orderDetail.CommentStatus) {
					openOrderComment();
					break;
				}
				showCannotCommentReasonDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * [第二个按钮点击]
	 */
	private void unregisterResumeCallback() {
		// Handles the second button, again keyed on Status so each action matches the label bound
		// for it.
		switch (orderDetail.Status) {
			case 101:
			case 102:
			case 103:
				requestCancelReasons();
				break;
			case 202:
				openApplyRefund();
				break;
			case 301:
			case 302:
			case 303:
			case 304:
			case 401:
				openApplyReturnMoney();
				break;
			case 402:
				openReturnProduct();
				break;
			case 403:
				openSupplementComplaint(false);
				break;
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
				showDeleteOrderConfirm();
				break;
			default:
				break;
		}
	}

	/**
	 * Handles the third button; applyStatusBarStyle makes it visible only for 302 and for 501 to
	 * 508.
	 */
	private void onThirdButtonClick() {
		switch (orderDetail.Status) {
			case 302: // 延迟收货
				confirmDelayReceive();
				break;
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
				openProductDetail();
				break;
			default:
				break;
		}
	}


	/** 绑定流程列表，没有数据时先请求 **/
	private void bindProcessList() {
		// When no steps are stored, the list is requested with isUpdate true so the response
		// renders itself. If that response is also empty, the view is left alone and no further
		// request follows until the next rebind.
		if (processList != null && processList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			OrderProcessAdapter orderProcessAdapter = new OrderProcessAdapter(this, processList);
			mListView.setAdapter(orderProcessAdapter);
		} else {
			setTranslucentStatus(true);
		}
	}


	/** 打开支付 **/
	private void openPayment() {
		// The order code is added only when the detail has at least one product; otherwise an
		// empty list is sent.
		ArrayList<Long> orderCodeList = new ArrayList<Long>();
		if ((orderDetail != null) && (orderDetail.Products != null) && (orderDetail.Products.size() > 0)) {
				orderCodeList.add(orderDetail.OrderCode);

		}
		Intent intent2 = new Intent(this, ActivityPaymentSelectMain.class);
		intent2.putExtra("where_from", 19);
		intent2.putExtra("orderType", 1);
		intent2.putExtra("pay_code", orderDetail.PayCode);
		// Postage is added to the cash side. CashAmount 100 and Postage 10 send payment_cash 110,
		// while payment_silver is SilverAmount alone; the same sum decides payment_type.
		intent2.putExtra("payment_type",OrderApi.resolveOrderType(orderDetail.CashAmount + orderDetail.Postage,orderDetail.SilverAmount));
		intent2.putExtra("order_codes", orderCodeList);
		intent2.putExtra("payment_silver", orderDetail.SilverAmount);
		intent2.putExtra("payment_cash", orderDetail.CashAmount+orderDetail.Postage);
		intent2.putExtra("product_id_key", productCode);

		// Request code 114: a RESULT_OK from it makes onActivityResult close this screen with
		// RESULT_OK instead of reloading.
		startActivityForResult(intent2, 114);
	}


	/**
	 * The annotation binds the three buttons to their Status-keyed handlers, and left_view to the
	 * same exit as the back key.
	 */
	@OnClick({ R.id.mail_detail_third_btn, R.id.mail_detail_second_btn,
			R.id.mail_detail_first_btn, R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.mail_detail_third_btn:
				onThirdButtonClick();
				break;
			case R.id.mail_detail_second_btn:
				unregisterResumeCallback();
				break;
			case R.id.mail_detail_first_btn:
				registerResumeCallback();
				break;
			case R.id.left_view:
				if (needRefresh) {
					setResult(RESULT_OK);
				}
				finish();
				break;
		}
	}



	/** [提醒商家发货] **/
	private void remindMerchantDeliver() {
		RequestParams params = new RequestParams();
		params.put("OrderCode", orderDetail.OrderCode);
		// Uses the showProgressDialog and closeProgressDialog pair. Success only shows a toast;
		// the detail is not reloaded.
		showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.REMIND_DELIVER, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int statusCode, String errorCode) {
						closeProgressDialog();
						ToastUtils.show(MailOrderDetailActivity.this, ApiHelper
								.parseErrorDesc(errorCode));
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgressDialog();
						ToastUtils.show(MailOrderDetailActivity.this, ResourceUtils
								.getStringById(R.string.remind_merchant_deliver_success));
					}
				}), true);
	}


	/** 打开申请退款 **/
	private void openApplyRefund() {
		Intent intent = new Intent(MailOrderDetailActivity.this,
				ApplyReturnMoney.class);
		intent.putExtra("orderDetailBean", orderDetail);
		intent.putExtra("isReturnMoney", true);
		startActivityForResult(intent, 116);
	}


	private void startPaymentOrPwdSetup() {
		// When loginBean reports SetPayPwdStatus 1, the user goes to PaymentDialogActivity for
		// this order; otherwise, including when loginBean is null, the user goes to payment
		// password setup. Both use request 114, so a RESULT_OK from either closes this screen with
		// RESULT_OK.
		if (AppConfig.loginBean != null
				&& AppConfig.loginBean.SetPayPwdStatus == 1) {
			Intent intent = new Intent(this, PaymentDialogActivity.class);
			intent.putExtra("typeFlag", 19);
			// Reads the first product, so the order is expected to have at least one.
			intent.putExtra("productCode",
					orderDetail.Products.get(0).ProductCode);
			intent.putExtra("is_from_order_list", true);
			intent.putExtra("user_order_code", orderDetail.OrderCode);
			startActivityForResult(intent, 114);

		} else {
			Intent intent = new Intent(this, BeforeSetPaymentPwdActivity.class);
			startActivityForResult(intent, 114);

		}
	}


	/** 打开申请退货 **/
	private void openApplyReturnMoney() {
		// Opens the same screen as openApplyRefund, with isReturnMoney false instead of true.
		Intent intent = new Intent(MailOrderDetailActivity.this,
				ApplyReturnMoney.class);
		intent.putExtra("orderDetailBean", orderDetail);
		intent.putExtra("isReturnMoney", false);
		startActivityForResult(intent, 116);
	}

	/**
	 * 打开退货页面
	 */
	private void openReturnProduct() {
		Intent intent = new Intent(MailOrderDetailActivity.this,
				ReturnProductActivity.class);
		intent.putExtra("orderDetailBean", orderDetail);
		startActivityForResult(intent, 116);
	}


	/**
	 * [查看评论]
	 */
	private void openAllComments() {
		Intent intent = new Intent(this, AllCommentActivity.class);
		// isCash is true when SilverAmount is 0 or below, for example 0, and false for any
		// positive amount.
		if (orderDetail.SilverAmount <= 0) {
				intent.putExtra("isCash",true);
		} else {
			intent.putExtra("isCash", false);
		}
		intent.putExtra("productCode", productCode);
		startActivityForResult(intent, 113);
	}


	private void confirmDelayReceive() {
		// On success this closes with RESULT_OK instead of reloading; a null detail sends nothing.
		if (orderDetail != null) {
			RequestParams params = new RequestParams();
			params.put("OrderCode", orderDetail.OrderCode);
			showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.DELAY_RECEIVE,
					params, new ApiRequestHandler<JSONObject>(this) {

						@Override
						public void onError(int statusCode, String errorCode) {
							closeProgressDialog();
							ToastUtils.show(MailOrderDetailActivity.this,
									ApiHelper.parseErrorDesc(errorCode));
						}

						@Override
						public void onSuccess(JSONObject json) {
							closeProgressDialog();
							ToastUtils
									.show(MailOrderDetailActivity.this,
											R.string.order_delay_receive_success);
							setResult(RESULT_OK);
							finish();
						}
					}), true);
		}
	}

	/**
	 * [确认删除订单]
	 */
	private void showDeleteOrderConfirm() {
		// Only the positive button deletes, and it dismisses the dialog first; the negative button
		// just dismisses.
		final ConfirmDialog delDialog = new ConfirmDialog(this, R.string.confirm_delete_order, 0);
		delDialog.setPositiveButton(R.string.sure,
				new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						delDialog.dismiss();
						deleteOrder();
					}
				});
		delDialog.setNegativeButton(R.string.cancel,
				new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						delDialog.dismiss();
					}
				});
		delDialog.show();
	}

	/**
	 * [删除我的订单]
	 *
	 */
	private void deleteOrder() {
		// Sends the order code with OrderType 1; success returns RESULT_OK and closes, as
		// cancelOrder does.
		RequestParams params = new RequestParams();
		params.put("OrderCode", orderDetail.OrderCode);
		params.put("OrderType", 1);
		showProgress(RequestManager.getInstance(this).post(ApiUrls.ORDER_DELETE, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int statusCode, String errorCode) {
						closeProgress();
						ToastUtils.show(MailOrderDetailActivity.this, ApiHelper
								.parseErrorDesc(errorCode));
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						setResult(RESULT_OK);
						MailOrderDetailActivity.this.finish();
					}
				}), false);
	}


	/**
	 * [打开商品详情页]
	 */
	private void openProductDetail() {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("productCode", productCode);
		startActivityForResult(intent, 115);
	}

	/**  打开订单评论 **/
	private void openOrderComment() {
		Intent intent = new Intent(MailOrderDetailActivity.this, OrderCommentActivity.class);
		// Without products, an empty picture URL is sent and the productCode extra is omitted;
		// orderCode is always sent.
		if (null != orderDetail && null != orderDetail.Products && orderDetail.Products.size() > 0) {
			intent.putExtra("orderProductPicUrl", orderDetail.Products.get(0).PictureUrl);
			intent.putExtra("productCode", orderDetail.Products.get(0).ProductCode);
		} else {
			intent.putExtra("orderProductPicUrl", "");
		}
		intent.putExtra("orderCode", orderDetail.OrderCode);
		startActivityForResult(intent, 118);
	}


	@Override
	public void addViewIntoContent() {
		// The layout is added before the two requests, and setTranslucentStatus runs first because
		// it assigns orderCode, which registerNetworkReceiver sends.
		setTitle(R.string.order_detail);
		addView(R.layout.activity_mail_order_detail);
		setTranslucentStatus(false);
		registerNetworkReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from payment (114) closes this screen with RESULT_OK. Any other RESULT_OK
		// reloads the detail and sets needRefresh; non-OK results are ignored.
		if (requestCode == 114 && resultCode == RESULT_OK) {// 支付完成
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == RESULT_OK) {
			registerNetworkReceiver();
			needRefresh = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true) and reports RESULT_OK only when
		// needRefresh is set, matching left_view; other keys go to the superclass.
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (needRefresh) {
				setResult(RESULT_OK);
			}
			finish();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
}
