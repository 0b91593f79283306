/*
 * Shows the paged shop search result list for one keyword and city, and lets the user narrow it
 * with two pull-down tabs. All query state lives in fields: keyword, type, typeValue, orderType
 * and cityCode. applyStatusBarStyle turns these fields into new request parameters each time the
 * adapter reloads. A tab tap sets selectedTab and opens one shared ShopFilterPopup, whose listener
 * reads selectedTab to decide which fields to change. Pressing the keyboard search action with a
 * new word reruns the query with the same filters.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 
 * 商家搜索结果页
 * 
 */
public class ShopSearchResultActivity extends BaseActivity {

	@ViewInject(R.id.search_shop_titile_edit_text)
	private EditText mSearchEditText;
	@ViewInject(R.id.search_shop_search_result_list)
	private PullToRefreshSwipeListView mSearchResultList;
	@ViewInject(R.id.search_shop_title_function_head)
	private LinearLayout mFunctionHeadLayout;
	@ViewInject(R.id.search_shop_title_layout)
	private RelativeLayout mTvSearchShopLayout;

	@ViewInject(R.id.search_shop_title_btn_one)
	private TextView mTvOne;
	@ViewInject(R.id.search_shop_title_btn_two)
	private TextView mTvTwo;
	@ViewInject(R.id.search_shop_content_layout)
	private LinearLayout mShowDialgLayout;

	private ShopCategoryAdapter resultAdapter;
	private String keyword;
	private int type = 2;
	private int typeValue = 0;
	private int orderType = 1;
	private int cityCode;
	/**
	 * Holds SHOW_WIN_ONE or SHOW_WIN_TWO after a tab tap; these values are 1-based, so
	 * selectedIndexes is indexed with selectedTab - 1.
	 */
	private int selectedTab = -1;
	private ShopFilterPopup pullDownMenu;
	private TextView[] tabViews;
	private int[][] selectedIndexes;
	private List<BaiduAreaBean> areas;

	private void showPullDown(int position)
	{
		if (pullDownMenu == null)
		{
			// The popup is built only once, so its height comes from the screen height, status
			// bar, px90 dimension and header layout as measured at the first tab tap.
			int windHeight = ResourceUtils.getScreenHeight() - ResourceUtils.getStatusBarHeight() - ResourceUtils.getDimensionPixelSize(R.dimen.px90) - mShowDialgLayout.getHeight();
			pullDownMenu = new ShopFilterPopup(this, windHeight, tabViews);
			pullDownMenu.setAreas(areas);
			pullDownMenu.setOnFilterSelectListener(new ShopFilterPopup.OnFilterSelectListener()
			{

				@Override
				public void onFilterSelected(PullDownItemBean firstSelect, int position)
				{
					if (selectedTab == SHOW_WIN_ONE)
					{
						// Position 0 switches to type 1 and leaves typeValue for a sub item to
						// set. Any other position is shifted by one to index areas, e.g. position
						// 2 uses areas[1].RegionId. This tab does not reload here.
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
					else if (selectedTab == SHOW_WIN_TWO)
					{
						// Item ids are 0-based while OrderType is 1-based, so id 0 sends OrderType
						// 1.
						orderType = firstSelect.id + 1;
						resultAdapter.reload(applyStatusBarStyle());
					}
					selectedIndexes[selectedTab - 1][0] = position;
				}

				@Override
				public void onSubItemSelected(PullDownItemBean secondSelect, int position)
				{
					if (selectedTab == SHOW_WIN_ONE)
					{
						// Under type 1, sub positions 0, 1 and 2 set typeValue to 1000, 3000 and
						// 5000, and position 3 falls back to type 2 with typeValue 0. Under type 2
						// the list reloads with the current values.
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
						resultAdapter.reload(applyStatusBarStyle());
						selectedIndexes[selectedTab - 1][1] = position;

					}
				}
			});
		}
		pullDownMenu.showAt(position, mShowDialgLayout);
	}

	private void search(String keyword)
	{
		// Only the keyword is replaced; type, typeValue and orderType are kept, so the same
		// filters apply to the new search.
		this.keyword = keyword;
		unregisterResumeCallback();
		resultAdapter.reload(applyStatusBarStyle());
	}

	/**
	 * Must run before any tab tap, because the popup takes tabViews when it is created and the
	 * listener writes into selectedIndexes. Tab one starts at first item 0 with sub item 1, and
	 * tab two starts at 0 and 0.
	 */
	private void registerNetworkReceiver()
	{
		tabViews = new TextView[] { mTvOne, mTvTwo };
		selectedIndexes = new int[tabViews.length][2];
		selectedIndexes[0][0] = 0;
		selectedIndexes[0][1] = 1;

		selectedIndexes[1][1] = 0;
		selectedIndexes[1][0] = 0;
	}

	/**
	 * A new parameter object is built on each call, so each reload sends the field values current
	 * at that moment.
	 */
	private RequestParams applyStatusBarStyle()
	{
		RequestParams params = new RequestParams();
		params.put("Keyword", keyword);
		params.put("Type", type);
		params.put("TypeValue", typeValue);
		params.put("OrderType", orderType);
		params.put("CityCode", cityCode);
		return params;
	}

	private void registerResumeCallback()
	{
		mSearchEditText.setText(keyword);
		mSearchEditText.setEnabled(true);
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{
				// A non-blank word starts a search and returns false. Blank input shows a tip, and
				// that case and every other action return true.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String word = view.getText().toString();
					if (!TextUtils.isEmpty(word.trim()))
					{
						search(word);
						return false;
					}
					else
					{
						ToastUtils.show(ShopSearchResultActivity.this, R.string.search_input_tip);
					}
				}
				return true;
			}
		});

	}

	private void unregisterResumeCallback()
	{
		// The keyboard is toggled only when the mode equals SOFT_INPUT_STATE_VISIBLE; in any other
		// mode nothing changes.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@OnClick({ R.id.search_shop_title_back, R.id.search_shop_title_btn_one_layout, R.id.search_shop_title_btn_two_layout })
	private void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.search_shop_title_back:
			finish();
			break;
		case R.id.search_shop_title_btn_one_layout:
			selectedTab = SHOW_WIN_ONE;
			showPullDown(0);
			break;
		case R.id.search_shop_title_btn_two_layout:
			selectedTab = SHOW_WIN_TWO;
			showPullDown(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_city_shop_search_list);
		setHeadVisible(false);
		cityCode = getIntent().getIntExtra("key_city_code", 0);
		keyword = getIntent().getStringExtra("key_search_word");
		// cityCode and keyword are read first because the adapter is built with the parameters
		// produced from them.
		resultAdapter = new ShopCategoryAdapter(this, mSearchResultList, ApiUrls.SHOP_LIST_URL, applyStatusBarStyle());
		mSearchResultList.setAdapter(resultAdapter);
		registerResumeCallback();
		registerNetworkReceiver();
		resultAdapter.setOnDataLoadListener(new ShopCategoryAdapter.OnDataLoadListener()
		{
			@Override
			public void onLoadSuccess()
			{

			}

			@Override
			public void onLoadEmpty()
			{

			}
		});
		// Child areas of the city are loaded last; they reach the popup only when it is first
		// created on a tab tap.
		areas = BaiduAreaRepository.queryChildren(this, cityCode);

	}

	public static final int SHOW_WIN_NONE = -1;
	public static final int SHOW_WIN_ONE = 1;
	public static final int SHOW_WIN_TWO = 2;

}
