/*
 * Handles the second step of a transfer payment: it collects payer name, bank serial and trade
 * time, then submits them for the order number received from the first step. On submit, onClick
 * checks the three inputs with registerResumeCallback. Only if all are filled does
 * unregisterResumeCallback send either the bank result request or the POS confirm request,
 * depending on payType. A reply that parses opens ActivityPaymentResult under request code 1024
 * and clears the form. A RESULT_OK from that screen finishes this one with RESULT_OK so it reaches
 * the first step. The trade time field is filled by a date picker and then a time picker.
 */
package com.mm.advert.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;
import com.mz.platform.widget.datapicker.DataPicker;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ActivityBankofTransferTwoStep extends BaseActivity {

	public static final String TOTAL_PRICE_KEY = "total_price_key";
	public static final String ORDER_TYPE_KEY = "order_type_key";
	public static final String ORDER_NUM_KEY = "ORDER_num_KEY";
	public static final String TYPE = "type";
	
	public static final int TYPE_BANK = 1;
	public static final int TYPE_POS = 2;

	private String orderNum;
	private int orderType;
	private double totalPrice;
	private String payerName;
	private String bankSerial;
	private String tradeTime;

	@ViewInject(R.id.pay_transfer_name)
	private AutoCompleteTextViewWithDel mNameTv;
	@ViewInject(R.id.pay_transfer_bank_serial)
	private AutoCompleteTextViewWithDel mBankPayNumTv;
	@ViewInject(R.id.pay_transfer_time)
	private TextView mTradeTimeTv;
	@ViewInject(R.id.order_number_tv)
	private TextView mOrderNumberTv;

	private int payType = 0;
	
	/**
	 * Uses literal extra keys rather than constants, so they have to stay in step with whatever
	 * ActivityPaymentResult reads.
	 */
	private void startResultActivity(String orderSerialNo) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityPaymentResult.class);
		intent.putExtra("result_type_key", 0);
		intent.putExtra("order_serial_num_key", orderSerialNo);
		intent.putExtra("order_type_key", orderType);
		intent.putExtra("total_money_key", totalPrice);
		startActivityForResult(intent, 1024);
	}
	
	/**
	 * Resets orderNum, then reads extras with zero or null defaults. A missing intent, a zero
	 * total or a zero order type shows an error message, but a missing order number or pay type
	 * does not.
	 */
	private void registerNetworkReceiver() {
		orderNum = null;
		Intent intent = getIntent();
		if (intent != null) {
			totalPrice = intent.getDoubleExtra(TOTAL_PRICE_KEY, 0.0d);
			orderNum = intent.getStringExtra(ORDER_NUM_KEY);
			orderType = intent.getIntExtra(ORDER_TYPE_KEY, 0);
			payType = intent.getIntExtra(TYPE, 0);
		}
		if (intent == null || totalPrice == 0 || orderType == 0) {
			showCancelableMsg(getString(R.string.ActivityBankofTransfer_error), R.string.tip);
		}
	}

	private void applyStatusBarStyle() {
		setTitle(R.string.activitypaymentselectmain_step_two);
		// Bank transfers label the number field as a serial number; every other pay type gets the
		// other tip text.
		int strRes = payType == TYPE_BANK ? R.string.pay_transfer_serial_number : R.string.activitypaymentselectmain_tip20;
		mOrderNumberTv.setText(strRes);
	}
	
	/**
	 * Checks name, then serial, then time, and stops at the first empty one with its own toast and
	 * false. TextUtils.isEmpty does not trim, so text made only of spaces counts as filled.
	 */
	private boolean registerResumeCallback() {
		payerName = mNameTv.getText().toString();
		if (TextUtils.isEmpty(payerName)) {
			ToastUtils.show(this, R.string.fill_name_tip);
			return false;
		}

		bankSerial = mBankPayNumTv.getText().toString();
		if (TextUtils.isEmpty(bankSerial)) {
			ToastUtils.show(this, R.string.fill_bank_serail_tip);
			return false;
		}

		tradeTime = mTradeTimeTv.getText().toString();
		if (TextUtils.isEmpty(tradeTime)) {
			ToastUtils.show(this, R.string.fill_time_tip);
			return false;
		}

		return true;
	}
	
	private void unregisterResumeCallback() {
		// The bank and POS branches differ only in which request is sent, and both handle the
		// reply the same way. A payType other than these two sends nothing and shows no message.
		if (payType == TYPE_BANK) {
			showProgressDialog(PaymentRequests.submitPaymentResult(this,
					orderNum, tradeTime, bankSerial, payerName,
					new ApiRequestHandler<JSONObject>(this) {

						@Override
						public void onError(int resultCode, String message) {
							closeProgressDialog();
							ToastUtils.show(ActivityBankofTransferTwoStep.this,
									ApiHelper.parseErrorDesc(message));
						}

						@Override
						public void onSuccess(JSONObject data) {
							closeProgressDialog();
							BeanPay beanPay = PaymentRequests.parsePayInfo(data.toString());
							if (beanPay != null) {
								startResultActivity(beanPay.OrderSerialNo);
								// The form is cleared after the result screen starts, so coming
								// back here without RESULT_OK shows empty inputs.
								clearInputs();
							} else {
								ToastUtils.show(
										ActivityBankofTransferTwoStep.this,
										getString(R.string.ActivityBankofTransfer_error2));
							}
						}
					}), false);
		} else if (payType == TYPE_POS) {
			showProgressDialog(PaymentRequests.submitPaymentConfirm(this,
					orderNum, tradeTime, bankSerial, payerName,
					new ApiRequestHandler<JSONObject>(this) {

						@Override
						public void onError(int resultCode, String message) {
							closeProgressDialog();
							ToastUtils.show(ActivityBankofTransferTwoStep.this,
									ApiHelper.parseErrorDesc(message));
						}

						@Override
						public void onSuccess(JSONObject data) {
							closeProgressDialog();
							BeanPay beanPay = PaymentRequests.parsePayInfo(data.toString());
							if (beanPay != null) {
								startResultActivity(beanPay.OrderSerialNo);
								clearInputs();
							} else {
								ToastUtils.show(
										ActivityBankofTransferTwoStep.this,
										getString(R.string.ActivityBankofTransfer_error2));
							}
						}
					}), false);
		}
	}
	
	private void clearInputs() {
		mTradeTimeTv.setText("");
		mBankPayNumTv.setText("");
		mNameTv.setText("");
	}
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_bankof_transfer_two_step);
		registerNetworkReceiver();
		applyStatusBarStyle();
	}
	
	@OnClick({R.id.pay_transfer_submit_btn, R.id.target_account_tv, R.id.pay_transfer_bank_serial_help_img, R.id.left_view, R.id.pay_transfer_time, R.id.phone_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.target_account_tv:
			// Opens a help dialog with the payment source, the order number and the total
			// formatted to two decimals.
			new BankNumberHelpDialog(this, PaymentRequests.getPaymentSourceName(orderType), orderNum, NumberFormatter.format(totalPrice, 2)).show();
			break;
		case R.id.left_view:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.pay_transfer_submit_btn:
			boolean isValid = registerResumeCallback();
			if (isValid) {
				// The request is sent only when all three inputs passed validation.
				unregisterResumeCallback();
			}
			break;
		case R.id.pay_transfer_bank_serial_help_img:
			new BankTransferTargetDialog(this, payType).show();
			break;
		case R.id.pay_transfer_time:
			showDateDiloag();
			break;
		case R.id.phone_btn:
			PhoneDialer.showDialDialog(this, "400-000-0000", -1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the result screen is passed up to ActivityBankofTransferOneStep, which
		// then closes in turn.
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens on today's date. The picked date replaces the field's text without zero padding, and
	 * then the time picker opens.
	 */
	public void showDateDiloag() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		DataPicker.showDatePicker(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DataPicker.DateTimePickListener() {
			
			@Override
			public void onDateTimePicked(int year, int month, int day, int hour, int minute) {
				String dateTime = year  + "-" + month + "-" + day;
				mTradeTimeTv.setText(dateTime);
				showTimeDiloag();
			}
		}, getString(R.string.ActivityBankofTransfer_tip));
	}
	
	// Appends the picked time to the date already shown.
	public void showTimeDiloag() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		DataPicker.showTimePickerDialog(ActivityBankofTransferTwoStep.this,
				true, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), new DataPicker.TimePickListener() {
					@Override
					public void onTimePicked(int hour, int minute) {
						// Minutes are padded to two digits but hours are not, so hour 9 and minute
						// 5 give " 9:05".
						String minu = minute < 10 ? ("0" + minute)
								: String.valueOf(minute);
						String result = " " + hour + ":" + minu;
						// Because the date picker replaces the text first, picking again starts
						// from a fresh date and does not stack times from earlier picks.
						mTradeTimeTv.setText(mTradeTimeTv.getText().toString()
								+ result);
					}
				});
	}
}
