/*
 * Shows the results of a direct-store product search for a keyword taken from the launching
 * intent. When the keyword is not empty, initSearchView fills in the header and sendSearchReq
 * creates the SearchResultAdapter that loads results into the pull-to-refresh grid. Each of the
 * four sort tabs changes searchType, restyles the tabs through updateCategoryViews and calls
 * reloadWithFilter, which resends the same filter set with the new type. getCount shows the header
 * with a given result count. Leaving through the left view or the back key sets RESULT_OK.
 */
package com.mm.advert.watch.store;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 直销商城搜索结果界面Activity
 */
public class SearchProductResultActivity extends BaseActivity {

	/** 搜索关键字 */
	public static final String KEY_SEARCH_WORD = "keySearchWord";

	@ViewInject(R.id.search_result_search_content)
	private TextView mSearchKey;

	@ViewInject(R.id.search_result_search_num)
	private TextView mSearchResultNum;

	@ViewInject(R.id.empty_ly)
	private LinearLayout mEmptyly;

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
	
	// 搜索关键字
	private String keyword;

	// 买卖类型
	private int buyType = 0;

	// 卖家提供的服务
	private int serveType = 0;

	/**
	 * The ship-city filter is sent as 0 with every request, just as buyType and serveType are sent
	 * as 0.
	 */
	private int shipCity = 0;
	
	/**
	 * Created in sendSearchReq, which runs only for a non-empty keyword; reloadWithFilter needs it
	 * to exist.
	 */
	private SearchResultAdapter productAdapter;
	
	/**
	 * The no-result view for filtered reloads, inflated once and then reused.
	 */
	private View emptyView;
	
	/**
	 * Sent as SearchType. Values 1 to 3 come from the first three tabs; 4 and 5 alternate on the
	 * fourth tab, which shows an up or a down arrow.
	 */
	private int searchType = 1;
	
	/**
	 * Both category lists start empty, so requests carry empty JSON arrays unless ids are added.
	 */
	private List<Integer> cateIds = new ArrayList<Integer>();
	
	private List<Integer> subCateIds = new ArrayList<Integer>();
	
	/**
	 * 初始化视图信息
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.layout_store_search_result);

		setTitle(R.string.product_search_result_title); 	//设置界面标题
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra(KEY_SEARCH_WORD);
		}
		// Without a keyword no request is sent, and productAdapter stays null.
		if (!TextUtils.isEmpty(keyword)) {
			initSearchView();
		}
	}

	/**
	 * 初始化 搜索关键字 搜索num
	 * 
	 */
	private void initSearchView() {
		mSearchKey.setText(ResourceUtils.getStringById(R.string.search_content) + keyword);
		// Shows a count of zero until getCount writes the real number.
		mSearchResultNum.setText("0"+ResourceUtils.getStringById(R.string.search_result_num));
		sendSearchReq();
	}

	@OnClick({R.id.left_view, R.id.category_btn_one, R.id.category_btn_one_tv,
				R.id.category_btn_two, R.id.category_btn_two_tv,
				R.id.category_btn_three, R.id.category_btn_three_tv,
				R.id.category_btn_four, R.id.category_btn_four_tv})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_btn_one:
		case R.id.category_btn_one_tv:
			searchType = 1;
			updateCategoryViews();
			reloadWithFilter();
			break;
			
		case R.id.category_btn_two:
		case R.id.category_btn_two_tv:
			searchType = 2;
			updateCategoryViews();
			reloadWithFilter();
			break;
			
		case R.id.category_btn_three:
		case R.id.category_btn_three_tv:
			searchType = 3;
			updateCategoryViews();
			reloadWithFilter();
			break;
			
		case R.id.category_btn_four:
		case R.id.category_btn_four_tv:
			// The fourth tab toggles. The first click sets 4, and each later click flips between 4
			// and 5; for example, from 2 it goes to 4, then 5, then 4.
			if (searchType == 4 || searchType == 5) {
				if (searchType == 5) {
					searchType = 4;
				} else if (searchType == 4) {
					searchType = 5;
				}
			} else {
				searchType = 4;
			}
			updateCategoryViews();
			reloadWithFilter();
			break;
			
