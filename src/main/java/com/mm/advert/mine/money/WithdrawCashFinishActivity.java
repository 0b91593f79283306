/*
 * Confirms a finished withdrawal by showing its order number. The back key is swallowed and the
 * left button is hidden, so the user leaves through the right finish button. That button returns
 * RESULT_OK carrying the amount received as withdraw_cash.
 */
package com.mm.advert.mine.money;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;

/**
 * 提现成功
 * 
 */
public class WithdrawCashFinishActivity extends BaseActivity {

	/**
	 * Extra key read for the order number that fills the withdraw_cash_order text.
	 */
	public static final String ORDER_NUMBER = "order_number";

	private double withdrawCash = 0;
	private String orderNumber;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_withdraw_cash_finish);

		setLeftVisibility(View.INVISIBLE);
		setTitle(R.string.withdraw_cash_detail);
		setRightTxt(R.string.common_finish);

		// Defaults to 0 when the extra is absent; the value is only carried back in the result.
		withdrawCash = getIntent().getDoubleExtra("withdraw_cash", 0);

		orderNumber = getIntent().getStringExtra(ORDER_NUMBER);
		((TextView) findViewById(R.id.withdraw_cash_order)).setText(ResourceUtils.getFormattedString(R.string.withdraw_cash_finish_order_num, orderNumber));
	}

	@OnClick(R.id.right_view)
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_view:
			Intent dataIntent = new Intent();
			dataIntent.putExtra("withdraw_cash", withdrawCash);
			// The money home screen reloads its totals on RESULT_OK.
			setResult(RESULT_OK, dataIntent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consuming back returns true without finishing, so this screen's result is set through
		// the finish button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
}
