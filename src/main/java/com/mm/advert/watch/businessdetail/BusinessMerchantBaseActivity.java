/*
 * Builds a pull-to-refresh page with a tab header and one paged list per tab. Subclasses set it up
 * by calling one of the public add...IntoContent methods with a PullToRefreshScrollView, a
 * container layout and parallel lists of titles and adapters. Setup inflates a base layout into
 * the container and renders the tabs. It then adds one AdapterListView per adapter to
 * bottomContent at the matching index, attaches empty and failed pages to bottomTipContent, and
 * refreshes the current list if it is empty. Tab switches restyle the titles, slide the indicator
 * and show only the matching list. When showHover is set, a copy of the tab bar is laid over
 * parentContent once scrolling passes the bar's measured top, and both bars share currentPosition
 * and indicatorOffset.
 */
package com.mm.advert.watch.businessdetail;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.activity.PagedListAdapter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * Abstract so each screen supplies its own container and adapters; the suppressed lint warning
 * covers the inflate calls here that pass a null parent.
 */
@SuppressLint("InflateParams")
public abstract class BusinessMerchantBaseActivity extends BaseActivity {

	// 自定义tab布局
	private View defineTabView;
	// 顶部切换区域内的自定义布局
	private View defineHeadView;
	// 自定义tab上层布局
	private View hoverView;
	// 第一个滚动条 灰色选项卡
	private LinearLayout tabTitleLayout;
	/**
	 * Holds the empty and failed pages; each is added with visibility GONE and shown or hidden per
	 * tab.
	 */
	private RelativeLayout bottomTipContent;

	// 选项卡顶部切换区域
	private LinearLayout topSwitchLayout;
	/**
	 * Holds one AdapterListView per adapter, with child index equal to adapter index;
	 * showBottomPage and onTabSwitched rely on that match to show only the current list.
	 */
	private LinearLayout bottomContent;
	// 空数据图标
	private ImageView emptyIcon;
	// 空数据标题
	private TextView emptyTitle;
	// 空数据描述
	private TextView emptyTip;
	private TextView emptyDesc;
	private RelativeLayout emptyDescWrapper;
	private boolean showEmptyDesc;
	// 空页面
	private View emptyView;
	// 加载失败页面
	private View failedView;
	private boolean showEmptyIcon = true;
	// 页面滚动滑条
	protected PullToRefreshScrollView refreshLayout;

	// 隐藏 悬浮布局选项卡 是否需要更新滚动高度判断
	private boolean needUpdateScroll = true;

	// 标签视图
	private View selectView;
	// 标签视图点击监听
	private View.OnClickListener tabClickListener;

	// 绘制选项卡标题
	protected ArrayList<String> tabTitles;
	// 自定义选项卡标题
	protected ArrayList<String> defineTabTitles;
	// 绘制选项卡内容适配器
	protected ArrayList<? extends PagedListAdapter> tabAdapters;
	// 底部列表视图
	protected ArrayList<AdapterListView> adapterListViews = new ArrayList<AdapterListView>();

	// 当前进入悬浮布局顶部位置
	private int needScrollY = 0;
	// 第一个滚动条 高亮蓝色滚动条
	private ImageView tabScrollImg;
	// 当前tab位置
	private int currentPosition = 0;
	// 选项卡区域宽度
	private int contentWidth;
	// 单个平分宽度
	private int tabItemWidth;
	// 动画偏移量
	private int indicatorOffset;
	// 是否显示悬浮选项卡
	private boolean showHover = false;

