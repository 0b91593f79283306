/*
 * Shows a merchant list that can be narrowed by category, area, sort order and VIP or silver-card
 * flags, and can refresh the user's location. Every filter is held in an activity field, and each
 * change rebuilds the request parameters with f() and passes them to the list adapter's reload.
 * The three header tabs share currentWindow: a tap closes any open dropdown through resetTabs,
 * then inflates its own dropdown into mShowDialgLayout, while tapping the tab that is already open
 * only closes it. Area and category data are read from local storage first; when missing or stale
 * they are fetched from the server and the chooser is built again. Setup starts in
 * addViewIntoContent, which must read the tab index before the adapter is created.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.businessdetail.CategoryApi;
import com.mm.advert.watch.businessdetail.CategoryBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AreaAdapter;
import com.mz.platform.widget.ChooseItemAdapter;
import com.mz.platform.widget.ChooseItemBean;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.CityListAdapter;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 查找商家
 * 
 */
public class SearchMerchantHomeActivity extends BaseActivity {
	
	/**搜索适配器器**/
	private ShopListAdapter merchantAdapter = null;
	/**
	 * Shows either the location-failed text or the formatted address, set at startup from the
	 * saved "address" preference and again after each successful location request.
	 */
	@ViewInject(R.id.search_merchant_title_location_txt) 
	private TextView mTvLocationInfo;
	/** 分类 **/
	@ViewInject(R.id.search_merchant_title_btn_one) 
	private TextView mTvOne;
	/** 选择市 **/
	@ViewInject(R.id.search_merchant_title_btn_two) 
	private TextView mTvTwo;
	/** 排序 **/
	@ViewInject(R.id.search_merchant_title_btn_three) 
	private TextView mTvThree;
	/**
	 * Merchant list; its adapter is created once in registerNetworkReceiver and then only reloaded
	 * with fresh parameters.
	 */
	@ViewInject(R.id.search_merchant_list) 
	private PullToRefreshSwipeListView mList;
	// 功能头部布局
	@ViewInject(R.id.search_merchant_title_function_head) 
	private LinearLayout mFunctionHeadLayout;
	// 下拉窗体布局
	@ViewInject(R.id.search_merchant_content_layout) 
	private LinearLayout mShowDialgLayout;
	
	//确认当前是打开的哪个下拉窗体
	private int currentWindow = SHOW_WIN_NONE;
	
	/**
	 * Values for currentWindow. SHOW_WIN_NONE means no dropdown is open, and the other three match
	 * the category, area and sort tabs in that order.
	 */
	public static final int SHOW_WIN_NONE = 1000;
	public static final int SHOW_WIN_ONE = 1001;
	public static final int SHOW_WIN_TWO = 1002;
	public static final int SHOW_WIN_THREE = 1003;
	
	//是否需要下拉窗体的动画
	private boolean shouldAnimate = true;
	
	/** 进入页面时的初始排序类型 **/
	public static final String IS_CONSUMER_BUSINESS = "is_consumer_business";

	// 从哪个标签上进入此页面
	private int tabIndex;
	
	// 排序类型
	private int sortType = 0;
	
	/**
	 * Holds the sort type chosen in the sort dropdown just before it is copied into sortType, so
	 * both fields end up with the same value.
	 */
	private int  pendingSortType = 0;

	
	// 分类对象 0 表示所有
	private int  categoryId = 0;
	
	// 省ID
	private int provinceId = 0;
	
	// 临时省ID
	private int currentProvinceId = 0;
	
	// 市ID
	private int cityId = 0;
	
	// 区域ID
	private int districtId = 0;
	
	// 当前选中的省份名称
	private String selectedCityName;
	
	/** 本地配置 **/
	private ConfigStore prefs;
	
	// 定位动画
	private Animation locationAnimation;

	// Vip商家
	public final int IS_VIP = 0;
	// 银卡商家
	public final int IS_SILVER = 1;
	
	// Vip商家
	private boolean isVip = false;
	// 银卡商家
	private boolean isSilver = false;

