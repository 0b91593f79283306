/*
 * Shows the signed-in user's VIP level and lets them choose how many levels to buy, with price and
 * points scaled by that count. registerNetworkReceiver builds the header and level picker from
 * AppConfig.loginBean. The chosen level lives in the static mTempVipLevel, which the plus and
 * minus buttons and VipLevelPicture all write; the picture reports drags through
 * VipLevelChangeListener. Buying runs applyStatusBarStyle, which creates an order and opens the
 * payment screen. An OK result from payment or from the order record calls registerResumeCallback,
 * which re-fetches the level and rebuilds the screen, and leaving returns whether such a refresh
 * succeeded.
 */
package com.mm.advert.watch.uservip;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.BeanOrder;
import com.mm.advert.watch.order.OrderActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

/**
 * 用户VIP
 * 
 */
public class UserVipActivity extends BaseActivity {

	@ViewInject(R.id.right_view)
	private TextView mRightView;
	@ViewInject(R.id.layout_scoroll_vip)
	private ScrollView mScrollView;
	/**
	 * Created once, on the first build below the top level, and re-added to mLevelViewLayout on
	 * later builds, so its listener and layout params carry over across refreshes.
	 */
	private VipLevelPicture mLevelPicture;
	@ViewInject(R.id.layout_change_vip_level_view)
	private FrameLayout mLevelViewLayout; // 等级视图容器
	@ViewInject(R.id.layout_unreach_top_level)
	private LinearLayout mUnReachTopLeveLayout; // 不是最高等级的显示布局
	@ViewInject(R.id.layout_reach_top_level)
	private LinearLayout mReachTopLeveLayout; // 继续升级和当前最高等级
	@ViewInject(R.id.reduce_vip_level)
	private Button mReduceBtn; // 减等级
	@ViewInject(R.id.increment_vip_level)
	private Button mIncrementBtn; // 加等级
	@ViewInject(R.id.change_to_vip_level)
	private TextView mChangeToLevel; // 将升级成
	@ViewInject(R.id.buy_vip_price)
	private TextView mTotalprice; // 该等级对应的价格

	@ViewInject(R.id.user_img)
	private RoundedImageView mUserImg;
	@ViewInject(R.id.user_vip_symbol)
	private ImageView mVipLevelImg;

	@ViewInject(R.id.promote_vip_img)
	private TextView mPromoteVip;
	@ViewInject(R.id.unpromote_vip_img)
	private TextView mUnPromoteVip;
	@ViewInject(R.id.promote_sliver_img)
	private TextView mPromoteSliver;
	@ViewInject(R.id.unpromote_sliver_img)
	private TextView mUnPromoteSliver;
	@ViewInject(R.id.promote_cash_img)
	private TextView mPromoteCash;
	@ViewInject(R.id.unpromote_cash_img)
	private TextView mUnPromoteCash;

	/**
	 * Level read from AppConfig.loginBean at each rebuild; every price and point count is based on
	 * the distance from it.
	 */
	private int mCurrentVipLevel;
	/**
	 * Target level, static so VipLevelPicture can read it when drawing and write it while
	 * dragging. During a drag it can equal mCurrentVipLevel, which is why every count below is
	 * floored at 1.
	 */
	public static int mTempVipLevel;
	// 默认购买1个
	private int mBuyCount = 1;

	public static final String BUY_SUCCED_VIP_LEVEL = "buyFruitLater";

	// 是否购买成功
	private boolean mHasPurchased = false;

	/**
	 * Request codes that let onActivityResult tell payment and order-record returns from others;
	 * both trigger a refresh on RESULT_OK.
	 */
	private final int mPayRequestCode = 124;
	private final int mOrderRequestCode = 125;

