/*
 * Lists the shops of one category in a city and filters them through four pull-down tabs:
 * sub-category, area or distance, order, and IsOrder. registerResumeCallback turns the query
 * fields into new request parameters for every adapter reload. At start the screen also requests
 * the sub-categories of the incoming category, which fill the list the first tab shows. Tapping
 * the search box opens ShopSearchRecordActivity at most once until the next onPause resets the
 * flag.
 */
package com.mm.advert.watch.city;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家二级列表搜索列表
 * 
 */
public class ShopSecondListActivity extends BaseActivity {

	@ViewInject(R.id.search_shop_search_result_list)
	private PullToRefreshSwipeListView mSearchResultList;
	@ViewInject(R.id.search_shop_title_function_head)
	private LinearLayout mFunctionHeadLayout;
	@ViewInject(R.id.search_shop_title_btn_one)
	private TextView mTvOne;
	@ViewInject(R.id.search_shop_title_btn_two)
	private TextView mTvTwo;
	@ViewInject(R.id.search_shop_title_btn_three)
	private TextView mTvThree;
	@ViewInject(R.id.search_shop_title_btn_four)
	private TextView mTvFour;
	@ViewInject(R.id.search_shop_content_layout)
	private LinearLayout mShowDialgLayout;

	private int cityCode;
	/**
	 * Category taken from the intent. It is kept apart from cateId so that position 0 of the first
	 * tab can return to it.
	 */
	private int categoryId;
	private ShopCategoryAdapter resultAdapter;
	private int selectedTab = -1;
	private ShopFilterPopup pullDownMenu;
	private TextView[] tabViews;
	private int[][] selectedIndexes;
	private ArrayList<CategoryItemBean> categories = new ArrayList<CategoryItemBean>();
	private int cateId = 0;
	private int type = 1;
	/**
	 * Starts as type 1 with 3000, the same values that sub position 1 of the area tab produces,
	 * which matches the default selection set in applyStatusBarStyle.
	 */
	private int typeValue = 3000;
	private int orderType = 1;
	private int isOrder = 0;
	/**
	 * Set to false when the record page opens and back to true in onPause, so repeated taps before
	 * leaving this screen open only one record page.
	 */
	private boolean searchRecordPending = true;
	private List<BaiduAreaBean> areas;

	private void showPullDown(int position)
	{
		if (pullDownMenu == null)
		{
			// Measured once at the first tab tap from the screen height, status bar, px90
			// dimension and content layout; the popup itself is anchored on the function head
			// layout.
			int windHeight = ResourceUtils.getScreenHeight() - ResourceUtils.getStatusBarHeight() - ResourceUtils.getDimensionPixelSize(R.dimen.px90)
					- mShowDialgLayout.getHeight();
			pullDownMenu = new ShopFilterPopup(this, windHeight, tabViews);
			pullDownMenu.setAreas(areas);
			pullDownMenu.setCategories(categories);
			pullDownMenu.setOnFilterSelectListener(new ShopFilterPopup.OnFilterSelectListener()
			{

				@Override
				public void onFilterSelected(PullDownItemBean firstSelect, int position)
				{
					if (selectedTab == SHOW_WIN_ONE)
					{
						// Position 0 restores the incoming categoryId. Other positions are shifted
						// by one into categories, e.g. position 1 uses categories[0].CateId.
						if (position == 0)
						{
							cateId = categoryId;
						}
						else
						{
							cateId = categories.get(position - 1).CateId;
						}
						resultAdapter.reload(registerResumeCallback());
					}
					else if (selectedTab == SHOW_WIN_TWO)
					{
						// The area choice here only changes fields; the reload comes from
						// onSubItemSelected.
						if (position == 0)
						{
							type = 1;
						}
						else
						{
							type = 2;
							typeValue = areas.get(position - 1).RegionId;
						}
					}
					else if (selectedTab == SHOW_WIN_THREE)
					{
						// Item id 0 sends OrderType 1, while the IsOrder tab below passes its id
						// unchanged.
						orderType = firstSelect.id + 1;
						resultAdapter.reload(registerResumeCallback());
					}
					else if (selectedTab == SHOW_WIN_FOUR)
					{
						isOrder = firstSelect.id;
						resultAdapter.reload(registerResumeCallback());
					}
					// SHOW_WIN_* values are 0-based here, so selectedTab indexes selectedIndexes
					// directly.
					selectedIndexes[selectedTab][0] = position;
				}

				@Override
				public void onSubItemSelected(PullDownItemBean secondSelect, int position)
				{
					if (selectedTab == SHOW_WIN_TWO)
					{
						// Under type 1, sub positions 0, 1 and 2 set 1000, 3000 and 5000, and
						// position 3 switches to type 2 with 0. Under type 2 the list just reloads
						// with the current values.
						if (type == 1)
						{
							if (position == 0)
							{
								typeValue = 1000;
							}
							else if (position == 1)
							{
								typeValue = 3000;
							}
							else if (position == 2)
							{
								typeValue = 5000;
							}
							else if (position == 3)
							{
								type = 2;
								typeValue = 0;
							}
						}
						resultAdapter.reload(registerResumeCallback());
						selectedIndexes[selectedTab][1] = position;
					}
				}
			});
		}
		pullDownMenu.showAt(position, mFunctionHeadLayout);
	}

