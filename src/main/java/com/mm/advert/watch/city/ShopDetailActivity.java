/*
 * Shows one shop's details. addViewIntoContent reads the shop id from the intent and calls
 * registerNetworkReceiver, which requests the shop info; on success it parses the result into
 * shopDetail and calls applyStatusBarStyle to fill the texts, banner, goods list and map data.
 * Several click handlers and the back key check shopDetail for null, so they do nothing until that
 * request has succeeded. setTranslucentStatus keeps the follow icon and shopDetail.IsAtte in step,
 * and leaving with IsAtte 0 sets RESULT_OK. The banner's auto scroll starts in onResume and stops
 * in onPause.
 */
package com.mm.advert.watch.city;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商铺详情页
 */
public class ShopDetailActivity extends BaseActivity
{
	@ViewInject(R.id.custom_middle_view)
	private TextView mTvTitle;
	@ViewInject(R.id.city_shop_top_focus)
	private ImageView mFollow;
	@ViewInject(R.id.shop_phone)
	private ImageView mTvShopPhone;
	@ViewInject(R.id.shop_name)
	private TextView mTvShopName;
	@ViewInject(R.id.shop_distance)
	private TextView mTvShopDistance;
	@ViewInject(R.id.shop_open_time)
	private TextView mTvShopOpenTime;
	@ViewInject(R.id.shop_address)
	private TextView mTvShopAdress;
	@ViewInject(R.id.shop_user_score)
	private RatingBar mTvShopScore;
	@ViewInject(R.id.shop_user_score_tip)
	private TextView mTvShopScoreTip;
	@ViewInject(R.id.shop_evaluate_count)
	private TextView mTvShopEvaluateCount;
	@ViewInject(R.id.shop_introduce)
	private TextView mTvShopIntroduce;
	@ViewInject(R.id.shop_goods_empty_tip)
	private TextView mTvShopGoodsEmptyTip;
	@ViewInject(R.id.shop_goods_list)
	private AdapterListView mTvShopGoodsList;
	@ViewInject(R.id.shop_two_code)
	private TextView mTvShopTwoCode;
	@ViewInject(R.id.auto_image_layout)
	private LinearLayout mLlAutoLayout;
	// 店铺ID
	public long mShopId;
	// 店铺详情Bean
	private ShopDetailBean shopDetail;
	private ShopGoodsAdapter goodsAdapter;
	private ArrayList<ShopGoodsBean> products;
	private ShopBanner imageBanner;
	@ViewInject(R.id.shop_introduce_more)
	private LinearLayout mLlCertMore;
	@ViewInject(R.id.shop_cert_introduce_parent_layout)
	private LinearLayout mLlCertParentLayout;
	@ViewInject(R.id.shop_cert_introduce_layout)
	private LinearLayout mLlCertLayout;
	// 地图中的区域数据
	private AreaBean mapArea;
	
