/*
 * Handles the first step of a transfer payment. It shows the amount, the payment source and a tip
 * chosen by pay type, and on submit it requests the payment and opens
 * ActivityBankofTransferTwoStep with the returned order serial. addViewIntoContent reads the order
 * type, total, product count and pay type from the launching intent before the views are filled. A
 * RESULT_OK from the second step, under request code 1024, is passed back to this activity's
 * caller and closes it. Back and the left button end with RESULT_CANCELED, and any other result
 * leaves the screen open.
 */
package com.mm.advert.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class ActivityBankofTransferOneStep extends BaseActivity {
	
	public static final String ORDER_TYPE_KEY = "order_type_key";
	public static final String TOTAL_PRICE_KEY = "total_price_key";
	public static final String PRODUCT_NUM_KEY = "product_num_key";

	public static final int TYPE_BANK = 1;
	public static final int TYPE_POS = 2;
	public static final String TYPE = "type";

	private int orderType;
	private double totalPrice;
	private int productNum;

	@ViewInject(R.id.pay_transfer_money)
	private TextView mTotalMoneyTv;
	@ViewInject(R.id.source_tv)
	private TextView mSourceTv;
	@ViewInject(R.id.tip_tv)
	private TextView mTipTv;

	private int payType = 0;

	/**
	 * Null until the first successful request; after that it is kept and sent again with later
	 * submits from this screen.
	 */
	private String orderSerialNo = null;

	/**
	 * Reads the four extras with zero defaults. If there is no intent or any value is zero, an
	 * error message is shown, but the views are still filled afterward.
	 */
	private void registerNetworkReceiver() {
		Intent intent = getIntent();
		if (intent != null) {
			totalPrice = intent.getDoubleExtra(TOTAL_PRICE_KEY, 0.0d);
			orderType = intent.getIntExtra(ORDER_TYPE_KEY, 0);
			productNum = intent.getIntExtra(PRODUCT_NUM_KEY, 0);
			payType = intent.getIntExtra(TYPE, 0);
		}
		if (intent == null || totalPrice == 0 || orderType == 0 || productNum == 0 || payType == 0) {
			showCancelableMsg(getString(R.string.ActivityBankofTransfer_error), R.string.tip);
		}
	}

	private void applyStatusBarStyle() {
		setTitle(R.string.activitypaymentselectmain_step_one);
		mTotalMoneyTv.setText(" ¥ "
				+ NumberFormatter.format(totalPrice, 2));
		mSourceTv.setText(PaymentRequests.getPaymentSourceName(orderType));
		mTipTv.setText(payType == TYPE_BANK ? R.string.activitypaymentselectmain_tip16
				: R.string.activitypaymentselectmain_tip19);
	}

	private void registerResumeCallback() {
		// Bank transfer maps to payment method 3; any other pay type, including TYPE_POS, maps to
		// 9.
		int paymentMethod = payType == TYPE_BANK ? 3 : 9;
		showProgressDialog(PaymentRequests.requestPayment(this, orderType,
				orderSerialNo, productNum, paymentMethod, -1L,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int resultCode, String message) {
						closeProgressDialog();
						ToastUtils.show(ActivityBankofTransferOneStep.this,
								ApiHelper.parseErrorDesc(message));
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgressDialog();
						// A null parse result only shows an error toast, and the second step is
						// not started.
						BeanPay beanPay = PaymentRequests.parsePayInfo(data.toString());
						if (beanPay != null) {
							orderSerialNo = beanPay.OrderSerialNo;
							// Forwards the serial, order type, total and pay type; the product
							// count is not passed on.
							startActivityForResult(new Intent(
									ActivityBankofTransferOneStep.this,
									ActivityBankofTransferTwoStep.class)
									.putExtra(
											ActivityBankofTransferTwoStep.ORDER_NUM_KEY,
											beanPay.OrderSerialNo)
									.putExtra(ORDER_TYPE_KEY, orderType)
									.putExtra(TOTAL_PRICE_KEY, totalPrice)
									.putExtra(ActivityBankofTransferTwoStep.TYPE, payType),
									1024);
						} else {
							ToastUtils.show(
									ActivityBankofTransferOneStep.this,
									getString(R.string.MessageCenterMainActivity_error));
						}
					}
				}), false);
	}
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_bankof_transfer_one_step);
		registerNetworkReceiver();
		applyStatusBarStyle();
	}

	@OnClick({R.id.pay_transfer_submit_btn, R.id.left_view})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.pay_transfer_submit_btn:
			registerResumeCallback();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1024 is handled here, and only RESULT_OK closes this screen.
		if (requestCode == 1024) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and finishes, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
