/*
 * Shows the outcome of a payment once the payment flow hands over. registerNetworkReceiver reads
 * the launch Intent and picks a page mode: a fixed wait-status page, a consume-voucher waiting
 * screen for order type 32, a lottery result, a transfer notice, a product result view, or a
 * server query whose answer handleStatus turns into success, pending or exception views. Query
 * callbacks and timers share fields such as resultStatus, polling, timedOut, remainingMillis and
 * the single countDownTimer. Leaving by the right title button, the back key or a countdown end
 * returns RESULT_OK with the payment type and order code.
 */
package com.mm.advert.payment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.payment.ManagerPaymentResultView.OrderInfoBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 支付结果页
 */
public class ActivityPaymentResult extends BaseActivity implements OnClickListener{
	// 支付金额
	public static final String TOTAL_MONEY_KEY = "total_money_key";
	// 支付类型
	public static final String PAYMENT_TYPE_KEY = "payment_type_key";
	// 支付结果Key
	public static final String RESULT_TYPE_KEY = "result_type_key";
	// 订单类型
	public static final String ORDER_TYPE_KEY = "order_type_key";
	// 订单序列号
	public static final String ORDER_SERIAL_NUM_KEY = "order_serial_num_key";
	// 商品名称
	public static final String PRODUCT_NAME_KEY = "product_name_key";
	// 商品数量
	public static final String PRODUCT_NUM_KEY = "product_num_key";
	// 兑换类型
	public static final String EXCHANGE_TYPE_KEY = "exchange_type_key";
	// 商品ID
	public static final String PRODUCT_ID_KEY = "product_id_key";
	// 广告ID
	public static final String ADVERT_ID_KEY = "advert_id_key";
	
	/**
	 * Intent extra key for a web page that opens on top of this page when the result is final.
	 */
	public static final String PAY_BONUS_LINK = "PayBonusLink";
	
	/** 支付相关布局 */
	@ViewInject(R.id.content_view)
	private LinearLayout mBodyLayout;
	
	/**
	 * Bottom container; it holds the total amount, the transfer service row or the lottery share
	 * row, depending on the mode.
	 */
	@ViewInject(R.id.content2_view)
	private LinearLayout mButtomLayout;
	
	/**
	 * Its padding is cleared in the lottery mode.
	 */
	@ViewInject(R.id.payment_result_item)
	private LinearLayout mPaymentResultItem;
	
	/**
	 * Hidden in the lottery mode.
	 */
	@ViewInject(R.id.payment_result_line2)
	private View mLine2;
	
	/** 支付代码 */
	private long payCode;
	/** 订单代码 */
	private long orderCode;
	/** 订单类型 */
	private int orderType;
	/** 倒计时秒数 */
	private long waitSeconds = 30;
	/** 支付类型 */
	private int paymentType;
	/** 兑换类型 */
	private int exchangeType;
	/** 结果类型：支付成功或失败 */
	private int resultType = -1;
	/** 订单序列号 */
	private String orderSerialNum;
	/** 商品名称 */
	private String productName;
	/** 金额 */
	private double totalMoney;
	/** 商品数量 */
	private int productNum;
	/** 标记是否超时 */
	private  boolean timedOut = false;
	/** 商品ID */
	private long productId;
	/** 广告ID */
	private long advertId;
	/** 奖励链接*/
	private String payBonusLink;
	/** 延迟时间 */
	private long delayMillis = 0L;
	/** 定时器剩余时间 */
	private long remainingMillis = 0L;
	/** 来源页面标记*/
	private int whereFrom = -1;
	/** 订单查询状态 */
	private int resultStatus;
	/** 订单是否已处理*/
	private boolean paymentTreated = false;
	/** 抽奖结果 */
	private PayLotteryBean lotteryBean;
	/** 消费认证加载页面 */
	private View loadingView;
	/** 动画对象*/
	private AnimationDrawable loadingAnimation;
	/** 倒计时显示 */
	private TextView countdownText;
	/**
	 * Holds either the 9 s timeout timer or the type 32 countdown, never both at once. While it is
	 * non-null, onKeyDown does not close the page, so exit paths cancel it and most also set it to
	 * null.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Builds every child view added to the containers of this page.
	 */
	private ManagerPaymentResultView resultView;
	/** 消费认证查询轮训标记 **/
	private boolean polling = true;
	/**
	 * Hosts the type 32 loading overlay on top of the scroll view.
	 */
	@ViewInject(R.id.payresult_root_layout)
	private FrameLayout mRootLayout;
	/**
	 * Hidden while the loading overlay or the second status container is shown.
	 */
	@ViewInject(R.id.payresult_scoroll_view)
	private ScrollView mScrollView;
	/**第二个状态页*/
	@ViewInject(R.id.content_other_view)
	private LinearLayout mOtherLayout;
	
