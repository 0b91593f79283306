/*
 * Merchant home page. It first loads the shop header from the shop_id intent extra. Only after
 * that header parses does it fill CommonHeaderView and run a product search into a pull-to-refresh
 * grid. The sort buttons change categoryType and rerun the same search. Follow state is kept in
 * followCount and isFollowed. These change through follow and unfollow calls, or through the
 * result returned by BusinessMerchantDetailActivity, which is started for result. Consulting is
 * gated by the verification dialog and the login's status fields.
 */
package com.mm.advert.watch.businessdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.NameAuthActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.store.SearchProductAdapter;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mm.advert.watch.store.productdetails.ProductConsultActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CommonHeaderView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家详情页面
 * 
 */
public class BusinessDetailActivity extends BaseActivity {
	/**
	 * Intent keys: SHOP_ID, COMEFROM and WHICH_TAB are read from the starting intent. The
	 * MERCHANT_* keys are sent to the merchant detail screen and read back from its result.
	 */
	public static final String COMEFROM = "comefrom";
	/** 查看商家入口的常量 **/
	public static final String SHOP_ID = "shop_id";
	public static final String MERCHANT_NAME = "merchant_name";
	public static final String MERCHANT_FOLLOW_COUNT = "merchant_follow_count";
	public static final String MERCHANT_LEVEL = "merchant_level";
	public static final String MERCHANT_URL = "merchant_url";
	public static final String MERCHANT_FOLLOW_STATE = "merchan_follow_count_state";
	public static final String WHICH_TAB = "which_tab";

	/** came from 进入详情页面的入口 **/
	private int comeFrom;
	private int whichTab;
	private long shopId;
	private ShopHeadBean shopHead;
	/**
	 * Created on the first product search. Each later search calls reload on the same instance
	 * with the new parameters.
	 */
	private SearchProductAdapter adapter;
	// 排序方式，同时作为搜索类型
	private int categoryType = 1;
	// 购买类型
	private int buyType = 0;
	// 服务类型
	private int serveType = 0;
	// 地点
	private int shipCity = 0;
	// 显示分类的ID
	private List<Integer> cateIds = new ArrayList<Integer>();
	// 子类标类别ID
	private List<Integer> subCateIds = new ArrayList<Integer>();

	/**
	 * Request code for the merchant detail screen; onActivityResult only acts on results carrying
	 * this code.
	 */
	public static final int MERCHANT_FOLLOW_NUM = 9568;
	@ViewInject(R.id.merchant_back)
	private CommonHeaderView mMerchantHeader;
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshGridView mGridView;

	@ViewInject(R.id.category_btn_one_tv)
	private TextView mCategoryOneText;
	@ViewInject(R.id.category_btn_two_tv)
	private TextView mCategoryTwoText;
	@ViewInject(R.id.category_btn_three_tv)
	private TextView mCategoryThreeText;
	@ViewInject(R.id.category_btn_four_tv)
	private TextView mCategoryFourText;
	/**
	 * Local follow count. It starts from the shop header, changes by one on each successful follow
	 * or unfollow, and is replaced by the merchant detail result.
	 */
	private int followCount;
	/**
	 * Decides whether the follow icon follows or unfollows, and whether RESULT_OK is set when
	 * leaving.
	 */
	private boolean isFollowed;
	/**
	 * Passed with shopId to each follow and unfollow request.
	 */
	private int pageSize = 50;

	/**
	 * The base header is hidden before loading starts. Loading begins here, once the layout has
	 * been added.
	 */
	public void addViewIntoContent() {
		addView(R.layout.activity_business_merchant);
		setHeadVisible(false);
		registerNetworkReceiver();
	}

	private void registerNetworkReceiver() {
		// Defaults: shop ID -1, comeFrom -1 and whichTab 0 when the extras are missing.
		shopId = com.mz.platform.util.IntentUtils.getLongExtra(getIntent(), SHOP_ID, -1l);
		comeFrom = getIntent().getIntExtra(COMEFROM, -1);
		whichTab = getIntent().getIntExtra(WHICH_TAB, 0);
		applyStatusBarStyle();
	}

