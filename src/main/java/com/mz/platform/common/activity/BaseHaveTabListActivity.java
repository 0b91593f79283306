/*
 * Builds a tabbed, paged list screen inside a pull-to-refresh scroll view: a row of tab titles
 * with a sliding indicator, plus one list view per adapter stacked in a container where only the
 * selected list is visible. Each public entry point stores the scroll view, titles and adapters,
 * inflates the bottom layout, then wires scroll handling, the lists, the empty and failed
 * overlays, and the first load, so exactly one of them must run first. The shared index currentTab
 * drives everything: tab clicks, setCurrentTab and setDefineCurrentTab change it, while the
 * refresh, load-more, error and retry callbacks act on the adapter at that index. After the first
 * layout pass, the tab bar's distance from the top of the base content becomes a scroll threshold;
 * with hover enabled, scrolling past it shows a pinned copy of the tab bar and scrolling back
 * hides it.
 */
package com.mz.platform.common.activity;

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
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 包含列表和标题的框架
 */
@SuppressLint("InflateParams")
public abstract class BaseHaveTabListActivity extends BaseActivity {

    private OnTabClickListener pagerClickListener; // 自定义标题点击回调
    private boolean showEmptyDesc; // 如果下拉列表为空，是否显示描述
    /**
     * Read inside the first global-layout callback to decide whether the hover bar is created at
     * all, so it must be set before that layout pass; it is also checked on every scroll event.
     */
    private boolean hoverEnabled = false; // 是否显示悬停的标题栏
    private boolean showEmptyIcon = true;// 如果下拉列表为空，是否显示图标
    private boolean showBoldTip = true; // 列表为空时，是否显示加重的提示语
    /**
     * Cleared by the first scroll event with hover on, so the threshold is corrected only once,
     * from the tab bar's position at that moment.
     */
    private boolean needScrollY = true; //是否需要获取ScrollY位置，用于滑动过程中的悬浮位置变换
    private int emptyIconValue = 0;

    /** 自定义标题*/
    private View defineTabView;

    private View hoverView; // 悬浮标题
    private ImageView hoverScrollImage;
    private LinearLayout hoverTitleContainer;
    private LinearLayout hoverTabContainer;

    /**
     * Index shared by tabTitles, tabAdapters and the children of bottomContent; only its upper
     * bound is checked, in currentAdapterIsNotNull and showContentPage.
     */
    private int currentTab = 0; // 当前tab
    /**
     * Zero means not yet measured; the hover bar is shown only once this is positive.
     */
    private int scrollThreshold = 0; //悬浮条出现 隐藏 之间的临界值
    /**
     * Equals tabWidth divided by the number of titles, or the screen width divided by it while
     * tabWidth is still zero.
     */
    private int tabItemWidth; // 每个标题项的宽度
    /**
     * X translation where the last indicator animation left the indicator, used as the start of
     * the next one.
     */
    private int indicatorOffset; // 游标滚动偏移量
    /**
     * Measured width of the indicator image in the default layout, or of the top container in the
     * custom layout; also used as the hover bar's width.
     */
    private int tabWidth; // 整个标题栏的宽度

    /** 全局控件*/
    private View bottomView; // 底部视图
    private LinearLayout bottomContent; // 底部列表视图layout
    private RelativeLayout bottomTipContent; // 底部控件展示的内容视图
    private LinearLayout topTabContainer; // 置顶标题栏
    private LinearLayout titleContainer; // 标题栏容器
    private ImageView tabScrollImage; // 滚动的游标

    private View emptyView; // 空视图
    private ImageView emptyIcon; // 空图标
    private TextView emptyTitle; // 标题
    private RelativeLayout emptyDescWrapper;
    private TextView emptyTip;
    private TextView emptyDesc;

    private View failedView; // 失败视图

