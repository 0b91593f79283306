/*
 * Shows an order confirmation screen for a product paid in silver, optionally with cash, or for a
 * direct-mall product, and submits the order before handing off to the payment screen. The
 * launching intent picks the mode. For a product bean, posted goods first fetch the address list
 * to pick the default address. The product, exchange way and prices are then rendered, which sets
 * the silver and cash amounts, payment type and exchange type as shared fields. Submitting posts
 * those fields with the chosen address code, and the reply's order code goes to the payment screen
 * under request 1103, whose return finishes this screen.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.ActivityReceiveAddrSelector;
import com.mm.advert.watch.product.SpecsBean;
import com.mm.advert.watch.store.mine.AddAddrBusiness;
import com.mm.advert.watch.store.mine.DeliveryAddressAddActivity;
import com.mm.advert.watch.store.mine.ShippingAddressBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.consts.CommonConsts;
import com.mz.platform.common.webview.WebViewController;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SilverConfirmOrderActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the serialized product bean for the silver
	 * mode.
	 */
	public static final String PRODUCT_DETAIL_BEAN = "product_detail_bean";

	/**
	 * Product being ordered, read from the intent outside direct-mall mode; rendering, submitting
	 * and the exchange point dialog read it.
	 */
	private SilverProductDetailBean productDetail;
	@ViewInject(R.id.product_spec)
	private TextView mDirectProductSpec;
	/**
	 * Spec shown in direct-mall mode; rendering of the spec name and unit price is skipped while
	 * it is null.
	 */
	private SpecsBean specs;
	@ViewInject(R.id.confirm_partner_layout)
	private LinearLayout mClubPartnerLayout;
	@ViewInject(R.id.commpany_name)
	private TextView mCommpanyName;
	@ViewInject(R.id.product_icon)
	private ImageView mProductImg;
	@ViewInject(R.id.product_name)
	private TextView mProductName;
	@ViewInject(R.id.product_count)
	private TextView mProductCount;
	@ViewInject(R.id.product_price_item)
	private TextView mProductPriceItem;
	@ViewInject(R.id.product_silver_price)
	private TextView mProductSilverPrice;
	@ViewInject(R.id.need_postage)
	private TextView mNeedPostage;
	@ViewInject(R.id.confirm_product_price)
	private TextView mProductTotalPrice;
	@ViewInject(R.id.confirm_product_discount)
	private TextView mProductDiscountPrice;
	@ViewInject(R.id.price_total_num)
	private TextView mActuallyPrice;

	@ViewInject(R.id.line_layout)
	private View mLineLayout;
	@ViewInject(R.id.no_delivery_info)
	private TextView mNoDeliveryInfo;
	@ViewInject(R.id.has_delivery_info)
	private LinearLayout mHasDeliveryInfo;
	@ViewInject(R.id.delivery_person)
	private TextView mDeliveryPerson;
	@ViewInject(R.id.delivery_phone)
	private TextView mDeliveryPhone;
	@ViewInject(R.id.delivery_addr)
	private TextView mDeliveryAddr;
	@ViewInject(R.id.exchanged_ways)
	private TextView mExchangeWays;
	@ViewInject(R.id.exchanged_ways_txt)
	private TextView mExchangedTxt;
	@ViewInject(R.id.view_exchange_point)
	private TextView mExchangePoint;

	private long productId;
	/**
	 * -1 means no delivery address is chosen, and posted orders are refused with a prompt while it
	 * is negative.
	 */
	private long addressCode = -1;
	/**
	 * Payment type handed to the payment screen: 3 when only silver is due, 4 when cash is also
	 * due; direct-mall orders pass 5 directly instead.
	 */
	private int paymentType;
	/**
	 * 0 for posted goods and 1 for on-site exchange; sent as ExchangeType with the order and as
	 * orderType to the payment screen.
	 */
	private int exchangeType;
	/**
	 * Number of units, copied from the product bean's BuyNum and multiplied into the unit prices.
	 */
	private int quantity;
	private String productSpec;
	private ShippingAddressBean deliveryAddress;
	/**
	 * Silver and cash due, computed while rendering prices; both are sent with the order and
	 * passed on to the payment screen.
	 */
	private double silverAmount;
	private double cashAmount;
	/**
	 * Source code for the payment screen: 8 for silver-only orders, 15 for silver plus cash, 16
	 * for direct-mall orders.
	 */
	private int whereFrom;
	private boolean isDirectMall = false;
	/**
	 * Read from silver_type_key with default true; selects the silver-only price branches and the
	 * silver exchange endpoint instead of the silver-and-cash one.
	 */
	private boolean isIntegralOnly;

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.confirm_order);
		addView(R.layout.activity_goods_confirm_order);

		Intent intent = getIntent();
		if (intent != null) {
			// Direct-mall mode skips the product bean, shows the spec row and renders at once.
			isDirectMall = intent.getBooleanExtra(IS_DIRECT_MALL, false);
			if (isDirectMall) {
				mDirectProductSpec.setVisibility(View.VISIBLE);
				registerNetworkReceiver();
			} else {
				productDetail = (SilverProductDetailBean) intent
						.getSerializableExtra(PRODUCT_DETAIL_BEAN);
				productId = IntentUtils.getLongExtra(intent, "product_id_key", -1L);
				isIntegralOnly = intent.getBooleanExtra("silver_type_key", true);
			}
		}
		if (productDetail != null) {
			quantity = productDetail.BuyNum;
			// Posted goods, including an ExchangeWays of 0, need the default address first, so
			// rendering waits until the address list returns; other exchange ways render
			// immediately.
			if (productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_POST
					|| productDetail.ExchangeWays == 0) {
				loadDefaultAddress();

			} else {
				applyStatusBarStyle();
			}
		}
	}

	/**
	 * Fetches the user's address list and keeps the first entry flagged IsDefault; with no such
	 * entry deliveryAddress is left as it was and the address block shows the empty prompt.
	 */
	private void loadDefaultAddress() {
		showProgress(RequestManager.getInstance(this).get(
				ApiUrls.ADDRESS_LIST,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int resultCode, String result) {
						closeProgress();
						ToastUtils.show(SilverConfirmOrderActivity.this,
								ApiHelper.parseErrorDesc(result));
						// The failed view retries the whole fetch on click.
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadDefaultAddress();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						List<ShippingAddressBean> list = AddAddrBusiness
								.parseAddrInfo(json.toString());
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								ShippingAddressBean addr = list.get(i);
								if (addr.IsDefault) {
									deliveryAddress = addr;
									break;
								}
							}
						}
						// Rendering runs only after the lookup so the address block can show the
						// default address.
						if (isDirectMall) {
							registerNetworkReceiver();
						} else {
							applyStatusBarStyle();
						}
					}

				}), false);
	}

	/**
	 * Renders the product and its prices and sets the exchange type, payment type and amounts used
	 * at submission. Post, with 0 also counting as post, or on-site exchange is chosen first;
	 * on-site hides the address rows and shows the exchange point link. Then at most one of four
	 * price branches runs, by silver-only flag and exchange way.
	 */
	private void applyStatusBarStyle() {
		if (productDetail != null) {
			if ((productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_POST)
					|| productDetail.ExchangeWays == 0) {
				mExchangeWays.setText(R.string.mail_post);
				exchangeType = 0;
				registerResumeCallback();
			} else if (productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_SCENE) {
				exchangeType = 1;
				mExchangeWays
						.setText(R.string.new_bind_exchange_good_exchange_method_sence);
				mNoDeliveryInfo.setVisibility(View.GONE);
				mHasDeliveryInfo.setVisibility(View.GONE);
				mLineLayout.setVisibility(View.GONE);
				mExchangePoint.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(productDetail.EnterpriseInfo.Name)) {
				mCommpanyName.setText(productDetail.EnterpriseInfo.Name);
			} else {
				mCommpanyName.setText("");
			}

			// Takes the first picture as the product image.
			ImageLoader.getInstance(this).displayImage(
					productDetail.Pictures.get(0).PictureUrl, mProductImg,
					ImageUtils
							.buildDisplayOptions(3015));
			if (TextUtils.isEmpty(productDetail.Name)) {
				mProductName.setText("");
			} else {
				mProductName.setText(productDetail.Name);
			}
			mProductCount.setText(ResourceUtils.getFormattedString(
					R.string.activitypaymentselectmain_exchange_number,
					quantity));

			if (!isIntegralOnly && productDetail != null
					&& productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_SCENE) {
				// 现场兑换：银元 + 现金
				mProductPriceItem.setText(NumberFormatter.format(
						productDetail.SecondPrice));
				mProductPriceItem.setVisibility(View.VISIBLE);
				mProductSilverPrice
						.setText(ResourceUtils.getFormattedString(
								R.string.add_need_silver,
								NumberFormatter.format(
										productDetail.FirstPrice, 0)));
				// The cast binds to FirstPrice alone, so it is truncated to a whole number before
				// being multiplied by quantity.
				mActuallyPrice
						.setText(NumberFormatter.format(
								productDetail.SecondPrice * quantity,
								(long) productDetail.FirstPrice * quantity));
				paymentType = 4;
				mNeedPostage.setVisibility(View.GONE);
				// Example: FirstPrice 100, SecondPrice 5.5 and quantity 2 give 200 silver and 11
				// cash.
				silverAmount = productDetail.FirstPrice * quantity;
				cashAmount = productDetail.SecondPrice * quantity;
			} else if (!isIntegralOnly && productDetail != null
					&& (productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_POST
							|| productDetail.ExchangeWays == 0)) {
				// 邮寄：银元 + 现金 + 邮费
				mProductPriceItem.setText(NumberFormatter.format(
						productDetail.SecondPrice));
				mProductPriceItem.setVisibility(View.VISIBLE);
				mProductSilverPrice
						.setText(ResourceUtils.getFormattedString(
								R.string.add_need_silver,
								NumberFormatter.format(
										productDetail.FirstPrice, 0)));
				mActuallyPrice.setText(NumberFormatter.format(productDetail
						.SecondPrice * quantity + productDetail.Postage,
						(long) productDetail.FirstPrice * quantity));
				mNeedPostage.setVisibility(View.VISIBLE);
				mNeedPostage
						.setText(ResourceUtils
								.getStringById(R.string.confirm_order_inculde_postage)
								+ NumberFormatter.format(productDetail.Postage, 2));
				paymentType = 4;
				// Example: with Postage 10 and the numbers above, silver is 200 and cash is 5.5 ×
				// 2 + 10 = 21; postage is added once, not per unit.
				silverAmount = productDetail.FirstPrice * quantity;
				cashAmount = productDetail.SecondPrice * quantity
						+ productDetail.Postage;
			}

			if (isIntegralOnly && productDetail != null
					&& productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_SCENE) {
				// 现场兑换：纯银元
				mProductSilverPrice.setText(ResourceUtils
						.getFormattedString(R.string.need_silver,
								NumberFormatter.format(
										productDetail.UnitIntegral, 0)));
				mProductPriceItem.setVisibility(View.GONE);
				mActuallyPrice.setText(ResourceUtils
						.getFormattedString(R.string.need_silver,
								NumberFormatter.format(productDetail.UnitIntegral
										* quantity, 0)));
				paymentType = 3;
				mNeedPostage.setVisibility(View.GONE);
				// cashAmount is not assigned here, so it stays at its initial 0.
				silverAmount = productDetail.UnitIntegral * quantity;
			} else if (isIntegralOnly
					&& productDetail != null
					&& (productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_POST
							|| productDetail.ExchangeWays == 0)) {
				// 邮寄：银元 + 邮费现金
				mProductSilverPrice.setText(ResourceUtils
						.getFormattedString(R.string.need_silver,
								NumberFormatter.format(
										productDetail.UnitIntegral, 0)));
				mActuallyPrice.setText(NumberFormatter.format(productDetail.Postage,
						productDetail.UnitIntegral * quantity));
				mNeedPostage.setVisibility(View.VISIBLE);
				mNeedPostage
						.setText(ResourceUtils
								.getStringById(R.string.confirm_order_inculde_postage)
								+ NumberFormatter.format(productDetail.Postage, 2));

				mExchangeWays.setText(R.string.mail_post);

				// With no postage only silver is due, so the payment type is 3; for example
				// UnitIntegral 50, quantity 3 and Postage 8 give 150 silver, 8 cash and type 4.
				if (productDetail.Postage == 0) {
					paymentType = 3;
				} else {
					paymentType = 4;
				}
				silverAmount = productDetail.UnitIntegral * quantity;
				cashAmount = productDetail.Postage;
			}
		}
	}

	/**
	 * Submits a silver or silver-and-cash order. Posted goods are refused with a prompt until an
	 * address code is set. The body carries the amounts, exchange type and a one-item product
	 * list, and it goes to the silver-only or silver-and-cash endpoint by isIntegralOnly.
	 */
	private void setTranslucentStatus(boolean isTranslucent) {
		RequestParams params = new RequestParams();
		if (productDetail.ExchangeWays == CommonConsts.EXCHANGE_WAY_POST
				|| productDetail.ExchangeWays == 0) {
			// 邮寄模式,需要收货地址
			if (addressCode < 0) {
				ToastUtils.show(this, R.string.fill_in_consignee_info);
				return;
			}
			params.put("AddressCode", addressCode);
		}

		params.put("SilverAmount", silverAmount);
		params.put("CashAmount", cashAmount);
		params.put("ExchangeType", exchangeType);
		List<SubmitOrderBean> productList = new ArrayList<SubmitOrderBean>();
		SubmitOrderBean bean = new SubmitOrderBean();
		bean.ProductCode = productDetail.ProductCode;
		bean.ProductSpec = productSpec;
		bean.TransQty = quantity;
		productList.add(bean);
		// Products is sent as a JSON array holding the single item.
		params.put("Products", getLongArray(productList));
		showProgress(RequestManager.getInstance(this).post(
				isIntegralOnly ? ApiUrls.SILVER_EXCHANGE_ORDER : ApiUrls.SILVER_CASH_EXCHANGE_ORDER,
				params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int resultCode, String result) {
						closeProgress();
						// 5101：需先同意购买协议
						if (ApiHelper.parseErrorCode(result) == 5101) {
							showProtocolDialog();
						} else {
							ToastUtils.show(SilverConfirmOrderActivity.this,
									ApiHelper.parseErrorDesc(result));
						}
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						// A reply whose Data is missing or unparsable opens no payment screen.
						OrderBean orderBean = parseOrderBean(json.toString());
						if (orderBean != null) {
							if (isIntegralOnly) {
								whereFrom = 8;
							} else if (!isIntegralOnly) {
								whereFrom = 15;
							}
							ArrayList<Long> orderCodes = new ArrayList<Long>();
							orderCodes.add(orderBean.OrderCode);
							Intent intent = new Intent(
									SilverConfirmOrderActivity.this,
									ActivityPaymentSelectMain.class);
							intent.putExtra("where_from", whereFrom);
							intent.putExtra("pay_code", 0L);
							intent.putExtra("payment_type", paymentType);
							intent.putExtra("order_codes", orderCodes);
							intent.putExtra("orderType", exchangeType);
							intent.putExtra("payment_silver", silverAmount);
							intent.putExtra("payment_cash", cashAmount);
							intent.putExtra("product_id_key", productId);
							// Request 1103 makes onActivityResult finish this screen when payment
							// returns.
							startActivityForResult(intent, 1103);
						}
					}
				}), false);
	}

	/**
	 * Parses the reply with Gson, using a TypeToken so the generic OrderBean type of Data is kept;
	 * if parsing throws, the freshly constructed response is used instead and its Data returned.
	 */
	private OrderBean parseOrderBean(String json) {
		BaseResponseBean<OrderBean> bean = new BaseResponseBean<OrderBean>();
		try {
			bean = new Gson()
					.fromJson(json,
							new TypeToken<BaseResponseBean<OrderBean>>() {
							}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean.Data;
	}

	/**
	 * Renders direct-mall mode: fills the address block and relabels the exchange-way row as
	 * carriage with postage included. When specs is set it also shows the spec name, the unit
	 * price to two decimals and cashAmount as the total.
	 */
	private void registerNetworkReceiver() {
		registerResumeCallback();
		mExchangedTxt.setText(R.string.carriage);
		mExchangeWays.setText(R.string.include_postage);
		if (specs != null) {
			if (!TextUtils.isEmpty(specs.SpecName)) {
				mDirectProductSpec.setText(Html.fromHtml(String.format(
						getString(R.string.direct_product_spec), specs.SpecName)));
			}
			mProductSilverPrice.setVisibility(View.VISIBLE);
			mProductSilverPrice
					.setText(Html.fromHtml(String.format(
							getString(R.string.money_balance),
							NumberFormatter.format(specs.UnitPrice, 2))));
			mActuallyPrice.setText(NumberFormatter
					.format(cashAmount));
		}
	}

	/**
	 * Copies deliveryAddress into the address block and into addressCode, which submission
	 * requires; with no address it shows the add-address prompt and leaves addressCode unchanged.
	 */
	private void registerResumeCallback() {
		if (deliveryAddress != null) {
			mNoDeliveryInfo.setVisibility(View.GONE);
			mHasDeliveryInfo.setVisibility(View.VISIBLE);
			addressCode = deliveryAddress.AddressCode;
			if (TextUtils.isEmpty(deliveryAddress.ContactName)) {
				mDeliveryPerson.setText("");
			} else {
				mDeliveryPerson.setText(getString(R.string.delivery_person_des)
						+ deliveryAddress.ContactName);
			}
			if (TextUtils.isEmpty(deliveryAddress.ContactTel)) {
				mDeliveryPhone.setText("");
			} else {
				mDeliveryPhone.setText(deliveryAddress.ContactTel);
			}
			// Address parts are joined without separators and empty ones skipped, e.g. province A,
			// empty city, district C and street D give ACD.
			StringBuffer sb = new StringBuffer();
			if (!TextUtils.isEmpty(deliveryAddress.Province)) {
				sb.append(deliveryAddress.Province);
			}
			if (!TextUtils.isEmpty(deliveryAddress.City)) {
				sb.append(deliveryAddress.City);
			}
			if (!TextUtils.isEmpty(deliveryAddress.District)) {
				sb.append(deliveryAddress.District);
			}
			if (!TextUtils.isEmpty(deliveryAddress.Address)) {
				sb.append(deliveryAddress.Address);
			}
			if (TextUtils.isEmpty(sb.toString())) {
				mDeliveryAddr.setText("");
			} else {
				mDeliveryAddr.setText(getString(R.string.delivery_address_des)
						+ sb.toString());
			}
		} else {
			mHasDeliveryInfo.setVisibility(View.GONE);
			mNoDeliveryInfo.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Submit goes to the direct-mall or silver order request. The empty address prompt opens
	 * address entry (1101), and the filled address opens the selector with the current code
	 * (1102). The exchange point link lists the product's exchange addresses.
	 */
	@OnClick({ R.id.sumbit_order_btn, R.id.no_delivery_info,
			R.id.has_delivery_info, R.id.view_exchange_point, R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumbit_order_btn:

			if (isDirectMall) {
				unregisterResumeCallback();

			} else if (productDetail != null) {

				setTranslucentStatus(false);
			}
			break;
		case R.id.no_delivery_info:

			Intent noAddrIntent = new Intent(this,
					DeliveryAddressAddActivity.class);
			startActivityForResult(noAddrIntent, 1101);
			break;
		case R.id.has_delivery_info:

			Intent addrIntent = new Intent(this, ActivityReceiveAddrSelector.class);
			addrIntent.putExtra("current_select_addr_id", addressCode);
			startActivityForResult(addrIntent, 1102);
			break;
		case R.id.left_view:
			// Back reports RESULT_OK to the caller, as the hardware back key does.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.view_exchange_point:

			ExchangeAddressDialog exchangeDialog = new ExchangeAddressDialog(
					this, (ArrayList) productDetail.ProductExchangeAddress);
			exchangeDialog.show();
			break;
		}
	}

	/**
	 * Both payment outcomes end this screen with RESULT_OK. A new address (1101) is shown only
	 * when one came back; from the selector (1102) a null address resets addressCode to -1 and
	 * shows the empty prompt, so posted orders stay blocked until another is chosen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1103) {
			if (resultCode == RESULT_CANCELED) { // 未支付成功,关闭此界面

				setResult(RESULT_OK);
				finish();

			} else if (resultCode == RESULT_OK) {

				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == 1101) {// 填写收货信息

			if (resultCode == RESULT_OK && data != null) {
				deliveryAddress = (ShippingAddressBean) data
						.getSerializableExtra("delivery_address_key");
				if (deliveryAddress != null) {
					registerResumeCallback();

				}
			}

		} else if (requestCode == 1102) {// 修改收货信息

			if (resultCode == RESULT_OK && data != null) {
				deliveryAddress = (ShippingAddressBean) data
						.getSerializableExtra("addr_back_key");
				if (deliveryAddress != null) {
					registerResumeCallback();
				} else {
					addressCode = -1;
					mNoDeliveryInfo.setVisibility(View.VISIBLE);
					mHasDeliveryInfo.setVisibility(View.GONE);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Submits a direct-mall order with the address code, cashAmount as total price and exchange
	 * type 0, refusing with a prompt while no address is set; success opens the payment screen
	 * with type 5 and source 16 under request 1103.
	 */
	private void unregisterResumeCallback() {
		RequestParams params = new RequestParams();
		if (addressCode < 0) {
			ToastUtils.show(this, R.string.fill_in_consignee_info);
			return;
		}
		params.put("AddressCode", addressCode);
		params.put("TotalPrice", cashAmount);
		params.put("ExchangeType", 0);
		List<SubmitOrderBean> productList = new ArrayList<SubmitOrderBean>();
		SubmitOrderBean bean = new SubmitOrderBean();
		productList.add(bean);
		params.put("Products", getLongArray(productList));
		showProgress(RequestManager.getInstance(this).post(ApiUrls.DIRECT_MALL_ORDER, params, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int resultCode, String result) {
				closeProgress();
				ToastUtils.show(SilverConfirmOrderActivity.this, ApiHelper.parseErrorDesc(result));
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				OrderBean orderBean = parseOrderBean(json.toString());
				if (orderBean != null) {
					whereFrom = 16;
					ArrayList<Long> orderCodes = new ArrayList<Long>();
					orderCodes.add(orderBean.OrderCode);
					Intent intent_ = new Intent(
							SilverConfirmOrderActivity.this,
							ActivityPaymentSelectMain.class);
					intent_.putExtra("where_from", whereFrom);
					intent_.putExtra("pay_code", 0L);
					intent_.putExtra("payment_type", 5);
					intent_.putExtra("order_codes", orderCodes);
					intent_.putExtra("payment_cash", cashAmount);
					startActivityForResult(intent_, 1103);
				}
			}
		}
		), false);
	}

	/**
	 * Converts the product list into an org.json array by serializing it with Gson and parsing the
	 * text back; returns null if that parse throws JSONException.
	 */
	public static JSONArray getLongArray(List<SubmitOrderBean> list) {
		JSONArray jsonArray = null;
		try {
			Type listType = new TypeToken<ArrayList<SubmitOrderBean>>() {
			}.getType();
			String json = new Gson().toJson(list, listType);
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK before finishing, the same as the title bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Intent extra key for the boolean that switches to direct-mall mode.
	 */
	public static final String IS_DIRECT_MALL = "is_direct_mall";

	/** 通用支付order类 */
	public class OrderBean extends BaseBean {
		private static final long serialVersionUID = 1L;

		/** 订单号 */
		public long OrderCode;
	}

	/**
	 * Builds and shows a dialog that outside touches do not close, holding a web view and a
	 * read-agreement check; its submit button resends the order through the silver submit path and
	 * closes the dialog.
	 */
	private void showProtocolDialog() {
		View protocolDialog = LayoutInflater.from(this).inflate(
				R.layout.layout_buy_gold_product_protocol, null);
		final CheckedTextView checkBox = (CheckedTextView) protocolDialog
				.findViewById(R.id.already_read_check);
		TextView alreadyRead = (TextView) protocolDialog
				.findViewById(R.id.already_read);
		final TextView submit = (TextView) protocolDialog
				.findViewById(R.id.submit);

		TextView webTitle = (TextView) protocolDialog
				.findViewById(R.id.web_title);
		WebView webView = (WebView) protocolDialog.findViewById(R.id.web);
		ProgressBar webProgress = (ProgressBar) protocolDialog
				.findViewById(R.id.web_progress);
		final WebViewController webController = new WebViewController(this,
				webView, webTitle, webProgress);
		final ConfirmDialog dialog = new ConfirmDialog(this, protocolDialog);
		dialog.setCanceledOnTouchOutside(false);

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enabled state is taken from the state before toggling, so submit ends
				// enabled exactly when the box ends checked; an unchecked box enables submit, then
				// becomes checked.
				submit.setEnabled(!checkBox.isChecked());
				checkBox.toggle();
			}
		});
		alreadyRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit.setEnabled(!checkBox.isChecked());
				checkBox.toggle();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTranslucentStatus(true);
				dialog.dismiss();
			}
		});
		// The web view starts loading through its controller before the dialog is shown.
		webController.loadRequest("97f4476b542b60611188fc1377a7a1d9");
		dialog.show();
	}
}