	//--------------------------------Override BaseActivity---------------------------------

	@Override
	public void addViewIntoContent() {
		// The layout goes in first because the setup call below fills containers from it.
		addView(R.layout.activity_paid_result);
		
		// Reads the launch extras and builds the page for the chosen mode.
		registerNetworkReceiver();
	}
	
	/**
	 * Handles the right title button, which shows the finish text once a result is drawn. It stops
	 * any running timer so that timer's onFinish cannot call finishWithResult after this close,
	 * then returns the payment type, paymentTreated (true once a pending 102 status was handled)
	 * and the order code.
	 */
	@OnClick({ R.id.right_view })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_view:
			if (null != countDownTimer) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			
			setResult(RESULT_OK, new Intent()
					.putExtra(PAYMENT_TYPE_KEY, paymentType)
					.putExtra("payment_treatment_key", paymentTreated)
					.putExtra("order_code", orderCode));
			
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled here only when no timer is stored. With a timer active, it returns false
		// without calling the superclass, so this method does not close the page during the 9 s
		// wait or the voucher countdown. This result omits payment_treatment_key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null == countDownTimer) {
				setResult(RESULT_OK, new Intent()
				.putExtra(PAYMENT_TYPE_KEY, paymentType)
				.putExtra("order_code", orderCode));
				
