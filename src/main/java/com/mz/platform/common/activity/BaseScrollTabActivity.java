/*
 * Builds its whole content in code: a vertical stack of header slot, 44dp tab bar, pager filling
 * the remaining height, and footer slot. This replaces whatever the base content held. After
 * building, it calls the subclass hook and then initViewData, whose viewDataReady flag decides
 * whether later addTabListIntoContent calls load at once. Each page adapter gets its page index as
 * listener id, and the LoadListener callbacks use that index on both tabAdapters and pageViews, so
 * the two lists must stay aligned. Swipes and tab taps both pass through one page-change listener
 * that updates currentTab, the highlight and the first load.
 */
package com.mz.platform.common.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部 + 标签栏 + 左右翻页的分页列表。
 * 子类在 addHoverHeaderView 中准备数据并调用 addTabListIntoContent 放入头部、标签和各页的 PagedListAdapter2；
 * 每页是一个 PullToRefreshListView（保存在 pageViews），下拉刷新、上拉加载下一页。
 * 当前页没有数据时才加载第一页。
 */
@SuppressWarnings("rawtypes")
public abstract class BaseScrollTabActivity extends BaseActivity implements PagedListAdapter2.LoadListener {

	/** 切换到某一页时回调 */
	public interface OnPagerSelectedListener {
		/**
		 * Receives the zero-based position of the page that was just selected.
		 */
		void onSelected(int id);
	}

	/** 各页的列表，均为 PullToRefreshListView */
	protected List<View> pageViews = new ArrayList<View>();

	private FrameLayout headerContainer;
	private LinearLayout tabBar;
	private ViewPager viewPager;
	private FrameLayout footerContainer;
	/**
	 * Filled in parallel by buildTabs, so index i in tabTexts and in tabLines both belong to tab
	 * i.
	 */
	private final List<TextView> tabTexts = new ArrayList<TextView>();
	private final List<View> tabLines = new ArrayList<View>();
	/**
	 * Stays null until addTabListIntoContent runs; the refresh helpers check for null before using
	 * it.
	 */
	private ArrayList<? extends PagedListAdapter2> tabAdapters;
	/**
	 * Index of the visible page, updated by onPageSelected and clamped by addTabListIntoContent.
	 */
	private int currentTab;
	/**
	 * Remembered so that tabs rebuilt by addTabListIntoContent keep the visibility chosen through
	 * setNeedTabView.
	 */
	private boolean needTabView = true;
	/** initViewData 已执行，此后放入的列表立即加载 */
	private boolean viewDataReady;
	private OnPagerSelectedListener pagerSelectedListener;

	/**
	 * 准备头部和各页列表，在其中调用 addTabListIntoContent
	 */
	public abstract void addHoverHeaderView();