	/**
	 * Sent as "pageSize" in every list request.
	 */
	private final int pageSize = 30;
	
	/**
	 * Position of the checked row in the sort dropdown, derived from sortType each time
	 * getSortItems runs.
	 */
	private int sortCheckedIndex;
	
	/**
	 * Reads the initial sort type from the intent, sets the sort tab label and creates the list
	 * adapter. tabIndex must already be set here, because it is passed to the adapter constructor.
	 */
	private void registerNetworkReceiver() {
		
		Intent intent = getIntent();
		
		// Default area label. It is shown again when the user picks the "all" row of the area list
		// before choosing any province.
		selectedCityName = ResourceUtils
				.getStringById(R.string.search_merchant_title_two);
		
		// The sort type defaults to 0 when the extra is absent; a value of 2 gets its own tab
		// label instead of the generic sort title.
		sortType = intent.getIntExtra(IS_CONSUMER_BUSINESS, 0);
		
		if (sortType == 2) {
			mTvThree.setText(R.string.consumer_bank_business_merchant);
		} else {
			mTvThree.setText(R.string.search_merchant_title_three);
		}
		
		// 初始化适配器和列表
		merchantAdapter = new ShopListAdapter(this, mList, ApiUrls.SEARCH_MERCHANT_LIST,
				f(), tabIndex);
		mList.setAdapter(merchantAdapter);
		
	}
	/** 获取接口参数 **/
	private RequestParams f() {
		RequestParams params = new RequestParams();
		params.put("CategoryId", categoryId);
		params.put("ProvinceId", provinceId);
		params.put("CityId", cityId);
		params.put("DistrictId", districtId);
		params.put("SortType", sortType);
		params.put("IsVip", isVip);
		params.put("IsSilver", isSilver);
		params.put("pageSize", pageSize);
		return params;
	}
 
	/**
	 * Sets the search icon, fills in the location text and then builds the list, in that order.
	 */
	private void registerResumeCallback() {
		setRightDrawable(R.drawable.search_selector);
		// 初始化位置信息
		unregisterResumeCallback();
		registerNetworkReceiver(); 
	}
	/**
	 * Shows the address saved in preferences, or the location-failed text when none is stored.
	 */
	private void unregisterResumeCallback() {
		String personalAddress = ConfigStore.getInstance(this).getString(
				"address", "");
		if (TextUtils.isEmpty(personalAddress)) {
			mTvLocationInfo.setText(R.string.location_fail);
		} else {
			mTvLocationInfo.setText(ResourceUtils.getFormattedString(
					R.string.search_merchant_current_loc_tip, personalAddress));
		}
	}
	
