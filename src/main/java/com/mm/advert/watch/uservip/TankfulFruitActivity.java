/*
 * Lets a phone-verified user choose a count of fruit items, shown with a total of 30 per item, buy
 * them, and see the level refresh afterwards. Unverified users see only a prompt that opens phone
 * verification, and returning from it re-runs the same check. The count is kept only in the text
 * of mBuyFruitNum. The stepper buttons and the purchase request both read its first character
 * back, and thankfulLevel, copied from AppConfig.loginBean, sets its upper bound. When payment or
 * the order record returns RESULT_OK, the level is fetched from the server and stored in
 * AppConfig.loginBean, levelRefreshed is set and the view is redrawn; the back view reports that
 * flag to the caller.
 */
package com.mm.advert.watch.uservip;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.mine.thx.ThxShareActivity;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.BeanOrder;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class TankfulFruitActivity extends BaseActivity {

	/**
	 * Starts false and becomes true once a level request succeeds. It is returned to the caller
	 * under BUY_SUCCED_FRUIT_LEVEL when the back view is pressed.
	 */
	private boolean levelRefreshed = false;

	public static final String BUY_SUCCED_FRUIT_LEVEL = "buyFruitLater";
	@ViewInject(R.id.layout_not_verify)
	private LinearLayout mNotVerfylayout;
	@ViewInject(R.id.top_level_thankful_fruit)
	private LinearLayout mTopLeveLayout;
	@ViewInject(R.id.untop_level_thankful_fruit)
	private LinearLayout mUnTopLeveLayout;
	@ViewInject(R.id.recommend_fruit_num)
	private TextView mBuyFruitNum;
	@ViewInject(R.id.thankful_minus_btn)
	private ImageView mMinusBtn;
	@ViewInject(R.id.thankful_plus_btn)
	private ImageView mPlusBtn;
	@ViewInject(R.id.buy_fruit_total_price)
	private TextView mTotalPrice;
	@ViewInject(R.id.right_view)
	private TextView mRightView;
	@ViewInject(R.id.no_data_red_btn)
	private TextView mGoVerify;
	/**
	 * Copied from AppConfig.loginBean in applyStatusBarStyle. setTranslucentStatus uses it for the
	 * upper bound 6 - thankfulLevel, so it must be set before any stepper click.
	 */
	private int thankfulLevel;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_thankful_fruit);
		setTitle(R.string.thankful_fruit);
		registerNetworkReceiver();
	}

	/**
	 * Moves the displayed count down (minus true) or up by one, between 1 and 6 - thankfulLevel.
	 * It sets both buttons' enabled state, then rewrites the count text and the total at 30 per
	 * item.
	 */
	private void setTranslucentStatus(boolean minus) {
		// Only the first digit of the displayed count is read
		int currentNumber = Integer.parseInt(mBuyFruitNum.getText().toString().substring(0, 1));

		if (minus) {
			// At 1 or 2 the minus button is disabled, because the result is the minimum of 1; a
			// count already at 1 stays unchanged.
			if (currentNumber == 1 || currentNumber == 2) {
				mMinusBtn.setEnabled(false);
				mPlusBtn.setEnabled(true);

				if (currentNumber == 2) {
					currentNumber--;
				}
			} else {
				mMinusBtn.setEnabled(true);
				mPlusBtn.setEnabled(true);
				currentNumber--;
			}
		} else {
			// The step that reaches the maximum disables plus. Example at level 2, maximum 4: from
			// 3, 3 >= 3 disables plus and 3 != 4 lets the count become 4; from 4 it stays 4.
			if ((currentNumber >= (5 - thankfulLevel))) {
				mPlusBtn.setEnabled(false);
				mMinusBtn.setEnabled(true);

				if ((currentNumber != (6 - thankfulLevel)))
					currentNumber++;
			} else {
				mPlusBtn.setEnabled(true);
				mMinusBtn.setEnabled(true);
				currentNumber++;
			}
		}

		mBuyFruitNum.setText(String.valueOf(currentNumber) + getString(R.string.fruit_unit));

		// Example: a count of 3 gives 3 * 30 = 90 as the value passed to the formatter.
		String fruitTotalPrice = NumberFormatter.format(currentNumber * 30, 2);
		mTotalPrice.setText("¥ " + fruitTotalPrice);
	}

	/**
	 * Shows only the verification prompt and its button when the phone is unverified; otherwise
	 * hands over to applyStatusBarStyle. Runs on creation and again after returning from phone
	 * verification.
	 */
	private void registerNetworkReceiver() {
		if (!AppConfig.loginBean.IsPhoneVerified) {
			mTopLeveLayout.setVisibility(View.GONE);
			mUnTopLeveLayout.setVisibility(View.GONE);
			mNotVerfylayout.setVisibility(View.VISIBLE);
			ImageView mImageView = (ImageView) findViewById(R.id.no_data_icon);
			mImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.not_identity_verified_icon));
			TextView mTextView = (TextView) findViewById(R.id.no_data_tip);
			mTextView.setText(R.string.not_identity_verified_tip);
			mGoVerify.setVisibility(View.VISIBLE);
			mGoVerify.setText(R.string.go_verify);
		} else {
			applyStatusBarStyle();
		}
	}

	/**
	 * Redraws from AppConfig.loginBean.ThankfulLevel. Above 5 only the top-level view shows. Otherwise
	 * the count starts at its maximum, 6 - level. Example: at level 2 the count is 4 and the total
	 * is 120.
	 */
	private void applyStatusBarStyle() {
		setRightDrawable(R.drawable.record_selector);
		thankfulLevel = AppConfig.loginBean.ThankfulLevel;
		if (thankfulLevel > 5) {
			mTopLeveLayout.setVisibility(View.VISIBLE);
			mUnTopLeveLayout.setVisibility(View.GONE);
			mNotVerfylayout.setVisibility(View.GONE);
			TextView topTextView = (TextView) findViewById(R.id.top_level_thankful_fruit_view);
			topTextView.setText(Html.fromHtml(String.format(getString(R.string.thankful_fruit_top_level))));
		} else {
			mTopLeveLayout.setVisibility(View.GONE);
			mUnTopLeveLayout.setVisibility(View.VISIBLE);
			mNotVerfylayout.setVisibility(View.GONE);

			// Plus starts disabled because the count starts at its maximum. Minus is disabled only
			// at level 5, where that maximum is already the minimum of 1.
			mPlusBtn.setEnabled(false);

			if (thankfulLevel != 5) {
				mMinusBtn.setEnabled(true);
			} else {
				mMinusBtn.setEnabled(false);
			}

			TextView mCurrentLevel = (TextView) findViewById(R.id.thankful_current_level);
			mCurrentLevel.setText(Html.fromHtml(String.format(getString(R.string.thankful_fruit_level), thankfulLevel)));

			TextView mRecommendLevel = (TextView) findViewById(R.id.thankful_recommend_level);
			mRecommendLevel.setText(Html.fromHtml(String.format(getString(R.string.thankful_recommend_level),
					(6 - thankfulLevel))));

			String fruitTotalPrice = NumberFormatter.format((6 - thankfulLevel) * 30, 2);
			mTotalPrice.setText("¥ " + fruitTotalPrice);
			mBuyFruitNum.setText(String.valueOf(6 - thankfulLevel) + getString(R.string.fruit_unit));
		}
	}

	/**
	 * Payload of the level request's response; only ThankfulLevel is read from it.
	 */
	public class FruitBean extends BaseBean {

		private static final long serialVersionUID = 1L;
		public int ThankfulLevel;
	}

	@OnClick({ R.id.look_fans, R.id.invited_fans, R.id.thankful_minus_btn, R.id.thankful_plus_btn, R.id.right_image,
			R.id.left_view, R.id.fruit_purchase_now, R.id.no_data_red_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_red_btn:
			startActivityForResult(new Intent(this, PhoneAuthActivity.class), phoneAuthRequestCode);
			break;
		case R.id.left_view:
			Intent mIntent = new Intent();
			// Tells the caller whether the level was fetched again, so it can decide whether to
			// redraw.
			mIntent.putExtra(BUY_SUCCED_FRUIT_LEVEL, levelRefreshed);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.right_image:
			Intent intent = new Intent();
			// Order type 2 is also the type sent with the purchase request. A RESULT_OK return
			// from this list triggers a level refresh.
			intent.putExtra("OrderType", 2);
			intent.putExtra("OrderTitle", getString(R.string.user_fruit_record));
			intent.setClass(this, com.mm.advert.watch.order.OrderActivity.class);
			startActivityForResult(intent, orderRequestCode);
			break;
		case R.id.look_fans:
			Intent fransIntent = new Intent(this, ThxShareActivity.class);
			startActivity(fransIntent);
			break;
		case R.id.invited_fans:
			ApiHelper.shareByKeyOnly(this,ApiHelper.inviteFansKey);
			break;
		case R.id.thankful_minus_btn:
			setTranslucentStatus(true);
			break;
		case R.id.thankful_plus_btn:
			setTranslucentStatus(false);
			break;
		case R.id.fruit_purchase_now:
			registerResumeCallback();
			break;
		}
	}

	/**
	 * These codes tell apart the three screens started for a result; onActivityResult branches on
	 * them.
	 */
	private final int payRequestCode = 123;
	private final int phoneAuthRequestCode = 1234;
	private final int orderRequestCode = 1235;

	/**
	 * Posts a type 2 order for the displayed count, again read from the first character of its
	 * text. On success, a non-null parsed order opens the payment screen for a result. On error,
	 * the failure view's click calls this method again, which reads the count again.
	 */
	private void registerResumeCallback() {
		int currentNumber = Integer.parseInt(mBuyFruitNum.getText().toString().substring(0, 1));

		RequestParams params = new RequestParams();
		params.put("OrderType", 2);
		params.put("ItemCount", currentNumber);

		showProgress(VipOrderApi.requestOrderList(this, params, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				BeanOrder orderBean = VipOrderApi.parseBeanOrder(response.toString());
				if (orderBean != null) {
					Intent intent = new Intent(TankfulFruitActivity.this, ActivityPaymentSelectMain.class);
					intent.putExtra("order_bean_key", orderBean);
					startActivityForResult(intent, payRequestCode);
				}
			}

			@Override
			public void onError(int code, String message) {
				closeProgress();
				showFailedView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						registerResumeCallback();
					}
				});
			}
		}), false);
	}

	/**
	 * Fetches the current level. If Gson cannot parse the response, the stored level stays
	 * unchanged, but levelRefreshed is still set and the view is redrawn.
	 */
	private void unregisterResumeCallback() {
		showProgress(
				RequestManager.getInstance(this).post(ApiUrls.THANKFUL_LEVEL, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						BaseResponseBean<FruitBean> bs = null;
						try {
							Gson gs = new Gson();
							// The TypeToken keeps the generic FruitBean argument, which a plain
							// class literal would lose to erasure.
							bs = gs.fromJson(response.toString(),
									new TypeToken<BaseResponseBean<FruitBean>>() {
									}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bs != null) {
							AppConfig.loginBean.ThankfulLevel = bs.Data.ThankfulLevel;
						}
						levelRefreshed = true;
						applyStatusBarStyle();
					}

					@Override
					public void onError(int code, String message) {
						closeProgress();
						showMsg(ApiHelper.parseErrorDesc(message), R.string.tip);
					}
				}),
				false);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Payment and order-record results skip super and refresh the level only on RESULT_OK; a
		// cancelled return leaves the view as it was.
		if (requestCode == payRequestCode || requestCode == orderRequestCode) {
			if (resultCode == RESULT_OK) {
				unregisterResumeCallback();
			}
		} else {
			// The verification check re-runs whatever the result code, so a cancelled verification
			// shows the prompt again.
			if (requestCode == phoneAuthRequestCode) {
				registerNetworkReceiver();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