	@Override
	public void addViewIntoContent() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(this);
		root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tabBar = new LinearLayout(this);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabBar.setBackgroundColor(0xFFFFFFFF);
		root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.dpToPx(44)));
		viewPager = new ViewPager(this);
		// Zero height with weight 1 makes the pager take whatever height the header, tab bar and
		// footer leave.
		root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		footerContainer = new FrameLayout(this);
		root.addView(footerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Clears the base content first, so this layout is its only child and fills it.
		getBaseContent().removeAllViews();
		getBaseContent().addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				highlightTab(position);
				// Loads only when the page is still empty, so returning to a page that already has
				// data does not reload it.
				refreshListOnlyFirst();
				if (pagerSelectedListener != null) {
					pagerSelectedListener.onSelected(position);
				}
			}
		});

		// The order matters: the subclass supplies its tabs first, then initViewData marks the
		// view ready and loads the current page.
		addHoverHeaderView();
		initViewData();
	}

	/**
	 * 界面建好后调用：加载当前页的第一页数据。子类覆盖时先调用 super
	 */
	public void initViewData() {
		// Set before the refresh so that any later addTabListIntoContent call loads its current
		// page immediately.
		viewDataReady = true;
		refreshListOnlyFirst();
	}

	/**
	 * 加载失败时是否由整页重新加载（onReload），否则在列表中显示失败视图
	 */
	protected boolean isReloadable() {
		// Defaults to false, so failures are shown inside the failing list.
		return false;
	}

	/**
	 * 整页重新加载，默认刷新当前列表
	 */
	protected void onReload() {
		updateCurrentList();
	}

	public void addTabListIntoContent(View header, ArrayList<String> titles,
			ArrayList<? extends PagedListAdapter2> adapters) {
		// Delegates with no footer and starts on the first page.
		addTabListIntoContent(header, null, titles, adapters, 0);
	}

	public void addTabListIntoContent(View header, ArrayList<String> titles,
			ArrayList<? extends PagedListAdapter2> adapters, int currentTab) {
		addTabListIntoContent(header, null, titles, adapters, currentTab);
	}

	/**
	 * @param header 标签栏上面的头部
	 * @param footer 固定在底部的视图，可为null
	 * @param titles 各页标题，与 adapters 一一对应
	 * @param adapters 各页的分页适配器
	 * @param currentTab 初始页
	 */
	@SuppressWarnings("unchecked")
	public void addTabListIntoContent(View header, View footer, ArrayList<String> titles,
			ArrayList<? extends PagedListAdapter2> adapters, int currentTab) {
		// Both slots are cleared first, so a repeated call replaces the header and footer instead
		// of stacking them.
		headerContainer.removeAllViews();
		if (header != null) {
			headerContainer.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		footerContainer.removeAllViews();
		if (footer != null) {
			footerContainer.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		tabAdapters = adapters;
		// An out-of-range start falls back to the first page: asking for tab 5 with 3 adapters
		// gives 0.
		this.currentTab = currentTab < adapters.size() ? currentTab : 0;
		buildTabs(titles);

		// The list views are rebuilt from scratch on each call, one per adapter, in adapter order.
		pageViews.clear();
		for (int i = 0; i < adapters.size(); i++) {
			final PagedListAdapter2 adapter = adapters.get(i);
			PullToRefreshListView listView = new PullToRefreshListView(this, null);
			listView.getRefreshableView().setAdapter(adapter);
			// The adapter gets its own list view so it can drive that view's refresh state and
			// state rows.
			adapter.setListView(listView);
			// The page index becomes the listenerId that onNoData and onLoadFailed later use to
			// find this adapter and list.
			adapter.setListener(this, i);
			// Pulling down reloads from the start through refresh, and pulling up asks for the
			// next page through loadMore.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					adapter.refresh();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					adapter.loadMore();
				}
			});
			pageViews.add(listView);
		}
		// Hands out the prebuilt list views rather than creating pages, so each page keeps its
		// adapter and data.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pageViews.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Keeps every page attached: 3 pages give a limit of 2, so none is destroyed and re-added
		// while swiping; the minimum of 1 keeps the value valid for a single page.
		viewPager.setOffscreenPageLimit(Math.max(1, pageViews.size() - 1));
		viewPager.setCurrentItem(this.currentTab, false);
		// Highlights the starting tab directly in addition to moving the pager to it.
		highlightTab(this.currentTab);
		// Reapplies the remembered flag, because the tab bar was just rebuilt.
		tabBar.setVisibility(needTabView ? View.VISIBLE : View.GONE);

		// 头部、底部中的 @ViewInject / @OnClick
		ViewUtils.injectChildAndSelf(this);
		// On the first build this is skipped and initViewData does the load; later calls load the
		// new current page at once.
		if (viewDataReady) {
			refreshListOnlyFirst();
		}
	}

	/**
	 * Rebuilds the tab bar from the titles. Each tab is a vertical item with the title taking the
	 * free height above a 2dp red line. Items get equal widths, and tapping one moves the pager.
	 */
	private void buildTabs(ArrayList<String> titles) {
		tabBar.removeAllViews();
		tabTexts.clear();
		tabLines.clear();
		for (int i = 0; i < titles.size(); i++) {
			LinearLayout item = new LinearLayout(this);
			item.setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(this);
			text.setText(titles.get(i));
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			item.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			View line = new View(this);
			line.setBackgroundColor(ResourceUtils.getColor(R.color.layout_red_main));
			item.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ResourceUtils.dpToPx(2)));
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing the pager item fires onPageSelected, which updates the highlight
					// and loads the page if it is empty.
					viewPager.setCurrentItem(position);
				}
			});
			tabBar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			tabTexts.add(text);
			tabLines.add(line);
		}
	}

	/**
	 * 选中的标题红色大字并显示下划线，其它黑色小字
	 */
	private void highlightTab(int position) {
		// A position outside the tab range leaves every tab unselected.
		for (int i = 0; i < tabTexts.size(); i++) {
			boolean selected = i == position;
			TextView text = tabTexts.get(i);
			text.setTextColor(ResourceUtils.getColor(selected ? R.color.layout_red_main : R.color.black_deep_font));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ResourceUtils.getDimension(selected ? R.dimen.font_32px : R.dimen.font_28px));
			tabLines.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 当前页没有数据时加载第一页
	 */
	private void refreshListOnlyFirst() {
		// Does nothing before the adapters exist or when currentTab is out of range; an adapter
		// whose items list already has entries is left alone.
		if (tabAdapters != null && currentTab < tabAdapters.size()
				&& tabAdapters.get(currentTab).items.isEmpty()) {
			tabAdapters.get(currentTab).refresh();
		}
	}

	/**
	 * 重新加载当前页
	 */
	public void updateCurrentList() {
		// Unlike refreshListOnlyFirst, this reloads even when the page already has data.
		if (tabAdapters != null && currentTab < tabAdapters.size()) {
			tabAdapters.get(currentTab).refresh();
		}
	}

	/**
	 * 修改第 position 个标题
	 */
	public void updateTextNew(int position, String text) {
		// Out-of-range positions are ignored.
		if (position >= 0 && position < tabTexts.size()) {
			tabTexts.get(position).setText(text);
		}
	}

	/**
	 * 是否显示标签栏
	 */
	public void setNeedTabView(boolean show) {
		// Stored as well as applied, so addTabListIntoContent keeps the choice when it rebuilds
		// the tabs.
		needTabView = show;
		tabBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The listener is called from onPageSelected with the new page position.
	 */
	public void setOnPagerClickListener(OnPagerSelectedListener listener) {
		pagerSelectedListener = listener;
	}

	@Override
	public void onLoadSuccess(int listenerId) {
	}

	@Override
	public void onNoData(int listenerId) {
		// The adapter's load state decides whether this shows as an empty view.
		showListState(listenerId);
	}

	@Override
	public void onLoadFailed(int listenerId) {
		// Only the visible page can switch to the full-page failed view; failures on other pages,
		// or any failure when reloading is off, are shown inside that page's list.
		if (listenerId == currentTab && isReloadable()) {
			showFailedView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Progress is closed before onReload starts a new load.
					closeProgress();
					onReload();
				}
			});
		} else {
			showListState(listenerId);
		}
	}

	/**
	 * 在该页列表的空行中显示空视图或失败视图（PagedListAdapter2.loadState 决定）
	 */
	private void showListState(int page) {
		// The page index doubles as the listener id set in addTabListIntoContent, so it indexes
		// both lists.
		PagedListAdapter2 adapter = tabAdapters.get(page);
		ListView listView = ((PullToRefreshListView) pageViews.get(page)).getRefreshableView();
		// 列表还没画出空行时先建好空行的容器
		adapter.getView(0, null, listView);
		// Before layout the pager height is 0, so the state view then falls back to MATCH_PARENT
		// instead of a zero height.
		int height = viewPager.getHeight();
		adapter.showStateView(height > 0 ? height : LinearLayout.LayoutParams.MATCH_PARENT);
	}
}