	@SuppressWarnings("deprecation")
	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_city_shop_detail);
		setHeadVisible(false);
		enablePickSilverBtn();
		// The shop id falls back to -1 when the extra is missing, and that value is sent to the
		// request unchanged.
		mShopId = IntentUtils.getLongExtra(getIntent(), "shop_id", -1L);
		// mapArea is built before any data arrives, so the address click always has a bean to
		// pass; the shop's coordinates and name are filled in only after a successful load.
		mapArea = new AreaBean();
		mapArea.PutRegionalType = 1;
		mapArea.LocationType = 2;
		mTvTitle.setText(R.string.shop_detail_title);
		// Starts the shop info request; the page content stays unfilled until it succeeds.
		registerNetworkReceiver();
	}
	
	private void registerNetworkReceiver()
	{
		// Both callbacks close the progress shown here. On error, the failed view's click calls
		// this same method again, so the user can retry any number of times.
		showProgress(ShopApi.requestShopInfo(ShopDetailActivity.this, mShopId, new ApiRequestHandler<JSONObject>(this)
			{
				
				@Override
				public void onError(int statuCode, String errorCode)
				{
					closeProgress();
					showFailedView(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View arg0)
							{
								registerNetworkReceiver();
							}
						});
				}
				
				@Override
				public void onSuccess(JSONObject result)
				{
					closeProgress();
					// If parsing yields null, applyStatusBarStyle skips everything and the page
					// stays unfilled.
					shopDetail = ShopApi.parseShopDetail(result.toString());
					applyStatusBarStyle();
				}
			}), false);
	}
	
	private void applyStatusBarStyle()
	{
		if (shopDetail != null)
		{
			// Until this line runs, imageBanner is null, and onPause and onResume skip the auto
			// scroll calls.
			imageBanner = new ShopBanner(this, mLlAutoLayout, shopDetail.ShopImgList);
			// products is a new list holding the parsed goods, so a null Products gives the
			// adapter an empty list instead of null.
			products = new ArrayList<ShopGoodsBean>();
			if (shopDetail.Products != null)
				products.addAll(shopDetail.Products);
			// Must come after products is built, because it hands that list to the adapter.
			registerResumeCallback();
			// IsAtte 0 shows the selector icon; any other value shows the selected icon.
			if (shopDetail.IsAtte == 0)
				mFollow.setImageResource(R.drawable.city_shop_top_focus_selector);
			else
				mFollow.setImageResource(R.drawable.city_shop_top_focus_selected);
			// Consuming every touch keeps the rating bar display-only, so the user cannot change
			// the shown score.
			mTvShopScore.setOnTouchListener(new View.OnTouchListener()
				{
					
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return true;
					}
				});
			mTvShopName.setText(shopDetail.ShopName + "");
			mTvShopDistance.setText(shopDetail.Distance + "");
			mTvShopOpenTime.setText(shopDetail.OpenTime + "");
			mTvShopAdress.setText(shopDetail.Address + "");
			mTvShopScore.setRating((float) shopDetail.AvgRate);
			mTvShopScoreTip.setText(ResourceUtils.getFormattedString(
					R.string.shop_evaluate_score_tip, NumberFormatter.format(shopDetail.AvgRate, 1)
							+ ""));
			mTvShopEvaluateCount.setText(ResourceUtils.getFormattedString(
					R.string.shop_evaluate_count_tip, shopDetail.RateCount
							+ ""));
			mTvShopIntroduce.setText(shopDetail.Comment + "");
			// The empty tip shows when Products is null or has no items.
			if (shopDetail.Products != null && shopDetail.Products.size() > 0)
			{
				mTvShopGoodsEmptyTip.setVisibility(View.GONE);
			} else
			{
				mTvShopGoodsEmptyTip.setVisibility(View.VISIBLE);
			}
			// The expand link is shown only when there is at least one certificate URL.
			if (shopDetail.Certs != null && shopDetail.Certs.size() > 0)
			{
				mLlCertMore.setVisibility(View.VISIBLE);
			} else
			{
				mLlCertMore.setVisibility(View.GONE);
			}
			// After this, the address click opens the map at the shop's coordinates, with the shop
			// name as the detail address.
			mapArea.LocationType = 2;
			mapArea.Lat = shopDetail.Lat;
			mapArea.Lng = shopDetail.Lng;
			mapArea.DetailAddress = shopDetail.ShopName;
		}
	}
	
	private void registerResumeCallback()
	{
		goodsAdapter = new ShopGoodsAdapter(this, products);
		mTvShopGoodsList.setAdapter(goodsAdapter);
	}
	
	@OnClick({ R.id.customer_left_view, R.id.city_shop_top_share, R.id.city_shop_top_focus, R.id.city_shop_top_complain,
			R.id.shop_two_code, R.id.shop_user_score_layout, R.id.shop_phone, R.id.shop_address, R.id.shop_introduce_more })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.shop_user_score_layout:
				// Uses the parsed ShopId rather than mShopId, so the evaluation list opens only
				// after a successful load.
				if (shopDetail != null)
				{
					Intent intent = new Intent(ShopDetailActivity.this,
							EvaluateListActivity.class);
					intent.putExtra("shop_id", shopDetail.ShopId);
					startActivity(intent);
				}
				break;
			case R.id.shop_address:// 地址
				Intent intent = new Intent(this, MapSelectActivity.class);
				intent.putExtra("mapTitleKey", ResourceUtils.getStringById(R.string.shop_detail_map_title));
				// mapArea is set in addViewIntoContent; before the shop info arrives it carries no
				// coordinates.
				if (mapArea != null)
					intent.putExtra("mapDataKey", mapArea);
				intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_ONLY);
				intent.putExtra("mapViewPosition", true);
				startActivity(intent);
				break;
			case R.id.shop_phone:// 打电话
				if (shopDetail != null
						&& !TextUtils.isEmpty(shopDetail.Phone))
					PhoneDialer.showDialDialog(this, shopDetail.Phone, R.string.is_call_tip);
				break;
			case R.id.customer_left_view:
				// Same rule as onKeyDown: RESULT_OK is set only when the shop loaded and IsAtte is
				// 0, so both ways of leaving report the same result.
				if (shopDetail != null && shopDetail.IsAtte == 0)
					setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.city_shop_top_share:// 分享
				ApiHelper.shareByKeyOnly(this, ApiHelper.hashKey3);
				break;
			case R.id.city_shop_top_focus:// 关注
				// Passes true when the shop is currently followed (IsAtte 1), and
				// setTranslucentStatus then switches it to the opposite state.
				if (shopDetail != null)
					setTranslucentStatus(shopDetail.IsAtte == 1);
				break;
			case R.id.city_shop_top_complain:// 投诉
				new ComplainDialog(this).show(shopDetail);
				break;
			case R.id.shop_two_code:
				if (shopDetail != null)
				{
					Intent intent_two = new Intent(this,
							ShopTwoCodeActivity.class);
					intent_two.putExtra("shop_detail_bean", shopDetail);
					intent_two.putExtra("key_shop_type", 2);
					startActivity(intent_two);
				}
				break;
			case R.id.shop_introduce_more:
				// Expanding hides the expand link and adds one ImageView per certificate URL, with
				// px20 of bottom padding, loaded through ImageLoader.
				if (mLlCertParentLayout.getVisibility() == View.GONE)
				{
					mLlCertParentLayout.setVisibility(View.VISIBLE);
					mLlCertMore.setVisibility(View.GONE);
					mLlCertLayout.setVisibility(View.VISIBLE);
					int padding = ResourceUtils.getDimensionPixelSize(R.dimen.px20);
					for (int i = 0; i < shopDetail.Certs.size(); i++)
					{
						ImageView imageView = new ImageView(this);
						imageView.setPadding(0, 0, 0, padding);
						mLlCertLayout.addView(imageView);
						ImageLoader.getInstance(this).displayImage(shopDetail.Certs.get(i), imageView);
					}
				} else
				{
					// Collapsing hides the whole certificate section and shows the expand link
					// again.
					mLlCertParentLayout.setVisibility(View.GONE);
					mLlCertMore.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Reports RESULT_OK on the back key only when the shop loaded and IsAtte is 0, then lets
		// the base class handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && shopDetail != null && shopDetail.IsAtte == 0)
			setResult(Activity.RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (imageBanner != null)
			imageBanner.stopAutoScroll();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (imageBanner != null)
			imageBanner.startAutoScroll();
	}
	
	/**
	 * 关注/取消关注店铺
	 */
	private void setTranslucentStatus(final boolean isTranslucent)
	{
		// isTranslucent is the current state, and the request carries !isTranslucent. Example:
		// IsAtte 1 → click → call with true → false is sent → on success the selector icon is
		// shown and IsAtte becomes 0. On error only a toast shows, and the icon and IsAtte stay
		// unchanged.
		showProgress(ItemsApi.queryItems(this, shopDetail.ShopId, 50, null, !isTranslucent,
				new ApiRequestHandler<JSONObject>(this)
					{
						
						@Override
						public void onError(int statuCode, String errorCode)
						{
							closeProgress();
							ToastUtils.show(ShopDetailActivity.this, ApiHelper.parseErrorDesc(errorCode));
						}
						
						@Override
						public void onSuccess(JSONObject result)
						{
							closeProgress();
							ToastUtils.show(ShopDetailActivity.this, ApiHelper.getErrorMessage(result));
							if (isTranslucent)
							{
								mFollow.setImageResource(R.drawable.city_shop_top_focus_selector);
								shopDetail.IsAtte = 0;
							} else
							{
								mFollow.setImageResource(R.drawable.city_shop_top_focus_selected);
								shopDetail.IsAtte = 1;
							}
						}
					}), false);
	}
}