	private void registerNetworkReceiver()
	{
		RequestParams params = new RequestParams();
		// cateId still equals categoryId here, because this request is sent at the end of
		// addViewIntoContent after categoryId is copied into cateId.
		params.put("ParentId", cateId);
		showProgress(ShopApi.requestWithParams(this, params, new ApiRequestHandler<JSONObject>(this)
		{
			@Override
			public void onError(int error, String msg)
			{
				// The progress indicator is closed on both paths. On error the categories list
				// stays as it was, which is empty at start.
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject hardValue)
			{
				closeProgress();
				List<CategoryItemBean> cats = ShopApi.parseCategories(hardValue.toString());
				// A null parse leaves the previous list untouched.
				if (cats != null)
				{
					categories.clear();
					categories.addAll(cats);
				}

			}
		}), false);
	}

	private void applyStatusBarStyle()
	{
		tabViews = new TextView[] { mTvOne, mTvTwo, mTvThree, mTvFour };
		selectedIndexes = new int[tabViews.length][2];
		selectedIndexes[0][0] = 0;
		selectedIndexes[1][0] = 0;
		selectedIndexes[1][1] = 1;

		selectedIndexes[2][0] = 0;
		selectedIndexes[3][0] = 0;

	}

	/**
	 * Builds a new parameter set from the six query fields on every call, so each reload sends the
	 * current values.
	 */
	private RequestParams registerResumeCallback()
	{
		RequestParams params = new RequestParams();
		params.put("CateId", cateId);
		params.put("Type", type);
		params.put("TypeValue", typeValue);
		params.put("OrderType", orderType);
		params.put("IsOrder", isOrder);
		params.put("CityCode", cityCode);
		return params;
	}

	private void unregisterResumeCallback()
	{
		if (searchRecordPending)
		{
			searchRecordPending = false;
			Intent intent = new Intent(this, ShopSearchRecordActivity.class);
			intent.putExtra("key_city_code", cityCode);
			startActivity(intent);
		}
	}

	@OnClick({ R.id.search_shop_title_back, R.id.search_shop_titile_edit_text, R.id.search_shop_title_btn_one_layout, R.id.search_shop_title_btn_two_layout,
			R.id.search_shop_title_btn_three_layout, R.id.search_shop_title_btn_four_layout })
	private void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.search_shop_title_back:
			finish();
			break;
		case R.id.search_shop_titile_edit_text:
			unregisterResumeCallback();
			break;
		case R.id.search_shop_title_btn_one_layout:
			selectedTab = SHOW_WIN_ONE;
			showPullDown(0);
			break;
		case R.id.search_shop_title_btn_two_layout:
			selectedTab = SHOW_WIN_TWO;
			showPullDown(1);
			break;
		case R.id.search_shop_title_btn_three_layout:
			selectedTab = SHOW_WIN_THREE;
			showPullDown(2);
			break;
		case R.id.search_shop_title_btn_four_layout:
			selectedTab = SHOW_WIN_FOUR;
			showPullDown(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_city_shop_second_list);
		setHeadVisible(false);
		categoryId = getIntent().getIntExtra("category_id", 0);
		String categoryName = getIntent().getStringExtra("key_category_name");
		mTvOne.setText(categoryName);
		// cateId and cityCode must be set before the adapter is built, because its parameters are
		// taken from them.
		cateId = categoryId;
		cityCode = getIntent().getIntExtra("key_city_code", 0);
		resultAdapter = new ShopCategoryAdapter(this, mSearchResultList, ApiUrls.SHOP_LIST_URL, registerResumeCallback());
		resultAdapter.setKeepEmptyCategories(false);
		mSearchResultList.setAdapter(resultAdapter);
		applyStatusBarStyle();
		areas = BaiduAreaRepository.queryChildren(this, cityCode);
		registerNetworkReceiver();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 每次显示搜索框
		searchRecordPending = true;

	}

	public static final int SHOW_WIN_NONE = -1;
	public static final int SHOW_WIN_ONE = 0;
	public static final int SHOW_WIN_TWO = 1;
	public static final int SHOW_WIN_THREE = 2;
	public static final int SHOW_WIN_FOUR = 3;

}
