/*
 * Shows the user's personal balance and the shared pool balance of the love account. On creation
 * it inflates the layout, sets the title and an illustration action, then requests the account. A
 * success parses the JSON into MyLoveAccountBean and fills both texts; a failure shows a retry
 * view that repeats the same request.
 */
package com.mm.advert.mine.money;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * the activity of my money of the love account 
 */
public class LoveAccountDetailActivity extends BaseActivity {

	@ViewInject(R.id.my_love_account_pool_text)
	private TextView mTvLoveAccountPool;
	@ViewInject(R.id.my_love_account_self_text)
	private TextView mTvLoveAccountSelf;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_love_account_detail);
		setTitle(R.string.my_money_love_account);
		setRightTxt(R.string.illustration);
		// Called last so the layout is in place before any response writes into its text views.
		getData();
	}

	private void showAccountInfo(MyLoveAccountBean data) {
		// Both amounts use the money_balance template, with the value passed through
		// NumberFormatter at precision 2.
		mTvLoveAccountSelf.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(data.Personal, 2, false)));
		mTvLoveAccountPool.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(data.Pool, 2, false)));
	}

	public void getData() {
		ApiRequestHandler<JSONObject> responseHandler = new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int errorCode, String errorMsg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				MyLoveAccountBean data = MyMoneyRequests.parseMyLoveAccount(response.toString());
				showAccountInfo(data);
			}
		};

		// Both callbacks close the progress shown here before they touch the views.
		showProgress(MyMoneyRequests.requestMyLoveAccount(this, responseHandler), false);
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	private void onCilck(View v) {
		switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
			case R.id.right_view:
				Intent intent = new Intent(LoveAccountDetailActivity.this, WebViewActivity.class);
				// The illustration action opens the web page selected by this digest key, not by a
				// URL.
				intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey11);
				startActivity(intent);
				break;
		}
	}
}
