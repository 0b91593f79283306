/*
 * Android screen that lets the user choose how to pay, either for a single order held in a
 * BeanOrder or for existing orders identified by a pay code, and then starts that payment. Startup
 * runs as a chain of callbacks. The PaymentType dictionary decides which channels are enabled, the
 * account totals fill the balances, and then the launching intent is read and the payment items
 * are built. For where_from 15 a club lookup also runs before the rows are laid out. All payment
 * items share one PaymentTypeSelector, and the code derived from its selection decides each later
 * request, password screen and result page.
 */
package com.mm.advert.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.mine.AccountTotalBean;
import com.mm.advert.main.mine.AccountTotalParser;
import com.mm.advert.mine.BeforeSetPaymentPwdActivity;
import com.mm.advert.mine.ConfirmPaymentPwdActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own Alipay callback, so AlipayPayment reports its
 * outcome through onAlipayBack. The whereFrom field splits every method into two modes. Below 1,
 * the screen works from orderBean. Above 0, it works from payCode, orderCodes and the amounts
 * passed in the intent, with 99 as a silver-only case.
 */
public class ActivityPaymentSelectMain extends BaseActivity implements
        View.OnClickListener, AlipayPayment.AlipayCallback {

	public static final int MREQUESTCODE2 = 1024;
	public static final int MREQUESTCODE3 = 1023;
	/**
	 * Extra put on the result intent when the screen finishes successfully. Its value is the
	 * payment type code from unregisterResumeCallback, for example 2 when Alipay was selected.
	 */
	public static final String BUY_SUCCESS_EXTRA_KEY = "buy_success_extra_key";
	/**
	 * Same text as the literal key that registerNetworkReceiver reads the BeanOrder from.
	 */
	public static final String ORDER_BEAN_KEY = "order_bean_key";

	/**
	 * Extra read in onNewIntent; a value of 3 makes that method skip the intent's error code
	 * entirely.
	 */
	public static final String BACK_PAY_TYPE = "back_pay_type";

	@ViewInject(R.id.company_name_tv)
	private TextView mCompanyNameTv;

	@ViewInject(R.id.payment_type_ll)
	private LinearLayout mPayLayout;

	@ViewInject(R.id.Goods_info_layout)
	private FrameLayout mGoodsInfoLayout;

	@ViewInject(R.id.product_buy_num_parent_layout)
	private LinearLayout mProductBuyNumParentLayout;

	@ViewInject(R.id.product_buy_num_layout)
	private FrameLayout mProductBuyNumLayout;

	@ViewInject(R.id.product_buy_num_parent_driver)
	private ImageView mProductBuyNumParentDriver;

	@ViewInject(R.id.order_info_item)
	private LinearLayout mOrderInfoItem;

	@ViewInject(R.id.confirm_pay_item)
	private LinearLayout mConfirmPayItem;

	@ViewInject(R.id.top_total_money_tv)
	private TextView mTotalMoneyTopTv;

	@ViewInject(R.id.order_total_money_tv)
	private TextView mTotalMoneyTv;

	@ViewInject(R.id.sure_pay_btn)
	private Button mPayBtn;

	/**
	 * Both views are created in registerNetworkReceiver only in order-bean mode, and used only in
	 * that mode.
	 */
	private ProductInfoView productInfoView;
	private BuyNumberView buyNumView;

	/**
	 * Handle returned by PaymentRequests.requestPayment, then handed to showProgressDialog.
	 */
	private String pendingRequest;
	/**
	 * Set by registerResumeCallback according to which row set it built. verifyAndPay treats 2,
	 * the silver-only set, as needing the password path.
	 */
	private int layoutType;
	/**
	 * Silver amount at or above which handlePayAction asks for a payment password. loadSilverLimit
	 * fills it and leaves it at 0 when the dictionary item is absent.
	 */
	private long silverLimit;

	/**
	 * Values stored in layoutType: typeOne for the gold-only rows, typeTwo for silver-only,
	 * typeThree for the cash rows and typeFour for the mixed set.
	 */
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	private final int typeFour = 4;
	/**
	 * Request code for ActivityBankofTransferOneStep; an OK result finishes this screen as a
	 * successful purchase.
	 */
	private final int bankTransferRequest = 24;

	/**
	 * Payment items, each created in registerNetworkReceiver and bound to paymentChannel.
	 */
	private AlipayPayment alipayItem;

	private UnionPayPayment unionPayItem;

	private BankTransferPayment enterpriseItem;

	private KqPosTransferPayment identityItem;

	private WeixinPayment weixinItem;

	private SilverAccountPayment silverItem;

	private GoldAccountPayment balanceItem;

	private CashAccountPayment cashAccountItem;

	/**
	 * Single selector shared by all eight payment items; unregisterResumeCallback maps its
	 * getSelectedValue string to a numeric code.
	 */
	private PaymentTypeSelector paymentChannel;

	/**
	 * Request code used for every ActivityPaymentResult launch; its OK result is forwarded to the
	 * caller through finishWithResult.
	 */
	private final int typeEleven = 11;

	/**
	 * Order being paid when whereFrom is below 1. It is read from the launching intent, then
	 * updated by the buy-number listener and by gotoPayPlatform.
	 */
	private BeanOrder orderBean = null;

	/**
	 * Request codes for the password and payment screens. In onActivityResult, 102 leads to the
	 * confirm-password screen and 111, 112 and 114 rerun handlePayAction. Codes 104, 106, 108 to
	 * 110, 116, 118, 119 and 121 hand the returned BeanPay to gotoPayPlatform, and 113 opens the
	 * result page. The remaining codes reach only the superclass.
	 */
	private final int setSilverPwdRequest = 102;
	private final int setPwdRequest104 = 104;
	private final int setPwdRequest105 = 105;
	private final int payResultRequest106 = 106;
	private final int payResultRequest107 = 107;
	private final int payResultRequest108 = 108;
	private final int payResultRequest109 = 109;
	private final int payResultRequest110 = 110;
	private final int payResultRequest111 = 111;
	private final int payResultRequest112 = 112;
	private final int payResultRequest113 = 113;
	private final int payResultRequest114 = 114;
	private final int payResultRequest115 = 115;
	private final int payResultRequest116 = 116;
	private final int payResultRequest117 = 117;
	private final int payResultRequest118 = 118;
	private final int payResultRequest119 = 119;
	private final int payResultRequest120 = 120;
	private final int payResultRequest121 = 121;
	private final int payResultRequest122 = 122;

	/**
	 * Read from the where_from extra in registerNetworkReceiver and -1 until then. Values below 1
	 * mean order-bean mode. On click, 16 and 19 select dedicated multi-order flows, while 8 and 15
	 * select the handlePayAction branches. 99 is the silver-only mode.
	 */
	private int whereFrom = -1;
	/**
	 * Pay code from the intent, replaced by the server value once a BeanPay arrives with a
	 * positive PayCode. A positive value skips loadSilverLimit on click.
	 */
	private long payCode;
	/**
	 * Amount text shown by PaymentDialogActivity in pay-code mode, built in
	 * registerNetworkReceiver.
	 */
	private String payContent;
	private long orderCode;
	/**
	 * Order codes passed in the intent. The first becomes orderCode, and buildOrderCodesArray
	 * sends all of them as a JSON array.
	 */
	private ArrayList<Long> orderCodes;
	/**
	 * From the orderType extra. It is sent as OrderType or as ExchangeType depending on the
	 * request, and passed to result pages as exchange_type_key.
	 */
	private int orderType = -1;
	/**
	 * Amounts from the payment_silver and payment_cash extras, -1 when absent. In order-bean mode,
	 * registerResumeCallback sets cashAmount to calculateTotalMoney instead.
	 */
	private double silverAmount;
	private double cashAmount;
	/**
	 * Decides which rows registerResumeCallback builds; that method rewrites a value of 1 to 5
	 * before its switch.
	 */
	private int currencyType;
	private long productId;
	private boolean isClub;// 根据接口返回来判断是否是会员

	/**
	 * Account balances loaded by loadAccountInfo. They stay 0 when that load fails, so the
	 * comparisons in registerResumeCallback see a zero balance.
	 */
	private double silverBalance = 0;
	private double cashBalance = 0;

	/**
	 * Set from the PaymentType dictionary in loadPaymentTypes; each flag gates whether its row is
	 * added in registerResumeCallback.
	 */
	private boolean weixinEnabled = false;

	private boolean unionPayEnabled = false;

	private boolean cashAccountEnabled = false;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.payment_select_main_activity);
		loadPaymentTypes();
	}

	/**
	 * Each dictionary Value must parse as an int: 1 enables UnionPay, 4 WeChat and 11 the cash
	 * account, while other and empty values are skipped. Flags are only ever set to true, so a
	 * channel missing from the list stays off.
	 */
	private void loadPaymentTypes() {
		showProgress(DictionaryHelper.getDictionaryNoCache(this,
				"PaymentType", new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						List<DictionaryBean> dicList = DictionaryHelper
								.parseDictionaryBeanList(data.toString());
						if (dicList != null && dicList.size() > 0) {
							for (int i = 0; i < dicList.size(); i++) {
								if (!TextUtils.isEmpty(dicList.get(i).Value)) {
									if (1 == Integer.parseInt(dicList.get(i).Value)) {// 银联
										unionPayEnabled = true;
									} else if (4 == Integer.parseInt(dicList
											.get(i).Value)) {// 微信
										weixinEnabled = true;
									} else if (11 == Integer.parseInt(dicList
											.get(i).Value)) {// 积分账户
										cashAccountEnabled = true;
									}
								}
							}
						}
						// Balances are loaded only after the flags are known, because
						// registerResumeCallback, reached later in the chain, reads both.
						loadAccountInfo();
					}

					@Override
					public void onError(int code, String error) {
						closeProgress();
						// Failure reissues the same request, so the chain cannot move on until the
						// dictionary loads.
						loadPaymentTypes();
					}
				}), false);
	}

	/**
	 * Fetches account totals and rounds both balances by formatting each to two places with
	 * NumberFormatter and parsing the text back into a double.
	 */
	private void loadAccountInfo() {
		showProgress(RequestManager.getInstance(this).get(
				ApiUrls.ACCOUNT_TOTAL,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						AccountTotalBean accountBean = AccountTotalParser
								.parseAccountTotal(data.toString());
						if (accountBean != null) {
							silverBalance = Double.parseDouble(NumberFormatter
									.format(accountBean.SilverIntegral, 2));
							String cashText = NumberFormatter.format(
									accountBean.CashIntegral, 2, false);
							cashBalance = Double.parseDouble(cashText);
						}
						// The intent is read and the rows built whether or not the totals arrived.
						// On an error or a null bean, the balances keep their earlier values.
						registerNetworkReceiver();
					}

					@Override
					public void onError(int code, String error) {
						closeProgress();
						registerNetworkReceiver();
					}
				}), false);
	}

	@Override
	@OnClick({R.id.sure_pay_btn, R.id.left_view, R.id.top_sure_pay_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.top_sure_pay_btn:
		case R.id.sure_pay_btn:
			if (whereFrom > 0) {
				if (whereFrom == 16) {
					payCodesRedirect();
				} else if (whereFrom == 19) {
					verifyAndPay();
				} else {
					if (payCode > 0) {
						handlePayAction();
					} else {
						loadSilverLimit();
					}
				}
			} else {
				if (handleBankTransfer()) {// false页面不用跳转, true表示页面需要跳转
					if (orderBean.OrderType == 32) {
						payOrderRedirect();
					} else {
						submitOrderPayment();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Postage counts only for order types 1, 7, 8 and 15 with ExchangeType 0. For example,
	 * OrderType 7 with ExchangeType 0 and Postage 10 gives 10, while OrderType 2 gives 0.
	 */
	private double calculatePostage() {
		return (orderBean.OrderType == 1
				|| orderBean.OrderType == 7
				|| orderBean.OrderType == 8 || orderBean.OrderType == 15)
				&& orderBean.ExchangeType == 0 ? orderBean.Postage : 0;
	}

	/**
	 * ShowCount times the unit price plus postage, using CashPrice instead of UnitPrice for type
	 * 15. For example, ShowCount 3, UnitPrice 20 and postage 10 give 3 * 20 + 10 = 70.
	 */
	private double calculateTotalMoney() {
		return orderBean.ShowCount
				* (orderBean.OrderType == 15 ? orderBean.CashPrice
						: orderBean.UnitPrice) + calculatePostage();
	}

	/**
	 * Returns true only when some choice other than banktransfer (3) or kqpostransfer (9) is
	 * selected. With nothing selected (-1) it shows a toast. For 3 or 9 it opens
	 * ActivityBankofTransferOneStep with type 1 or 2 and returns false, so onClick goes no
	 * further.
	 */
	private boolean handleBankTransfer() {
		if (unregisterResumeCallback() == -1) {
			ToastUtils.show(ActivityPaymentSelectMain.this, "请选择一项支付方式");
			return false;
		} else if (unregisterResumeCallback() == 3) {
			// total_price_key is UnitPrice times ShowCount without postage, so UnitPrice 20 and
			// ShowCount 3 send 60.
			startActivityForResult(
					new Intent(ActivityPaymentSelectMain.this,
							ActivityBankofTransferOneStep.class).putExtra(
							"order_type_key", orderBean.OrderType).putExtra(
							"product_num_key", orderBean.ItemCount).putExtra(
							"type", 1).putExtra("total_price_key",
							orderBean.UnitPrice * orderBean.ShowCount),
					bankTransferRequest);
			return false;
		} else if (unregisterResumeCallback() == 9) {
			startActivityForResult(
					new Intent(ActivityPaymentSelectMain.this,
							ActivityBankofTransferOneStep.class).putExtra(
							"order_type_key", orderBean.OrderType).putExtra(
							"product_num_key", orderBean.ItemCount).putExtra(
							"type", 2).putExtra("total_price_key",
							orderBean.UnitPrice * orderBean.ShowCount),
					bankTransferRequest);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Dispatches on the request code; only the final else branch calls the superclass.
		if (requestCode == bankTransferRequest) {
			if (resultCode == RESULT_OK) {
				finishWithResult(true, new Intent().putExtra(
						BUY_SUCCESS_EXTRA_KEY, unregisterResumeCallback()));
			}
		} else if (requestCode == typeEleven) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					finishWithResult(true, new Intent().putExtra(
							BUY_SUCCESS_EXTRA_KEY, unregisterResumeCallback()));
				} else {
					data.putExtra(BUY_SUCCESS_EXTRA_KEY,
							unregisterResumeCallback());
					finishWithResult(true, data);
				}
			}
		} else if (requestCode == setSilverPwdRequest) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, ConfirmPaymentPwdActivity.class);
				intent.putExtra("typeFlag", ConfirmPaymentPwdActivity.FLAG_SELECTMAIN_GOLD);
				RequestParams request = new RequestParams();
				request.put("OrderType", 7);
				request.put("ItemCount", getItemCount());
				request.put("ProductId", orderBean.ProductId);
				request.put("Specification", orderBean.Specification);
				request.put("ExchangeType", orderBean.ExchangeType);
				intent.putExtra("pay_request_bean", request);
				startActivityForResult(intent, setPwdRequest104);
			}
		} else if (requestCode == payResultRequest112
				|| requestCode == payResultRequest111
				|| requestCode == payResultRequest114) {
			if (resultCode == RESULT_OK)
				handlePayAction();
		} else if (requestCode == setPwdRequest104
				|| requestCode == payResultRequest106
				|| requestCode == payResultRequest108
				|| requestCode == payResultRequest109
				|| requestCode == payResultRequest110
				|| requestCode == payResultRequest116
				|| requestCode == payResultRequest118
				|| requestCode == payResultRequest119
				|| requestCode == payResultRequest121) {
			if (resultCode == RESULT_OK && data != null) {
				BeanPay payBean = (BeanPay) data.getSerializableExtra("result_data");
				gotoPayPlatform(payBean);
			}
		} else {
			// 113 opens the result page with the returned result_data and expects data to be
			// present.
			if (requestCode == payResultRequest113 && resultCode == RESULT_OK) {
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class)
								.putExtra("result_data",
										data.getSerializableExtra("result_data"))
								.putExtra("where_from", whereFrom),
						typeEleven);
			}
			// Request code 10 expects data whose extras hold a pay_result string of success, fail
			// or cancel. Success opens the result page with payment_type_key 1, built from
			// orderBean in order-bean mode and from the pay-code fields otherwise.
			if (requestCode == 10) {// 银联支付结果
				String result = data.getExtras().getString("pay_result");
				if (result.equalsIgnoreCase("success")) {
					// 支付成功后，切换到支付结果界面
					if (whereFrom < 1) {
						startActivityForResult(new Intent(
								ActivityPaymentSelectMain.this,
								ActivityPaymentResult.class).putExtra(
								"result_type_key", orderBean.CurrencyType)
								.putExtra("order_type_key", orderBean.OrderType)
								.putExtra("payment_type_key", 1)
								.putExtra("order_serial_num_key",
										orderBean.OrderSerialNo)
								.putExtra("product_name_key",
										orderBean.ProductName)
								.putExtra("product_num_key", orderBean.ShowCount)
								.putExtra("product_id_key", orderBean.ProductId)
								.putExtra("advert_id_key", orderBean.AdvertId)
								.putExtra("order_code", orderBean.OrderCode)
								.putExtra("total_money_key", calculateTotalMoney())
								.putExtra("pay_code", payCode)
								.putExtra("exchange_type_key",
										orderBean.ExchangeType),
								typeEleven);
					} else {
						startActivityForResult(
								new Intent(this, ActivityPaymentResult.class)
										.putExtra("result_type_key", currencyType)
										.putExtra("pay_code", payCode)
										.putExtra("order_code", orderCode)
										.putExtra("where_from", whereFrom)
										.putExtra("product_id_key", productId)
										.putExtra("order_type_key", whereFrom)
										.putExtra("payment_type_key", 1)
										.putExtra("exchange_type_key", orderType),
								typeEleven);
					}
				} else if (result.equalsIgnoreCase("fail")) {
					// 支付失败
					ToastUtils
							.show(this, R.string.activitypaymentselectmain_tip39);
				} else if (result.equalsIgnoreCase("cancel")) {
					// 支付取消
					ToastUtils
							.show(this, R.string.activitypaymentselectmain_tip38);
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private int getItemCount() {
		return orderBean.ItemCount;
	}

	/**
	 * Fixed at false, so applyStatusBarStyle hides the buy-number row and BuyNumberView is
	 * constructed with false.
	 */
	private boolean isBuyNumEnabled() {
		return false;
	}

	/**
	 * 购买数量变化后是否需要重新加载支付组件
	 */
	private boolean needsLayoutRefresh() {
		if (layoutType != typeOne && layoutType == typeTwo) {
		}
		return false;
	}

	/**
	 * Picks the display format from orderBean.CurrencyType: 2 shows amount to two places and 3
	 * truncates amount to a whole number. 4 shows cash plus postage to two places, then amount
	 * truncated. Other values use the default string with amount to two places. For example, type
	 * 4 with cashprice 15.5, postage 5, ExchangeType 0 and amount 300.7 fills in 20.5 and 300.
	 */
	private String formatTotalMoney(double amount, double cashprice,
			double postage) {
		String money;
		switch (orderBean.CurrencyType) {
		case 2: {
			money = MessageFormat
					.format(getString(R.string.ActivityPaymentSelectMain_tip2_2),
							String.valueOf(NumberFormatter.format(amount, 2)));
			break;
		}
		case 3: {
			long silverAmount = (long) amount;
			money = MessageFormat.format(
					getString(R.string.ActivityPaymentSelectMain_tip1),
					String.valueOf(silverAmount));
			break;
		}
		case 4: {// 积分账户金额 + 积分数
			// Postage is added only for ExchangeType 0; otherwise the cash price is shown alone.
			postage = orderBean.ExchangeType == 0 ? postage : 0;
			cashprice += postage;

			money = MessageFormat
					.format(getString(R.string.advert_watch_ad_detail_tip4),
							String.valueOf(NumberFormatter.format(cashprice,
									2)), String.valueOf((long) amount));
			break;
		}
		default: {
			money = MessageFormat.format(
					getString(R.string.ActivityPaymentSelectMain_tip3),
					String.valueOf(NumberFormatter.format(amount, 2)));
			break;
		}
		}

		return money;
	}

	/**
	 * Sets the title by mode, fills the header totals and product view in order-bean mode, then
	 * builds the payment rows. It runs once per load, either from registerNetworkReceiver or after
	 * the club lookup.
	 */
	private void applyStatusBarStyle() {
		if(whereFrom<1){
			setTitle(R.string.paymentSelectoractivity_tv_title8);
		}else if(whereFrom==99){
			setTitle(R.string.payment_way_silver);
		}else{
			setTitle(R.string.paymentSelectoractivity_tv_title9);
		}
		if (whereFrom < 1 ) {
			mCompanyNameTv.setText(orderBean.EnterpriseName);
			// Both totals cover the whole order. Postage is passed in, but formatTotalMoney adds
			// it only for currency type 4.
			mTotalMoneyTopTv
					.setText(formatTotalMoney(orderBean.UnitPrice
							* orderBean.ShowCount, orderBean.CashPrice
							* orderBean.ShowCount, orderBean.Postage));/* 合计金额 */
			mTotalMoneyTv
					.setText(formatTotalMoney(orderBean.UnitPrice
							* orderBean.ShowCount, orderBean.CashPrice
							* orderBean.ShowCount, orderBean.Postage));/* 底部合计金额 */

		}

		if (whereFrom < 1) {
			// count drives the displayed totals, while virtualcount updates the product view and
			// ShowCount. ItemCount takes count, which getItemCount later sends to the server.
			buyNumView.setNumberListener(new BuyNumberView.OnNumberChangeListener() {

				@Override
				public void onNumberChanged(int count, int virtualcount) {
					productInfoView.updateNumber(virtualcount);

					mTotalMoneyTopTv
							.setText(formatTotalMoney(
									orderBean.UnitPrice * count, orderBean.CashPrice * count, orderBean.Postage));
					mTotalMoneyTv
							.setText(formatTotalMoney(
									orderBean.UnitPrice * count, orderBean.CashPrice * count, orderBean.Postage));
					orderBean.ShowCount = virtualcount;
					orderBean.ItemCount = count;
					if (needsLayoutRefresh()) {
						registerResumeCallback();
					}
				}
			});
			mGoodsInfoLayout.addView(productInfoView.createView(),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (!isBuyNumEnabled()) {
				mProductBuyNumParentLayout.setVisibility(View.GONE);
				mProductBuyNumParentDriver.setVisibility(View.GONE);
			} else {
				mProductBuyNumLayout.addView(buyNumView.createView(),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}
		// Rows are built last, after the orderBean fields that calculateTotalMoney reads are in
		// place.
		registerResumeCallback();
	}

	/**
	 * 根据支付币种加载支付列表项
	 */
	private void registerResumeCallback() {
		mPayLayout.removeAllViews();
		if (whereFrom < 1) {
			currencyType = orderBean.CurrencyType;
			cashAmount = calculateTotalMoney();
		} else if (whereFrom == 99) {
			currencyType = 3;
		}

		// Defaults passed to createItemView when no pay-code amount applies: -1, 0 and 0.
		int payCodeLocal = -1;
		double amountLocal = 0.0;
		double balanceLocal = 0.0;
		int whereFromLocal = whereFrom;

		// Currency 1 gets the same rows as currency 5.
		if (1 == currencyType) {
			currencyType = 5;
		}

		switch (currencyType) {
		case 1: {
			mPayLayout.addView(alipayItem.createItemView(-1, 0,
					0), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPayLayout.addView(setTranslucentStatus(true));
			mPayLayout.addView(weixinItem.createItemView(-1, 0,
					0), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPayLayout.addView(setTranslucentStatus(true));
			mPayLayout.addView(unionPayItem.createItemView(-1, 0,
					0), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (AppConfig.loginBean.EnterpriseStatus == 4
					|| AppConfig.loginBean.IdentityStatus == 1) {
				mPayLayout.addView(setTranslucentStatus(true));
				mPayLayout.addView(enterpriseItem.createItemView(-1,
						0, 0), LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mPayLayout.addView(setTranslucentStatus(true));
				mPayLayout.addView(identityItem.createItemView(-1,
						0, 0), LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			mPayLayout.post(new Runnable() {

				@Override
				public void run() {
					if (whereFrom > 0) {
						if (cashBalance < cashAmount) {
							alipayItem.setSelected(true);
							cashAccountItem.setSelected(false);
						} else {
							cashAccountItem.setSelected(true);
						}
					} else {
						alipayItem.setSelected(true);
					}
				}
			});
			layoutType = typeThree;
			break;
		}
		case 2: {// 余额支付方式
			mPayLayout.addView(balanceItem.createItemView(-1, 0,
					0), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPayLayout.post(new Runnable() {

				@Override
				public void run() {
					balanceItem.setSelected(true);
				}
			});
			layoutType = typeOne;
			break;
		}
		case 3: {// 积分支付方式
			// In pay-code mode the silver row receives code 3, the required silver amount and the
			// silver balance.
			if (whereFrom > 0) {
				payCodeLocal = 3;
				amountLocal = silverAmount;
				balanceLocal = silverBalance;
			}
			mPayLayout.addView(silverItem.createItemView(payCodeLocal,
					amountLocal, balanceLocal),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPayLayout.post(new Runnable() {
				@Override
				public void run() {
					silverItem.setSelected(true);
				}
			});
			layoutType = typeTwo;
			// When the silver balance cannot cover the amount and there is no pay code yet, the
			// pay button is disabled. For example, balance 100 against amount 300 with payCode 0
			// disables it.
			if (silverBalance < silverAmount) {
				if (payCode <= 0)
					mPayBtn.setEnabled(false);
			}
			break;
		}
		// Mixed currency: a silver row, the cash account row, Alipay, then the optional WeChat and
		// UnionPay rows. first sets the divider after the silver row: indented in order-bean mode,
		// full width in pay-code mode.
		case 4: {
			boolean first;

			if (whereFrom > 0) {
				payCodeLocal = 3;
				amountLocal = silverAmount;
				balanceLocal = silverBalance;
				first = false;
			} else {
				first = true;
			}
			mPayLayout.addView(silverItem.createItemView(payCodeLocal,
					amountLocal, balanceLocal),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPayLayout.addView(setTranslucentStatus(first));

			// In pay-code mode the next rows use the cash amount and cash balance.
			if (whereFrom > 0) {
				payCodeLocal = 1;
				amountLocal = cashAmount;
				balanceLocal = cashBalance;
			}

			// Club members get createCashItemView with only the amount; others get the full cash
			// row only when cashAccountEnabled is set.
			if (isClub) {
				mPayLayout.addView(cashAccountItem.createCashItemView(amountLocal),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				if (cashAccountEnabled) {
					mPayLayout.addView(cashAccountItem.createItemView(payCodeLocal,
							amountLocal, balanceLocal),
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					mPayLayout.addView(setTranslucentStatus(true));
				}
			}

			// When a cash row exists, the Alipay row goes back to the default values with
			// whereFrom -1, and its last argument is false.
			if (cashAccountEnabled) {
				payCodeLocal = -1;
				amountLocal = 0;
				balanceLocal = 0;
				whereFromLocal = -1;
			}

			mPayLayout.addView(alipayItem.createItemView(payCodeLocal,
					amountLocal, balanceLocal, whereFromLocal, !cashAccountEnabled),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			if (weixinEnabled) {
				mPayLayout.addView(setTranslucentStatus(true));
				mPayLayout.addView(weixinItem.createItemView(-1, 0, 0),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			if (unionPayEnabled) {
				mPayLayout.addView(setTranslucentStatus(true));
				mPayLayout.addView(unionPayItem.createItemView(-1, 0, 0),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			// Silver is always deselected. In pay-code mode for non-members, the cash row is
			// chosen when the balance covers the amount and the row exists, otherwise Alipay.
			// Members and order-bean mode start on Alipay.
			mPayLayout.post(new Runnable() {

				@Override
				public void run() {
					silverItem.setSelected(false);
					if (whereFrom > 0 && !isClub) {
						if (cashBalance < cashAmount) {
							alipayItem.setSelected(true);
							if (cashAccountEnabled) {
								cashAccountItem.setSelected(false);
							}
						} else {
							if (cashAccountEnabled) {
								cashAccountItem.setSelected(true);
							} else {
								alipayItem.setSelected(true);
							}
						}
					} else {
						alipayItem.setSelected(true);
					}
				}
			});
			layoutType = typeFour;
			// Same disable rule as the silver-only rows: a short silver balance with no pay code
			// blocks paying.
			if (silverBalance < silverAmount) {
				if (payCode <= 0)
					mPayBtn.setEnabled(false);
			}
			break;
		}
		// Cash currency: an optional cash account row, Alipay, then the optional WeChat and
		// UnionPay rows. Alipay gets code 5 only when no cash row is shown.
		case 5: {
			double cashAmountLocal = cashAmount;
			double cashBalanceLocal = cashBalance;
			int orderTypeLocal = whereFrom;
			// OrderType from orderBean is used when it is present; otherwise whereFrom is passed
			// in its place.
			if (orderBean != null) {
				orderTypeLocal = orderBean.OrderType;
			}
			if (cashAccountEnabled) {
				mPayLayout.addView(cashAccountItem.createItemView(
						5, cashAmountLocal, cashBalanceLocal,
						orderTypeLocal, false), LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mPayLayout.addView(setTranslucentStatus(true));
			}
			int alipayType = cashAccountEnabled ? -1 : 5;
			mPayLayout.addView(alipayItem.createItemView(alipayType,
					cashAmountLocal, cashBalanceLocal, whereFromLocal, !cashAccountEnabled),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (weixinEnabled) {
				mPayLayout.addView(setTranslucentStatus(true));

				mPayLayout.addView(weixinItem.createItemView(-1,
						cashAmountLocal, cashBalanceLocal, whereFromLocal),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			if (unionPayEnabled) {
				mPayLayout.addView(setTranslucentStatus(true));
				mPayLayout.addView(unionPayItem.createItemView(-1,
						cashAmountLocal, cashBalanceLocal, whereFromLocal),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			// Selects the cash account when it is enabled and cashBalance covers cashAmount,
			// otherwise Alipay. For example, a balance of 50 against an amount of 70 selects
			// Alipay.
			mPayLayout.post(new Runnable() {

				@Override
				public void run() {
					if (cashBalance < cashAmount) {
						alipayItem.setSelected(true);
						if (cashAccountEnabled) {
							cashAccountItem.setSelected(false);
						}
					} else {
						if (cashAccountEnabled) {
							cashAccountItem.setSelected(true);
						} else {
							alipayItem.setSelected(true);
						}
					}
				}
			});
			layoutType = typeThree;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds a grey full-width divider one px1 dimension tall; isFirst adds a px30 left margin.
	 */
	private View setTranslucentStatus(boolean isFirst) {
		View line = new View(this);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.px1));
		line.setBackgroundColor(getResources().getColor(R.color.layout_grey3));
		if (isFirst) {
			lineLp.leftMargin = (int) getResources().getDimension(
					R.dimen.px30);
		}
		line.setLayoutParams(lineLp);
		return line;
	}

	/**
	 * Maps the shared selector's value to the numeric payment type used in every request and
	 * comparison: alipay 2, unionpay 1, weixin 4, banktransfer 3, kqpostransfer 9, silveraccount
	 * 0, goldaccount -3 and cashaccount 11. It returns -1 for no selection or an unknown value. It
	 * is called afresh at each use, so it reflects the current selection.
	 */
	private int unregisterResumeCallback() {
		if (paymentChannel != null && paymentChannel.getSelectedValue() != null) {
			if (paymentChannel.getSelectedValue().equals("alipay")) {
				return 2;
			} else if (paymentChannel.getSelectedValue().equals("unionpay")) {
				return 1;
			} else if (paymentChannel.getSelectedValue().equals("weixin")) {
				return 4;
			} else if (paymentChannel.getSelectedValue().equals("banktransfer")) {
				return 3;
			} else if (paymentChannel.getSelectedValue().equals("kqpostransfer")) {
				return 9;
			} else if (paymentChannel.getSelectedValue().equals("silveraccount")) {
				return 0;
			} else if (paymentChannel.getSelectedValue().equals("goldaccount")) {
				return -3;
			} else if (paymentChannel.getSelectedValue().equals("cashaccount")) {
				return 11;
			}
		}
		return -1;
	}

	/**
	 * Reads the launching intent, then creates the views and payment items that later steps use.
	 * It runs after the account load, so the balances are set before any rows are built.
	 */
	private void registerNetworkReceiver() {
		Intent intentValue = getIntent();
		if (intentValue != null) {
			whereFrom = intentValue.getIntExtra("where_from", -1);
			// Pay-code mode hides the order sections and builds payContent. For example, cash 70
			// and silver 300 give the cash unit text, 70 to two places, a plus sign, 300 to two
			// places and the silver text. Cash 0 with silver 300 gives only the silver part.
			if (whereFrom > 0 && whereFrom != 99) {
				payCode = IntentUtils.getLongExtra(intentValue, "pay_code", 0);
				orderType = intentValue.getIntExtra("orderType", -1);
				orderCodes = (ArrayList<Long>) intentValue
						.getSerializableExtra("order_codes");
				if (orderCodes != null && orderCodes.size() > 0) {
					orderCode = orderCodes.get(0);
				}
				currencyType = intentValue.getIntExtra("payment_type", -1);
				silverAmount = intentValue.getDoubleExtra("payment_silver", -1);
				cashAmount = intentValue.getDoubleExtra("payment_cash", -1);
				productId = IntentUtils.getLongExtra(intentValue, "product_id_key", 0);
				mConfirmPayItem.setVisibility(View.GONE);
				mOrderInfoItem.setVisibility(View.GONE);
				StringBuffer strBuffer = new StringBuffer();
				if (cashAmount > 0) {
					strBuffer.append(getString(R.string.advert_step_two_direct_unit1));
					strBuffer.append(NumberFormatter.format(
							cashAmount, 2, false));
					if (silverAmount > 0) {
						strBuffer.append("+");
						strBuffer.append(NumberFormatter.format(
								silverAmount, 2, false));
						strBuffer.append(getString(R.string.silver));
					}
				} else if (silverAmount > 0){
					strBuffer.append(NumberFormatter.format(
							silverAmount, 2, false));
					strBuffer.append(getString(R.string.silver));
				}
				payContent = strBuffer.toString();
			} else if(whereFrom == 99){
				mConfirmPayItem.setVisibility(View.GONE);
				mOrderInfoItem.setVisibility(View.GONE);
				silverAmount = intentValue.getDoubleExtra("payment_silver", -1);
				payContent = NumberFormatter.format(
						silverAmount, 2)+getString(R.string.silver);
			} else {
				mConfirmPayItem.setVisibility(View.VISIBLE);
				mOrderInfoItem.setVisibility(View.VISIBLE);
				// The BeanOrder is taken only when the extra has that type; otherwise orderBean
				// stays null.
				if (intentValue.getSerializableExtra("order_bean_key") instanceof BeanOrder)
					orderBean = (BeanOrder) intentValue
							.getSerializableExtra("order_bean_key");
			}
		}

		if (whereFrom < 1) {
			ProductInfoView.ProductInfo info = new ProductInfoView.ProductInfo();
			info.iconUrl = orderBean.PictureUrl;
			info.name = orderBean.ProductName;
			info.count = orderBean.ShowCount;
			info.detail = orderBean.Specification;
			// The product row shows the price of one unit, with postage passed as 0.
			info.price = formatTotalMoney(orderBean.UnitPrice, orderBean.CashPrice, 0);
			productInfoView = new ProductInfoView(this, orderBean.OrderType, info);
	
			buyNumView = new BuyNumberView(this, orderBean.ItemCount,
					orderBean.ShowCount, orderBean.RemainStock, isBuyNumEnabled());
		}
		// A fresh selector and fresh items are created on each call, and each item is registered
		// with that same selector.
		paymentChannel = new PaymentTypeSelector();
		
		alipayItem = new AlipayPayment(this, this);
		alipayItem.setSelector(paymentChannel);

		unionPayItem = new UnionPayPayment(this);
		unionPayItem.setSelector(paymentChannel);

		enterpriseItem = new BankTransferPayment(this);
		enterpriseItem.setSelector(paymentChannel);

		identityItem = new KqPosTransferPayment(this);
		identityItem.setSelector(paymentChannel);

		weixinItem = new WeixinPayment(this);
		weixinItem.setSelector(paymentChannel);

		silverItem = new SilverAccountPayment(this);
		silverItem.setSelector(paymentChannel);

		balanceItem = new GoldAccountPayment(this);
		balanceItem.setSelector(paymentChannel);

		cashAccountItem = new CashAccountPayment(this);
		cashAccountItem.setSelector(paymentChannel);

		// For where_from 15 the club status is fetched first so registerResumeCallback can read
		// isClub; the other modes lay out at once.
		if (whereFrom == 15) {
			loadPayCodeInfo();
		} else {
			applyStatusBarStyle();
		}
	}

	/**
	 * Starts payment for an order-bean order. Gold currency (2) always needs the payment password.
	 * Currency 1 or 5 paid from the cash account also needs it, entered in PaymentDialogActivity.
	 * Other choices request pay info directly and continue in gotoPayPlatform. Any other currency
	 * does nothing here.
	 */
	private void submitOrderPayment() {// 去支付

		if (orderBean.CurrencyType == 2) {
			if (AppConfig.loginBean.SetPayPwdStatus == 1) {
				Intent intent = new Intent(this, ConfirmPaymentPwdActivity.class);
				intent.putExtra("typeFlag", ConfirmPaymentPwdActivity.FLAG_SELECTMAIN_GOLD);
				RequestParams request = new RequestParams();
				// OrderType is sent as 7 whatever the bean's own type is.
				request.put("OrderType", 7);
				request.put("ItemCount", getItemCount());
				request.put("ProductId", orderBean.ProductId);
				request.put("Specification", orderBean.Specification);
				request.put("ExchangeType", orderBean.ExchangeType);
				intent.putExtra("pay_request_bean", request);
				startActivityForResult(intent, setPwdRequest104);
			} else {
				startActivityForResult(new Intent(this,
						BeforeSetPaymentPwdActivity.class),
						setSilverPwdRequest);
			}
		} else if ((orderBean.CurrencyType == 1)
				|| (orderBean.CurrencyType == 5)) {
			if (orderBean.CurrencyType == 5
					&& unregisterResumeCallback() == 11) {
				if (AppConfig.loginBean.SetPayPwdStatus == 1) {// 设置了支付密码
					RequestParams request = new RequestParams();
					request.put("OrderType", orderBean.OrderType);
					request.put("PaymentType", unregisterResumeCallback());
					request.put("ItemCount", getItemCount());
					request.put("AdvertCode", orderBean.AdvertId);
					request.put("OrderSerialNo", orderBean.OrderSerialNo);

					Intent intent = new Intent(this,
							PaymentDialogActivity.class);
					// The amount shown is UnitPrice times ItemCount, with no cash price or
					// postage.
					intent.putExtra("pay_content", formatTotalMoney(
							orderBean.UnitPrice * orderBean.ItemCount, 0, 0));
					intent.putExtra("pay_params", request);
					intent.putExtra("typeFlag", orderBean.OrderType);
					startActivityForResult(intent, payResultRequest116);
				} else {// 没有设置
					startActivityForResult(new Intent(this,
							BeforeSetPaymentPwdActivity.class),
							payResultRequest115);
				}

			} else {
				// PaymentType carries the selected code, for example 2 for Alipay, and the parsed
				// reply goes to gotoPayPlatform.
				pendingRequest = PaymentRequests.requestPayment(this,
						orderBean.OrderType, orderBean.OrderSerialNo,
						getItemCount(), unregisterResumeCallback(),
						orderBean.AdvertId,
						new ApiRequestHandler<JSONObject>(this) {
							@Override
							public void onSuccess(JSONObject data) {
								closeProgressDialog();
								BeanPay payBean = PaymentRequests
										.parsePayInfo(data.toString());
								if (payBean != null) {
									gotoPayPlatform(payBean);
								} else {
									ToastUtils
											.show(ActivityPaymentSelectMain.this,
													getString(R.string.MessageCenterMainActivity_error));
								}
							}

							@Override
							public void onError(int code, String error) {
								closeProgressDialog();
								ToastUtils.show(ActivityPaymentSelectMain.this,
										ApiHelper.parseErrorDesc(error));
							}
						});
				showProgressDialog(pendingRequest, false);
			}
		}
	}

	/**
	 * Handles where_from 19. A direct post of the order codes to the pending-order URL needs three
	 * things: the layout is not silver-only, the choice is neither silver (0) nor cash account
	 * (11), and the currency is not 4. Otherwise PaymentDialogActivity asks for the password with
	 * typeFlag 19, or the user is first sent to set one.
	 */
	private void verifyAndPay() {
		if (layoutType != 2 && unregisterResumeCallback() != 0
				&& unregisterResumeCallback() != 11 && currencyType != 4) {
			RequestParams request = new RequestParams();
			request.put("PayCode", payCode);
			request.put("OrderType", orderType);
			request.put("PaymentType", unregisterResumeCallback());
			request.put("OrderCodes", buildOrderCodesArray());

			request.put("key_rsa_encrypt", AppConfig.rsaEncrypt);

			showProgressDialog(RequestManager.getInstance(this).post(
					ApiUrls.PENDING_ORDER_PAY_URL, request,
					new ApiRequestHandler<JSONObject>(this) {
						@Override
						public void onSuccess(JSONObject data) {
							closeProgressDialog();
							BeanPay payBean = PaymentRequests
									.parsePayInfo(data.toString());
							if (payBean != null) {
								gotoPayPlatform(payBean);
							} else {
								ToastUtils
										.show(ActivityPaymentSelectMain.this,
												getString(R.string.MessageCenterMainActivity_error));
							}
						}

						@Override
						public void onError(int code, String error) {
							closeProgressDialog();
							ToastUtils.show(ActivityPaymentSelectMain.this,
									ApiHelper.parseErrorDesc(error));
						}
					}), false);
		} else if (AppConfig.loginBean.SetPayPwdStatus == 1) {
			RequestParams params = new RequestParams();
			params.put("PayCode", payCode);
			params.put("OrderType", orderType);
			params.put("PaymentType", unregisterResumeCallback());
			Intent intent = new Intent(this, PaymentDialogActivity.class);
			intent.putExtra("pay_content", payContent);
			intent.putExtra("pay_params", params);
			intent.putExtra("pay_order_codes", orderCodes);
			intent.putExtra("typeFlag", 19);
			startActivityForResult(intent, payResultRequest121);
		} else {
			Intent intent = new Intent(this, BeforeSetPaymentPwdActivity.class);
			startActivityForResult(intent, payResultRequest122);
		}
	}

	/**
	 * Fetches PayPwdCurrencyLimit, then always proceeds to handlePayAction. The limit is reset to
	 * 0 and replaced only when the item code is SilverLimit, whose Value must parse as a long.
	 * Failure retries the same request.
	 */
	private void loadSilverLimit() {
		RequestParams params = new RequestParams();
		params.put("DictionaryCode", "PayPwdCurrencyLimit");
		params.put("need_cache_key", true);
		showProgress(RequestManager.getInstance(this).get(
				ApiUrls.DICTIONARY, params,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						SilverLimitBean itemBean = DictionaryHelper
								.parseSilverLimit(data.toString());
						silverLimit = 0;
						if (itemBean != null
								&& itemBean.SilverLimit != null
								&& itemBean.SilverLimit.ItemCode
										.equals("SilverLimit")) {
							silverLimit = Long
									.parseLong(itemBean.SilverLimit.Value);
						}
						handlePayAction();
					}

					@Override
					public void onError(int code, String error) {
						closeProgress();
						loadSilverLimit();
					}
				}), false);
	}

	/**
	 * Chooses between a direct pay request, the password dialog and the password-setup screen. For
	 * 8 and 15 the logic is the same, apart from the dialog type, the request codes and the
	 * request helper. With a positive payCode, only the cash account needs a password.
	 */
	private void handlePayAction() {
		if (whereFrom == 8) {
			RequestParams params = new RequestParams();
			params.put("PayCode", payCode);
			params.put("ExchangeType", orderType);
			params.put("PaymentType", unregisterResumeCallback());
			if (payCode > 0) {
				if (unregisterResumeCallback() == 11) {
					if (AppConfig.loginBean != null
							&& AppConfig.loginBean.SetPayPwdStatus == 1) {
						openPaymentDialogType8(params);
					} else {
						startActivityForResult(new Intent(this,
								BeforeSetPaymentPwdActivity.class),
								payResultRequest112);
					}
				} else {
					requestPayWithCodes(params);
				}
			} else {
				if (AppConfig.loginBean != null
						&& AppConfig.loginBean.SetPayPwdStatus == 1) {
					// Without a pay code, a set password is asked for on the cash account or once
					// silverAmount reaches silverLimit. For example, with a limit of 1000,
					// silverAmount 500 with Alipay pays directly, while silverAmount 1000 opens
					// the dialog.
					if (unregisterResumeCallback() == 11
							|| silverAmount >= silverLimit) {
						openPaymentDialogType8(params);
					} else {
						requestPayWithCodes(params);
					}
				} else {
					// Without a password, choosing silver (0) also sends the user to setup, along
					// with the cash account and over-limit cases.
					if (unregisterResumeCallback() == 11
							|| unregisterResumeCallback() == 0
							|| silverAmount >= silverLimit) {
						startActivityForResult(new Intent(this,
								BeforeSetPaymentPwdActivity.class),
								payResultRequest112);
					} else {
						requestPayWithCodes(params);
					}
				}
			}
		} else if (whereFrom == 15) {
			RequestParams params = new RequestParams();
			params.put("PayCode", payCode);
			params.put("ExchangeType", orderType);
			params.put("PaymentType", unregisterResumeCallback());
			if (payCode > 0) {
				if (unregisterResumeCallback() == 11) {
					if (AppConfig.loginBean != null
							&& AppConfig.loginBean.SetPayPwdStatus == 1) {
						openPaymentDialogType15(params);
					} else {
						startActivityForResult(new Intent(this,
								BeforeSetPaymentPwdActivity.class),
								payResultRequest111);
					}
				} else {
					requestPayWithCodesAlt(params);
				}
			} else {
				if (AppConfig.loginBean != null
						&& AppConfig.loginBean.SetPayPwdStatus == 1) {
					if (unregisterResumeCallback() == 11
							|| silverAmount >= silverLimit) {
						openPaymentDialogType15(params);
					} else {
						requestPayWithCodesAlt(params);
					}
				} else {
					if (unregisterResumeCallback() == 11
							|| unregisterResumeCallback() == 0
							|| silverAmount >= silverLimit) {
						startActivityForResult(new Intent(this,
								BeforeSetPaymentPwdActivity.class),
								payResultRequest111);
					} else {
						requestPayWithCodesAlt(params);
					}
				}

			}
		} else if (whereFrom == 99 && (AppConfig.loginBean == null
				|| AppConfig.loginBean.SetPayPwdStatus != 1)) {
			startActivityForResult(new Intent(this,
					BeforeSetPaymentPwdActivity.class),
					payResultRequest114);
		}
	}

	/**
	 * Adds PayPwd and the order-codes array to the given params and posts them through
	 * requestPayWithParams. A parsed BeanPay goes to gotoPayPlatform; otherwise a generic error
	 * toast is shown.
	 */
	private void requestPayWithCodes(RequestParams params) {
		params.put("PayPwd", "");
		params.put("OrderCodes", buildOrderCodesArray());

		showProgressDialog(
				PaymentRequests.requestPayWithParams(this, params,
						new ApiRequestHandler<JSONObject>(this) {
							@Override
							public void onSuccess(JSONObject data) {
								closeProgressDialog();
								BeanPay payBean = PaymentRequests
										.parsePayInfo(data.toString());
								if (payBean != null) {
									gotoPayPlatform(payBean);
								} else {
									ToastUtils
											.show(ActivityPaymentSelectMain.this,
													getString(R.string.MessageCenterMainActivity_error));
								}
							}

							@Override
							public void onError(int code, String error) {
								closeProgressDialog();
								ToastUtils.show(ActivityPaymentSelectMain.this,
										ApiHelper.parseErrorDesc(error));
							}
						}), false);
	}

	/**
	 * Same as requestPayWithCodes, but posts through requestPayStatusWithParams; used by the
	 * where_from 15 branch.
	 */
	private void requestPayWithCodesAlt(RequestParams params) {
		params.put("PayPwd", "");
		params.put("OrderCodes", buildOrderCodesArray());

		showProgressDialog(PaymentRequests.requestPayStatusWithParams(this,
				params, new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject data) {
						closeProgressDialog();
						BeanPay payBean = PaymentRequests.parsePayInfo(data
								.toString());
						if (payBean != null) {
							gotoPayPlatform(payBean);
						} else {
							ToastUtils.show(ActivityPaymentSelectMain.this,
									getString(R.string.MessageCenterMainActivity_error));
						}
					}

					@Override
					public void onError(int code, String error) {
						closeProgressDialog();
						ToastUtils.show(ActivityPaymentSelectMain.this,
								ApiHelper.parseErrorDesc(error));
					}
				}), false);
	}

	/**
	 * Opens the password dialog for where_from 8; its result 110 returns a BeanPay that
	 * onActivityResult passes to gotoPayPlatform.
	 */
	private void openPaymentDialogType8(RequestParams params) {
		Intent intent = new Intent(this, PaymentDialogActivity.class);
		intent.putExtra("pay_content", payContent);
		intent.putExtra("pay_order_codes", orderCodes);
		intent.putExtra("typeFlag", 8);
		intent.putExtra("pay_params", params);
		startActivityForResult(intent, payResultRequest110);
	}

	/**
	 * Opens the password dialog for where_from 15; its result 109 follows the same route to
	 * gotoPayPlatform.
	 */
	private void openPaymentDialogType15(RequestParams params) {
		Intent intent = new Intent(this, PaymentDialogActivity.class);
		intent.putExtra("pay_content", payContent);
		intent.putExtra("pay_order_codes", orderCodes);
		intent.putExtra("typeFlag", 15);
		intent.putExtra("pay_params", params);
		startActivityForResult(intent, payResultRequest109);
	}

	/**
	 * Sets the result code from success and closes the screen; every call in this class passes
	 * true.
	 */
	private void finishWithResult(boolean success, Intent data) {
		if (success) {
			setResult(RESULT_OK, data);
			finish();
		} else {
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}

	@Override
	public void onAlipayBack(boolean result) {
		if (result) {
			// 支付成功后，切换到支付结果界面
			if (whereFrom > 0) {
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class)
								.putExtra("payment_type_key", 2)
								.putExtra("order_type_key", whereFrom)
								.putExtra("pay_code", payCode)
								.putExtra("order_code", orderCode)
								.putExtra("where_from", whereFrom)
								.putExtra("product_id_key", productId)
								.putExtra("exchange_type_key", orderType)
								.putExtra("pay_code", payCode)
								.putExtra("result_type_key", currencyType),
						typeEleven);
			} else {
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class)
								.putExtra("result_type_key",
										orderBean.CurrencyType)
								.putExtra("order_type_key", orderBean.OrderType)
								.putExtra("pay_code", payCode)
								.putExtra("payment_type_key", 2)
								.putExtra("order_serial_num_key",
										orderBean.OrderSerialNo)
								.putExtra("product_id_key", orderBean.ProductId)
								.putExtra("advert_id_key", orderBean.AdvertId)
								.putExtra("order_code", orderBean.OrderCode)
								.putExtra("product_name_key",
										orderBean.ProductName)
								.putExtra("product_num_key", orderBean.ShowCount)
								.putExtra("total_money_key", calculateTotalMoney())
								.putExtra("exchange_type_key",
										orderBean.ExchangeType), typeEleven);
			}
		} else {
			// 支付失败
			ToastUtils
					.show(this, R.string.activitypaymentselectmain_tip39);
		}
	}

	/**
	 * Final step for every path that yields a BeanPay. It first stores server values: the serial
	 * number in order-bean mode (plus the order and pay codes for OrderType 32), or a positive
	 * PayCode in pay-code mode. Alipay and UnionPay then start with the token and WeChat with its
	 * payload. Silver (0), gold (-3) and cash account (11) payments go straight to the result
	 * page.
	 */
	public void gotoPayPlatform(BeanPay payBean) {

		if (whereFrom < 1) {
			orderBean.OrderSerialNo = payBean.OrderSerialNo;
			if (orderBean.OrderType == 32) {
				orderBean.OrderCode = payBean.OrderCode;
				payCode = payBean.PayCode;
			}
		} else {
			if (payBean != null && payBean.PayCode > 0) {
				payCode = payBean.PayCode;
			}
		}

		switch (unregisterResumeCallback()) {
		case 2:
			// An empty token starts nothing and leaves the screen as it is.
			if (!TextUtils.isEmpty(payBean.Token))
				alipayItem.pay(payBean.Token);
			break;
		case 1:
			if (!TextUtils.isEmpty(payBean.Token))
				unionPayItem.pay(payBean.Token);
			break;
		case 4:
			weixinItem.pay(payBean.WeixinPayload);
			break;
		case 0:
			// Order-bean results carry the full order details plus PayWaitSecond and PayBonusLink;
			// pay-code results carry the codes and the mode instead.
			if (whereFrom < 1) {
				// 积分支付成功后，切换到支付结果界面
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class)
								.putExtra("result_type_key",
										orderBean.CurrencyType)
								.putExtra("order_type_key", orderBean.OrderType)
								.putExtra("payment_type_key", 0)
								.putExtra("order_serial_num_key",
										orderBean.OrderSerialNo)
								.putExtra("product_name_key",
										orderBean.ProductName)
								.putExtra("product_num_key", orderBean.ShowCount)
								.putExtra("product_id_key", orderBean.ProductId)
								.putExtra("advert_id_key", orderBean.AdvertId)
								.putExtra("total_money_key", calculateTotalMoney())
								.putExtra("exchange_type_key",
										orderBean.ExchangeType)
								.putExtra("PayWaitSecond",
										orderBean.PayWaitSecond)
								.putExtra("PayBonusLink", payBean.PayBonusLink),
						typeEleven);
			} else {
				// 支付成功后，切换到支付结果界面
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class).putExtra(
								"payment_type_key", 0).putExtra(
								"order_type_key", whereFrom).putExtra(
								"pay_code", payCode).putExtra(
								"order_code", orderCode).putExtra(
								"where_from", whereFrom).putExtra(
								"product_id_key", productId).putExtra(
								"PayBonusLink", payBean.PayBonusLink).putExtra(
								"exchange_type_key", orderType).putExtra(
								"result_type_key", currencyType), typeEleven);
			}
			break;
		case -3:
			if (whereFrom < 1) {
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class)
								.putExtra("result_type_key",
										orderBean.CurrencyType)
								.putExtra("order_type_key", orderBean.OrderType)
								.putExtra("payment_type_key", -3)
								.putExtra("product_id_key", orderBean.ProductId)
								.putExtra("advert_id_key", orderBean.AdvertId)
								.putExtra("order_serial_num_key",
										orderBean.OrderSerialNo)
								.putExtra("product_name_key",
										orderBean.ProductName)
								.putExtra("product_num_key", orderBean.ShowCount)
								.putExtra("total_money_key", calculateTotalMoney())
								.putExtra("exchange_type_key",
										orderBean.ExchangeType)
								.putExtra("PayWaitSecond",
										orderBean.PayWaitSecond)
								.putExtra("PayBonusLink", payBean.PayBonusLink),
						typeEleven);
			} else {
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class).putExtra(
								"payment_type_key", -3).putExtra(
								"product_id_key", productId).putExtra(
								"order_type_key", whereFrom).putExtra(
								"PayBonusLink", payBean.PayBonusLink).putExtra(
								"exchange_type_key", orderType).putExtra(
								"result_type_key", currencyType), typeEleven);
			}
			break;
		case 11:
			if (whereFrom < 1) {
				// 积分账户支付成功后，切换到支付结果界面
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class)
								.putExtra("result_type_key",
										orderBean.CurrencyType)
								.putExtra("order_type_key", orderBean.OrderType)
								.putExtra("payment_type_key", 11)
								.putExtra("product_id_key", orderBean.ProductId)
								.putExtra("advert_id_key", orderBean.AdvertId)
								.putExtra("order_serial_num_key",
										orderBean.OrderSerialNo)
								.putExtra("product_name_key",
										orderBean.ProductName)
								.putExtra("product_num_key", orderBean.ShowCount)
								.putExtra("total_money_key", calculateTotalMoney())
								.putExtra("exchange_type_key",
										orderBean.ExchangeType)
								.putExtra("order_code", orderBean.OrderCode)
								.putExtra("PayWaitSecond",
										orderBean.PayWaitSecond)
								.putExtra("pay_code", payCode)
								.putExtra("PayBonusLink", payBean.PayBonusLink),
						typeEleven);
			} else {
				// 支付成功后，切换到支付结果界面
				startActivityForResult(
						new Intent(this, ActivityPaymentResult.class).putExtra(
								"payment_type_key", 11)
								.putExtra("product_id_key", productId).putExtra(
										"order_type_key", whereFrom).putExtra(
										"pay_code", payCode).putExtra(
										"order_code", orderCode).putExtra(
										"where_from", whereFrom).putExtra(
										"PayBonusLink", payBean.PayBonusLink)
								.putExtra("exchange_type_key", orderType)
								.putExtra("result_type_key", currencyType), typeEleven);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pays a retail order (OrderType 32) by its order and consumer fields. The cash account needs
	 * a password through PaymentDialogActivity, or password setup first. Other choices post to the
	 * retail pay URL and continue in gotoPayPlatform.
	 */
	private void payOrderRedirect() {
		if (unregisterResumeCallback() == 11) {
			if (AppConfig.loginBean.SetPayPwdStatus == 1) {
				RequestParams params = new RequestParams();
				params.put("OrderCode", orderBean.OrderCode);
				params.put("ConsumerId", orderBean.ConsumerId);
				params.put("ConsumerCode", orderBean.ConsumerCode);
				params.put("CashPayType", unregisterResumeCallback());
				Intent intent = new Intent(this,
						PaymentDialogActivity.class);
				intent.putExtra("pay_content", formatTotalMoney(
						orderBean.UnitPrice * orderBean.ItemCount, 0, 0));
				intent.putExtra("pay_params", params);
				intent.putExtra("typeFlag", orderBean.OrderType);
				startActivityForResult(intent, payResultRequest118);
			} else {
				startActivityForResult(new Intent(this,
						BeforeSetPaymentPwdActivity.class),
						payResultRequest117);
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("OrderCode", orderBean.OrderCode);
			params.put("ConsumerId", orderBean.ConsumerId);
			params.put("ConsumerCode", orderBean.ConsumerCode);
			params.put("CashPayType", unregisterResumeCallback());
			showProgressDialog(
					RequestManager.getInstance(this).post(ApiUrls.RETAIL_ORDER_PAY_URL,
							params, new ApiRequestHandler<JSONObject>(this) {
								@Override
								public void onSuccess(JSONObject data) {
									closeProgressDialog();
									BeanPay payBean = PaymentRequests
											.parsePayInfo(data.toString());
									if (payBean != null) {
										gotoPayPlatform(payBean);
									} else {
										ToastUtils
												.show(ActivityPaymentSelectMain.this,
														getString(R.string.MessageCenterMainActivity_error));
									}
								}

								@Override
								public void onError(int code, String error) {
									closeProgressDialog();
									ToastUtils
											.show(ActivityPaymentSelectMain.this,
													ApiHelper
															.parseErrorDesc(error));
								}
							}), false);
		}
	}

	/**
	 * Copies orderCodes into a JSON array in the same order; null or empty gives an empty array.
	 */
	private JSONArray buildOrderCodesArray() {
		JSONArray orderCodesRequest = new JSONArray();
		if (orderCodes != null && orderCodes.size() > 0) {
			for (int i = 0; i < orderCodes.size(); i++) {
				orderCodesRequest.put(orderCodes.get(i));
			}
		}
		return orderCodesRequest;
	}

	/**
	 * Pays where_from 16 by pay code and order codes. The cash account goes through the password
	 * dialog with typeFlag 16, or setup first. Other choices post to the multi-order pay URL.
	 */
	private void payCodesRedirect() {
		if (unregisterResumeCallback() == 11) {
			if (AppConfig.loginBean.SetPayPwdStatus == 1) {
				RequestParams params = new RequestParams();
				params.put("PayCode", payCode);
				params.put("PaymentType", unregisterResumeCallback());
				Intent intent = new Intent(this, PaymentDialogActivity.class);
				intent.putExtra("pay_content", payContent);
				intent.putExtra("pay_params", params);
				intent.putExtra("pay_order_codes", orderCodes);
				intent.putExtra("typeFlag", 16);
				startActivityForResult(intent, payResultRequest119);
			} else {
				startActivityForResult(new Intent(this,
						BeforeSetPaymentPwdActivity.class),
						payResultRequest120);
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("PayCode", payCode);
			params.put("OrderCodes", buildOrderCodesArray());
			params.put("PaymentType", unregisterResumeCallback());
			params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);

			showProgressDialog(
					RequestManager.getInstance(this).post(ApiUrls.MULTI_ORDER_PAY_URL,
							params, new ApiRequestHandler<JSONObject>(this) {
								@Override
								public void onSuccess(JSONObject data) {
									closeProgressDialog();
									BeanPay payBean = PaymentRequests
											.parsePayInfo(data.toString());
									if (payBean != null) {
										gotoPayPlatform(payBean);
									} else {
										ToastUtils
												.show(ActivityPaymentSelectMain.this,
														getString(R.string.MessageCenterMainActivity_error));
									}
								}

								@Override
								public void onError(int code, String error) {
									closeProgressDialog();
									ToastUtils
											.show(ActivityPaymentSelectMain.this,
													ApiHelper
															.parseErrorDesc(error));
								}
							}), false);
		}
	}

	/**
	 * Parses the wrapped response with Gson and returns its Data. Null input returns null, and any
	 * exception during parsing is printed and also gives null.
	 */
	private ClubBean parseClubBean(String strJson) {
		ClubBean picBean = null;
		if (strJson != null) {
			try {
				Type type = new TypeToken<BaseResponseBean<ClubBean>>() {
				}.getType();
				Gson gson = new Gson();
				BaseResponseBean<ClubBean> rs = gson.fromJson(strJson, type);
				picBean = rs.Data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return picBean;
	}

	/**
	 * Looks up club status for where_from 15. PayCode is sent only when there is more than one
	 * order code, otherwise 0, and OrderCode is the first code. Success sets isClub and lays out
	 * the screen; an error only shows a toast and does not call applyStatusBarStyle.
	 */
	private void loadPayCodeInfo() {
		RequestParams params = new RequestParams();
		if (orderCodes != null && orderCodes.size() > 1) {
			params.put("PayCode", payCode);
		} else {
			params.put("PayCode", 0);
		}
		params.put("OrderCode", orderCode);

		showProgress(RequestManager.getInstance(this).get(
				ApiUrls.CLUB_INFO_URL, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						ClubBean clubBean = parseClubBean(data.toString());
						if (clubBean != null) {
							isClub = clubBean.IsClub;
						}
						applyStatusBarStyle();
					}

					@Override
					public void onError(int code, String error) {
						closeProgress();
						ToastUtils.show(ActivityPaymentSelectMain.this,
								ApiHelper.parseErrorDesc(error));
					}
				}), false);
	}

	/**
	 * Response payload holding the flag that selects the member cash row in
	 * registerResumeCallback.
	 */
	public class ClubBean extends BaseBean {
		public boolean IsClub;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Stored so that later getIntent calls see this intent instead of the launching one.
			this.setIntent(intent);
			int backString = intent.getIntExtra(BACK_PAY_TYPE, -1);
			if (backString != 3) {
				int ERROR_CODE = intent.getIntExtra("ERRCODE", -1000);
				String text = getString(R.string.activitypaymentselectmain_tip43);
				switch (ERROR_CODE) {
				case -5:
					text = getString(R.string.activitypaymentselectmain_tip48);
					break;
				case -4:
					text = getString(R.string.activitypaymentselectmain_tip44);
					break;
				case -3:
					text = getString(R.string.activitypaymentselectmain_tip47);
					break;
				case -2:
					text = getString(R.string.activitypaymentselectmain_tip49);
					break;
				case -1:
					text = getString(R.string.activitypaymentselectmain_tip45);
					break;
				case 0:
					text = getString(R.string.activitypaymentselectmain_tip46);
					break;
				default:
					break;
				}
				ToastUtils.show(this, text);
				ERROR_CODE = intent.getIntExtra("ERRCODE", -1000);
				if (ERROR_CODE == 0) {

					// 支付成功后，切换到支付结果界面
					if (whereFrom > 0) {
						startActivityForResult(
								new Intent(this, ActivityPaymentResult.class)
										.putExtra("payment_type_key",
												unregisterResumeCallback())
										.putExtra("order_type_key", whereFrom)
										.putExtra("order_code", orderCode)
										.putExtra("pay_code", payCode)
										.putExtra("where_from", whereFrom)
										.putExtra("product_id_key", productId)
										.putExtra("exchange_type_key",
												orderType)
										.putExtra("result_type_key",
												currencyType), typeEleven);
					} else {
						startActivityForResult(
								new Intent(this, ActivityPaymentResult.class)
										.putExtra("result_type_key",
												orderBean.CurrencyType)
										.putExtra("order_type_key",
												orderBean.OrderType)
										.putExtra("payment_type_key", 4)
										.putExtra("order_serial_num_key",
												orderBean.OrderSerialNo)
										.putExtra("pay_code", payCode)
										.putExtra("order_code",
												orderBean.OrderCode)
										.putExtra("product_name_key",
												orderBean.ProductName)
										.putExtra("product_num_key",
												orderBean.ShowCount)
										.putExtra("total_money_key",
												calculateTotalMoney())
										.putExtra("product_id_key",
												orderBean.ProductId)
										.putExtra("advert_id_key",
												orderBean.AdvertId)
										.putExtra("exchange_type_key",
												orderBean.ExchangeType),
								typeEleven);
					}

				}
			}
		}
	}
}