	// =================================================== 排序和分类事件
	private int resetTabs(int windowId) {
		currentWindow = SHOW_WIN_NONE; 
		int colorBlack = ResourceUtils.getColor(R.color.black_deep_font);
		Drawable drawable = ResourceUtils.getDrawable(R.drawable.arrow_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		//按钮一
		mTvOne.setTextColor(colorBlack);
		mTvOne.setCompoundDrawables(null, null, drawable, null);
		//按钮二
		mTvTwo.setTextColor(ResourceUtils.getColor(R.color.black_deep_font));
		mTvTwo.setCompoundDrawables(null, null, drawable, null);
		//按钮三
		mTvThree.setTextColor(ResourceUtils.getColor(R.color.black_deep_font));
		mTvThree.setCompoundDrawables(null, null, drawable, null);
		mShowDialgLayout.removeAllViews();
		return windowId;
	}
	
	/**
	 * Builds the left-hand province column. Row 0 is the default "all areas" entry (RegionId -1),
	 * checked only when province, city and district are all 0. Row 1 shows the saved "province"
	 * preference, or the location-failed text, also with RegionId -1. The rows after that are the
	 * given beans, each checked only when its RegionId equals provinceId.
	 */
	private List<BaiduAreaBean> buildProvinceList(List<BaiduAreaBean> mCityList) {
		List<BaiduAreaBean> mCityLayoutList = new ArrayList<BaiduAreaBean>();
		BaiduAreaBean bean;
		bean = new BaiduAreaBean();
		bean.Name = getString(R.string.search_merchant_title_two);
		bean.Level = -1;
		bean.RegionId = -1;
		// 未选择区域
		if (cityId == 0 && provinceId == 0 && districtId == 0) {
			bean.isCheck = true;
		}
		mCityLayoutList.add(bean);
		
		ConfigStore prefs = ConfigStore.getInstance(this);
		bean = new BaiduAreaBean();
		bean.Name = prefs.getString("province",
				getString(R.string.location_fail));
		bean.RegionId = -1;
		mCityLayoutList.add(bean);
		
		
		for (int i = 0; i < mCityList.size(); i++) {
			// The beans from the input list are reused and their isCheck flags are overwritten in
			// place, not copied.
			bean = mCityList.get(i);
			if (provinceId == bean.RegionId) {
				bean.isCheck = true;
			} else {
				bean.isCheck = false;
			}
			mCityLayoutList.add(bean);
		}
		return mCityLayoutList;
	}

	/**
	 * Opens the area chooser for the children of parentId. The dropdown calls it with 0 for the
	 * top level. When local storage has no rows it downloads them, and the download callback calls
	 * this method again.
	 */
	private void showCityChooser(final int parentId, final View l,
			final int listViewHeight) {
		
		List<BaiduAreaBean> mCityList = getCityList(parentId);
		
		// 如果本地没有记录,去网络下载
		if (mCityList == null || mCityList.size() == 0) {
			loadCityList(parentId, l, listViewHeight);
		} else {
			bindCityPopup(l, listViewHeight, mCityList);
		}
	}

	/**
	 * Wires the two-column area chooser. A tap in the province column only records
	 * currentProvinceId and its name and loads that province's children into the right column. The
	 * filter fields and the list change only when a row in the right column is picked.
	 */
	private void bindCityPopup(View l, final int listViewHeight,
			List<BaiduAreaBean> mCityList) {

		List<BaiduAreaBean> mProvinceLayoutList = new ArrayList<BaiduAreaBean>();
		mProvinceLayoutList = buildProvinceList(mCityList);
		
		final StickyListHeadersListView mProvinceListView = (StickyListHeadersListView) l
				.findViewById(R.id.pop_window_search_merchant_top_left_list);
		final CityListAdapter mProvinceAdapter = new CityListAdapter(this,
				mProvinceLayoutList, true);
		
		
		mProvinceListView.setAdapter(mProvinceAdapter);
		final ListView mCityListView = (ListView) l
				.findViewById(R.id.pop_window_search_merchant_top_right_list);
		
		
		// 进度条
		ProgressBar progressBar = (ProgressBar) l
				.findViewById(R.id.pop_window_search_merchant_top_right_pb);
		
		final AreaAdapter cityAdapter = new AreaAdapter(this, progressBar,
				-1);
		
		mCityListView.setAdapter(cityAdapter);
		cityAdapter
				.setOnAreaSelectedListener(
						mCityListView,
						new AreaAdapter.OnAreaSelectedListener() {

							@Override
							public void onAreaSelected(String districtName,
									int parentId, int regionId) {

								// Closes the dropdown before the filter is applied.
								resetTabs(SHOW_WIN_NONE);
								
								if (districtName
										.equals(ResourceUtils
												.getStringById(R.string.all))) {
									mTvTwo.setText(selectedCityName);
								} else {
									mTvTwo.setText(districtName);
								}
								
								// Picks the filter level from the selected row. regionId -1 clears
								// everything. parentId -1 means the whole current province.
								// parentId equal to currentProvinceId means a city. Any other
								// parentId is taken as the city containing the chosen district.
								// For example, province 5, then city 51 under parent 5, gives
								// province 5 and city 51; district 512 under parent 51 gives
								// province 5, city 51 and district 512.
								if (regionId == -1) {
									provinceId = 0;
									cityId = 0;
									districtId = 0;
									
								} else if (parentId == -1) {
									provinceId = currentProvinceId;
									cityId = 0;
									districtId = 0;
								} else if (parentId == currentProvinceId) {
									provinceId = currentProvinceId;
									cityId = regionId;
									districtId = 0;
								} else {
									provinceId = currentProvinceId;
									cityId = parentId;
									districtId = regionId;
								}

								merchantAdapter.reload(f());
							}
					

						});
		mProvinceAdapter.setOnCityClickListener(new CityListAdapter.CityClickListener() {
			@Override
			public void onCityClick(BaiduAreaBean mProvinceBean) {
				// 省份ID 用于取消区域时候选中，因为区域列表和选中事件在一起
				currentProvinceId = mProvinceBean.RegionId;
				// 当前省名字
				selectedCityName = mProvinceBean.Name;
				cityAdapter.setRegion(mProvinceBean.RegionId);

			}
		});
		
		// Both columns get the dropdown height minus px100 and equal weight, so they split the
		// width evenly.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				0, listViewHeight - ResourceUtils.getDimensionPixelSize(R.dimen.px100));
		layoutParams1.weight = 1;
		mProvinceListView.setLayoutParams(layoutParams1);
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight - ResourceUtils.getDimensionPixelSize(R.dimen.px100));
		layoutParams2.weight = 1;
		mCityListView.setLayoutParams(layoutParams2);
		// Restores the earlier selection when the chooser is reopened: the district is checked if
		// one is set, otherwise the city. With no province set, the row with region -1 is checked.
		if (provinceId != 0) {
			cityAdapter.setRegion(provinceId);
			if (districtId == 0) {
				cityAdapter.checkRegion(cityId);
			} else {
				cityAdapter.checkRegion(districtId);
			}
		} else {
			cityAdapter.checkRegion(-1);
		}
	}
	/**
	 * Builds category rows and binds them only when rows exist. An empty result means a server
	 * fetch has started, and that fetch calls this method again once data is saved.
	 */
	private void showCategoryChooser(final ListView listView,
			ProgressBar mProgress, final int listViewHeight) {
		List<ChooseItemBean> mCategoryLayoutList = buildCategoryItems(
				listView, mProgress, listViewHeight);
		if (mCategoryLayoutList == null || mCategoryLayoutList.size() == 0) {

			return;
		}
		bindCategoryPopup(listView, mCategoryLayoutList, listViewHeight);
	}

