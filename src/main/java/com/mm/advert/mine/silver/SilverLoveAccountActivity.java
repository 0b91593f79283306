/*
 * Shows a love-heart account: the user's own balance and a pool balance, both from the
 * MySilverBean passed in the Intent under "mysilver_bean". The right view opens WebViewActivity
 * with an explanation key, and the left view closes the screen.
 */
package com.mm.advert.mine.silver;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

/**
 * 爱心点账户明细
 */
public class SilverLoveAccountActivity extends BaseActivity {

	@ViewInject(R.id.my_love_account_self_text)
	private TextView mTvLoveAccountSelf;

	@ViewInject(R.id.my_love_account_pool_text)
	private TextView mTvLoveAccountPool;

	private MySilverBean mySilverBean;

	@OnClick({ R.id.left_view, R.id.right_view })
	private void onCilck(View v) {
		switch (v.getId()) {
		case R.id.left_view: {
			finish();
			break;
		}
		// Opens the web page chosen by digestKey11 as the illustration.
		case R.id.right_view:
			Intent intent = new Intent(SilverLoveAccountActivity.this,
					WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY,
					DigestKeys.digestKey11);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_mysilver_love_account_detail);
		setTitle(R.string.my_money_love_account);
		setRightTxt(R.string.illustration);
		// Runs after addView so the text views filled in initData belong to the added layout.
		initData();
	}

	public void initData() {
		try {
			// Any exception reading the extra is swallowed, leaving the bean null so both views
			// keep their layout text.
			mySilverBean = (MySilverBean) getIntent().getSerializableExtra(
					"mysilver_bean");
		} catch (Exception e) {
		}
		if (mySilverBean != null) {
			// Formatted with 0 as the decimal argument.
			mTvLoveAccountSelf.setText(NumberFormatter.format(
					mySilverBean.LovingHeartIntegral, 0));
			// The pool value is inserted into a formatted string resource rather than shown alone.
			mTvLoveAccountPool.setText(ResourceUtils.getFormattedString(
					R.string.silver_balance_love_account,
					NumberFormatter.format(mySilverBean.CompanyIntegral, 0)));
		}
	}
}