	// 刷新事件
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pulling down reloads only the current tab's adapter.
			updateCurrentList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pulling up asks only the current tab's adapter for its next page; a position past
			// the end of the adapter list does nothing.
			if (currentAdapterIsNotNull()) {
				tabAdapters.get(currentPosition).loadMore();
			}
		}

	};

	/**
	 * Passed to renderTabs for both the main and hover bars, so a title tap in either bar goes
	 * through setCurrentTab and updates both.
	 */
	private TabClickListener tabSelectListener = new TabClickListener() {

		@Override
		public void onTabClick(int pos) {
			setCurrentTab(pos);
		}
	};

	// 选项卡悬浮顶部布局
	private ImageView hoverTabScrollImg = null;
	/**
	 * Views of the hover copy of the tab bar. They stay null until createHoverView inflates the
	 * default hover layout, which is why setCurrentTab checks for null and onTabSwitched wraps
	 * their use in a try block.
	 */
	private LinearLayout hoverTitleLayout = null;
	private LinearLayout hoverTabContent = null;
	private View hoverSelectView;

	private PagedListAdapter.ErrorListener adapterTabListener = new PagedListAdapter.ErrorListener() {

		@Override
		public void onError(int position) {
			// Adapters report errors with the index given in addAdapterLists. Only an error from
			// the tab now shown swaps the empty page for the failed page; errors from other tabs
			// change nothing.
			if (position == currentPosition) {
				if (emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}
				failedView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 用自定义布局替换顶部切换区域内容
	 * 
	 * @param layId
	 */
	private void addDefineTabView(int layId) {
		// Replaces whatever the base layout put in topSwitchLayout with the inflated custom
		// header.
		topSwitchLayout.removeAllViews();
		defineHeadView = getLayoutInflater().inflate(layId, null);
		topSwitchLayout.addView(defineHeadView);
	}

	/**
	 * 初始化融合视图
	 * 
	 * @param layout
	 */
	private void initBaseLayout(LinearLayout layout) {
		// Must run before any other setup step, because every later method reaches bottomContent,
		// bottomTipContent and topSwitchLayout through the fields set here. The click listener is
		// bound only if the caller supplied it before setup, as two of the addTabListIntoContent
		// overloads do.
		defineTabView = this.getLayoutInflater().inflate(
				R.layout.activity_business_merchant_base, null);
		layout.addView(defineTabView);
		bottomContent = (LinearLayout) defineTabView
				.findViewById(R.id.bottom_content);
		bottomTipContent = (RelativeLayout) defineTabView
				.findViewById(R.id.bottom_tip_content);

		// 顶部切换区域
		topSwitchLayout = (LinearLayout) defineTabView
				.findViewById(R.id.top_switch);
		// 获取标签内容
		selectView = topSwitchLayout.findViewById(R.id.base_shop_select);
		// 判断事件点击 进行事件绑定
		if (tabClickListener != null) {
			selectView.findViewById(R.id.select_ll).setOnClickListener(
					tabClickListener);
			selectView.findViewById(R.id.value_ll).setOnClickListener(
					tabClickListener);
		}
	}

	// 初始化控件
	private void applyGreyBackground(View parentView) {
		// Takes the indicator and title row from the inflated base layout; renderTabs,
		// resetIndicator and onTabSwitched need both set before they run.
		tabScrollImg = (ImageView) parentView.findViewById(R.id.tab_scroll_img);
		tabTitleLayout = (LinearLayout) parentView.findViewById(R.id.txt_content);
	}

	// 移动蓝色条
	private void resetIndicator(ImageView scrollImg) {
		// Places the indicator under currentPosition without animation and stores its x in
		// indicatorOffset. The slot width is the measured width split evenly, or the screen width
		// while no positive width has been measured. Example: contentWidth 900 with 3 tabs gives
		// 300-wide slots, a 300-wide bar and offset 300 for position 1. With 2 tabs of 360 and
		// px60 resolving to 60, the bar is 300 wide at (360 - 300) / 2 = 30 plus 360 per position.
		// A single tab gets a zero-wide bar, so nothing shows.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 高亮条 准备动画执行
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)scrollImg.getLayoutParams();

		if (contentWidth > 0) {
			tabItemWidth = contentWidth / tabTitles.size();
		} else {
			tabItemWidth = dm.widthPixels / tabTitles.size();
		}
		
		if (tabTitles.size() == 1) {
			para.width = 0;
		} else {
			if (tabTitles.size() == 2) {
				para.width = tabItemWidth - ResourceUtils.getDimensionPixelOffset(R.dimen.px60);
			} else {
				para.width = tabItemWidth;
			}
		}
		
		scrollImg.setLayoutParams(para);
		// 获取移动图标位置
		int scrollUnit = (tabItemWidth - para.width) / 2 + currentPosition * tabItemWidth;
		Animation animation = new TranslateAnimation(scrollUnit, scrollUnit, 0, 0);
		animation.setFillAfter(true);
		scrollImg.startAnimation(animation);

		// 记录偏移
		indicatorOffset = scrollUnit;
	}

	/**
	 * 移动下面的蓝色图标
	 * 
	 * @param scrollImg
	 * @param position
	 */
	private void animateIndicator(ImageView scrollImg, int position) {

		// Slides from the stored offset to the centred slot for position over 300 ms. Fill-after
		// keeps the bar at its end point, so indicatorOffset must be updated to match for the next
		// slide. Example: 300-wide slots and a 300-wide bar end at 2 * 300 + 0 = 600 for position
		// 2.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)scrollImg.getLayoutParams();
		// 首先获取原始偏移
		int start = tabItemWidth * position;
		// 然后获取移动偏移
		int end = start + (tabItemWidth - para.width) / 2;

		Animation animation = new TranslateAnimation(indicatorOffset, end, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		scrollImg.startAnimation(animation);
		// 记录偏移
		indicatorOffset = end;
	}

	/**
	 * 选择器选择结果
	 * 
	 * @param titleLayout
	 * @param scrollImg
	 * @param position
	 */
	private void onTabSwitched(LinearLayout titleLayout, ImageView scrollImg, int position) {
		// Restyles the titles and animates the indicator. It then shows only the list at position
		// in bottomContent, provided position is within both the adapter list and the child count.
		updateTabTextStyle(titleLayout, position);
		// 给按钮添加移动图标 下面的蓝色图标
		animateIndicator(scrollImg, position);
		
		if (tabAdapters != null && tabAdapters.size()>0 && position < tabAdapters.size()) {
			if(bottomContent.getChildCount() > 0 && position<bottomContent.getChildCount()) {
				for(int i = 0;i<bottomContent.getChildCount(); i++){
					bottomContent.getChildAt(i).setVisibility(View.GONE);
				}
				bottomContent.getChildAt(position).setVisibility(View.VISIBLE);
			}
		}
		
		// 顶层视图控制
		try {
			// The select view is shown only on the first tab. When no hover bar exists
			// hoverSelectView is null, so the exception is caught here after selectView has
			// already been updated.
			if(position == 0) {
				selectView.setVisibility(View.VISIBLE);
				hoverSelectView.setVisibility(View.VISIBLE);
			} else {
				selectView.setVisibility(View.GONE);
				hoverSelectView.setVisibility(View.GONE);
			}
		}catch(Exception e) {
			
		}
	}

	/**
	 * 更新选中的选项卡
	 * 
	 * @param titleLayout
	 * @param position
	 */
	private void updateTabTextStyle(LinearLayout titleLayout, int position) {
		// Assumes titleLayout holds one child per title, as renderTabs builds it; the selected
		// title becomes red at 34px and all others dark at 28px.
		int i = 0;
		while (i < tabTitles.size()) {
			View itemContent = titleLayout.getChildAt(i);
			TextView textItem = (TextView) itemContent.findViewById(R.id.title_item_text);
			if (position == i) {
				textItem.setTextColor(ResourceUtils.getColor(R.color.layout_red_main));
				textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourceUtils.getDimension(R.dimen.font_34px));
			} else {
				textItem.setTextColor(ResourceUtils.getColor(R.color.black_deep_font));
				textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourceUtils.getDimension(R.dimen.font_28px));
			}
			i++;
		}
	}

	/**
	 * 设置平铺布局
	 * 
	 * @param tabScrollView
	 * @param containerLayout
	 * @param titleList
	 * @param adapters
	 */
	private void setupTabList(PullToRefreshScrollView tabScrollView,
			LinearLayout containerLayout, ArrayList<String> titleList,
			ArrayList<? extends PagedListAdapter> adapters) {

		// refreshLayout是标签栏容器外层容器xml
		this.refreshLayout = tabScrollView;
		// 标签选项卡内容
		this.tabTitles = titleList;
		// 子列表视图
		this.tabAdapters = adapters;

		// 初始化通用布局
		initBaseLayout(containerLayout);

		// 初始化自定义布局内容
		applyGreyBackground(defineTabView);

		// 默认风格
		renderTabs(tabTitleLayout, tabTitles, tabSelectListener);
		// 侦听选项卡事件
		setupScrollListeners(0);
		// 添加底部加载列表 和adapter绑定
		addAdapterLists();

		// 添加空数据页面
		applyStatusBarStyle();
		// 添加加载失败页面
		registerNetworkReceiver();
		// 开始初始化列表
		refreshListOnlyFirst();
	}

	/**
	 * 设置定制监听事件 
	 * @param layId
	 */
	private void setupScrollListeners(final int layId) {
		
		// Widths and positions are known only after the first layout pass, so this listener
		// removes itself on its first call and then measures. Default tab mode reads the indicator
		// row's width, then places the indicator and selects the current tab; a custom header
		// reads topSwitchLayout's width. The hover bar is built only after this, because its width
		// is contentWidth.
		topSwitchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				topSwitchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				if (layId<=0) {
					// 重新设置宽度好像同步获取的是个0
					contentWidth = tabScrollImg.getWidth();
					// 显示蓝色选项卡
					resetIndicator(tabScrollImg);
					// 显示默认标签选项并选中
					onTabSwitched(tabTitleLayout, tabScrollImg, currentPosition);
				} else {
					contentWidth = topSwitchLayout.getWidth();
				}
				
				// 判断当前元素位置
				(new Handler()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Read 100 ms after layout, the tab's offset from parentContent becomes
						// the scroll threshold for showing the hover bar.
						needScrollY = getTabTopOffset();
					}
				}, 100);

				if (showHover) {
					createHoverView(layId);
				}
			}
		});
		
		// 设置刷新监听器
		refreshLayout.setOnRefreshListener(refreshListener);
		
		// 把滚动监听设置进去
		refreshLayout
				.setOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {

					@Override
					public void onScrollChanged(int l, int t, int oldl, int oldt) {
						if (showHover) {
							// Only the first scroll event recalculates the threshold. It adds the
							// scroll distance to the current offset to get the tab's position in
							// content terms, and keeps the larger of that and the delayed
							// measurement. Example: a tab 400 px below parentContent keeps 400 at
							// t=0; measured at t=50 it sits at 350, and 350 + 50 = 400 again.
							if (needUpdateScroll) {
								Log.e("scrollY", "" + t);
								needUpdateScroll = false;
								// 滚动位置
								int needScrollYTmp = getTabTopOffset() + t;
								if (needScrollYTmp > needScrollY) {
									needScrollY = needScrollYTmp;
								}
								Log.e("checkNeewScrollY--mNeedScrollY", needScrollYTmp + "--" + needScrollY);
							}

							// Shows the hover bar once scrolling reaches the tab's top and hides
							// it above that; while the threshold is still zero the bar is never
							// shown.
							if (t >= needScrollY
									&& needScrollY > 0) {
								// 选项卡滚动悬浮
								hideHover_show();
							} else if (t <= needScrollY) {
								hideHover();
							}
						}
					}
				});
	}

	/**
	 * 创建上层浮动布局
	 * 
	 * @param layId
	 *            布局id
	 */
	private void createHoverView(int layId) {
		// Builds the hover bar at most once; later calls keep the existing view. It is added to
		// parentContent at the top, centred and contentWidth wide, and starts hidden until the
		// scroll listener shows it.
		if (hoverView == null) {
			if (layId <= 0) {
				hoverView = LayoutInflater.from(this).inflate(
						R.layout.activity_business_merchant_base_tab_top_switch,
						null);
				hoverTabScrollImg = (ImageView) hoverView
						.findViewById(R.id.tab_scroll_img);
				hoverTitleLayout = (LinearLayout) hoverView
						.findViewById(R.id.txt_content);
				hoverTabContent = (LinearLayout) hoverView
						.findViewById(R.id.top_tab_content);
				
				// The hover copy has its own select view, bound to the same click listener as the
				// main one, so onTabSwitched can toggle both together.
				hoverSelectView = hoverView.findViewById(R.id.base_shop_select);
				// 判断事件点击 进行事件绑定
				if (tabClickListener != null) {
					hoverSelectView.findViewById(R.id.select_ll).setOnClickListener(
							tabClickListener);
					hoverSelectView.findViewById(R.id.value_ll).setOnClickListener(
							tabClickListener);
				}

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				params.topMargin = 0;
				parentContent.addView(hoverView, params);
				renderTabs(hoverTitleLayout, tabTitles, tabSelectListener);
				
				hoverTabContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						hoverTabContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						
						// The hover indicator can only be sized after the hover bar is laid out.
						// This call also overwrites indicatorOffset with the hover position for
						// currentPosition.
						resetIndicator(hoverTabScrollImg);
						onTabSwitched(hoverTitleLayout, hoverTabScrollImg, currentPosition);
					}
				});
				
				
			} else {
				hoverView = LayoutInflater.from(this).inflate(layId, null);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				params.topMargin = 0;
				parentContent.addView(hoverView, params);
				// A custom hover layout has no tabs of its own, so only the current list is shown.
				showBottomPage(currentPosition);
			}
			hoverView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches lists the same way as onTabSwitched but leaves titles and indicator alone, for the
	 * custom-header modes; an out-of-range position leaves every list as it is.
	 */
	private void showBottomPage(int position) {
		if (tabAdapters != null && tabAdapters.size()>0 && position < tabAdapters.size()) {
			if(bottomContent.getChildCount() > 0 && position<bottomContent.getChildCount()) {
				for(int i = 0;i<bottomContent.getChildCount(); i++){
					bottomContent.getChildAt(i).setVisibility(View.GONE);
				}
				bottomContent.getChildAt(position).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the vertical on-screen distance from parentContent to topSwitchLayout. Example: tab
	 * top at 620 and parentContent at 220 gives 400. After scrolling, the distance shrinks by the
	 * scroll amount, which the scroll listener adds back.
	 */
	private int getTabTopOffset() {
		int[] tabLocation = new int[2];
		topSwitchLayout.getLocationOnScreen(tabLocation);
		int[] headLocation = new int[2];
		parentContent.getLocationOnScreen(headLocation);
		int topOffset = tabLocation[1] - headLocation[1];
		Log.e("calculationTabTopLocation", "locationTop" + tabLocation[1]
				+ "locationHead" + headLocation[1]);
		return topOffset;
	}

	/**
	 * Shows the hover bar; does nothing before createHoverView has run.
	 */
	private void hideHover_show() {
		if (hoverView != null) {
			hoverView.setVisibility(View.VISIBLE);
		}
	}

	private void hideHover() {
		if (hoverView != null) {
			hoverView.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建adapter 和 listItem 做 x比向量一一对应
	 */
	private void addAdapterLists() {
		// Adds one list per adapter, inserted at its own index so bottomContent's child i is
		// adapter i's list. Each adapter is told its index so onError can compare it with
		// currentPosition, and all lists share one divider drawable. With no adapters nothing is
		// added, and tab switching then leaves bottomContent untouched.
		if (tabAdapters == null || tabAdapters.size() <= 0) {
			return;
		}

		ColorDrawable division = new ColorDrawable(
				ResourceUtils.getColor(R.color.common_line)); // 默认line颜色

		int i = 0;
		while (i < tabAdapters.size()) {
			AdapterListView listView = new AdapterListView(this);
			// 设置加载失败监听
			tabAdapters.get(i).setErrorListener(adapterTabListener, i);
			listView.setAdapter(tabAdapters.get(i));
			listView.setDivider(division);
			listView.setDividerHeight(ResourceUtils
					.getDimensionPixelSize(R.dimen.px1));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			bottomContent.addView(listView, i, params);
			adapterListViews.add(listView);
			i++;
		}
	}

	/**
	 * 动态绘制选项卡
	 * 
	 * @param titleLayout
	 * @param titleList
	 * @param listener
	 */
	protected void renderTabs(LinearLayout titleLayout,
			ArrayList<String> titleList, final TabClickListener listener) {
		// Rebuilds the row from scratch on each call. Each title is single-line with an end
		// ellipsis and gets an equal share through weight 1 on zero width; a lone title instead
		// wraps its text and sits left with a px30 margin. The click handler captures the index in
		// pos, so the listener receives the tab position.
		titleLayout.removeAllViews();

		LayoutInflater inflater = getLayoutInflater();
		int i = 0;// 起始点
		int len = titleList.size();// 当前选项卡个数
		while (i < len) {
			View view = inflater.inflate(R.layout.layout_tab_title_item, null);

			TextView textItem = (TextView) view.findViewById(R.id.title_item_text);
			textItem.setText(titleList.get(i));
			// 设置TextView单行显示
			textItem.setSingleLine();
			textItem.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			
			// 只有一个选项卡时靠左显示
			if (len == 1) {
				param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				param.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
			}
			
			view.setLayoutParams(param);

			final int pos = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onTabClick(pos);
					}
				}
			});

			titleLayout.addView(view);
			i++;
		}
	}

	/**
	 * 动态添加各类数据view,不带头
	 * 
	 * @param tabScrollView
	 * @param containerLayout
	 * @param titleList
	 * @param adapters
	 */
	public void addDefineSingleListIntoContent(PullToRefreshScrollView tabScrollView, LinearLayout containerLayout,ArrayList<String> titleList,ArrayList<? extends PagedListAdapter> adapters) {

		// refreshLayout为整个item父容器
		this.refreshLayout = tabScrollView;
		// Custom-header mode: titles go to defineTabTitles, not tabTitles, so no tab row or
		// indicator is drawn. The fixed layout id is a positive resource id, so
		// setupScrollListeners takes its custom-layout branch, and setDefineCurrentTab is the
		// switcher that fits this mode.
		this.defineTabTitles = titleList;
		this.tabAdapters = adapters;
		int layId = R.layout.activity_base_tab_list_empty_bottom;
		// 初始化通用布局
		initBaseLayout(containerLayout);
		// 再创建标签布局
		addDefineTabView(layId);

		// 定制风格 因为要共用bottomContent的监听事件，所以标签的看情况而定；
		setupScrollListeners(layId);
		// 添加底部加载列表 和adapter绑定
		addAdapterLists();
		// 显示默认标签选项并选中
		showBottomPage(currentPosition);
		
		// 添加空数据页面
		applyStatusBarStyle();
		// 添加加载失败页面
		registerNetworkReceiver();
		// 开始初始化列表
		refreshListOnlyFirst();
	}

	/**
	 * 动态添加各类数据view,带头部
	 * 
	 * @param tabScrollView
	 * @param containerLayout
	 * @param layId
	 *            布局id
	 * @param titleList
	 * @param adapters
	 */
	public void addDefineTabListIntoContent(PullToRefreshScrollView tabScrollView,
			LinearLayout containerLayout, int layId, ArrayList<String> titleList,
			ArrayList<? extends PagedListAdapter> adapters) {

		// refreshLayout为整个item父容器
		this.refreshLayout = tabScrollView;
		// Like the single-list variant, but the header is optional. With a layId of zero or less
		// the base header stays, and no refresh or scroll listener is attached to refreshLayout
		// here.
		this.defineTabTitles = titleList;
		this.tabAdapters = adapters;
		// 初始化通用布局
		initBaseLayout(containerLayout);
		// 再创建标签布局
		if (layId > 0) {
			addDefineTabView(layId);
			// 定制风格
			setupScrollListeners(layId);
		}

		// 添加底部加载列表 和adapter绑定
		addAdapterLists();
		// 显示默认标签选项并选中
		showBottomPage(currentPosition);
		// 添加空数据页面
		applyStatusBarStyle();
		// 添加加载失败页面
		registerNetworkReceiver();
		// 开始初始化列表
		refreshListOnlyFirst();
	}

	/**
	 * 平铺各类数据view,不带head部
	 * 
	 * @param tabScrollView
	 *            数据滚轮
	 * @param containerLayout
	 *            数据容器
	 * @param titleList
	 * @param adapters
	 */
	public void addTabListIntoContent(PullToRefreshScrollView tabScrollView, LinearLayout containerLayout,
			ArrayList<String> titleList, ArrayList<? extends PagedListAdapter> adapters) {
		// Default tab mode with no select-view listener, starting at whatever currentPosition
		// already holds.
		setupTabList(tabScrollView, containerLayout, titleList, adapters);
	}

	/**
	 * 平铺各类数据view,带head部+listener+viewFlag+adapters
	 * 
	 * @param refreshLayout
	 * @param containerLayout
	 * @param titles
	 * @param tabDefineTitles
	 * @param currentPosition
	 * @param tabAdapterList
	 * @param tabCheckListener
	 */
	public void addTabListIntoContent(PullToRefreshScrollView refreshLayout,
			LinearLayout containerLayout, ArrayList<String> titles,
			ArrayList<String> tabDefineTitles, int currentPosition,
			ArrayList<? extends PagedListAdapter> tabAdapterList,
			View.OnClickListener tabCheckListener) {
		// These fields must be set before setupTabList, which binds tabClickListener in
		// initBaseLayout and uses currentPosition for the first indicator placement, visible list
		// and refresh.
		this.defineTabTitles = tabDefineTitles;
		this.tabClickListener = tabCheckListener;
		this.currentPosition = currentPosition;
		setupTabList(refreshLayout, containerLayout, titles, tabAdapterList);
	}

	/**
	 * 带head部+listener+adapters
	 * 
	 * @param refreshLayout
	 * @param containerLayout
	 * @param titles
	 * @param tabDefineTitles
	 * @param tabAdapterList
	 * @param tabCheckListener
	 */
	public void addTabListIntoContent(PullToRefreshScrollView refreshLayout,
			LinearLayout containerLayout, ArrayList<String> titles,
			ArrayList<String> tabDefineTitles,
			ArrayList<? extends PagedListAdapter> tabAdapterList,
			View.OnClickListener tabCheckListener) {
		// Same as the overload above, but keeps the existing currentPosition.
		this.defineTabTitles = tabDefineTitles;
		this.tabClickListener = tabCheckListener;
		setupTabList(refreshLayout, containerLayout, titles, tabAdapterList);
	}
	/**
	 * 当前视图是否存在
	 * 
	 * @return
	 */
	public boolean currentAdapterIsNotNull() {
		// Guards against a null adapter list and a position past its end.
		return (tabAdapters != null && currentPosition < tabAdapters.size());
	}

	/**
	 * 添加加载失败页面
	 */
	protected void registerNetworkReceiver() {
		// Adds the failed page to bottomTipContent, hidden. The view is inflated only once with
		// its icon moved down 30 px, and tapping it reloads the current tab.
		if (failedView == null) {
			failedView = this.getLayoutInflater().inflate(R.layout.failed_note,
					null);
			ImageView wifiImage = (ImageView) failedView.findViewById(R.id.base_load_failed_image);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)wifiImage.getLayoutParams();
			linearParams.topMargin = 30;
			wifiImage.setLayoutParams(linearParams);
		}
		failedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				updateCurrentList();
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		bottomTipContent.addView(failedView, params);
		failedView.setVisibility(View.GONE);
	}

	/**
	 * 添加空数据页面
	 */
	protected void applyStatusBarStyle() {
		// Adds the empty-data page to bottomTipContent, centred and hidden. It is inflated only
		// once, and its icon gets a 30 px top margin.
		if (emptyView == null) {
			emptyView = this.getLayoutInflater().inflate(
					R.layout.pull_to_refresh_empty, null);
			emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
			emptyTitle = (TextView) emptyView.findViewById(R.id.empty_title);
			emptyTip = (TextView) emptyView.findViewById(R.id.empty_tip);
			emptyDescWrapper = (RelativeLayout) emptyView.findViewById(R.id.empty_desc_wrapper);
			emptyDesc = (TextView) emptyView.findViewById(R.id.empty_desc);
			
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)emptyIcon.getLayoutParams();
			linearParams.topMargin = 30;
			emptyIcon.setLayoutParams(linearParams);
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		bottomTipContent.addView(emptyView, params);
		emptyView.setVisibility(View.GONE);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}


	/**
	 * 获取自定义头部布局
	 * 
	 * @return View
	 */
	public View getDefineTabView() {
		return defineTabView;
	}

	public View getHoverView() {
		return hoverView;
	}

	/**
	 * 当前列表无数据且未在加载时刷新
	 */
	public void refreshListOnlyFirst() {
		// Loads the current tab only when its adapter's mItems is empty and mHideLoading is false,
		// so returning to a tab that already has data does not reload it.
		if (currentAdapterIsNotNull()) {
			if (tabAdapters.get(currentPosition).mItems.isEmpty()) {
				if (!tabAdapters.get(currentPosition).mHideLoading) {
					tabAdapters.get(currentPosition).refresh();
				}
			}
		}
	}

	/**
	 * 设置当前tab
	 * 
	 * @param position
	 */
	public void setCurrentTab(int position) {
		// currentPosition is updated first because refreshListOnlyFirst and onTabSwitched both
		// read it. Both status pages are hidden so a previous tab's empty or failed state does not
		// carry over.
		currentPosition = position;
		// 隐藏空白页面
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		// 隐藏加载失败页面
		if (failedView != null) {
			failedView.setVisibility(View.GONE);
		}
		refreshListOnlyFirst();

		// Both bars animate from the same starting offset. The first onTabSwitched overwrites
		// indicatorOffset, so it is restored before the hover bar animates. Example: moving from
		// 300 to 600 slides each bar from 300 to 600, instead of the hover bar going from 600 to
		// 600.
		int startOffset = indicatorOffset;
		onTabSwitched(tabTitleLayout, tabScrollImg, position);
		if (hoverTitleLayout != null && hoverTabScrollImg != null) {
			indicatorOffset = startOffset;
			onTabSwitched(hoverTitleLayout, hoverTabScrollImg, position);
		}
	}

	/**
	 * 通用列表 切换tab
	 * 
	 * @param position
	 */
	public void setDefineCurrentTab(int position) {
		// Tab switch for the custom-header modes. It does the same state reset and first-time load
		// as setCurrentTab, but only swaps the visible list.
		currentPosition = position;
		// 隐藏空白页面
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		// 隐藏加载失败页面
		if (failedView != null) {
			failedView.setVisibility(View.GONE);
		}
		refreshListOnlyFirst();
		// 显示默认标签选项并选中
		showBottomPage(position);

	}

	/**
	 * 需要item头部标签
	 * 
	 * @param status
	 */
	public void setNeedTabView(boolean status) {
		// Does nothing before setup, while topSwitchLayout is still null.
		if (status) {
			if (topSwitchLayout != null) {
				topSwitchLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (topSwitchLayout != null) {
				topSwitchLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置是否显示空白页面描述
	 * 
	 * @param showEmptyDesc
	 */
	public void setShowEmptyDesc(boolean showEmptyDesc) {
		this.showEmptyDesc = showEmptyDesc;
	}

	/**
	 * 设置是否加载空白图片
	 * 
	 * @param value
	 */
	public void setShowEmptyIcon(boolean value) {
		this.showEmptyIcon = value;
	}

	/**
	 * 设置是否显示悬浮选项卡
	 * 
	 * @param status
	 */
	public void setShowHover(boolean status) {
		// Must be true by the time the first layout pass runs in setupScrollListeners for the
		// hover bar to be built; the scroll listener also checks it on every event.
		this.showHover = status;
	}

	/**
	 * 更新当前选项卡
	 */
	public void updateCurrentList() {
		if (currentAdapterIsNotNull()) {
			// Refreshes whether or not items exist, unlike refreshListOnlyFirst; both pull-down
			// and tapping the failed page come here.
			tabAdapters.get(currentPosition).refresh();
		}
	}

	/**
	 * 更新当前文本
	 * 
	 * @param position
	 *            index
	 * @param newText
	 */
	public void updateTextNew(int position, String newText) {
		// Relies on tabTitles and the title row from default tab mode. When a hover bar exists,
		// its matching title is changed as well so both bars show the same text.
		if (position >= 0 && position < tabTitles.size()) {
			View currentItem = tabTitleLayout.getChildAt(position);
			TextView textView = (TextView) currentItem
					.findViewById(R.id.title_item_text);
			textView.setText(newText);

			if (hoverView != null) {
				View hoverItem = hoverTitleLayout.getChildAt(position);
				TextView hoverTextView = (TextView) hoverItem
						.findViewById(R.id.title_item_text);
				hoverTextView.setText(newText);
			}
		}
	}

	/**
	 * 点击事件
	 * 
	 */
	public interface TabClickListener {
		/**
		 * Receives the zero-based index of the tapped tab, as captured in renderTabs.
		 */
		void onTabClick(int pos);
	}

}