		case R.id.left_view:
			// RESULT_OK is returned on this path as well as on the back key.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	/**
	 * searchType 筛选条件
	 * 按钮样式
	 */
	private void updateCategoryViews() {
		int mixColor = ResourceUtils.getColor(R.color.red_font);
		int noColor = ResourceUtils.getColor(R.color.common_black);
		// setCompoundDrawables draws nothing without bounds, so each drawable's bounds are set to
		// its minimum size before use.
		Drawable categoryTextNormal = ResourceUtils.getDrawable(R.drawable.direct_shop_price_down);
		categoryTextNormal.setBounds(0, 0, categoryTextNormal.getMinimumWidth(), categoryTextNormal.getMinimumHeight());
		Drawable upPress = ResourceUtils.getDrawable(R.drawable.direct_shop_price_up_selected);
		upPress.setBounds(0, 0, upPress.getMinimumWidth(), upPress.getMinimumHeight());
		Drawable downPress = ResourceUtils.getDrawable(R.drawable.direct_shop_price_down_selected);
		downPress.setBounds(0, 0, downPress.getMinimumWidth(), downPress.getMinimumHeight());
		if (searchType == 1) {
			mCategoryOneText.setTextColor(mixColor);
		} else {
			mCategoryOneText.setTextColor(noColor);
		}
		if (searchType == 2) {
			mCategoryTwoText.setTextColor(mixColor);
		} else {
			mCategoryTwoText.setTextColor(noColor);
		}
		if (searchType == 3) {
			mCategoryThreeText.setTextColor(mixColor);
		} else {
			mCategoryThreeText.setTextColor(noColor);
		}
		// Only the fourth tab carries an arrow: up for 4, the selected down arrow for 5, and the
		// plain down arrow otherwise.
		if (searchType == 4) {
			mCategoryFourText.setTextColor(mixColor);
			mCategoryFourText.setCompoundDrawables(null, null, upPress, null);
		} else if (searchType == 5){
			mCategoryFourText.setTextColor(mixColor);
			mCategoryFourText.setCompoundDrawables(null, null, downPress, null);
		} else {
			mCategoryFourText.setTextColor(noColor);
			mCategoryFourText.setCompoundDrawables(null, null, categoryTextNormal, null);
		}
	}
	
	/**
	 * 筛选请求
	 */
	private void reloadWithFilter() {
		// Builds the full parameter set again, so every current filter value goes with the reload
		// and not just the new searchType.
		RequestParams params = new RequestParams();
		params.put("Keyword", keyword);
		params.put("ShopId", 0);
		params.put("CateId", getCateIdArray());
		params.put("SubCateId",  getSubCateIdArray());
		params.put("BuyType", buyType);
		params.put("ServeType", serveType);
		params.put("SearchType", searchType);
		params.put("ShipCity", shipCity);
		params.put("postReq", true);
		productAdapter.reload(params);
		// Inflated on the first filtered reload; later reloads attach the same filter-no-result
		// view.
		if (emptyView == null) {
			emptyView = View.inflate(SearchProductResultActivity.this, R.layout.layout_store_favorite_filter_no_result, null);
		}
		productAdapter.setEmptyView(emptyView);
	}
	
	/**
	 * 分类编号转为JSONArray
	 */
	private JSONArray getCateIdArray() {
		JSONArray array = new JSONArray();
		// A null or empty list gives an empty array, not null, so the CateId parameter is always
		// sent.
		if (cateIds != null && cateIds.size() > 0) {
			for (int i = 0; i < cateIds.size(); i++) {
				array.put(cateIds.get(i));
			}
		}
		return array;
	}
	
	/**
	 * 子分类编号转为JSONArray
	 */
	private JSONArray getSubCateIdArray() {
		JSONArray array = new JSONArray();
		if (subCateIds != null && subCateIds.size() > 0) {
			for (int i = 0; i < subCateIds.size(); i++) {
				array.put(subCateIds.get(i));
			}
		}
		return array;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only sets the result; the key event still goes on to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求搜索商品
	 */
	public void sendSearchReq(){
		RequestParams params = new RequestParams();
		params.put("Keyword", keyword);
		params.put("ShopId", 0);
		params.put("CateId", getCateIdArray());
		params.put("SubCateId",  getSubCateIdArray());
		params.put("BuyType", buyType);
		params.put("ServeType", serveType);
		params.put("SearchType", searchType);
		params.put("ShipCity", shipCity);
		params.put("postReq", true);
		// The first call builds the adapter with the URL and params; later calls reload the
		// existing adapter with the same URL.
		if (productAdapter == null) {
			productAdapter = new SearchResultAdapter(this, mGridView, ApiUrls.SEARCH_PRODUCT, params);
		} else {
			productAdapter.reload(ApiUrls.SEARCH_PRODUCT, params);
		}
		mGridView.setAdapter(productAdapter);
		// While the emptyView field is null, this attaches the search-empty layout to the adapter
		// and hides mEmptyly until getCount makes it visible.
		if (emptyView == null) {
			View emptyView = View.inflate(SearchProductResultActivity.this, R.layout.layout_store_product_search_empty, null);
			productAdapter.setEmptyView(emptyView);
			mEmptyly.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the header and writes the count; for example, 12 gives "12" followed by the
	 * result-count suffix string.
	 */
	public void getCount(int hasPageCount) {
		mEmptyly.setVisibility(View.VISIBLE);
		mSearchKey.setText(ResourceUtils.getStringById(R.string.search_content) + keyword);
		mSearchResultNum.setText(hasPageCount+ResourceUtils.getStringById(R.string.search_result_num));
	}
	
}