	private void applyStatusBarStyle() {
		// A progress dialog covers the header request. If the request fails or parses to null,
		// shopHead stays null, no products are loaded and the detail buttons do nothing.
		showProgress(BusinessApi.requestShopHead(this, shopId, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				shopHead = BusinessApi.parseShopHead(object.toString());
				if (shopHead != null) {
					// The header is bound before the search runs, so followCount and isFollowed
					// are set before any follow tap.
					registerResumeCallback();
					unregisterResumeCallback();
				}
			}

			@Override
			public void onError(int errorCodes, String errorDesc) {
				closeProgress();
			}
		}), false);
	}

	/**
	 * Copies logo, VIP level, name and follow count into the header. The follow label depends on
	 * IsAttenttion. Then the back, home and follow listeners are installed.
	 */
	private void registerResumeCallback() {

		mMerchantHeader.setMerchantLogo(shopHead.ShopLogo);
		mMerchantHeader.setMerchantVipIcon(shopHead.VipInt);
		mMerchantHeader.setMerchantName(shopHead.ShopName);
		mMerchantHeader.setFollowCount(shopHead.AttenttionCount);
		followCount = shopHead.AttenttionCount;
		if (shopHead.IsAttenttion) {
			mMerchantHeader.setFollowState(R.string.cancle_focus_merchant);
			isFollowed = true;
		} else {
			mMerchantHeader.setFollowState(R.string.focus_merchant);
			isFollowed = false;
		}

		mMerchantHeader.setLeftTopIconListener(new CommonHeaderView.LeftTopListener() {
			@Override
			public void onClick() {
				// RESULT_OK is set only when the shop is not followed. The back key applies the
				// same rule.
				if (!isFollowed) {
					setResult(Activity.RESULT_OK);
				}
				BusinessDetailActivity.this.finish();
			}
		});

		mMerchantHeader.setRightTopIconListener(new CommonHeaderView.RightTopListener() {

			@Override
			public void onClick() {
				Intent i = new Intent(BusinessDetailActivity.this,
						MainActivity.class);
				// Opens MainActivity on tab position 0.
				i.putExtra("tabPosition", 0);
				startActivity(i);
			}
		});

		mMerchantHeader.setFollowIconListener(new CommonHeaderView.FollowListener() {

			@Override
			public void onClick() {

				if (isFollowed) {
					unfollowShop();
				} else {
					followShop();
				}
			}
		});

	}

	/**
	 * Rebuilds the product search from the current filters with an empty keyword. The ID lists
	 * start empty, so CateId and SubCateId are sent as [] until they are filled. categoryType is
	 * sent as SearchType.
	 */
	private void unregisterResumeCallback() {
		RequestParams params = new RequestParams();
		// Keyword
		params.put("Keyword", "");
		params.put("ShopId", shopId);
		params.put("CateId", buildCateIdArray());
		params.put("SubCateId", buildSubCateIdArray());
		params.put("BuyType", buyType);
		params.put("ServeType", serveType);
		params.put("SearchType", categoryType);
		params.put("ShipCity", shipCity);
		params.put("postReq", true);
		if (adapter == null) {
			adapter = new SearchProductAdapter(this, mGridView,
					ApiUrls.SHOP_PRODUCT_SEARCH, params);
		}else{
			adapter.reload(ApiUrls.SHOP_PRODUCT_SEARCH, params);
		}
		// The adapter is set again after each reload, including when the instance is reused.
		mGridView.setAdapter(adapter);
	}

	@OnClick({ R.id.category_btn_one, R.id.category_btn_two,
			R.id.category_btn_three, R.id.category_btn_four,
			R.id.category_btn_one_tv, R.id.category_btn_two_tv,
			R.id.category_btn_three_tv, R.id.category_btn_four_tv,
			R.id.business_detail, R.id.counsult, R.id.business_merchant_detail,
			R.id.business_merchant_consult })
	private void onClick(View v) {
		switch (v.getId()) {

		case R.id.category_btn_one:
		case R.id.category_btn_one_tv:
			// Buttons one to three select sort types 1 to 3. Each one recolours the bar and reruns
			// the search.
			categoryType = 1;
			updateCategoryViews();
			unregisterResumeCallback();
			break;
		case R.id.category_btn_two:
		case R.id.category_btn_two_tv:
			categoryType = 2;
			updateCategoryViews();
			unregisterResumeCallback();
			break;
		case R.id.category_btn_three:
		case R.id.category_btn_three_tv:
			categoryType = 3;
			updateCategoryViews();
			unregisterResumeCallback();
			break;
		case R.id.category_btn_four:
		case R.id.category_btn_four_tv:
			// 点击价格的部分
			if (categoryType == 4 || categoryType == 5) {// 判断是否点击
				if (categoryType == 5) {
					categoryType = 4;
				} else if (categoryType == 4) {
					categoryType = 5;
				}
			} else {
				categoryType = 4;
			}
			updateCategoryViews();
			unregisterResumeCallback();
			break;
		case R.id.business_merchant_detail:
		case R.id.business_detail:
			// shopHead is still null until the header request succeeds, so the click is ignored.
			if (shopHead == null) {
				break;
			}
			Intent intent = new Intent(BusinessDetailActivity.this,
					BusinessMerchantDetailActivity.class);
			intent.putExtra(SHOP_ID, shopId);
			intent.putExtra(MERCHANT_NAME, shopHead.ShopName);
			intent.putExtra(MERCHANT_URL, shopHead.ShopLogo);
			intent.putExtra(MERCHANT_FOLLOW_COUNT, followCount);
			intent.putExtra(MERCHANT_LEVEL, shopHead.VipInt);
			intent.putExtra(MERCHANT_FOLLOW_STATE, isFollowed);
			// Started for result, so follow changes made on the detail screen come back through
			// onActivityResult.
			startActivityForResult(intent, MERCHANT_FOLLOW_NUM);

			break;
		case R.id.counsult:
		case R.id.business_merchant_consult:
			onConsult();
			break;
		}
	}

	private void onConsult() {

		// When the verification dialog is shown, that is the only effect of the tap.
		if (PermissionBusiness.showVerifyDialog(this, 3)) {// 显示认证优先
			;
		} else {// 没有权限，判断等级
			// Consulting is allowed when IdentityStatus is 1 or EnterpriseStatus is 4. shopId is
			// sent as both the org code and the product code.
			if (AppConfig.loginBean != null
					&& (AppConfig.loginBean.IdentityStatus == 1
							|| AppConfig.loginBean.EnterpriseStatus == 4)) {
				Intent consultIntent = new Intent(BusinessDetailActivity.this,
						ProductConsultActivity.class);
				consultIntent.putExtra("org_code_key", shopId);
				consultIntent
						.putExtra("product_code_key", shopId);// 没有productCode就用org
				consultIntent.putExtra("product_consult_type", 2);
				consultIntent.putExtra("extendid_key", 0);
				consultIntent.putExtra("type_key", 10);
				startActivity(consultIntent);
				return;
			} else if (AppConfig.loginBean != null
					&& AppConfig.loginBean.IdentityStatus == 3)
			{
				ToastUtils.show(BusinessDetailActivity.this,
						R.string.red_packet_consult_tip2);
				return;
			}

			// The negative button only closes the dialog. The positive button closes it and opens
			// NameAuthActivity.
			final ConfirmDialog dialog = new ConfirmDialog(this,
					R.string.red_packet_consult_tip, R.string.name_auth);
			dialog.setNegativeButton(R.string.ok, new ConfirmDialog.ButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
				}

			});
			dialog.setPositiveButton(R.string.go_verify, new ConfirmDialog.ButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
					startActivity(new Intent(BusinessDetailActivity.this,
							NameAuthActivity.class));
				}
			});
			dialog.show();
		}
	}

	/**
	 * The selected sort text turns red and the others black. The price arrow is up-selected for 4,
	 * down-selected for 5 and plain down otherwise.
	 */
	private void updateCategoryViews() {
		int redColor = ResourceUtils.getColor(R.color.red_font);
		int blackColor = ResourceUtils.getColor(R.color.common_black);

		Drawable downDrawableNoTouched = ResourceUtils
				.getDrawable(R.drawable.direct_shop_price_down);
		// setCompoundDrawables draws with the bounds already set on the drawable, so each one is
		// sized to its minimum width and height first.
		downDrawableNoTouched
				.setBounds(
						0,
						0,
						downDrawableNoTouched.getMinimumWidth(),
						downDrawableNoTouched
								.getMinimumHeight());

		Drawable upDrawableTouched = ResourceUtils
				.getDrawable(R.drawable.direct_shop_price_up_selected);
		upDrawableTouched.setBounds(0, 0,
				upDrawableTouched.getMinimumWidth(),
				upDrawableTouched.getMinimumHeight());

		Drawable downDrawableTouched = ResourceUtils
				.getDrawable(R.drawable.direct_shop_price_down_selected);
		downDrawableTouched
				.setBounds(
						0,
						0,
						downDrawableTouched.getMinimumWidth(),
						downDrawableTouched
								.getMinimumHeight());

		if (categoryType == 1) {
			mCategoryOneText.setTextColor(redColor);
		} else {
			mCategoryOneText.setTextColor(blackColor);

		}
		if (categoryType == 2) {
			mCategoryTwoText.setTextColor(redColor);
		} else {
			mCategoryTwoText.setTextColor(blackColor);
		}
		if (categoryType == 3) {
			mCategoryThreeText.setTextColor(redColor);
		} else {
			mCategoryThreeText.setTextColor(blackColor);
		}
		if (categoryType == 4) {
			mCategoryFourText.setTextColor(redColor);
			mCategoryFourText.setCompoundDrawables(null, null,
					upDrawableTouched, null);
		} else if (categoryType == 5) {
			mCategoryFourText.setTextColor(redColor);
			mCategoryFourText.setCompoundDrawables(null, null,
					downDrawableTouched, null);
		} else {
			mCategoryFourText.setTextColor(blackColor);
			mCategoryFourText.setCompoundDrawables(null, null,
					downDrawableNoTouched, null);
		}
	}

	/**
	 * Copies the IDs in order into a JSONArray; a null or empty list gives an empty array.
	 */
	private JSONArray buildCateIdArray() {
		JSONArray array = new JSONArray();
		if (cateIds != null && cateIds.size() > 0) {
			for (int i = 0; i < cateIds.size(); i++) {
				array.put(cateIds.get(i));
			}
		}
		return array;
	}

	private JSONArray buildSubCateIdArray() {
		JSONArray array = new JSONArray();
		if (subCateIds != null && subCateIds.size() > 0) {
			for (int i = 0; i < subCateIds.size(); i++) {
				array.put(subCateIds.get(i));
			}
		}
		return array;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on the merchant detail result with RESULT_OK and data. Missing extras fall
		// back to count 0 and not followed.
		if (requestCode == MERCHANT_FOLLOW_NUM && resultCode == RESULT_OK
				&& data != null) {
			followCount = data.getIntExtra(MERCHANT_FOLLOW_COUNT, 0);
			isFollowed = data.getBooleanExtra(MERCHANT_FOLLOW_STATE, false);
			mMerchantHeader.setFollowCount(followCount);
			if (isFollowed) {
				mMerchantHeader
						.setFollowState(R.string.circle_follow_contact_followed);
			} else {
				mMerchantHeader
						.setFollowState(R.string.circle_follow_contact_following);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the request with flag true. On success the count goes up by one and the state becomes
	 * followed. On error a toast shows and the state is unchanged.
	 */
	private void followShop() {
		showProgress(ItemsApi.queryItems(this, shopId, pageSize, null, true,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCodes, String errorDesc) {
						closeProgress();
						ToastUtils.show(BusinessDetailActivity.this,
								ApiHelper.parseErrorDesc(errorDesc));

					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						followCount = followCount + 1;
						mMerchantHeader.setFollowCount(followCount);
						mMerchantHeader
								.setFollowState(R.string.circle_follow_contact_followed);
						isFollowed = true;
					}
				}), false);
	}

	/**
	 * The same request with flag false. Success lowers the count by one and clears the followed
	 * state.
	 */
	private void unfollowShop() {
		showProgress(ItemsApi.queryItems(BusinessDetailActivity.this, shopId,
				pageSize, null, false, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCodes, String errorDesc) {
						closeProgress();
						ToastUtils.show(BusinessDetailActivity.this,
								ApiHelper.parseErrorDesc(errorDesc));

					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						followCount = followCount - 1;
						mMerchantHeader.setFollowCount(followCount);
						mMerchantHeader
								.setFollowState(R.string.circle_follow_contact_following);
						isFollowed = false;

					}
				}), false);
	}

	/**
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets RESULT_OK only when the shop is not followed, then leaves key handling to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFollowed) {
				setResult(Activity.RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
