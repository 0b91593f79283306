/*
 * Lists shops of one parent category in one city, under a header that holds a category grid and a
 * four-button filter bar. addViewIntoContent reads the category and city from the intent, loads
 * the child categories and queries the city's regions. When categories arrive, showCategoryGrid
 * builds the header, waits for its first layout to measure it, then adds a transparent list header
 * of the same height and creates the list adapter. Scrolling slides the header up by at most
 * headerOffset. The filter popup writes cateId, type, typeValue, orderType and isOrder, and each
 * reload rebuilds the query from them through getRequestParams.
 */
package com.mm.advert.watch.city;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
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

/** 商铺一级列表,主要包括分类等内容 */
public class ShopFirstListActivity extends BaseActivity
{

	/**
	 * These values index titleButtons and the rows of selectedStates; SHOW_WIN_NONE (-1) is the
	 * value before any popup has been opened.
	 */
	public static final int SHOW_WIN_ONE = 0;
	public static final int SHOW_WIN_TWO = 1;
	public static final int SHOW_WIN_THREE = 2;
	public static final int SHOW_WIN_FOUR = 3;
	public static final int SHOW_WIN_NONE = -1;
	// 显示视图的编号
	private int currentTab = SHOW_WIN_NONE;
	// 分类数据
	private ArrayList<CategoryItemBean> categories = new ArrayList<CategoryItemBean>();
	// 标题布局
	private LinearLayout conditionLayout;
	// 标题栏有四个按钮
	private TextView[] titleButtons;
	// 每个按钮对应下拉菜单的选中位置
	private int[][] selectedStates;
	// 下拉菜单
	private ShopFilterPopup pullDownMenu;
	private List<BaiduAreaBean> regionList;
	/**
	 * The last definite value from the pull header; getScrollY uses it as the base offset, and
	 * onScroll uses it to gate skipScroll.
	 */
	private int headerScroll = 0;
	/**
	 * The header's current upward translation; it is also added into the popup height when the
	 * popup is first created.
	 */
	private int dialogOffset;
	/**
	 * The largest upward translation of the header, known only after the first layout.
	 */
	private int headerOffset;
	@ViewInject(R.id.search_shop_content_layout)
	private LinearLayout mShowDialgLayout;
	@ViewInject(R.id.search_shop_search_result_list)
	private PullToRefreshSwipeListView mSearchResultList;
	private ShopCategoryAdapter resultAdapter;
	private LinearLayout categoryContainer;
	private boolean skipScroll = false;
	// 跳转列表类型
	private int shopListType;
	// 分类Id
	private int categoryId;
	// 城市编码
	private int cityCode;

	// 搜索商铺
	private int cateId = 0; // 分类Id
	/**
	 * With type 1, typeValue holds a distance (1000, 3000 or 5000); with type 2, it holds a region
	 * id or 0. The default 3000 matches distance sub position 1.
	 */
	private int type = 1; // 类型
													 
	private int typeValue = 3000; // 类型值
	private int orderType = 1; // 排序方式
	private int isOrder = 0; // 是否接单 0,否 ；1，是；

	/** 加载商品分类数据 */
	private void unregisterResumeCallback()
	{
		// Asks for the children of the intent's category. On error only the progress is closed, so
		// the header and the result list are never built.
		RequestParams params = new RequestParams();
		params.put("ParentId", categoryId);
		showProgress(ShopApi.requestWithParams(this, params,
				new ApiRequestHandler<JSONObject>(this) {
					
					@Override
					public void onError(int statuCode, String errorCode) {
						closeProgress();
					}
					
					@Override
					public void onSuccess(JSONObject result) {
						closeProgress();
						List<CategoryItemBean> categoryItemBeans = ShopApi
								.parseCategories(result.toString());
						// A null parse result is ignored; otherwise categories is refilled in
						// place and the header is built from it.
						if (categoryItemBeans != null) {
							categories.clear();
							categories.addAll(categoryItemBeans);
							showCategoryGrid(categories);
						}
					}
				}), false);
	}