				finish();
				return true;
			}
				return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	//--------------------------------Base  methods---------------------------------

	/**
	 * 初始化页面数据
	 */
	private void registerNetworkReceiver() {
		// Modes are tried in order: where_from 19, order type 32, where_from 99, then the
		// resultType branches. The first three return early and skip the null-intent and
		// resultType checks below. The 19 path sets its title itself, while the 32 and 99 paths
		// set none here.
		resultView = new ManagerPaymentResultView(this);
		
		Intent intent = getIntent();
		if (null != intent) {
			whereFrom = intent.getIntExtra("where_from", -1);
			payCode = IntentUtils.getLongExtra(intent, "pay_code", 0L);
			orderCode = IntentUtils.getLongExtra(intent, "order_code", 0L);
			orderType = intent.getIntExtra(ORDER_TYPE_KEY, -100);
			// The default here is 0, so the -1 check below fires only for a null Intent or an
			// explicit -1 extra.
			resultType = intent.getIntExtra(RESULT_TYPE_KEY, 0);
			paymentType = intent.getIntExtra(PAYMENT_TYPE_KEY, -100);
			orderSerialNum = intent.getStringExtra(ORDER_SERIAL_NUM_KEY);
			productName = intent.getStringExtra(PRODUCT_NAME_KEY);
			totalMoney = intent.getDoubleExtra(TOTAL_MONEY_KEY, 0);
			productNum = intent.getIntExtra(PRODUCT_NUM_KEY, 0);
			exchangeType = intent.getIntExtra(EXCHANGE_TYPE_KEY, -100);
			productId = IntentUtils.getLongExtra(intent, PRODUCT_ID_KEY, 0L);
			advertId = IntentUtils.getLongExtra(intent, ADVERT_ID_KEY, 0L);
			payBonusLink = intent.getStringExtra(PAY_BONUS_LINK);
			
			// where_from 19 shows only the wait-status page; exchangeType decides whether it is
			// drawn as all failed.
			if (whereFrom == 19) {
				setupTitle();
				setRightTxt(R.string.pay_finish);
				registerResumeCallback();
				return;
			}
			
			// where_from values below 1, including the -1 default, get the grey background; all
			// others get white.
			if (whereFrom < 1) {
				mScrollView.setBackgroundColor(ResourceUtils.getColor(R.color.common_grey_bg_color3));
			} else {
				mScrollView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
			}
			
			// Order type 32 is the consume-voucher flow. A full-screen loading overlay with a
			// seconds countdown replaces the scroll view until a voucher arrives or the countdown
			// ends.
			if (orderType == 32) {
				// PayWaitSecond sets the countdown length, 30 s by default. The same value marks
				// the tick at which startCountdown skips polling.
				waitSeconds = intent.getIntExtra("PayWaitSecond", 30);
				
				loadingView = resultView.createDealingView();
				loadingAnimation = (AnimationDrawable) ((ImageView) loadingView.findViewById(R.id.consume_loading_img)).getDrawable();
				countdownText = (TextView) loadingView.findViewById(R.id.pay_consume_time);
				// The overlay is added to the root frame above the now hidden scroll view;
				// showConsumeBankResult removes it again.
				mRootLayout.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mScrollView.setVisibility(View.GONE);
				countdownText.setText(waitSeconds+"");
				loadingAnimation.start();
				
				// 初始订单状态
				if (paymentType == 11) {
					// Payment type 11 starts at 501. The countdown never polls for it, since it
					// polls only on 102, and when the first run ends it waits a further 5 s before
					// closing.
					resultStatus = 501;
				} else {
					// Other payment types start pending at 102. The countdown polls every 5 s and
					// closes the page at once if the status is still 102 at the end.
					resultStatus = 102;
				}
				// 倒计时,最终时间无消息提示,立即自动跳转
				startCountdown(waitSeconds*1000, 1000, true);
				// 消费认证查询订单结果
				if (paymentType == 11) {
					// Payment type 11 fetches the voucher directly, with no status check first.
					queryConsumeBank();
				} else {
					// 先查询一次订单状态,再根据状态轮询订单或查询消费凭证
					queryStatusOnce();
					// Fallback after 3 s: if queryStatusOnce has not cleared polling (no reply
					// yet, an unparsable reply, or still 102), releaseRequestCallbacks is called
					// and a status poll is sent.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (polling) {
								releaseRequestCallbacks();
								pollOrderStatus();
							}
						}
					}, 3000);
				}
				// Returning here leaves the title unset by this method.
				return;
			}
			
			// where_from 99 shows a lottery draw from the serialized result_data extra, with
			// resultType set to 3.
			if (whereFrom == 99) {
				setBaseBg(ResourceUtils.getColor(R.color.layout_white));
				mPaymentResultItem.setPadding(0, 0, 0, 0);
				mLine2.setVisibility(View.GONE);
				lotteryBean = (PayLotteryBean) intent.getSerializableExtra("result_data");
				resultType = 3;

				unregisterResumeCallback();
				return;
			}
			
			setBaseBg(ResourceUtils.getColor(R.color.layout_grey_bg));
		}
		
		// Reached only when none of the early-return modes applied.
		if (null == intent || resultType == -1) {
			showCancelableMsg(getString(R.string.ActivityBankofTransfer_error), R.string.tip);
			return;
		} 
		
		// resultType 0 is a transfer notice. It needs both an order type and a serial number, and
		// shows a success header, the source name, the serial and the amount, plus a service call
		// row.
		if (resultType == 0) {
			// for 账单支付标记为未支付
			if (orderType == -100 || TextUtils.isEmpty(orderSerialNum)) {
				showCancelableMsg(getString(R.string.ActivityBankofTransfer_error), R.string.tip);
				return;
			}
			
			mBodyLayout.addView(resultView.createTransferSuccessView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mBodyLayout.addView(resultView.createDividerView());
			mBodyLayout.addView(resultView.createTransferBodyView(PaymentRequests.getPaymentSourceName(orderType), orderSerialNum, totalMoney), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			mButtomLayout.addView(resultView.createTransferServiceView(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the dial dialog for the fixed service number; every service row on
					// this page makes the same call.
					PhoneDialer.showDialDialog(ActivityPaymentResult.this, "4000000000", -1);
				}
			}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		} else {
			// for 缴费、兑换标记为未知
			if ((orderType == -100 || paymentType == -100)
					&& TextUtils.isEmpty(orderSerialNum)) {
				// 个人兑话费流量模块默认跳转,不需要传入相关信息.在此直接触发查询动作
				if (orderType == 15 || orderType == 8) {
				} else {
					// Missing order data is accepted only for order types 15 and 8, whose query
					// below starts without it; every other type shows the error tip and stops.
					showCancelableMsg(getString(R.string.ActivityBankofTransfer_error), R.string.tip);
					return;
				}
			}
			
			// These result types are already final, so no server query runs. The optional bonus
			// page opens and the product view is shown straight away.
			if (resultType == 2 || resultType == 3 || (resultType == 4 && paymentType == 11)) {
				// The web page is started from a posted runnable, so it opens after this setup has
				// finished and sits above this page.
				if (!TextUtils.isEmpty(payBonusLink)) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(ActivityPaymentResult.this, 
									WebViewActivity.class)
									.putExtra(WebViewActivity.URL_KEY, payBonusLink)
									.putExtra(WebViewActivity.IS_ACTIVITIES, true));
						}
					});
				}
				applyStatusBarStyle();
			} else {
				// The 9 s timeout timer is posted, so it starts only after this method returns and
				// the query below has been sent. handleStatus reads its remainingMillis and
				// timedOut to decide on re-queries.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						startTimeoutTimer();
					}
				});
				
				// where_from picks the query: 8 calls queryBankResult, 15 calls
				// queryExchangeResult, 16 calls queryTransferResult, and any other value calls
				// queryPayResult. The first three report any successful reply as a final success
				// without reading it.
				if (whereFrom == 8) {
					queryBankResult();
				} else if (whereFrom == 15) {
					queryExchangeResult();
				} else if (whereFrom == 16) {
					// exchangeType is reset to 0 here and is later passed to createProductsView.
					exchangeType = 0;
					queryTransferResult();
				} else {
					queryPayResult();
				}
			}
		}
		
		if (orderType == 17) {
			setRightDrawableVisible(false);
		}
		
		setupTitle();
	}
	
	/**
	 * 显示兑换结果页
	 */
	private void applyStatusBarStyle() {
		// Swaps the scroll view for the second status container and fills it with the product
		// result view built from payCode, exchangeType, orderCode and orderType. The timer is
		// stopped first, so no later tick or finish can close or re-query this final page.
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		mScrollView.setVisibility(View.GONE);
		mOtherLayout.setVisibility(View.VISIBLE);
		mOtherLayout.addView(resultView.createProductsView(payCode, exchangeType, orderCode, orderType), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 显示兑换结果状态页
	 */
	private void registerResumeCallback() {
		// Same swap as applyStatusBarStyle, but with the wait-status view. isAllFailed is true for
		// every exchangeType except 2, including the -100 default when the extra is missing.
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		boolean isAllFailed = exchangeType != 2;
		mScrollView.setVisibility(View.GONE);
		mOtherLayout.setVisibility(View.VISIBLE);
		mOtherLayout.addView(resultView.createWaitStatusView(isAllFailed, orderCode), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 显示抽奖结果
	 */
	private void unregisterResumeCallback() {
		if (timedOut) {
		}
		
		// Builds the lottery page: a wait view with the draw time from lotteryBean, and a share
		// row whose button shares with type 99 and whose text is replaced by the lottery share
		// prompt.
		View view = resultView.createShareView(new OnClickListener() {
			@Override
			public void onClick(View view) {
				shareFactory(99);
			}
		});
		((TextView) view.findViewById(R.id.payment_share_content)).setText(R.string.pay_lottery_sccued_direct_share);
		
		mBodyLayout.addView(resultView.createWaitView(lotteryBean.DrawTime), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mButtomLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 初始化标题
	 */
	private void setupTitle() {
		// 4 is View.INVISIBLE, so the left title button keeps its space but cannot be seen.
		// Leaving relies on the right button or the back key.
		setLeftVisibility(4);
		// The finish button is set here only for results shown without a query; queried results
		// get it when handleStatus draws them.
		if (resultType == 0) {
			setRightTxt(R.string.pay_finish);
			setTitle(R.string.ActivityPaymentResult_title1);
		} else 	 if (resultType == 2 || resultType == 3 || (resultType == 4 && paymentType == 11)) {
			setRightTxt(R.string.pay_finish);
			setTitle(R.string.pay_result);
		} else {
			setTitle(R.string.pay_result);
		}
	}
	 
	/**
	 * 查询支付结果
	 */
	private void queryPayResult() {
		// Looks up the result by order type, serial and payment type, and passes the parsed Status
		// to handleStatus, which may call this method again for a pending result. An unparsable
		// reply or a network error shows a failed view whose button repeats this same query.
		showProgress(PaymentRequests.requestPaymentByOrder(this, 
				orderType, orderSerialNum, paymentType, 
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject json) {
						BeanPayResult obj = PaymentRequests.parsePayResult(json.toString());
						if (null != obj) {
							handleStatus(obj.Status);
						} else {
							showFailedView(new OnClickListener() {

								@Override
								public void onClick(View v) {
									queryPayResult();
								}
							});
						}
					}

					@Override
					public void onError(int errorType, String errorInfo) {
						closeProgress();
						showFailedView(new OnClickListener() {

							@Override
							public void onClick(View v) {
								queryPayResult();
							}
						});
					}
				}), false);
	}
	
	/**
	 * 查询兑换结果
	 */
	private void queryExchangeResult() {
		showProgress(null, false);
		
		addRequestKey(PaymentRequests.requestPayByCode(this, payCode, paymentType,
				new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				// Any successful reply counts as completed: the body is not read and 501 is passed
				// on.
				handleStatus(501);
			}

			@Override
			public void onError(int errorType, String errorInfo) {
				closeProgress();
				showFailedView(new OnClickListener() {

					@Override
					public void onClick(View v) {
						queryExchangeResult();
					}
				});
			}
		}));
	}
	
	/**
	 * 查询缴费结果
	 */
	private void queryBankResult() {
		showProgress(null, false);
		
		addRequestKey(PaymentRequests.requestPayByCode(this, payCode, paymentType,
				new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				// Works like the exchange query, but reports 201; handleStatus treats 201 and 501
				// the same way.
				handleStatus(201);
			}

			@Override
			public void onError(int errorType, String errorInfo) {
				closeProgress();
				showFailedView(new OnClickListener() {

					@Override
					public void onClick(View v) {
						queryBankResult();
					}
				});
			}
		}));
	}
	
	/**
	 * 获取消费认证信息
	 */
	private void queryConsumeBank() {
		// Fetches the consume voucher for orderCode. An unparsable reply or an error is ignored,
		// which leaves the countdown running so it can poll again or close the page. A parsed
		// voucher replaces the loading overlay with the voucher details.
		addRequestKey(PaymentRequests.requestOrderByCode(this, orderCode, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				ConsumeBankBean obj = PaymentRequests.parseConsumeBank(json.toString());
				if (obj == null) {
					return;
				}
				
				// Stopped once a voucher has been parsed, so the countdown can no longer close
				// the page.
				if (null != countDownTimer) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				showConsumeBankResult(obj);
			}

			@Override
			public void onError(int errorType, String errorInfo) {
				// 耗时操作,无错误提示
			}
		}));
	}
	
	/**
	 * 消费认证信息显示
	 */
	private void showConsumeBankResult(ConsumeBankBean obj) {
		// Both containers are emptied before they are filled, so a second voucher reply replaces
		// the content instead of duplicating it. The paid amount shown comes from the voucher, not
		// the Intent total.
		closeProgress();
		setRightTxt(R.string.pay_finish);
		
		// Removing the overlay and showing the scroll view reveals the containers filled below.
		mRootLayout.removeView(loadingView);
		mScrollView.setVisibility(View.VISIBLE);
		
		mBodyLayout.removeAllViews();
		mButtomLayout.removeAllViews();
		
		mBodyLayout.addView(resultView.createSuccessView(new OnClickListener() {
			@Override
			public void onClick(View view) {
				shareFactory(orderType);
			}
		}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBodyLayout.addView(resultView.createDividerView());
		
		mBodyLayout.addView(resultView.createCompanyView(obj.OrgName, false), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBodyLayout.addView(resultView.createDividerView());
		mBodyLayout.addView(resultView.createConsumerInfoView(obj, orderType), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBodyLayout.addView(resultView.createDividerView());
		mBodyLayout.addView(resultView.createServiceView(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PhoneDialer.showDialDialog(ActivityPaymentResult.this, "4000000000", -1);
			}
		}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBodyLayout.addView(resultView.createBankOrderInfoView(obj, orderType), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mButtomLayout.addView(resultView.createTotalMoneyView(obj.PayAmount), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**无条件轮询订单状态 */
	private String pollRequestKey;
	/**
	 * Asks for the status of orderCode and stores it in resultStatus, which the countdown reads on
	 * each tick; once it is 501 the voucher is fetched. Errors are silent because the countdown
	 * repeats polls while the status stays 102.
	 */
	private void pollOrderStatus() {
		pollRequestKey = PaymentRequests.requestOrderStatus(this, orderCode,
				new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				BeanPayResult obj = PaymentRequests.parsePayResult(json.toString());
				if (obj != null) {
					resultStatus = obj.Status;
					if (resultStatus == 501) {
						queryConsumeBank();
					}
				}
			}

			@Override
			public void onError(int errorType, String errorInfo) {
				// 轮询接口,无错误提示
			}
		});
		
		addRequestKey(pollRequestKey);
	}
	
	/** 标记查询支付订单状态*/
	private String statusRequestKey;
	
	/**
	 * 查询一次订单状态并判定是否继续轮询消费凭证接口
	 */
	private void queryStatusOnce() {
		// Checks the pay code once at the start of the type 32 flow. A parsed status other than
		// 102 goes straight to the voucher fetch; a null parse or 102 starts polling by order
		// code.
		statusRequestKey = PaymentRequests.requestPayCodeQuery(this, payCode, paymentType,
				new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				BeanPayResult obj = PaymentRequests.parsePayResult(json.toString());
				// Cleared unless the order is still pending, which stops both the 3 s fallback
				// and the per-tick polling.
				polling = obj == null || obj.Status == 102;
				if (obj != null) {
					resultStatus = obj.Status;
					if (resultStatus == 102) {
						// 轮询待支付状态
						pollOrderStatus();
					} else {
						// 支付成功后立即查询消费凭证
						queryConsumeBank();
					}
				} else {
					// 轮询待支付状态
					pollOrderStatus();
				}
			}

			// An error leaves polling true, so the 3 s fallback sends the first poll.
			@Override
			public void onError(int errorType, String errorInfo) {
				// 轮询接口,无错误提示
			}
		});
		
		addRequestKey(statusRequestKey);
	}	
	
	/**
	 * 查询转帐结果
	 */
	private void queryTransferResult() {
		// Looks up the pay record; like the exchange query, any successful reply is reported to
		// handleStatus as 501.
		showProgress(null, false);
		
		addRequestKey(PaymentRequests.requestPayRecord(this, payCode, paymentType,
				new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				handleStatus(501);
			}

			@Override
			public void onError(int errorType, String errorInfo) {
				closeProgress();
				showFailedView(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						queryTransferResult();
					}
				});
			}
		}));
	}
	
	/**
	 * 显示支付结果
	 * @param status 状态
	 */
	private void handleStatus(final int status) {
		// Turns a status code into the page: 201 and 501 are success, 102 is pending, and anything
		// else shows the exception view. Every non-pending code stops the timer first, so its
		// onFinish cannot set timedOut afterwards.
		if (status != 102) {
			if (null != countDownTimer) {
				countDownTimer.cancel();
			} 
		}
		
		switch (status) {
		case 201:
		case 501:
			if (null != countDownTimer) {
				countDownTimer.cancel();
				countDownTimer = null;
			} 
			
			closeProgress();
			setRightTxt(R.string.pay_finish);

			mBodyLayout.removeAllViews();
			mButtomLayout.removeAllViews();

			// Order types 7, 8, 15 and 16 show the product result view instead of the generic
			// success layout; 19 leaves both containers empty.
			if (orderType == 7
					|| orderType == 8
					|| orderType == 15
					|| orderType == 16) {
				applyStatusBarStyle();
			} else if (orderType == 19) {
				// 该订单类型不显示结果内容
			} else {
				mBodyLayout.addView(resultView.createSuccessView(new OnClickListener() {
					@Override
					public void onClick(View view) {
						shareFactory(orderType);
					}
				}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mBodyLayout.addView(resultView.createDividerView());
				
				mBodyLayout.addView(resultView.createOtherProductTipView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mBodyLayout.addView(resultView.createDividerView());
				
				// Order info comes from the launch extras, not the reply; the status and type
				// texts are looked up from the status code and payment type.
				OrderInfoBean obj = new OrderInfoBean();
				obj.num = productNum;
				obj.order = orderSerialNum;
				obj.product = productName;
				obj.status = PaymentRequests.getPayFailTip(status);
				obj.type = PaymentRequests.getPayResultTip(paymentType);
				mBodyLayout.addView(resultView.createOrderInfoView(obj, orderType), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				mBodyLayout.addView(resultView.createDividerView());
				mBodyLayout.addView(resultView.createServiceView(new OnClickListener() {
					@Override
					public void onClick(View view) {
						PhoneDialer.showDialDialog(ActivityPaymentResult.this, "4000000000", -1);
					}
				}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mButtomLayout.addView(resultView.createTotalMoneyView(totalMoney), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			
			break;
		case 102:
			// A pending status sets the flag that the right button returns as
			// payment_treatment_key.
			paymentTreated = true;
			delayMillis = 0;
			// While the 9 s timer has time left in range, the re-query is scheduled after the
			// delay that needsDelay computes. Otherwise timedOut is set and nothing more is queued
			// here. The dealing page is drawn only when a 102 arrives with timedOut already set.
			if (!timedOut) {
					if(needsDelay()){
						// 超过处理时间，不在重复查询,如果在处理时间内还没收到结果,则延长查询时间直至处理时间结束
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								queryPayResult();
							}
						}, delayMillis);
					}else{
						timedOut = true;
					}
				} else {
					// Dealing page: the same order info block as success, with the pending status
					// text for 102.
					closeProgress();
					setRightTxt(R.string.pay_finish);
					
					mBodyLayout.removeAllViews();
					mButtomLayout.removeAllViews();
					
					mBodyLayout.addView(resultView.createDealingView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					mBodyLayout.addView(resultView.createDividerView());

					mBodyLayout.addView(resultView.createOtherProductTipView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					mBodyLayout.addView(resultView.createDividerView());
					
					OrderInfoBean obj = new OrderInfoBean();
					obj.num = productNum;
					obj.order = orderSerialNum;
					obj.product = productName;
					obj.status = PaymentRequests.getPayFailTip(102);
					obj.type = PaymentRequests.getPayResultTip(paymentType);
					mBodyLayout.addView(resultView.createOrderInfoView(obj, orderType), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					mBodyLayout.addView(resultView.createDividerView());
					mBodyLayout.addView(resultView.createServiceView(new OnClickListener() {
						@Override
						public void onClick(View view) {
							PhoneDialer.showDialDialog(ActivityPaymentResult.this, "4000000000", -1);
						}
					}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					mButtomLayout.addView(resultView.createTotalMoneyView(totalMoney), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
			break;
		default:
			// Any other status shows the exception view with the product tips and the service row,
			// but no total amount.
			closeProgress();
			setRightTxt(R.string.pay_finish);

			mBodyLayout.removeAllViews();
			mButtomLayout.removeAllViews();

			mBodyLayout.addView(resultView.createExceptionView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mBodyLayout.addView(resultView.createDividerView());
			
			mBodyLayout.addView(resultView.createOtherProductTipView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mBodyLayout.addView(resultView.createDividerView());
			
			mBodyLayout.addView(resultView.createServiceView(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PhoneDialer.showDialDialog(ActivityPaymentResult.this, "4000000000", -1);
				}
			}), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			break;
		}
	}
	
	/**
	 * 启动倒计时器，9秒内记录剩余时间，结束后标记为超时
	 */
	private void startTimeoutTimer() {
		// A 9 s timer ticking every millisecond, so remainingMillis stays close to the real
		// remaining time for needsDelay. On finish it sets timedOut and clears the field, after
		// which the back key can close the page.
		countDownTimer = new CountDownTimer(9000, 1) {

			public void onTick(long millisUntilFinished) {
				remainingMillis = millisUntilFinished;
			}
			public void onFinish() {
				timedOut = true;
				countDownTimer = null;
			}
		}.start();
	}
	
	/**
	 * 是否需要延迟再次轮询支付结果
	 */
	private boolean needsDelay(){
		// The delay is the range's upper bound minus the time left. With 7 400 ms left, the range
		// (6000, 9000] gives 9000 - 7400 = 1600 ms; with 4 500 ms left it gives 1500 ms; with 2
		// 500 ms left it gives 500 ms. A value of 0, as before the first tick, returns false.
		if(0 < remainingMillis && remainingMillis <= 3000){
			delayMillis = 3000 - remainingMillis;
			return true;
		}
		if(3000 < remainingMillis && remainingMillis <= 6000){
			delayMillis = 6000 - remainingMillis;
			return true;
		}
		if(6000 < remainingMillis && remainingMillis <= 9000){
			delayMillis = 9000 - remainingMillis;
			return true;
		}
		return false;
	}
	
	/**
	 * 启动倒计时器,用于控制消费认证界面的时间
	 * @param totalMillis
	 * @param intervalMillis
	 * @param isFirstRun	标记为第一次进入
	 */
	private void startCountdown(long totalMillis, long intervalMillis, final boolean isFirstRun) {
		// Drives the type 32 waiting screen in up to two runs. The first lasts waitSeconds and,
		// when it ends, closes the page if the status is still 102; otherwise it starts a 5 s
		// second run, which closes the page when it ends. The field holds the current run, so the
		// button, the back key and the voucher handler can cancel it.
		countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {

			@Override
			public void onFinish() {
				countDownTimer.cancel();
				countDownTimer = null;
				if (isFirstRun) {
					// 仍为待支付则直接返回；否则再等待5秒
					if (resultStatus == 102) {
						finishWithResult();
					} else {
						startCountdown(5*1000, 1000, false);
					}
				} else {
					finishWithResult();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				remainingMillis = millisUntilFinished;
				// Integer division floors the seconds. With 25 400 ms left it gives 25, a multiple
				// of 5, so while the status is 102 and polling is true a new poll is sent. The
				// waitSeconds check skips the starting tick, where 30 000 ms gives 30 for the
				// default length.
				long result = millisUntilFinished/1000;
				// 待支付时每隔5秒轮询一次订单状态
				if (result%5 == 0 && resultStatus == 102) {
					if(waitSeconds != result && polling){
						releaseRequestCallbacks();
						pollOrderStatus();
					}
				}
				// The first run shows the seconds left; the extra 5 s run shows 0 throughout.
				if (isFirstRun) {
					countdownText.setText(result+"");
				} else {
					countdownText.setText(0+"");
				}
			}
		};
		countDownTimer.start();
	}
	
	/**
	 * 结束页面并返回处理结果
	 */
	private void finishWithResult() {
		// Closes the page when a countdown ends. It stops the timer if one is still set and stops
		// the loading animation. payment_treatment_key is fixed to true here, while the right
		// button passes paymentTreated.
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
		if (null != loadingAnimation) {
			loadingAnimation.stop();
		}
		setResult(RESULT_OK, new Intent()
				.putExtra(PAYMENT_TYPE_KEY, paymentType)
				.putExtra("payment_treatment_key", true)
				.putExtra("order_code", orderCode));
		
		finish();
	}
	
	/**
	 * Maps a type to a share call: orderType from the success views, or 99 from the lottery share
	 * button. Types 7, 8, 15, 16 and 99 pass a ShareRequestParamsBean with a numeric code; 8 and
	 * 15 add the advert id to the product id, and 99 sends zero codes. The others share by key
	 * only, types 3 and 17 use the same key, and any unlisted type falls back to hashKey3.
	 */
	public void shareFactory(int type) {
		switch (type) {
		case 2:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyO);
			break;
		case 3:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyN);
			break;
		case 5:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyM);
			break;
		case 17:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyN);
			break;
		case 8:
			ShareRequestParamsBean shareBean1 = new ShareRequestParamsBean();
			shareBean1.product_id = productId;
			shareBean1.advert_id = advertId;
			ApiHelper.share(this, ApiHelper.hashKeyH, 1003, shareBean1);
			
			break;
		case 16:
			ShareRequestParamsBean shareBean = new ShareRequestParamsBean();
			shareBean.product_id = productId;
			
			ApiHelper.share(this, ApiHelper.hashKeyUpperG, 1014, shareBean);
			break;
		case 31:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyP);
			break;
		case 7:
			ShareRequestParamsBean shareBean0 = new ShareRequestParamsBean();
			shareBean0.product_id = productId;
			
			ApiHelper.share(this, ApiHelper.hashKeyI, 1004, shareBean0);
			break;
		case 15:
			
			ShareRequestParamsBean shareBean2 = new ShareRequestParamsBean();
			shareBean2.product_id = productId;
			shareBean2.advert_id = advertId;
			
			ApiHelper.share(this, ApiHelper.hashKeyW, 1007, shareBean2);
			break;
			
		case 99:
			ShareRequestParamsBean shareBean3 = new ShareRequestParamsBean();
			shareBean3.lottery_code = 0;
			shareBean3.ticket_code = 0;
			
			ApiHelper.share(this, ApiHelper.hashKeyX, 1009, shareBean3);
			break;
		case 32:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyUpperE);
			break;
		default:
			ApiHelper.shareByKeyOnly(this, ApiHelper.hashKey3);
			break;
		}
	}
}