	/**
	 * Rebuilds the header and the level picker from AppConfig.loginBean.VipLevel. It runs when the
	 * content is added and again after each successful level refresh. Level 7 is the top level.
	 */
	private void registerNetworkReceiver() {
		// 更新VIP等级
		mCurrentVipLevel = AppConfig.loginBean.VipLevel;
		boolean reachTopLevel = false;
		if (mCurrentVipLevel == 7) {
			reachTopLevel = true;
		}
		mScrollView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.user_name)).setText(AppConfig.loginBean.UserName);

		ImageLoader.getInstance(this).displayImage(AppConfig.loginBean.PhotoUrl, mUserImg,
				ImageUtils.buildDisplayOptions(3008));

		// Levels outside 1 to 7 match no case and leave the badge background unchanged.
		switch (mCurrentVipLevel) {
		case 1:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip1);
			break;
		case 2:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip2);
			break;
		case 3:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip3);
			break;
		case 4:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip4);
			break;
		case 5:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip5);
			break;
		case 6:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip6);
			break;
		case 7:
			mVipLevelImg.setBackgroundResource(R.drawable.icon_circle_vip7);
			break;
		}

		// 当前等级不能享受优惠的每日任务
		if (mCurrentVipLevel < 1) {
			mPromoteSliver.setVisibility(View.GONE);
			mPromoteCash.setVisibility(View.GONE);
			mUnPromoteSliver.setVisibility(View.VISIBLE);
			mUnPromoteCash.setVisibility(View.VISIBLE);

			mPromoteVip.setVisibility(View.GONE);
			mUnPromoteVip.setVisibility(View.VISIBLE);
			// 可以享受优惠的等级
		} else if (mCurrentVipLevel > 6) {
			mPromoteSliver.setVisibility(View.VISIBLE);
			mPromoteCash.setVisibility(View.VISIBLE);
			mUnPromoteSliver.setVisibility(View.GONE);
			mUnPromoteCash.setVisibility(View.GONE);

			mPromoteVip.setVisibility(View.VISIBLE);
			mUnPromoteVip.setVisibility(View.GONE);

		} else {
			mPromoteSliver.setVisibility(View.VISIBLE);
			mPromoteCash.setVisibility(View.VISIBLE);
			mUnPromoteSliver.setVisibility(View.GONE);
			mUnPromoteCash.setVisibility(View.GONE);

			mPromoteVip.setVisibility(View.VISIBLE);
			mUnPromoteVip.setVisibility(View.GONE);
		}

		if (reachTopLevel) {
			// 进入的是最高等级，不能升级
			mUnReachTopLeveLayout.setVisibility(View.GONE);
			mReachTopLeveLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.top_vip_level))
					.setText(Html.fromHtml(String.format(getString(R.string.reach_top_level))));
			((TextView) findViewById(R.id.everyday_get_sliver))
					.setText(Html.fromHtml(String.format(getString(R.string.everyday_get_sliver))));
			((TextView) findViewById(R.id.everyday_get_cash))
					.setText(Html.fromHtml(String.format(getString(R.string.everyday_get_cash))));

		} else {
			// 默认升级一级，减等级按钮不可点
			mReduceBtn.setEnabled(false);
			// Default selection is one level above the current one: for current 3 this gives
			// target 4, count 1, price 30 and 3000 points.
			mTempVipLevel = mCurrentVipLevel + 1;
			mBuyCount = 1;
			// The reused picture is detached here before addView below, because adding a view that
			// still has a parent throws.
			mLevelViewLayout.removeAllViews();

			if (mLevelPicture == null) {
				mLevelPicture = new VipLevelPicture(UserVipActivity.this);
				// Picker height is 12% of the screen height; its width fills the container.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (0.12 * ResourceUtils.getScreenHeight()));
				mLevelPicture.setLayoutParams(params);
				mLevelPicture.invalidate();
				mLevelPicture.setVipTextViewListener(new VipLevelChangeListener());
			}
			mLevelViewLayout.addView(mLevelPicture);

			// 默认升级一级总共需要支付的费用
			mTotalprice.setText("¥ " + NumberFormatter.format(mPricePerLevel, 2));
			// 默认升级一级
			mChangeToLevel
					.setText(Html.fromHtml(String.format(getString(R.string.change_vip_level),
							mTempVipLevel, mPointsPerLevel)));

			// At level 6 the default target is already 7, so plus starts disabled; below that at
			// least one more level can be added.
			mIncrementBtn.setEnabled(mCurrentVipLevel < 6);
		}

	}

	// 一个等级的价格(单位元)
	private final double mPricePerLevel = 30;
	// 一个等级的点数
	private final int mPointsPerLevel = 3000;

	/**
	 * Inflates the layout first, because registerNetworkReceiver looks views up with findViewById.
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_user_vip);
		setTitle(R.string.user_vip);
		this.setRightDrawable(R.drawable.record_selector);

		registerNetworkReceiver();
	}

	/**
	 * 请求创建VIP购买订单
	 */
	private void applyStatusBarStyle() {
		// 共有参数
		RequestParams params = new RequestParams();
		// OrderType 5 is the same value the order-record screen receives in onClick; ItemCount is
		// the number of levels chosen.
		params.put("OrderType", 5);
		params.put("ItemCount", mBuyCount);
		String requestHandle = VipOrderApi.requestOrderList(this, params,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int errorCode, String errorDesc) {
						closeProgress();
						// The failure view's click re-runs this method, using whatever mBuyCount
						// holds at that moment.
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 重新请求创建订单
								applyStatusBarStyle();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						// A null order from parsing only closes the progress; no screen opens.
						BeanOrder order = VipOrderApi.parseBeanOrder(response.toString());
						if (order != null) {
							Intent intent = new Intent(UserVipActivity.this,
									ActivityPaymentSelectMain.class);
							intent.putExtra("order_bean_key", order);
							startActivityForResult(intent,mPayRequestCode);
						}
					}
				});
		showProgress(requestHandle, false);
	}

	/**
	 * 返回回调
	 */
	
	 @Override protected void onActivityResult(int requestCode, int resultCode,
	 Intent data) { 
		 
		 // A result other than RESULT_OK from these two screens is dropped without a refresh;
		 // other request codes go to the superclass.
		 if (requestCode == mPayRequestCode || requestCode == mOrderRequestCode) { 
			 if(resultCode == RESULT_OK){
				 registerResumeCallback();
			 } 
		 } else { 
			 super.onActivityResult(requestCode, resultCode, data); 
		 }
	 }
	 
	 
	/**
	 * 支付或查看记录返回之后刷新VIP等级
	 */
	private void registerResumeCallback() {
		// Fetches the VIP level, stores it in AppConfig.loginBean, then redraws the screen with it.
		// If parsing fails, the old level is kept but the screen is still redrawn.
		String requestHandle = RequestManager.getInstance(this).post(ApiUrls.PRIVILEGE_VIP,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int errorCode, String errorDesc) {
						closeProgress();
						// On error the screen keeps its current state and only a message is shown;
						// mHasPurchased is not set.
						showMsg(ApiHelper.parseErrorDesc(errorDesc), R.string.tip);
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						BaseResponseBean<PrivilegeVipBean> vipResponseBean = null;
						try {
							vipResponseBean = new Gson().fromJson(response.toString(),
									new TypeToken<BaseResponseBean<PrivilegeVipBean>>() {
									}.getType());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (vipResponseBean != null) {
							AppConfig.loginBean.VipLevel = vipResponseBean.Data.VipLevel;
						}
						// Set even when parsing failed, as long as the request itself succeeded.
						mHasPurchased = true;
						// 刷新界面
						registerNetworkReceiver();
					}
				});
		showProgress(requestHandle, false);
	}

	/**
	 * Single handler for the picker buttons, purchase, back arrow and record icon. The plus and
	 * minus cases keep the same button rule: minus is enabled only above mCurrentVipLevel + 1,
	 * plus only below 7.
	 */
	@OnClick({ R.id.vip_look, R.id.reduce_vip_level, R.id.increment_vip_level, R.id.vip_purchase_now,
			R.id.left_view, R.id.right_image })
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the order record for OrderType 5; an OK return refreshes the level just as a
		// payment does.
		case R.id.right_image:
			Intent intent = new Intent();
			intent.putExtra("OrderType", 5);
			intent.putExtra("OrderTitle", getString(R.string.user_vip_record));
			intent.setClass(this, OrderActivity.class);
			startActivityForResult(intent,mOrderRequestCode);
			break;

		// 查看特权
		case R.id.vip_look:
			Intent WebView = new Intent(UserVipActivity.this, WebViewActivity.class);
			WebView.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey48);
			UserVipActivity.this.startActivity(WebView);
			break;
		case R.id.reduce_vip_level:

			// 前端减等级
			if (mTempVipLevel > mCurrentVipLevel) {
				mTempVipLevel--;
				// Clearing mDragging makes the next draw snap the thumb to the column of
				// mTempVipLevel instead of the last touch point.
				mLevelPicture.mDragging = false;
				// Example: current 2, target 4 lowered to 3 gives count 1, price 30 and 3000
				// points.
				mBuyCount = mTempVipLevel - mCurrentVipLevel;
				if (mBuyCount < 1) {
					mBuyCount = 1;
				}
				mChangeToLevel
						.setText(Html.fromHtml(String.format(getString(R.string.change_vip_level),
								mTempVipLevel, mPointsPerLevel * mBuyCount)));
				mTotalprice
						.setText("¥ " + NumberFormatter.format(mPricePerLevel * mBuyCount, 2));
				mLevelPicture.postInvalidate();
			}
			if (mTempVipLevel == mCurrentVipLevel + 1) {
				mReduceBtn.setEnabled(false);
			} else {
				mReduceBtn.setEnabled(true);
			}

			if (mTempVipLevel < 7) {
				mIncrementBtn.setEnabled(true);
			} else {
				mIncrementBtn.setEnabled(false);
			}

			break;
		case R.id.increment_vip_level:
			// 前端加等级
			if (mTempVipLevel < 7) {
				mTempVipLevel++;
				mLevelPicture.mDragging = false;
				// Example: current 3, target 5 raised to 6 gives count 3, price 90 and 9000
				// points.
				mBuyCount = mTempVipLevel - mCurrentVipLevel;
				if (mBuyCount < 1) {
					mBuyCount = 1;
				}
				mTotalprice
						.setText("¥ " + NumberFormatter.format(mPricePerLevel * mBuyCount, 2));
				mChangeToLevel
						.setText(Html.fromHtml(String.format(getString(R.string.change_vip_level),
								mTempVipLevel, mPointsPerLevel * mBuyCount)));
				mLevelPicture.postInvalidate();
			}

			if (mTempVipLevel > 6) {
				mIncrementBtn.setEnabled(false);
			} else {
				mIncrementBtn.setEnabled(true);
			}

			if (mTempVipLevel > mCurrentVipLevel + 1) {
				mReduceBtn.setEnabled(true);
			} else {
				mReduceBtn.setEnabled(false);
			}
			break;
		case R.id.vip_purchase_now:
			applyStatusBarStyle();
			break;

		// The back arrow and the hardware back key in onKeyDown return the same RESULT_OK intent,
		// so the caller sees whether a refresh succeeded on either path.
		case R.id.left_view:
			Intent returnIntent = new Intent();
			returnIntent.putExtra(BUY_SUCCED_VIP_LEVEL, mHasPurchased);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		}
	}

	/**
	 * 滑动改变等级监听
	 */
	public class VipLevelChangeListener implements VipLevelPicture.OnLevelChangeListener {
		@Override
		public void onLevelChanged() {

			if (mTempVipLevel < 7) {
				mIncrementBtn.setEnabled(true);
				if (mTempVipLevel > mCurrentVipLevel + 1) {
					mReduceBtn.setEnabled(true);
				} else {
					mReduceBtn.setEnabled(false);
				}
			} else {
				mIncrementBtn.setEnabled(false);
				mReduceBtn.setEnabled(mTempVipLevel > mCurrentVipLevel + 1);
			}
			// Mid-drag the picture may report the current level itself, which gives 0 here.
			// Flooring to 1 and raising the shown level below keep the text at a one-level
			// purchase. Example: current 3 dragged left gives count 1, shown level 4, 3000 points
			// and price 30.
			mBuyCount = mTempVipLevel - mCurrentVipLevel;
			if (mBuyCount < 1) {
				mBuyCount = 1;
			}

			// At level 6 the only possible target is 7, so plus stays disabled whatever branch ran
			// above.
			if (mCurrentVipLevel == 6) {
				mIncrementBtn.setEnabled(false);
			}

			int vipLevel = mTempVipLevel;
			if (vipLevel <= mCurrentVipLevel) {
				vipLevel = mCurrentVipLevel + 1;
			}

			mChangeToLevel.setText(Html.fromHtml(String.format(getString(R.string.change_vip_level),
					vipLevel, mPointsPerLevel * mBuyCount)));
			mTotalprice.setText("¥ " + NumberFormatter.format(mPricePerLevel * mBuyCount, 2));
		}
	}

	/**
	 * Back is consumed here so the result intent is set before finish; other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(BUY_SUCCED_VIP_LEVEL, mHasPurchased);
			setResult(RESULT_OK, returnIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