    protected ArrayList<String> tabTitles; // 列表页 标题
    protected ArrayList<String> defineTabTitles; // 自定义页 标题
    /**
     * One adapter per list page; its position in this list is the page index passed to its error
     * listener.
     */
    protected ArrayList<? extends PagedListAdapter> tabAdapters; // 列表页 adapter

    protected PullToRefreshScrollView pullRefreshView; // 下拉刷新根视图

    /**
     * One list view per adapter, in adapter order, filled by addTabAdapters.
     */
    protected ArrayList<AdapterListView> listViews = new ArrayList<>();

    // 下拉刷新
    private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        // Pulling down reloads only the adapter of the visible tab.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 刷新当前列表
            updateCurrentList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Skips load-more when no adapters are set or currentTab is past the end of the list.
            if (currentAdapterIsNotNull()) {
                tabAdapters.get(currentTab).loadMore();
            }
        }
    };

    // 加载失败回调
    private PagedListAdapter.ErrorListener tabSelectListener = new PagedListAdapter.ErrorListener() {

        // Each adapter reports with its own page index, so failures from tabs that are not shown
        // are ignored and do not change the overlays.
        @Override
        public void onError(int position) {
            if (position == currentTab) {
                // The failed overlay replaces the empty overlay, so both are never visible
                // together.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }

                // 显示重新加载
                failedView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Swaps the default tab row in topTabContainer for a custom layout, kept in defineTabView for
     * subclasses; topTabContainer must already exist, so inflateBottomLayout runs first.
     */
    private void inflateDefineTab(int res) {
        topTabContainer.removeAllViews();
        defineTabView = getLayoutInflater().inflate(res, null);
        topTabContainer.addView(defineTabView);
    }

    /**
     * Only looks up the indicator image and the title row in the default bottom layout; it must
     * run before fillTabTitles and initScrollBehavior(0), which use both fields.
     */
    private void applyGreyBackground(View bottomView) {
        tabScrollImage = (ImageView) bottomView
                .findViewById(R.id.tab_scroll_img);
        titleContainer = (LinearLayout) bottomView
                .findViewById(R.id.txt_content);
    }

    /**
     * 初始化游标位置
     */
    private void positionIndicator(ImageView imageView) {
        // Sizes and places the indicator without animation; tabTitles must be non-empty because
        // its size is a divisor. Example: tabWidth 1080 and 3 titles give an item width of 360,
        // indicator width 360, and with currentTab 1 an offset of 360. With 2 titles the indicator
        // is narrowed by the px60 dimension and centered by the (item - width) / 2 term; with 1
        // title its width is 0, so nothing shows.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        if (tabWidth > 0) {
            tabItemWidth = tabWidth / tabTitles.size();
        } else {
            tabItemWidth = dm.widthPixels / tabTitles.size();
        }
        if (tabTitles.size() == 1) {
            lp.width = 0;
        } else if (tabTitles.size() == 2) {
            lp.width = tabItemWidth - ResourceUtils.getDimensionPixelOffset(R.dimen.px60);
        } else {
            lp.width = tabItemWidth;
        }
        imageView.setLayoutParams(lp);
        // 游标在当前标题项中居中
        int offset = tabItemWidth * currentTab + (tabItemWidth - lp.width) / 2;
        // An animation from offset to the same offset with fillAfter moves the indicator at once
        // and keeps it there, while its layout position stays at the start of the row.
        Animation animation = new TranslateAnimation(offset, offset, 0, 0);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        indicatorOffset = offset;
    }

    /**
     * 动态动画
     */
    private void animateIndicator(ImageView imageView, int currentPosition) {
        // Slides the indicator over 300 ms from where it was left to the center of the new item.
        // Example: item width 360 and indicator width 360, moving from tab 0 to tab 2 animates x
        // from 0 to 720.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        int offset = tabItemWidth * currentPosition
                + (tabItemWidth - lp.width) / 2;
        Animation animation = new TranslateAnimation(indicatorOffset, offset, 0,
                0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
        indicatorOffset = offset;
    }

    /**
     * Each entry point calls this first; it appends the bottom layout to rootLayout and looks up
     * the list container, the overlay container and the tab container that later steps depend on.
     */
    private void inflateBottomLayout(LinearLayout rootLayout) {
        bottomView = getLayoutInflater().inflate(
                R.layout.activity_base_tab_list_bottom, null);
        rootLayout.addView(bottomView);
        bottomContent = (LinearLayout) bottomView
                .findViewById(R.id.bottom_content);
        bottomTipContent = (RelativeLayout) bottomView
                .findViewById(R.id.bottom_tip_content);
        topTabContainer = (LinearLayout) bottomView
                .findViewById(R.id.top_tab_content);
    }

    /**
     * Walks tabTitles.size() children, so the container must hold at least one child per title;
     * the selected title is red at the 32px font size, the others black at 28px.
     */
    private void highlightTab(LinearLayout tabTextContainer, int position) {
        View currentTextlayout;
        TextView currentTextView;
        for (int i = 0; i < tabTitles.size(); i++) {
            currentTextlayout = tabTextContainer.getChildAt(i);
            currentTextView = (TextView) currentTextlayout
                    .findViewById(R.id.title_item_text);
            if (position == i) {
                currentTextView.setTextColor(ResourceUtils.getColor(R.color.layout_red_main));
                currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResourceUtils.getDimension(R.dimen.font_32px));
            } else {
                currentTextView.setTextColor(ResourceUtils.getColor(R.color.black_deep_font));
                currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResourceUtils.getDimension(R.dimen.font_28px));
            }
        }
    }

    /**
     * Keeps the title colors, the indicator and the visible list in step for one tab row;
     * setCurrentTab calls it for the main row and again for the hover row.
     */
    private void selectTab(LinearLayout tabTextContainer, ImageView tabScrollImage, int position) {
        // 高亮选中标题
        highlightTab(tabTextContainer, position);
        // 移动游标
        animateIndicator(tabScrollImage, position);
        //显示对应位置的列表
        showContentPage(position);
    }

    /**
     * The order matters: the bottom layout must exist before its views are looked up, the titles
     * must be filled before the layout callback positions the indicator, and the lists must be
     * added before any page is shown. The overlays are added to bottomTipContent before the first
     * load, so an early error can already show the failed view.
     */
    private void setupTabList(PullToRefreshScrollView rootView, LinearLayout rootLayout,
                              ArrayList<String> tabTitles,
                              ArrayList<? extends PagedListAdapter> adapter) {
        this.pullRefreshView = rootView;
        this.tabTitles = tabTitles;
        this.tabAdapters = adapter;
        inflateBottomLayout(rootLayout);
        applyGreyBackground(bottomView);
        // 填充标题
        fillTabTitles(titleContainer, tabTitles);
        initScrollBehavior(0);
        addTabAdapters();
        applyStatusBarStyle();
        registerNetworkReceiver();
        refreshListOnlyFirst();
    }

    /**
     * 监听布局完成和滚动，控制悬浮标题
     * @param resId  自定义标题布局，小于等于0时使用默认标题
     */
    private void initScrollBehavior(final int resId) {
        // One-shot layout callback; the default path takes tabWidth from the indicator image and
        // then places and selects currentTab, while the custom path only measures the container.
        topTabContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on first call so the measuring and hover setup run once, not on
                        // every later layout.
                        topTabContainer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        if (resId <= 0) {
                            tabWidth = tabScrollImage.getWidth();
                            positionIndicator(tabScrollImage);
                            selectTab(titleContainer, tabScrollImage,
                                    currentTab);
                        } else {
                            tabWidth = topTabContainer.getWidth();
                        }
                        // About 100 ms after this layout pass, the tab bar's offset from the top
                        // of the base content is stored as scrollThreshold.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                scrollThreshold = registerResumeCallback();
                            }
                        }, 100);

                        if (hoverEnabled) {
                            showHoverTab(resId);
                        }

                    }
                });

        // Set up right away, not in the layout callback, so pull gestures work before the first
        // layout finishes.
        pullRefreshView.setOnRefreshListener(refreshListener);
        pullRefreshView
                .setOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        if (hoverEnabled) {
                            // On the first scroll event, the bar's current offset plus the scroll
                            // position gives its position in the content; the threshold is only
                            // ever raised. Example: a bar 400 px down, scrolled by 50, now sits
                            // 350 px down, so 350 + 50 = 400 and the threshold stays 400.
                            if (needScrollY) {
                            	Log.e("scrollY", t + "");
                                needScrollY = false;
                                int tempThreads = registerResumeCallback() + t;
                                if(tempThreads > scrollThreshold){
                                	scrollThreshold = tempThreads;
                                }
                                Log.e("checkNeewScrollY--mNeedScrollY",
                                        tempThreads + "--" + scrollThreshold);
                            }
                            // Shows the hover bar once the scroll reaches the bar's position and a
                            // threshold exists; scrolling back up to or above it hides the bar
                            // again.
                            if (t >= scrollThreshold && scrollThreshold > 0) {
                                unregisterResumeCallback();
                            } else if (t <= scrollThreshold) {
                                hideHoverView();
                            }
                        }
                    }
                });
    }

    /**
     * 显示置顶层
     * @param resId  自定义标题布局
     */
    private void showHoverTab(int resId) {
        // Creates the hover bar only once, pinned to the top center of the base content and as
        // wide as tabWidth. The default layout gets its own titles and an indicator, set once its
        // layout is done; a custom resId layout gets no titles, so hoverTitleContainer stays null
        // and setCurrentTab leaves it alone.
        if (hoverView == null) {
            if (resId <= 0) {
                hoverView = LayoutInflater.from(this).inflate(
                        R.layout.activity_base_tab_top_switch, null);
                hoverScrollImage = (ImageView) hoverView
                        .findViewById(R.id.tab_scroll_img);
                hoverTitleContainer = (LinearLayout) hoverView
                        .findViewById(R.id.txt_content);
                hoverTabContainer = (LinearLayout) hoverView
                        .findViewById(R.id.top_tab_content);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        tabWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                        | Gravity.TOP;
                layoutParams.topMargin = 0;
                getBaseContent().addView(hoverView, layoutParams);
                fillTabTitles(hoverTitleContainer, tabTitles);

                hoverTabContainer.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        hoverTabContainer
                                                .getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(
                                                        this);
                                        positionIndicator(hoverScrollImage);
                                        selectTab(hoverTitleContainer,
                                                hoverScrollImage,
                                                currentTab);
                                    }
                                });
            } else {
                hoverView = LayoutInflater.from(this).inflate(resId, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        tabWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                        | Gravity.TOP;
                layoutParams.topMargin = 0;
                getBaseContent().addView(hoverView, layoutParams);
                // Applies the current page again for the custom path, where no selectTab call
                // runs.
                showContentPage(currentTab);
            }
            // Starts hidden; only the scroll listener shows it.
            hoverView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示对应位置的列表
     * @param position 位置
     */
    private void showContentPage(int position) {
        // Changes nothing unless the position is within both the adapter list and the list
        // children, so calls made before the lists are added are ignored.
        if (tabAdapters != null && tabAdapters.size() > 0
                && position < tabAdapters.size() && bottomContent.getChildCount() > 0
                && position < bottomContent.getChildCount()) {
            for (int i = 0; i < bottomContent.getChildCount(); i++) {
                bottomContent.getChildAt(i).setVisibility(View.GONE);
            }
            bottomContent.getChildAt(position).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算标题栏相对容器顶部的位置
     * @return 标题栏顶部距离
     */
    private int registerResumeCallback() {
        // Returns the vertical distance, in screen pixels, from the base content's top to the tab
        // bar's top. Example: tab bar at screen y 600 and base content at y 200 give 400.
        int[] itemTopLocationOnScreen = new int[2];
        topTabContainer.getLocationOnScreen(itemTopLocationOnScreen);
        int[] headLocationOnScreen = new int[2];
        getBaseContent().getLocationOnScreen(headLocationOnScreen);
        int locationTop = itemTopLocationOnScreen[1]
                - headLocationOnScreen[1];
        Log.e("calculationTabTopLocation",
                "locationTop" + itemTopLocationOnScreen[1] + "locationHead"
                        + headLocationOnScreen[1]);
        return locationTop;
    }

    /**
     * 显示悬浮标题
     */
    private void unregisterResumeCallback() {
        // Does nothing until showHoverTab has created the bar.
        if (hoverView != null) {
            hoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏悬浮标题
     */
    private void hideHoverView() {
        if (hoverView != null) {
            hoverView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Inserts each list at index page so child i of bottomContent always belongs to adapter i,
     * which showContentPage relies on; each adapter is also given its page index for error
     * reports.
     */
    private void addTabAdapters() {
        if (tabAdapters != null && tabAdapters.size() > 0) {
            ColorDrawable divideColor = new ColorDrawable(ResourceUtils.getColor(R.color.clicked_white));
            for (int page = 0; page < tabAdapters.size(); page++) {
                AdapterListView listView = new AdapterListView(this);
                tabAdapters.get(page).setErrorListener(tabSelectListener, page);
                listView.setAdapter(tabAdapters.get(page));
                listView.setDivider(divideColor);
                listView.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.px1));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                bottomContent.addView(listView, page, p);
                listViews.add(listView);
            }
        }
    }

    /**
     * 填充标题
     * @param tabTextContainerView 标题容器
     * @param titles 标题列表
     */
    protected void fillTabTitles(LinearLayout tabTextContainerView,
            ArrayList<String> titles) {
        // Clears old items, so refilling does not duplicate them.
        tabTextContainerView.removeAllViews();
        View currentTextlayout;
        TextView currentTextView;
        LayoutInflater inflater = getLayoutInflater();
        int titlesSize = titles.size();
        for (int i = 0; i < titlesSize; i++) {
            currentTextlayout = inflater.inflate(
                    R.layout.layout_tab_title_item, null);
            currentTextView = (TextView) currentTextlayout
                    .findViewById(R.id.title_item_text);
            currentTextView.setText(titles.get(i));
            currentTextView.setSingleLine();
            currentTextView.setEllipsize(TextUtils.TruncateAt.END);
            // Weight 1 with zero width splits the row evenly between titles; a single title
            // instead wraps its text and gets a left margin of the px30 dimension.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            if (titlesSize == 1) {
                p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                p.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
            }
            currentTextlayout.setLayoutParams(p);
            // Captured per item so each click switches to its own index; the external listener is
            // called after the switch is done.
            final int position = i;
            currentTextlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (pagerClickListener != null) {
                        pagerClickListener.onTabClick(position);
                    }
                }
            });
            tabTextContainerView.addView(currentTextlayout);
        }
    }

    /**
     * Like addDefineTabListIntoContent with a fixed custom bar layout; tabTitles and
     * titleContainer stay unset on this path, so pages are switched with setDefineCurrentTab.
     */
    public void addDefineSingleListIntoContent(
            PullToRefreshScrollView rootView, LinearLayout rootLayout,
            ArrayList<String> defineTabTitles,
            ArrayList<? extends PagedListAdapter> adapter) {
        this.pullRefreshView = rootView;
        this.defineTabTitles = defineTabTitles;
        this.tabAdapters = adapter;
        inflateBottomLayout(rootLayout);
        inflateDefineTab(R.layout.activity_base_tab_list_empty_bottom);
        // A positive resource id takes the custom branch of the layout callback, which measures
        // the container but places no indicator.
        initScrollBehavior(R.layout.activity_base_tab_list_empty_bottom);
        addTabAdapters();
        // Called directly because the custom path has no selectTab call to show the first page.
        showContentPage(currentTab);
        applyStatusBarStyle();
        registerNetworkReceiver();
        refreshListOnlyFirst();
    }

    /**
     * resId is both the layout shown in the top bar and, when positive, the layout inflated for
     * the hover bar.
     */
    public void addDefineTabListIntoContent(
            PullToRefreshScrollView rootView, LinearLayout rootLayout, int resId,
            ArrayList<String> defineTabTitles,
            ArrayList<? extends PagedListAdapter> adapter) {
        this.pullRefreshView = rootView;
        this.defineTabTitles = defineTabTitles;
        this.tabAdapters = adapter;
        inflateBottomLayout(rootLayout);
        inflateDefineTab(resId);
        initScrollBehavior(resId);
        addTabAdapters();
        showContentPage(currentTab);
        applyStatusBarStyle();
        registerNetworkReceiver();
        refreshListOnlyFirst();
    }

    public void addTabListIntoContent(PullToRefreshScrollView rootView, LinearLayout rootLayout,
            ArrayList<String> tabTitles,
            ArrayList<? extends PagedListAdapter> adapter) {
        setupTabList(rootView, rootLayout, tabTitles, adapter);
    }

    public void addTabListIntoContent(PullToRefreshScrollView rootView, LinearLayout rootLayout,
            ArrayList<String> tabTitles, ArrayList<String> defineTabTitles,
            int position, ArrayList<? extends PagedListAdapter> adapter) {
        // Titles for a custom bar are only stored here for subclasses; the default title row is
        // built from tabTitles.
        this.defineTabTitles = defineTabTitles;
        // Set before setup so the first highlighted tab, the indicator position and the first load
        // all use this index.
        currentTab = position;
        setupTabList(rootView, rootLayout, tabTitles, adapter);
    }

    public void addTabListIntoContent(PullToRefreshScrollView rootView, LinearLayout rootLayout,
            ArrayList<String> tabTitles, ArrayList<String> defineTabTitles,
            ArrayList<? extends PagedListAdapter> adapter) {
        this.defineTabTitles = defineTabTitles;
        setupTabList(rootView, rootLayout, tabTitles, adapter);
    }

    public boolean currentAdapterIsNotNull() {
        // Checks only the upper bound; a negative currentTab is not handled here.
        if (tabAdapters != null && currentTab < tabAdapters.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加加载失败视图
     */
    protected void registerNetworkReceiver() {


		// The failed view is inflated once and its icon gets a 30 px top margin; it then fills the
		// overlay container, hidden until an adapter reports an error for the current tab.
		if (failedView == null) {
			failedView = getLayoutInflater().inflate(R.layout.failed_note, null);
			ImageView failedImg = (ImageView) failedView.findViewById(R.id.base_load_failed_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) failedImg.getLayoutParams();
			params.topMargin = 30;
			failedImg.setLayoutParams(params);
		}
		// Tapping the failed view retries by reloading the adapter of the current tab.
		failedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新当前列表
				updateCurrentList();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		bottomTipContent.addView(failedView, params);
		failedView.setVisibility(View.GONE);
    }

    /**
     * 添加空列表视图
     */
    protected void applyStatusBarStyle() {
        // The empty view is inflated once, with its icon pushed down 30 px, then centered in the
        // overlay container and hidden.
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(
                    R.layout.pull_to_refresh_empty, null);
            emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
            emptyTitle = (TextView) emptyView.findViewById(R.id.empty_title);
            emptyTip = (TextView) emptyView.findViewById(R.id.empty_tip);
            emptyDescWrapper = (RelativeLayout) emptyView
                    .findViewById(R.id.empty_desc_wrapper);
            emptyDesc = (TextView) emptyView.findViewById(R.id.empty_desc);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyIcon
                    .getLayoutParams();
            params.topMargin = 30;
            emptyIcon.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottomTipContent.addView(emptyView, params);
        emptyView.setVisibility(View.GONE);
    }

    public int getCurrentPosition() {
        return currentTab;
    }
    
    public View getDefineTabView() {
        return defineTabView;
    }
    
    public View getHoverView(){
        return hoverView;
    }

    /**
     * 当前列表为空时才刷新
     */
    public void refreshListOnlyFirst() {
        // Loads only when the current adapter holds no items and its mHideLoading flag is off, so
        // going back to a tab that already loaded keeps its data.
        if (currentAdapterIsNotNull()) {
            if (tabAdapters.get(currentTab).mItems.isEmpty() && !tabAdapters
                    .get(currentTab).mHideLoading) {
                tabAdapters.get(currentTab).refresh();
            }
        }
    }

    /**
     * 切换到指定位置的标题
     * @param position
     */
    public void setCurrentTab(int position) {
        // Hides both overlays so a previous tab's state does not stay visible, loads the tab if it
        // is empty, then updates the main row and, when the default hover bar exists, the hover
        // row too.
        currentTab = position;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
        refreshListOnlyFirst();
        selectTab(titleContainer, tabScrollImage, position);
        if(hoverTitleContainer != null && hoverScrollImage != null){
            selectTab(hoverTitleContainer, hoverScrollImage, position);
        }
    }
    
    /**
     * 切换到自定义标题指定位置的列表
     * @param position
     */
    public void setDefineCurrentTab(int position) {
        // Same switch for the custom-bar paths: it changes only the visible list, with no title
        // row or indicator to update.
        currentTab = position;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
        refreshListOnlyFirst();
        showContentPage(position);
    }

    public void setIsShowBoldTip(boolean show) {
        this.showBoldTip = show;
    }

    public void setNeedTabView(boolean show) {
        // Has no effect before inflateBottomLayout has created the tab container.
        if (show) {
            if (topTabContainer != null) {
                topTabContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (topTabContainer != null) {
                topTabContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setOnPagerClickListener(OnTabClickListener pagerClickListener) {
        this.pagerClickListener = pagerClickListener;
    }

    public void setShowEmptyDesc(boolean showEmptyDesc) {
        this.showEmptyDesc = showEmptyDesc;
    }

    public void setShowEmptyIcon(boolean showEmptyIcon) {
        this.showEmptyIcon = showEmptyIcon;
    }

    public void setShowEmptyIcon(boolean showEmptyIcon, int emptyIconValue) {
        this.showEmptyIcon = showEmptyIcon;
        this.emptyIconValue = emptyIconValue;
    }

    public void setShowHover(boolean show) {
        // Must be set before the first layout pass, since the hover bar is created only inside
        // that callback.
        this.hoverEnabled = show;
    }

    /**
     * 刷新当前列表
     */
    public void updateCurrentList() {
        // Reloads the current adapter even when it already has items, unlike refreshListOnlyFirst.
        if (currentAdapterIsNotNull()) {
            tabAdapters.get(currentTab).refresh();
        }
    }

    public void updateTextNew(int position, String text) {
        // Out-of-range positions are ignored; otherwise the title text changes in the main row
        // and, once the hover bar exists, in its row as well.
        if (position < 0 || position >= tabTitles.size()) {
            return;
        }

        TextView tv = (TextView) titleContainer.getChildAt(position)
                .findViewById(R.id.title_item_text);
        tv.setText(text);
        if(hoverView != null){
            tv = (TextView) hoverTitleContainer.getChildAt(position)
                    .findViewById(R.id.title_item_text);
            tv.setText(text);
        }
    }

    /**
     * Called after a title click has already switched to the clicked tab.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    
}