	/**
	 * Used by both the category dropdown and the sort dropdown. The chosen-item listener checks
	 * currentWindow to decide whether a row sets categoryId or the sort type.
	 */
	private void bindCategoryPopup(final ListView listView,
			List<ChooseItemBean> mCategoryLayoutList, final int listViewHeight) {
		ChooseItemAdapter mCategoryAdapter = new ChooseItemAdapter(this, 0,
				mCategoryLayoutList, 10001, listView);
		listView.setAdapter(mCategoryAdapter);
		mCategoryAdapter
				.setOnChooseItemListener(new ChooseItemAdapter.ChooseItemListener() {
					@Override
					public void onItemChosen(ChooseItemBean bean) {
						if (currentWindow == SHOW_WIN_ONE) {
							mTvOne.setText(bean.name);
							categoryId = bean.id;
						} else if (currentWindow == SHOW_WIN_THREE) {
							mTvThree.setText(bean.name);
							// 排序
							if (bean.id == 0) {
								pendingSortType = 0;
							} else if (bean.id == 1) {
								pendingSortType = 2;
							} else {
								pendingSortType = 1;
							}
							sortType = pendingSortType;
						}
						resetTabs(SHOW_WIN_NONE);
						merchantAdapter.reload(f());

					}
				});

		// 计算list高度
		if (mCategoryLayoutList.size() * ResourceUtils.getDimensionPixelSize(R.dimen.px90)
				- listViewHeight + ResourceUtils.getDimensionPixelSize(R.dimen.px100) > 0) {
			// The list height is capped only when the rows would overflow. For example, with px90
			// = 90, px100 = 100 and listViewHeight = 1000, 20 rows give 1800 − 1000 + 100 = 900 >
			// 0, so the height is fixed at 1000 − 100 = 900. Shorter lists keep their layout
			// height.
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight - ResourceUtils.getDimensionPixelSize(R.dimen.px100)));
		}
	}
	/**
	 * Returns the "all categories" row (id 0) followed by one row per cached category, each
	 * checked when its IndustryId equals categoryId. The cache is used only when the timestamp
	 * saved under "currentTime" is positive and fewer than 8 days old. Otherwise a server fetch
	 * starts and an empty list is returned.
	 */
	private List<ChooseItemBean> buildCategoryItems(ListView categoryLayout,
			ProgressBar mProgress, final int listViewHeight) {

		List<ChooseItemBean> mCategoryLayoutList = new ArrayList<ChooseItemBean>();
		List<CategoryBean> categoryList;
		// Stored in the field so the server callback can save the fetch time with the same
		// instance; this assignment runs before loadCategoriesFromServer is called.
		prefs = ConfigStore.getInstance(this);
		// 获取本地保存的时间，超过期限重新请求
		long currentTime = Calendar.getInstance().getTimeInMillis();
		long localTime = prefs.getLong("currentTime",
				-1L);
		long deltaTime = DateUtils.daysBetween(localTime, currentTime);
		// The default of -1 makes a first run always go to the server. A timestamp 8 or more days
		// old counts as stale.
		if (localTime <= 0 || deltaTime >= 8) {
			loadCategoriesFromServer(categoryLayout, mProgress, listViewHeight);
			categoryList = null;
		} else {
			categoryList = CategoryApi.loadCategoriesFromDb(
					this, "HistoryCategoryLevel1Table", 0);
			// If the cache is fresh but the table is empty, a fetch is started too, and the empty
			// list returned here makes the caller skip binding.
			if (categoryList == null || categoryList.size() == 0) {
				loadCategoriesFromServer(categoryLayout, mProgress,
						listViewHeight);
			}
		}
		// 有数据时填充
		if (categoryList != null && categoryList.size() != 0) {
			ChooseItemBean bean = new ChooseItemBean();
			bean.id = 0;
			bean.name = getString(R.string.search_merchant_title_one);
			if (categoryId == 0) {
				bean.isCheck = true;
			} else {
				bean.isCheck = false;
			}

			mCategoryLayoutList.add(bean);
			
			// 填充数据
			for (int i = 0; i < categoryList.size(); i++) {
				ChooseItemBean mCategoryBean = new ChooseItemBean();
				CategoryBean mBean = categoryList.get(i);
				mCategoryBean.id = mBean.IndustryId;
				mCategoryBean.name = mBean.Name;
				// 与当前分类一致则选中
				if (mBean.IndustryId == categoryId) {
					mCategoryBean.isCheck = true;
				} else {
					mCategoryBean.isCheck = false;
				}
				mCategoryLayoutList.add(mCategoryBean);
			}

		}

		return mCategoryLayoutList;
	}
	
	/** 请求省市区 **/
	private void loadCityList(final int parentId, final View l,
			final int listViewHeight) {
		RequestParams params = new RequestParams();
		params.put("ParentId", parentId);
		showProgressDialog(
				RequestManager.getInstance(this).post(
						ApiUrls.AREA_CHILDREN,
						params,
						new ApiRequestHandler<JSONObject>(this) {
							@Override
							public void onError(int errCod, String msg) {
								closeProgressDialog();
								showFailedView(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadCityList(parentId, l, listViewHeight);
									}
								});
							}

							@Override
							public void onSuccess(final JSONObject object) {
								new AsyncTask<Integer, Integer, Boolean>() {
									@Override
									protected Boolean doInBackground(
											Integer... arg0) {
										List<BaiduAreaBean> list = BaiduAreaRepository
												.parseAreas(object.toString());
										BaiduAreaRepository
												.saveAreas(
														SearchMerchantHomeActivity.this,
														list);
										return true;
									}

									@Override
									protected void onPostExecute(
											Boolean isSuccess) {
										// Reads the data just saved back through showCityChooser,
										// so the popup is built from storage the same way as when
										// the data was already cached.
										showCityChooser(parentId, l,
												listViewHeight);
										closeProgressDialog();
									}
								}.execute(0);

							}
						}), true);
	}

	/**
	 * 获取数据库中的子区域
	 * 
	 * @param parentId 上级区域ID
	 */
	private List<BaiduAreaBean> getCityList(int parentId) {
		return BaiduAreaRepository.queryChildren(this, parentId);
	}

	/**
	 * Fetches top-level categories (parent 0) with the progress bar visible. On success it saves
	 * the fetch time and the parsed list into the history table, then calls showCategoryChooser.
	 * With the timestamp now fresh, that call reads the cache and binds the rows. On error the
	 * progress bar is hidden and the parsed error text is shown as a toast.
	 */
	private void loadCategoriesFromServer(final ListView categoryLayout,
			final ProgressBar mProgress, final int listViewHeight) {
		mProgress.setVisibility(View.VISIBLE);
		CategoryApi.requestCategoriesByParent(this, 0,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int errCod, String msg) {
						mProgress.setVisibility(View.GONE);
						ToastUtils.show(SearchMerchantHomeActivity.this,
								ApiHelper.parseErrorDesc(msg));
					}

					@Override
					public void onSuccess(final JSONObject object) {
						List<CategoryBean> newCategories = CategoryApi
								.parseCategories(object.toString());
						// 保留当前时间
						Calendar calendar = Calendar.getInstance();
						long currentTime = calendar.getTimeInMillis();
						prefs.putLong("currentTime",
								currentTime);

						CategoryApi.saveCategoriesToDb(
								SearchMerchantHomeActivity.this, newCategories,
								"HistoryCategoryLevel1Table", true);
						// 隐藏进度条
						mProgress.setVisibility(View.GONE);
						// 绑定分类列表
						showCategoryChooser(categoryLayout, mProgress,
								listViewHeight);
					}
				});
	}

	/**
	 * Highlights the tab for currentWindow in red with an up arrow, then opens its dropdown.
	 * currentWindow must be set before this call.
	 */
	private void updateTabHighlight() {
		int colorRed = ResourceUtils.getColor(R.color.layout_red_main);
		Drawable drawable = ResourceUtils.getDrawable(R.drawable.arrow_up);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (currentWindow == SHOW_WIN_ONE) { // 分类
			mTvOne.setTextColor(colorRed);
			mTvOne.setCompoundDrawables(null, null, drawable, null);
		} else if (currentWindow == SHOW_WIN_TWO) { // 区域
			mTvTwo.setTextColor(colorRed);
			mTvTwo.setCompoundDrawables(null, null, drawable, null);
		} else if (currentWindow == SHOW_WIN_THREE) { // 排序
			mTvThree.setTextColor(colorRed);
			mTvThree.setCompoundDrawables(null, null, drawable, null);
		}
		showPopupWindow();
	}
	
	
	/**显示下拉窗体*/
	private void showPopupWindow() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l = null;
		ListView mListView;
		// Height left for the dropdown lists: screen height minus the status bar, the title head,
		// the tab row and px40.
		int headerHeight = ResourceUtils.getScreenHeight() - ResourceUtils.getStatusBarHeight()
				- getHeadHeight() - mFunctionHeadLayout.getHeight()
				- ResourceUtils.getDimensionPixelSize(R.dimen.px40); 
		// The area tab uses the two-column layout. Sort and category share the single-list layout;
		// the category version also hides the bottom divider, and sort rows are built in memory
		// with no loading step.
		if (currentWindow == SHOW_WIN_TWO) {
			l = inflater.inflate(R.layout.popupwindow_search_merchant_top_win_city_choose, null);
			showCityChooser(0,l,headerHeight);
		} else if (currentWindow == SHOW_WIN_THREE) {
			l = inflater.inflate(R.layout.popupwindow_search_merchant_top_win, null);
			mListView = (ListView) l.findViewById(R.id.pop_window_search_merchant_top_list);
			bindCategoryPopup(mListView, getSortItems(), headerHeight);
		} else if (currentWindow == SHOW_WIN_ONE) {
			l = inflater.inflate(R.layout.popupwindow_search_merchant_top_win, null);
			mListView = (ListView) l.findViewById(R.id.pop_window_search_merchant_top_list);
			l.findViewById(R.id.pop_list_bottom_divider).setVisibility(View.GONE);
			showCategoryChooser(
					mListView,
					(ProgressBar) l
							.findViewById(R.id.pop_window_search_merchant_top_list_pb),headerHeight);
		} else {
			return;
		}
		
		View dismiss = l.findViewById(R.id.pop_window_search_merchant_top_dismiss_area);
		View dismiss2 = l.findViewById(R.id.top_window_bottom_layout);
		View.OnClickListener dismisListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabs(SHOW_WIN_NONE);
			}
		};
		dismiss.setOnClickListener(dismisListener);
		dismiss2.setOnClickListener(dismisListener);
				// The dropdown root is sized to the screen height minus px218, whatever the list
				// heights are.
				l.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getScreenHeight()
								- ResourceUtils.getDimensionPixelSize(R.dimen.px218)));
		mShowDialgLayout.addView(l);
		mShowDialgLayout.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        //不做任何事情，拦截事件,防止点击事件穿透。
		        return true;
		    }
		});
		// The slide-in plays only when no dropdown was open before the tap, so switching straight
		// from one tab to another replaces the content without animating.
		if (shouldAnimate) {
			l.clearAnimation();
			final Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_top);
			l.startAnimation(animation);

		}

	}
	
	
	/** 过滤窗口 **/
	private void showFilterDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l = inflater.inflate(
				R.layout.popwindow_search_merchant_filter, null);
		final ListView mListView = (ListView) l
				.findViewById(R.id.pop_window_search_merchant_list);
		final ChooseItemAdapter mAdapter = new ChooseItemAdapter(this, 1,
				getFilterItems(), 10001, mListView);
		mListView.setAdapter(mAdapter);
		final BottomDialog mDialog = new BottomDialog(l);
		mDialog.setTitle(R.string.advert_select);
	
		mDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ChooseItemBean> list = mAdapter.getItems();
				for (int i = 0; i < list.size(); i++) {
					ChooseItemBean bean = list.get(i);
					if (bean.id == 0) {
						isVip = bean.isCheck;
					} else if (bean.id == 1) {
						isSilver = bean.isCheck;
					}
				}
				mDialog.dismiss();
				merchantAdapter.reload(f());
			}
		});
		mDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/** 点击事件 **/
	@OnClick({R.id.search_merchant_title_btn_one_layout,
			R.id.search_merchant_title_btn_two_layout,
			R.id.search_merchant_title_btn_three_layout,
			R.id.search_merchant_title_location_img, R.id.search_merchant_filter, R.id.left_view, R.id.right_image })
	private void onClick(View v) {
		// Must run before the switch, because resetTabs sets currentWindow back to SHOW_WIN_NONE.
		if (currentWindow == SHOW_WIN_NONE) {
			shouldAnimate = true;
		} else {
			shouldAnimate = false;
		}

		switch (v.getId()) {
		case R.id.search_merchant_title_btn_one_layout: {
			
				// Toggle: if this tab's dropdown was already open it stays closed, otherwise this
				// tab is opened. Opening a different tab closes the previous one first through the
				// same reset.
				if (resetTabs(currentWindow) != SHOW_WIN_ONE) {
					currentWindow = SHOW_WIN_ONE;
					updateTabHighlight();
				}
			
			break;
		}
		case R.id.search_merchant_title_btn_two_layout: {
			if (resetTabs(currentWindow) != SHOW_WIN_TWO) {
				currentWindow = SHOW_WIN_TWO;
				updateTabHighlight();
			}
			
			break;
		}

		case R.id.search_merchant_title_btn_three_layout: {
			if (resetTabs(currentWindow) != SHOW_WIN_THREE) {
				currentWindow = SHOW_WIN_THREE;
				updateTabHighlight();
			}
			break;
		}


		case R.id.search_merchant_title_location_img: {
			// A non-null locationAnimation marks a location request still in progress, so taps are
			// ignored until the handler clears it.
			if (locationAnimation == null) {
				findViewById(R.id.search_merchant_title_location_img)
						.clearAnimation();
				ApiHelper.requestLocation(this, locationHandler);
				locationAnimation = AnimationUtils.loadAnimation(this,
						R.anim.location_rotation);
				locationAnimation.setInterpolator(new LinearInterpolator());
				findViewById(R.id.search_merchant_title_location_img)
						.startAnimation(locationAnimation);
			}
			break;
		}

		case R.id.search_merchant_filter: {
			showFilterDialog();
			break;
		}
		case R.id.left_view: {
			finish();
			break;
		}
		case R.id.right_image: {
			startActivity(new Intent(SearchMerchantHomeActivity.this, SearchMerchantActivity.class));
			break;
		}
		default:
			break;
		}
	}

	/** 过滤条目 **/
	private List<ChooseItemBean> getFilterItems() {
		List<ChooseItemBean> list = new ArrayList<ChooseItemBean>();
		String[] strArr = getResources().getStringArray(
				R.array.search_merchant_filter);
		for (int i = 0; i < strArr.length; i++) {
			ChooseItemBean bean = new ChooseItemBean();
			bean.id = i;
			// Row 0 (IS_VIP) is checked when isVip is set, and row 1 (IS_SILVER) when isSilver is
			// set. Any other rows always start unchecked.
			bean.isCheck = (i == IS_VIP && isVip) || (i == IS_SILVER && isSilver);
			bean.name = strArr[i];
			list.add(bean);
		}
		return list;
	}

	/** 排序条目 **/
	private List<ChooseItemBean> getSortItems() {
		List<ChooseItemBean> list = new ArrayList<ChooseItemBean>();
		// 排序类型对应的选中位置
		if (sortType == 1) {
			sortCheckedIndex = 2;
		} else if (sortType == 2) {
			sortCheckedIndex = 1;
		} else {
			sortCheckedIndex = 0;
		}
		String[] strArr = ResourceUtils.getStringArray(R.array.sort_type);
		for (int i = 0; i < strArr.length; i++) {
			ChooseItemBean bean = new ChooseItemBean();
			bean.id = i;
			if (i == sortCheckedIndex) {
				bean.isCheck = true;
			} else {
				bean.isCheck = false;
			}
			bean.name = strArr[i];
			list.add(bean);
		}
		return list;
	}

	private void showLocationFailDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this,
				R.string.search_merchant_loc_fail,
				0);
		dialog.setButton(R.string.i_know,
				new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Receives the location result. For message 10909 it stops the spinning icon and clears the
	 * in-progress marker. A null or empty result shows the failure dialog; otherwise the address
	 * is displayed and the list is reloaded with unchanged filters.
	 */
	private Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10909: {
				if (locationAnimation != null) {
					findViewById(R.id.search_merchant_title_location_img)
							.clearAnimation();
					locationAnimation = null;
				}
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					showLocationFailDialog();
				} else {
					// 定位成功，显示地址
					mTvLocationInfo.setText(ResourceUtils.getFormattedString(
							R.string.search_merchant_current_loc_tip,
							msg.obj.toString()));
					merchantAdapter.reload(f());
				}
				break;
			}
			}

		}
	};
	@Override
	public void addViewIntoContent() {
		// tabIndex must be read before registerResumeCallback, because that call creates the
		// adapter with it.
		addView(R.layout.activity_search_merchant_home);
		setTitle(R.string.search_merchant_title);
		//默认参数
		tabIndex = getIntent().getIntExtra("which_tab", 0);
		registerResumeCallback();
	}
	
}