	/** 点击事件监听 */
	@OnClick({ R.id.search_shop_title_back,
			R.id.search_shop_titile_edit_text})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_shop_title_back:// 返回
			finish();
			break;
		case R.id.search_shop_titile_edit_text:// 关键字搜索
			openSearchRecord();
			break;
		}
	}

	
	
	/** 跳转搜索关键字 */
	private void openSearchRecord() {
		Intent intent = new Intent(ShopFirstListActivity.this,
				ShopSearchRecordActivity.class);
		// Passes the city code on, so the keyword search stays within the same city.
		intent.putExtra("key_city_code", cityCode);
		startActivity(intent);
	}

	/** 显示分类列表视图 */
	private void showCategoryGrid(ArrayList<CategoryItemBean> categories)
	{
		// The container holds the grid and then the condition bar, and it is added to
		// mShowDialgLayout, which sits over the result list.
		categoryContainer = new LinearLayout(this);
		categoryContainer.setOrientation(LinearLayout.VERTICAL);
		categoryContainer
				.setBackgroundColor(ResourceUtils
						.getColor(android.R.color.transparent));
		int padding = ResourceUtils.getDimensionPixelSize(R.dimen.px30);

		CityCategoryGridView categoryGridView = new CityCategoryGridView(this);
		categoryGridView.setCityCode(cityCode);
		CategoryAdapter adapter = new CategoryAdapter(this, categories);
		adapter.setLimited(true);
		categoryGridView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
		categoryGridView.setVerticalSpacing(ResourceUtils.getDimensionPixelSize(R.dimen.px30));
		categoryGridView.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		categoryGridView.setPadding(0, padding, 0, padding);
		categoryContainer.addView(categoryGridView, params);

		final View conditionView = LayoutInflater.from(this).inflate(
				R.layout.layout_city_shop_condition_view, null);
		conditionLayout = (LinearLayout) conditionView
				.findViewById(R.id.first_shop_list_dialog);
		titleButtons = new TextView[4];

		titleButtons[0] = (TextView) conditionView
				.findViewById(R.id.search_shop_title_btn_one);
		titleButtons[1] = (TextView) conditionView
				.findViewById(R.id.search_shop_title_btn_two);
		titleButtons[2] = (TextView) conditionView
				.findViewById(R.id.search_shop_title_btn_three);
		titleButtons[3] = (TextView) conditionView
				.findViewById(R.id.search_shop_title_btn_four);

		// Column 0 holds each tab's main selection and column 1 its sub selection. Row 1, column 1
		// starts at 1, which matches the default typeValue 3000 (sub position 1 in
		// onSubItemSelected).
		selectedStates = new int[titleButtons.length][2];
		selectedStates[0][0] = 0;
		selectedStates[1][0] = 0;
		selectedStates[1][1] = 1;
		selectedStates[2][0] = 0;
		selectedStates[3][0] = 0;
		// One shared listener picks the menu by comparing the clicked view with each button.
		View.OnClickListener titleOnClickListener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (v == titleButtons[0])
				{
					showCategoryMenu();
				} else if (v == titleButtons[1])
				{
					showTypeMenu();
				} else if (v == titleButtons[2])
				{
					showOrderMenu();
				} else if (v == titleButtons[3])
				{
					showIsOrderMenu();
				}
			}
		};
		for (int i = 0; i < titleButtons.length; i++)
			titleButtons[i].setOnClickListener(titleOnClickListener);
		categoryContainer.addView(conditionView);
		mShowDialgLayout.addView(categoryContainer);
		// The container's height is 0 until it is laid out, so the measuring waits for this
		// callback. The listener removes itself on the first call so the setup runs only once;
		// removeOnGlobalLayoutListener exists only from API 16, so older versions use the
		// deprecated method.
		categoryContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						if (Build.VERSION.SDK_INT > 15)
						{
							categoryContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else
						{
							categoryContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						// Example: container 600, condition bar 120, px20 = 20 → headerOffset 500.
						headerOffset = categoryContainer.getHeight()
								- conditionView.getHeight()
								+ ResourceUtils
										.getDimensionPixelSize(R.dimen.px20);
						// The list header has to be added before the adapter is created and set.
						applyStatusBarStyle();
						registerNetworkReceiver();
					}
				});
		mSearchResultList
				.setOnScrollListener(new AbsListView.OnScrollListener()
				{
					
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState)
					{
					}
					
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount)
					{
						// When headerScroll is 0 and skipScroll is set, one scroll event is
						// ignored and the flag is cleared.
						if (headerScroll == 0 && skipScroll)
							skipScroll = false;
						else
						{
							// Example: getScrollY 750 with headerOffset 500 → dialogOffset 500, so
							// the header moves up 500 px and no further.
							dialogOffset = Math.min(
									Math.abs(-getScrollY(view)), headerOffset);
							mShowDialgLayout.setTranslationY(-dialogOffset);
						}
					}
				});
		mSearchResultList
				.setOnHeaderScrollListener(new PullToRefreshSwipeListView.OnHeaderScrollListener()
				{
					
					@Override
					public void onHeaderScroll(boolean top, boolean isDefiniteValue,
							int exactValue)
					{
						// Only definite values move the header and update headerScroll, which
						// getScrollY then uses as its base.
						if (isDefiniteValue)
						{
							headerScroll = exactValue;
							mShowDialgLayout.setTranslationY(-exactValue);
						}
					}
				});
	}
	
	/** 计算列表当前的滚动距离 */
	public int getScrollY(AbsListView view)
	{
		// Estimates the scroll distance from the first visible child only, using that child's
		// height for every row it has scrolled past.
		View c = view.getChildAt(0);
		if (c == null)
		{
			return 0;
		}
		int top = c.getTop();
		int height = c.getMeasuredHeight();
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int offset = headerScroll;
		// At position 0 the offset is headerScroll minus the child's top. At position 1 it is
		// |top| plus headerOffset. Beyond that, for example position 3, height 200, top -50 and
		// headerOffset 500 gives 1·200 + 50 + 500 = 750.
		if (firstVisiblePosition == 0)
		{
			offset += -top;
		} else if (firstVisiblePosition == 1)
		{
			offset = Math.abs(top) + (headerOffset);
		} else
		{
			offset = (firstVisiblePosition - 2) * c.getHeight() + (-top)
					+ (headerOffset);
		}
		return offset;
	}
	
	/** 创建搜索结果列表适配器 */
	private void registerNetworkReceiver()
	{
		// The adapter loads the shop list URL with the filter values current at this moment.
		resultAdapter = new ShopCategoryAdapter(this, mSearchResultList, ApiUrls.SHOP_LIST_URL, getRequestParams());
		resultAdapter.setKeepEmptyCategories(false);
		// The empty and failed views are pushed below the overlaid header by its height plus
		// px100.
		resultAdapter.setEmptyMarginTop(categoryContainer.getHeight()
				+ ResourceUtils.getDimensionPixelSize(R.dimen.px100));
		resultAdapter.setFailedMarginTop(categoryContainer.getHeight()
				+ ResourceUtils.getDimensionPixelSize(R.dimen.px100));
		mSearchResultList.setAdapter(resultAdapter);
	}

	private void applyStatusBarStyle()
	{
		// A transparent header as tall as the overlay makes the first rows start below it and lets
		// the list scroll under it.
		LinearLayout headerView = new LinearLayout(this);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, categoryContainer
						.getHeight()));
		headerView.setBackgroundColor(ResourceUtils
				.getColor(android.R.color.transparent));
		mSearchResultList.getRefreshableView()
				.addHeaderView(headerView);
	}

	private RequestParams getRequestParams()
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

	
	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_common_shop_list);
		setHeadVisible(false);
		shopListType = getIntent().getIntExtra("shop_list_type",
				10088);
		categoryId = getIntent().getIntExtra("category_id", 0);
		// cateId starts at the parent category, the same value the "all" entry (position 0) sets
		// later.
		cateId = categoryId;
		cityCode = getIntent()
				.getIntExtra("key_city_code", 0);
		unregisterResumeCallback();
		regionList = BaiduAreaRepository.queryChildren(this, cityCode);
	}
	
	private void showCategoryMenu()
	{
		currentTab = SHOW_WIN_ONE;
		showPullDown(currentTab);
	}
	
	private void showTypeMenu()
	{
		// Here currentTab is set after showPullDown. The selection callbacks read currentTab when
		// they fire, so it must name the tab last shown.
		showPullDown(SHOW_WIN_TWO);
		currentTab = SHOW_WIN_TWO;
	}
	
	private void showOrderMenu()
	{
		showPullDown(SHOW_WIN_THREE);
		currentTab = SHOW_WIN_THREE;
	}
	
    private void showIsOrderMenu()
    {
        showPullDown(SHOW_WIN_FOUR);
        currentTab = SHOW_WIN_FOUR;
	}
	
	private void showPullDown(final int tabId)
	{
		// The popup is created once, on first open. Its height is the screen height minus the
		// status bar, px90 and the header height, plus dialogOffset at that moment; later opens
		// reuse the same popup.
		if (pullDownMenu == null)
		{
			int height = ResourceUtils.getScreenHeight()
					- ResourceUtils.getStatusBarHeight()
					- ResourceUtils.getDimensionPixelSize(R.dimen.px90)
					- mShowDialgLayout.getHeight() + dialogOffset;
			pullDownMenu = new ShopFilterPopup(this, height
					, titleButtons);
			pullDownMenu.setAreas(regionList);
			pullDownMenu.setCategories(categories);
			pullDownMenu.setOnFilterSelectListener(new ShopFilterPopup.OnFilterSelectListener()
			{
				

				@Override
				public void onFilterSelected(PullDownItemBean item,
						int position)
				{
					// Position 0 is the "all" entry, so a real category sits at position - 1.
					// Example: position 3 → categories.get(2).CateId.
					if (currentTab == SHOW_WIN_ONE)
					{
						// 分类
						if (position == 0)
						{
							// 全部分类
							cateId = categoryId;
						} else
						{
							cateId = categories.get(position - 1).CateId;
						}
						resultAdapter.reload(getRequestParams());
					} else if (currentTab == SHOW_WIN_TWO)
					{
						// 类型，1：按距离、2：按区域
						if (position == 0)
						{
							type = 1;
						} else
						{
							type = 2;
							typeValue = regionList.get(position - 1).RegionId;
						}
					} else if (currentTab == SHOW_WIN_THREE)
					{
						// 排序方式
						orderType = item.id + 1;
						resultAdapter.reload(getRequestParams());
					} else if (currentTab == SHOW_WIN_FOUR)
					{
						// 是否接单，0,否 ；1，是；
						isOrder = item.id;
						resultAdapter.reload(getRequestParams());
					}

					// Stores the chosen position in the row of the tab that was open.
					selectedStates[currentTab][0] = position;
				}
				
				@Override
				public void onSubItemSelected(PullDownItemBean item,
						int position)
				{
					if (currentTab == SHOW_WIN_TWO)
					{
						// Sub positions 0, 1 and 2 pick 1000, 3000 and 5000. Position 3 switches
						// to type 2 with typeValue 0. If type is already 2, the current values are
						// reloaded as they are.
						if (type == 1)
						{
							// 按距离
							if (position == 0)
							{
								typeValue = 1000;
							} else if (position == 1)
							{
								typeValue = 3000;
							} else if (position == 2)
							{
								typeValue = 5000;
							} else if (position == 3)
							{
								type = 2;
								typeValue = 0;
							}
						}
						resultAdapter.reload(getRequestParams());
						selectedStates[currentTab][1] = position;
					}
				}
			});
		}
		// Opens the list for the given tab, anchored to the condition bar.
		pullDownMenu.showAt(tabId, conditionLayout);
	}
	
}
