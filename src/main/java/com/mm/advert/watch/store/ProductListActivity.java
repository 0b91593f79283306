/*
 * Shows a grid of products that can be filtered and re-sorted. addViewIntoContent reads the
 * starting categories and buy type from the Intent, asks the server for the child categories of
 * the first one, and calls initData to load the first page of products. The four sort tabs set
 * searchType, and the slide-in filter popup changes the category, buy type, serve type and ship
 * city fields. The popup's confirm button then rebuilds categoryIds and subCategoryIds and calls
 * initData again. The activity fields are the only state shared between the popup listeners and
 * the request that initData builds, so a choice survives closing and reopening the popup until
 * reset.
 */
package com.mm.advert.watch.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.store.productdetails.DictionaryApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {
	/**
	 * Child categories returned for firstCategoryId; stays null until the request started in
	 * applyStatusBarStyle succeeds, and every index in selectedPositions points into this list.
	 */
	private List<ProductListCategoryBean> categories;

	private CityChoiceAdapter categoryAdapter;

	public static final String CATEGORY_LIST = "category_list";

	public static final String PRODUCT_BUY_TYPE = "product_buy_type";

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
	// / 商品分类
	private int firstCategoryId;

	/**
	 * Expand or collapse toggle for the category grid: 4 after a tap that expands it, 5 after a
	 * tap that collapses it, 0 before the first tap. It is kept across popup openings because each
	 * opening builds a new popup.
	 */
	private int sortState;

	// 分类能够选取的最大数量
	private final int MAX_SELECTED = 5;

	/**
	 * Sort tab in use: 1 to 3 for the first three tabs, and 4 or 5 for the fourth tab, whose arrow
	 * icon shows which of the two is active; it is sent as SearchType.
	 */
	private int searchType = 1;

	/**
	 * 0 means no buy type filter, and 1 to 3 each match one of the popup's three buy type buttons;
	 * the starting value comes from the PRODUCT_BUY_TYPE extra.
	 */
	private int buyType = 0;

	private int serveType = 0;

	/**
	 * Ship city code sent to the server; 0 means no filter. It is set either from a hot city's
	 * ItemCode or from the stored location cityCode.
	 */
	private int shipCity = 0;

	private List<Integer> categoryIds = new ArrayList<Integer>();

	private List<Integer> subCategoryIds = new ArrayList<Integer>();

	private DictionaryAdapter cityAdapter;

	private PopupWindow popupWindow;

	/**
	 * Indexes of the checked categories in the order they were tapped, capped at MAX_SELECTED;
	 * created lazily on the first tap in the grid.
	 */
	private List<Integer> selectedPositions;

	/**
	 * Index of the checked hot city in cityList, or -1 when no hot city is chosen (either nothing
	 * is chosen or the current location is).
	 */
	private int selectedCityPosition = -1;

	private List<DictionaryBean> cityList;

	private String city;
	/**
	 * Filled by showCity from ConfigStore; while it stays -1 or 0 it cannot match a real city
	 * code.
	 */
	private int cityCode = -1;

	/**
	 * Non-null only while a location request is running; the relocate button uses it as a guard
	 * against starting a second request.
	 */
	private Animation locationAnimation;

	/**
	 * True while the category grid shows only its first 6 entries.
	 */
	private boolean categoryCollapsed = false;

	private Context context;
	/**
	 * Value that CityChoiceAdapter.getCount returns, so changing it and notifying the adapter is
	 * how the category grid is collapsed or expanded.
	 */
	private int visibleCategoryCount;
	private Handler handler;

	private SearchProductAdapter productAdapter;

	private List<String> selectedCategoryNames;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_product_list);
		setHeadVisible(false);

		// The extra may be missing, so categoryIds can be null here; the methods that read it all
		// check for null first.
		categoryIds = (List<Integer>) getIntent().getSerializableExtra(
				CATEGORY_LIST);
		buyType = getIntent().getIntExtra(PRODUCT_BUY_TYPE, 0);
		// Starts the asynchronous child category request; categories stays null until it answers,
		// so a popup opened before then shows an empty category grid.
		applyStatusBarStyle();

		// The first product load runs before the category request answers, and uses the category
		// ids from the Intent directly.
		initData();

		context = this;
		// The item click listener in the popup calls size() on this list, so it must be non-null
		// before the popup can be opened.
		selectedCategoryNames = new ArrayList<String>();
	}

	private ThrowBean throwBean = new ThrowBean();

	@OnClick({ R.id.plug_selection, R.id.retrun_icon, R.id.category_btn_one,
			R.id.category_btn_one_tv, R.id.category_btn_two,
			R.id.category_btn_two_tv, R.id.category_btn_three,
			R.id.category_btn_three_tv, R.id.category_btn_four,
			R.id.category_btn_four_tv, R.id.search_titile_edit_text })
	private void onClick(View v) {
		// The sort tabs each set searchType, recolour the tab row and reload the products; each
		// tab has two ids so taps on the container and on its text act the same.
		switch (v.getId()) {
		case R.id.plug_selection:
			showCategoryPopup();
			break;
		case R.id.retrun_icon:
			finish();
			break;
		case R.id.category_btn_one:
		case R.id.category_btn_one_tv:
			searchType = 1;
			updateCategoryTabs();
			initData();
			break;
		case R.id.category_btn_two:
		case R.id.category_btn_two_tv:
			searchType = 2;
			updateCategoryTabs();
			initData();
			break;
		case R.id.category_btn_three:
		case R.id.category_btn_three_tv:
			searchType = 3;
			updateCategoryTabs();
			initData();
			break;
		case R.id.category_btn_four:
		case R.id.category_btn_four_tv:
			// The fourth tab flips between 4 and 5 on repeated taps and starts at 4 when entered
			// from another tab; for example 1 → 4 → 5 → 4.
			if (searchType != 4 && searchType != 5) {
				searchType = 4;
			} else if (searchType == 5) {
				searchType = 4;
			} else if (searchType == 4) {
				searchType = 5;
			}
			updateCategoryTabs();
			initData();
			break;
		case R.id.search_titile_edit_text:
			startActivity(new Intent(this, StoreSearchActivity.class));
			break;
		}
	}

	/**
	 * Sets firstCategoryId to the first id from the Intent, or 0 when there is none, and then
	 * requests the child categories of that id.
	 */
	private void applyStatusBarStyle() {
		if (categoryIds != null && categoryIds.size() > 0) {
			firstCategoryId = categoryIds.get(0);
		} else {
			firstCategoryId = 0;
		}
		addRequestKey(ProductCategoryApi.requestChildCategories(this,
				firstCategoryId, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCode, String errorDesc) {
						closeProgress();
						// On failure the failed view retries by running this whole method again,
						// which recomputes firstCategoryId from the current categoryIds.
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								applyStatusBarStyle();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();

						categories = ProductCategoryApi.parseCategoryList(
								response.toString());

						// Only a top-level listing (firstCategoryId 0) with more than 6 entries
						// starts collapsed. For example, 10 categories under id 0 give
						// visibleCategoryCount 6, and 10 children of id 3 give 10. An empty or
						// null result leaves the count unchanged, so the grid stays empty.
						if (categories != null && categories.size() > 0) {
							if (categories.size() > 6 && firstCategoryId == 0) {
								visibleCategoryCount = 6;
								categoryCollapsed = true;
							} else {
								visibleCategoryCount = categories.size();
							}
						}
					}
				}));

	}

	/**
	 * Converts categoryIds into the JSON array sent as CateId; a null or empty list gives an empty
	 * array rather than null.
	 */
	private JSONArray registerResumeCallback() {
		JSONArray CateId = new JSONArray();
		if (categoryIds != null && categoryIds.size() > 0) {
			for (int i = 0; i < categoryIds.size(); i++) {
				CateId.put(categoryIds.get(i));
			}
		}
		return CateId;
	}

	/**
	 * Same conversion for subCategoryIds, which initData sends as SubCateId; it gives an empty
	 * array when no sub-categories are chosen.
	 */
	private JSONArray unregisterResumeCallback() {
		JSONArray SubCateId = new JSONArray();
		if (subCategoryIds != null && subCategoryIds.size() > 0) {
			for (int i = 0; i < subCategoryIds.size(); i++) {
				SubCateId.put(subCategoryIds.get(i));
			}
		}
		return SubCateId;
	}

	/**
	 * 更新排序tab
	 */
	private void updateCategoryTabs() {
		// Recolours all four tabs from searchType so that only the active one is red, and sets the
		// fourth tab's arrow icon.
		int selectedTextColor = ResourceUtils.getColor(R.color.red_font);
		int defaultTextColor = ResourceUtils.getColor(R.color.common_black);

		Drawable priceImgDrawable = ResourceUtils
				.getDrawable(R.drawable.direct_shop_price_down);
		// setCompoundDrawables draws with the drawable's own bounds, so each icon is sized to its
		// minimum width and height first, or it would not be visible.
		priceImgDrawable.setBounds(0, 0,
				priceImgDrawable.getMinimumWidth(),
				priceImgDrawable.getMinimumHeight());

		Drawable priceImgDrawable_up = ResourceUtils
				.getDrawable(R.drawable.direct_shop_price_up_selected);
		priceImgDrawable_up.setBounds(0, 0,
				priceImgDrawable_up.getMinimumWidth(),
				priceImgDrawable_up.getMinimumHeight());

		Drawable priceImgDrawable_down = ResourceUtils
				.getDrawable(R.drawable.direct_shop_price_down_selected);
		priceImgDrawable_down.setBounds(0, 0,
				priceImgDrawable_down.getMinimumWidth(),
				priceImgDrawable_down.getMinimumHeight());

		if (searchType == 1) {
			mCategoryOneText.setTextColor(selectedTextColor);
		} else {
			mCategoryOneText.setTextColor(defaultTextColor);
		}

		if (searchType == 2) {
			mCategoryTwoText.setTextColor(selectedTextColor);
		} else {
			mCategoryTwoText.setTextColor(defaultTextColor);
		}

		if (searchType == 3) {
			mCategoryThreeText.setTextColor(selectedTextColor);
		} else {
			mCategoryThreeText.setTextColor(defaultTextColor);
		}

		// searchType 4 shows the up icon and 5 the down icon; every other value shows the
		// unselected price icon.
		if (searchType == 4) {
			mCategoryFourText.setTextColor(selectedTextColor);
			mCategoryFourText.setCompoundDrawables(null, null,
					priceImgDrawable_up, null);
		} else if (searchType == 5) {
			mCategoryFourText.setTextColor(selectedTextColor);
			mCategoryFourText.setCompoundDrawables(null, null,
					priceImgDrawable_down, null);
		} else {
			mCategoryFourText.setTextColor(defaultTextColor);
			mCategoryFourText.setCompoundDrawables(null, null,
					priceImgDrawable, null);
		}

	}

	/***
	 * 显示定位失败提示
	 */
	private void showLocationFailDialog() {
		// Modal notice used when a location request returns no address; its only button closes it.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this,
				R.string.search_merchant_loc_fail, 0);
		confirmDialog.setPositiveButton(R.string.i_know,
				new ConfirmDialog.ButtonListener() {

					@Override
					public void onClick() {
						confirmDialog.dismiss();
					}
				});
		confirmDialog.show();
	}

	/**
	 * 改变窗口透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Fades the whole activity window; the popup passes 0.5 when it opens, and
		// PopupDismissListener passes 1 to undo it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 1是不透明
		getWindow().setAttributes(lp);
	}

	/**
	 * 显示筛选窗口
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	protected void showCategoryPopup() {
		// A new popup and a new view tree are built on every call, so every listener below is
		// attached to fresh views and reads the shared fields to restore earlier choices.
		View contentView = getLayoutInflater().inflate(
				R.layout.layout_selector_product, null);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The popup takes three quarters of the screen width; for example 1080 px gives 810 px.
		// The final true argument makes it focusable.
		int width_middle = 3 * width / 4;
		popupWindow = new PopupWindow(contentView, width_middle,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		// 商品分类
		final TextView categoryText = (TextView) contentView
				.findViewById(R.id.category_text_all);
		GridView categoryListView = (GridView) contentView
				.findViewById(R.id.categroy_list);
		categoryAdapter = new CityChoiceAdapter();
		categoryListView.setAdapter(categoryAdapter);

		// With no categories, or fewer than 6, there is nothing to expand, so the expand toggle
		// loses its arrow and is disabled.
		if (categories == null || categories.size() < 6) {
			categoryText.setCompoundDrawables(null, null, null, null);
			categoryText.setEnabled(false);
		}

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a category toggles it, keeps at most MAX_SELECTED checked, and rewrites
				// the summary text from the checked names.
				if (selectedPositions == null) {
					selectedPositions = new ArrayList<Integer>();
				}

				// Unless five names are already listed and the tapped item is unchecked, the name
				// list is started afresh so the loop below rebuilds it from selectedPositions
				// without duplicates.
				if (selectedCategoryNames.size() >= 5 && !isSelected(position)) {

				} else {
					selectedCategoryNames = new ArrayList<String>();
				}

				TextView cityName = (TextView) view
						.findViewById(R.id.city_name);
				if (isSelected(position)) {
					cityName.setSelected(false);
					cityName.setTextColor(ResourceUtils
							.getColor(R.color.black_deep_font));
					removeSelected(position);
				} else {
					// A sixth pick is refused with a toast and nothing changes; unchecking an item
					// is always allowed.
					if (selectedPositions.size() >= MAX_SELECTED) {
						ToastUtils
								.show(context, R.string.goods_filter_msg);
						return;
					}
					cityName.setSelected(true);
					cityName.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					selectedPositions.add(position);
				}

				// Names are joined in tap order: picking positions 2 then 0, named C and A, gives
				// "C,A". An empty result puts back the "all" label in black.
				for (int cateedPos : selectedPositions) {
					selectedCategoryNames
							.add(categories.get(cateedPos).CateName);
				}
				String temp = "";
				for (int k = 0; k < selectedCategoryNames.size(); k++) {
					temp += selectedCategoryNames.get(k);
					if (k != selectedCategoryNames.size() - 1) {
						temp += ",";
					}
				}
				if (TextUtils.isEmpty(temp)) {
					categoryText.setText(ResourceUtils
							.getStringById(R.string.all));
					categoryText.setTextColor(ResourceUtils
							.getColor(R.color.black_deep_font));
				} else {
					categoryText.setText(temp);
					categoryText.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}

			}
		});

		// 商品分类展开和收起的箭头
		int selectedTextColor = ResourceUtils.getColor(R.color.red_font);
		int defaultTextColor = ResourceUtils.getColor(R.color.common_black);

		Drawable priceImgDrawable = ResourceUtils
				.getDrawable(R.drawable.search_arrow_down);
		priceImgDrawable.setBounds(0, 0, priceImgDrawable.getMinimumWidth(),
				priceImgDrawable.getMinimumHeight());

		Drawable priceImgDrawable_up = ResourceUtils
				.getDrawable(R.drawable.arrow_up);
		priceImgDrawable_up.setBounds(0, 0,
				priceImgDrawable_up.getMinimumWidth(),
				priceImgDrawable_up.getMinimumHeight());

		Drawable priceImgDrawable_down = ResourceUtils
				.getDrawable(R.drawable.down);
		priceImgDrawable_down.setBounds(0, 0,
				priceImgDrawable_down.getMinimumWidth(),
				priceImgDrawable_down.getMinimumHeight());
		
		// The arrow follows sortState only in a top-level listing whose toggle is still enabled; 4
		// shows up, 5 shows down, and any other value shows the plain down arrow.
		if (firstCategoryId == 0 && categoryText.isEnabled()) {
			if (sortState == 4) {
				categoryText.setCompoundDrawables(null, null,
						priceImgDrawable_up, null);
			} else if (sortState == 5) {
				categoryText.setCompoundDrawables(null, null,
						priceImgDrawable_down, null);
			} else {
				categoryText.setCompoundDrawables(null, null,
						priceImgDrawable, null);
			}
		}

		// 一级分类
		if (firstCategoryId != 0) {
			categoryText.setTextColor(defaultTextColor);
			categoryText.setCompoundDrawables(null, null, null, null);
			categoryText.setEnabled(false);
		}

		categoryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedTextColor = ResourceUtils
						.getColor(R.color.red_font);
				int defaultTextColor = ResourceUtils
						.getColor(R.color.common_black);

				Drawable priceImgDrawable = ResourceUtils
						.getDrawable(R.drawable.search_arrow_down);
				priceImgDrawable.setBounds(0, 0,
						priceImgDrawable.getMinimumWidth(),
						priceImgDrawable.getMinimumHeight());

				Drawable priceImgDrawable_up = ResourceUtils
						.getDrawable(R.drawable.arrow_up);
				priceImgDrawable_up.setBounds(0, 0,
						priceImgDrawable_up.getMinimumWidth(),
						priceImgDrawable_up.getMinimumHeight());

				Drawable priceImgDrawable_down = ResourceUtils
						.getDrawable(R.drawable.down);
				priceImgDrawable_down.setBounds(0, 0,
						priceImgDrawable_down.getMinimumWidth(),
						priceImgDrawable_down.getMinimumHeight());

				// Each tap flips sortState between 4 and 5, and the first tap gives 4.
				if (sortState == 4 || sortState == 5) {
					if (sortState == 5) {
						sortState = 4;
					} else if (sortState == 4) {
						sortState = 5;
					}
				} else {
					sortState = 4;
				}

				// The grid expands to the full list only when it is collapsed and sortState has
				// just become 4; every other case collapses it to 6. Starting from collapsed: tap
				// gives 4 and expands, tap gives 5 and collapses, tap gives 4 and expands.
				if (categoryCollapsed && sortState == 4) {
					visibleCategoryCount = categories.size();
					categoryAdapter.notifyDataSetChanged();
					categoryCollapsed = false;
					categoryText.setCompoundDrawables(null, null,
							priceImgDrawable_up, null);
				} else {
					visibleCategoryCount = 6;
					categoryAdapter.notifyDataSetChanged();
					categoryCollapsed = true;
					categoryText.setCompoundDrawables(null, null,
							priceImgDrawable_down, null);
				}
			}
		});

		// /筛选购买方式
		final TextView bugTypeText = (TextView) contentView
				.findViewById(R.id.bug_type_text);
		final TextView buyTypeSilver = (TextView) contentView
				.findViewById(R.id.buy_type_silver);
		final TextView buyTypeCash = (TextView) contentView
				.findViewById(R.id.buy_type_cash);

		final TextView buyTypeCashAndSilver = (TextView) contentView
				.findViewById(R.id.buy_type_cash_and_silver);

		final TextView serviceType = (TextView) contentView
				.findViewById(R.id.miao_zhuan_service_type);
		final TextView serviceType1 = (TextView) contentView
				.findViewById(R.id.service_type1);
		final TextView serviceType2 = (TextView) contentView
				.findViewById(R.id.service_type2);

		Button dialogLeftBtn = (Button) contentView
				.findViewById(R.id.dialog_left_btn);
		Button dialogRightBt = (Button) contentView
				.findViewById(R.id.dialog_right_btn);
		final LinearLayout serviceType1LL = (LinearLayout) contentView
				.findViewById(R.id.service_type1_ly);

		// /地址
		final TextView mLocation = (TextView) contentView
				.findViewById(R.id.location_address);
		LinearLayout mLocationAgainLayout = (LinearLayout) contentView
				.findViewById(R.id.location_again);
		final ImageView imgView = (ImageView) contentView
				.findViewById(R.id.location_again_img);

		GridView cityListView = (GridView) contentView
				.findViewById(R.id.city_list);
		final TextView currentCity = (TextView) contentView
				.findViewById(R.id.delivery_area_text);
		// 默认选中
		if (buyType == 1) {
			buyTypeSilver.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			buyTypeSilver
					.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
			bugTypeText.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			bugTypeText.setText(ResourceUtils
					.getStringById(R.string.silver_shop_order));
		} else if (buyType == 2) {
			buyTypeCash
					.setTextColor(ResourceUtils.getColor(R.color.red_font));
			buyTypeCash
					.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
			bugTypeText.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			bugTypeText
					.setText(ResourceUtils
							.getStringById(R.string.direct_shopping_mall_order_name));
		} else if (buyType == 3) {
			buyTypeCashAndSilver.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			buyTypeCashAndSilver
					.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
			bugTypeText.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			bugTypeText.setText(ResourceUtils
					.getStringById(R.string.cash_and_silver));
		}

		if (serveType == 1) {
			serviceType1.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			serviceType1
					.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
			serviceType.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			serviceType.setText(ResourceUtils
					.getStringById(R.string.only_watch_have_product));
		} else if (serveType == 2) {
			serviceType2.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			serviceType2
					.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
			serviceType.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			serviceType.setText(ResourceUtils
					.getStringById(R.string.partner_discount));
		}

		// city holds whatever the last showCity call read, and showCity runs further down, so on
		// the first opening city is still null and this block is skipped.
		if (shipCity != 0 && !TextUtils.isEmpty(city)) {
			// A hot city index means the hot city was chosen; otherwise the current location row
			// was chosen, so that row is highlighted instead.
			if (selectedCityPosition != -1) {
				mLocation.setTextColor(ResourceUtils
						.getColor(R.color.common_black));
				serviceType1LL
						.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
				currentCity.setText(cityList.get(selectedCityPosition).Text);
			} else {
				mLocation.setTextColor(ResourceUtils
						.getColor(R.color.red_font));
				serviceType1LL
						.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
				currentCity.setText(city);
			}
			currentCity
					.setTextColor(ResourceUtils.getColor(R.color.red_font));
		}

		// Rebuilds the category summary from the names kept since the last opening.
		if (selectedCategoryNames != null && selectedCategoryNames.size() > 0) {
			// 商品
			String temp = "";
			for (int k = 0; k < selectedCategoryNames.size(); k++) {
				temp += selectedCategoryNames.get(k);
				if (k != selectedCategoryNames.size() - 1) {
					temp += ",";
				}
			}
			categoryText.setText(temp);
			categoryText.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
		}

		// The three buy type buttons act as one group: tapping the active one clears buyType to 0
		// and shows "all", and tapping another sets its value and un-highlights the other two.
		buyTypeSilver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (buyType == 1) {
					buyType = 0;
					buyTypeSilver.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					bugTypeText.setText(ResourceUtils
							.getStringById(R.string.all));
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
				} else {
					buyType = 1;
					buyTypeSilver.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					buyTypeSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);

					buyTypeCash.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeCash
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);

					buyTypeCashAndSilver.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeCashAndSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);

					bugTypeText.setText(ResourceUtils
							.getStringById(R.string.silver_shop_order));
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}
			}
		});

		buyTypeCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (buyType == 2) {
					buyType = 0;
					buyTypeCash.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeCash
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					bugTypeText.setText(ResourceUtils
							.getStringById(R.string.all));
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
				} else {
					buyType = 2;
					buyTypeSilver.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					buyTypeCashAndSilver.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeCashAndSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);

					buyTypeCash.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					buyTypeCash
							.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
					bugTypeText
							.setText(ResourceUtils
									.getStringById(R.string.direct_shopping_mall_order_name));
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}

			}
		});

		buyTypeCashAndSilver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (buyType == 3) {
					buyType = 0;
					buyTypeCashAndSilver.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeCashAndSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					bugTypeText.setText(ResourceUtils
							.getStringById(R.string.all));
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
				} else {
					buyType = 3;
					buyTypeCashAndSilver.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					buyTypeCashAndSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
					buyTypeCash.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeCash
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					buyTypeSilver.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					buyTypeSilver
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					bugTypeText.setText(ResourceUtils
							.getStringById(R.string.cash_and_silver));
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}
			}
		});

		// / 筛选服务类型
		serviceType1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (serveType == 1) {
					serveType = 0;
					serviceType1.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					serviceType1
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					serviceType.setText(ResourceUtils
							.getStringById(R.string.all));
					serviceType.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
				} else {
					serveType = 1;
					serviceType1.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					serviceType1
							.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
					serviceType2.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					serviceType2
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					serviceType.setText(ResourceUtils
							.getStringById(R.string.only_watch_have_product));
					serviceType.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}

			}
		});

		serviceType2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (serveType == 2) {
					serveType = 0;
					serviceType2.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					serviceType2
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					serviceType.setText(ResourceUtils
							.getStringById(R.string.all));
					serviceType.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
				} else {
					serveType = 2;
					serviceType1.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					serviceType1
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);

					serviceType2.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					serviceType2
							.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
					serviceType.setText(ResourceUtils
							.getStringById(R.string.partner_discount));
					serviceType.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}

			}
		});

		// // 查询地址
		handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				handleLocationMessage(message, imgView, mLocation);
			}
		};

		// Reads the stored city into the city and cityCode fields and shows it in the location
		// row.
		showCity(mLocation);
		// 查询热销城市
		loadHotCity(cityListView);

		if (cityList != null && cityList.size() > 0) {
			cityAdapter = new DictionaryAdapter(this, cityList,
					selectedCityPosition);
			cityListView.setAdapter(cityAdapter);
		}

		// 选择热销城市
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the checked hot city clears the city filter; tapping another one sets
				// shipCity from its ItemCode and takes the highlight away from the current
				// location row.
				if (selectedCityPosition == position) {
					selectedCityPosition = -1;
					currentCity.setText(ResourceUtils
							.getStringById(R.string.all));
					currentCity.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					cityAdapter.setSelectedPosition(-1);
					cityAdapter.notifyDataSetChanged();
					shipCity = 0;
				} else {
					selectedCityPosition = position;
					setShipCity(cityList.get(position));
					cityAdapter.setSelectedPosition(position);
					cityAdapter.notifyDataSetChanged();

					serviceType1LL
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					mLocation.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					currentCity.setText(cityList.get(position).Text);
					currentCity.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
				}

			}
		});

		// 选择当前定位城市
		serviceType1LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// When the location city is already the filter, a tap clears it. When ConfigStore
				// has no city_code, cityCode is 0, the same as the cleared shipCity, so a tap only
				// runs this clearing branch.
				if (cityCode == shipCity) {
					shipCity = 0;
					if (cityAdapter != null) {
						cityAdapter.setSelectedPosition(-1);
						cityAdapter.notifyDataSetChanged();
					}
					currentCity
							.setText(ResourceUtils.getStringById(R.string.all));
					currentCity.setTextColor(ResourceUtils
							.getColor(R.color.common_black));

					mLocation.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					serviceType1LL
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);

					selectedCityPosition = -1;
				} else {
					// Choosing the current location clears any hot city choice, so only one of the
					// two city sources is active at a time.
					shipCity = cityCode;
					showCity(currentCity);
					currentCity
							.setTextColor(ResourceUtils.getColor(R.color.red_font));
					serviceType1LL
							.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
					mLocation.setTextColor(ResourceUtils
							.getColor(R.color.red_font));
					if (cityAdapter != null) {
						cityAdapter.setSelectedPosition(-1);
						cityAdapter.notifyDataSetChanged();
					}
					selectedCityPosition = -1;
				}
			}
		});
		mLocationAgainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新定位
				if (locationAnimation == null) {
					imgView.clearAnimation();
					// 重新定位
					ApiHelper.requestLocation(context, handler);
					locationAnimation = AnimationUtils.loadAnimation(context,
							R.anim.location_rotation);
					locationAnimation
							.setInterpolator(new LinearInterpolator());
					imgView.startAnimation(locationAnimation);
				}
			}
		});

		// Reset clears every choice shown in the popup and the matching fields, but does not
		// reload; categoryIds keeps its old value until confirm rebuilds it.
		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedPositions != null) {
					selectedPositions.clear();
				}
				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetChanged();
					categoryText.setText(R.string.all);
				}

				if (buyType != 0) {
					bugTypeText.setText(R.string.all);
					bugTypeText.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					if (buyType == 1) {
						buyTypeSilver.setTextColor(ResourceUtils
								.getColor(R.color.common_black));
						buyTypeSilver
								.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					} else if (buyType == 2) {
						buyTypeCash.setTextColor(ResourceUtils
								.getColor(R.color.common_black));
						buyTypeCash
								.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					} else {
						buyTypeCashAndSilver.setTextColor(ResourceUtils
								.getColor(R.color.common_black));
						buyTypeCashAndSilver
								.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					}
					buyType = 0;
				}

				if (serveType != 0) {
					serviceType.setText(R.string.all);
					serviceType.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
					if (serveType == 1) {
						serviceType1.setTextColor(ResourceUtils
								.getColor(R.color.common_black));
						serviceType1
								.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					} else {
						serviceType2.setTextColor(ResourceUtils
								.getColor(R.color.common_black));
						serviceType2
								.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					}
					serveType = 0;
				}

				if (shipCity != 0) {
					if (cityAdapter != null) {
						cityAdapter.setSelectedPosition(-1);
						cityAdapter.notifyDataSetChanged();
					}
					serviceType1LL
							.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
					mLocation.setTextColor(ResourceUtils
							.getColor(R.color.black_font));
					currentCity.setText(R.string.all);
					currentCity.setTextColor(ResourceUtils
							.getColor(R.color.common_black));
				}
				selectedCityPosition = -1;
				shipCity = 0;

				categoryText.setText(ResourceUtils.getStringById(R.string.all));
				categoryText.setTextColor(ResourceUtils
						.getColor(R.color.common_black));
				selectedCategoryNames = new ArrayList<String>();
				if (subCategoryIds != null && subCategoryIds.size() > 0) {
					subCategoryIds = new ArrayList<Integer>();
				}
			}
		});

		// Confirm closes the popup, turns the checked positions into category ids and reloads. For
		// a top-level listing, positions [1, 3] become the CateIds of categories 1 and 3 in
		// categoryIds. Under a chosen category, categoryIds is just firstCategoryId and the
		// checked ids go to subCategoryIds.
		dialogRightBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing triggers PopupDismissListener, which brings back full window opacity
				// before the reload starts.
				popupWindow.dismiss();
				if (firstCategoryId == 0) {
					categoryIds = new ArrayList<Integer>();
					if (selectedPositions != null && selectedPositions.size() > 0) {
						for (Integer cateedPos : selectedPositions) {
							categoryIds.add(categories.get(cateedPos).CateId);
						}
					}
				} else {
					categoryIds = new ArrayList<Integer>();
					categoryIds.add(firstCategoryId);
					subCategoryIds = new ArrayList<Integer>();
					if (selectedPositions != null && selectedPositions.size() > 0) {
						for (Integer cateedPos : selectedPositions) {
							subCategoryIds.add(categories.get(cateedPos).CateId);
						}
					}
				}
				initData();
			}
		});

		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(-1);
		popupWindow.setBackgroundDrawable(dw);
		View rootview = getLayoutInflater().inflate(
				R.layout.activity_product_list, null);
		// Places the popup against the right edge of the screen and then dims the activity behind
		// it.
		popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 0);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new PopupDismissListener());
		// Returning false leaves every touch to the views' normal handling.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	/**
	 * Linear search through selectedPositions; the Integer is unboxed for the comparison, so
	 * values are compared, not references. Returns false while the list is still null.
	 */
	private boolean isSelected(int position) {
		if (selectedPositions != null) {
			for (Integer cityPos : selectedPositions) {
				if (cityPos == position) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 移除选中的分类位置
	 */
	private void removeSelected(int position) {
		// Removes only the first match, by index; remove(i) with an int index is used rather than
		// removing by value.
		if (selectedPositions != null) {
			for (int i = 0; i < selectedPositions.size(); i++) {
				if (position == selectedPositions.get(i)) {
					selectedPositions.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 查询热销城市列表
	 */
	private void loadHotCity(final GridView cityListView) {
		// Fetches the "HotCity" dictionary and fills the given grid once it arrives; on error only
		// a toast is shown and the grid keeps its current content.
		addRequestKey(DictionaryApi.requestDictionary(this, "HotCity",
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCode, String errorDesc) {
						closeProgressDialog();
						ToastUtils.show(ProductListActivity.this,
								ApiHelper.parseErrorDesc(errorDesc));
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgressDialog();
						cityList = DictionaryApi.parseDictionaryList(response
								.toString());
						setupCityGrid(cityList, cityListView);
					}
				}));
	}

	/**
	 * 初始化城市筛选列表
	 */
	private void setupCityGrid(List<DictionaryBean> hotCities, GridView cityGrid) {
		// An empty or null list leaves the current adapter in place. The adapter is given
		// selectedCityPosition so that the earlier choice shows as checked.
		if (hotCities != null && hotCities.size() > 0) {
			cityAdapter = new DictionaryAdapter(this, hotCities,
					selectedCityPosition);
			cityGrid.setAdapter(cityAdapter);
		}
	}

	/**
	 * 处理定位结果
	 */
	private void handleLocationMessage(Message message,
			ImageView locationImgView, TextView currentLocationTextView) {
		// Only messages whose what equals 10910 are handled; any other message is ignored.
		if (message.what == 10910) {
			// 停止动画
			if (locationAnimation != null) {
				locationImgView.clearAnimation();
				locationAnimation = null;
			}
			// A null or empty result means the location failed and the notice dialog is shown;
			// otherwise the returned text replaces the location row.
			if (message.obj == null
					|| TextUtils.isEmpty(message.obj.toString())) {
				// 定位异常处理
				showLocationFailDialog();
			} else {
				// 修改地址
				currentLocationTextView.setText(message.obj.toString());
			}
		}
	}

	/**
	 * Adapter for the category grid; it draws entries straight from categories, and its count
	 * comes from visibleCategoryCount rather than from the list size, which is how the grid
	 * collapses.
	 */
	private final class CityChoiceAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 重用convertView
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.city_choice_item, null);
				holder = new ViewHolder();
				holder.cityName = (TextView) convertView
						.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Checked state is read from selectedPositions on every bind, so recycled views never
			// keep another row's highlight.
			if (isSelected(position)) {
				holder.cityName.setSelected(true);
				holder.cityName.setTextColor(ResourceUtils
						.getColorStateList(R.color.red_font));
			} else {
				holder.cityName.setSelected(false);
				holder.cityName.setTextColor(ResourceUtils
						.getColorStateList(R.drawable.red_black_font_selector));
			}

			holder.cityName.setText(categories.get(position).CateName);
			return convertView;
		}

		@Override
		public int getCount() {
			return visibleCategoryCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	private static class ViewHolder {
		TextView cityName;
	}

	class PopupDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Runs on every dismissal, whether from confirm or from a touch outside the focusable
		 * popup, and brings back full window opacity.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 显示当前城市
	 */
	private void showCity(TextView cityTextView) {
		// Reads the stored city name and its code; an empty name shows the location failure text,
		// and the code defaults to 0.
		ConfigStore configStore = ConfigStore.getInstance(this);
		city = configStore.getString("city", "");

		cityCode = configStore.getInt("city_code", 0);
		if (TextUtils.isEmpty(city)) {
			cityTextView.setText(R.string.location_fail);
		} else {
			cityTextView.setText(city);
		}

	}

	/**
	 * 设置商品递送城市
	 */
	private void setShipCity(DictionaryBean cityBean) {
		// Integer.valueOf throws NumberFormatException if ItemCode is not a whole number, and
		// fails on null.
		shipCity = Integer.valueOf(cityBean.ItemCode);
	}

	/**
	 * Builds the product search request from the current fields: empty keyword, shop 0, the two
	 * category arrays, the three filters and the sort, 20 items per page.
	 */
	public void initData() {
		RequestParams params = new RequestParams();

		// 搜索框
		params.put("Keyword", "");

		params.put("ShopId", 0);

		params.put("CateId", registerResumeCallback());

		params.put("SubCateId", unregisterResumeCallback());

		params.put("BuyType", buyType);
		params.put("ServeType", serveType);
		params.put("SearchType", searchType);
		params.put("ShipCity", shipCity);
		params.put("postReq", true);
		params.put("PageSize", 20);
		// The first call creates the adapter with these parameters; later calls reload the same
		// adapter with the new parameters.
		if (productAdapter == null) {
			productAdapter = new SearchProductAdapter(this, mGridView,
					ApiUrls.PRODUCT_SEARCH_URL, params);
		} else {
			productAdapter.reload(ApiUrls.PRODUCT_SEARCH_URL, params);
		}

		mGridView.setAdapter(productAdapter);

	}

}
