/*
 * Shows the square feed as a paged list of trends, with a page size of 20, under an auto-scrolling
 * banner. initData adds a banner layout as a list header, then builds the adapter and hands it a
 * second copy of the same layout. getBanner fills both copies from one fetched list, or removes
 * the header when no entries come back. The isDataEmpty flag, set from outside, picks which copy
 * is paused and resumed with the lifecycle. Detail screens push count changes back through
 * onActivityResult or updateItem, and scrollToTopAndRefresh reloads the list once the scroll
 * reaches the top.
 */
package com.mm.advert.watch.circle.trends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.banner.CommonBannerBean;
import com.mz.platform.common.banner.UserBannerAdapter;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.Logger;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;
import com.mz.platform.widget.swipelistview.SwipeListView;

import java.util.List;

import org.json.JSONObject;

public class SquareHomeFragment extends BaseCircleListFragment {
	/**
	 * Banner layout added as a ListView header; initData injects its views into mTopBanner and
	 * mTopIndicate.
	 */
	private View listHeaderView;
	/**
	 * A second inflation of the same banner layout, given to the adapter through setHeaderView;
	 * its banner and dots are headerBanner and headerIndicator.
	 */
	private View headerView;
	@ViewInject(R.id.circle_square_banner)
	private ScrollerViewPager mTopBanner;
	@ViewInject(R.id.circle_square_banner_point)
	private PointIndicateView mTopIndicate;
	private ScrollerViewPager headerBanner;
	private PointIndicateView headerIndicator;
	private TrendsListAdapter listAdapter;
	/**
	 * Set when a scroll to the top starts and cleared by the scroll listener after it reloads, so
	 * each call reloads at most once.
	 */
	private boolean pendingScrollRefresh;
	private List<CommonBannerBean> bannerList;
	/**
	 * True only after getBanner returned at least one entry; while false, pauseBanner and
	 * resumeBanner do nothing.
	 */
	private boolean hasBanner;

	/**
	 * With a null or empty bannerList it hides the adapter's header copy, detaches the list
	 * header, tells the adapter the header is gone and clears hasBanner. Otherwise it fills the
	 * given banner copy and starts auto-scroll.
	 */
	private void setupBanner(final ScrollerViewPager banner, final PointIndicateView indicHead) {
		if(bannerList == null || bannerList.size() < 1) {
			headerView.setVisibility(View.GONE);
			refreshListView.getRefreshableView().removeHeaderView(listHeaderView);
			listAdapter.setHeaderRemoved(true);
			listAdapter.notifyDataSetChanged();
			
			hasBanner = false;
			return;
		}
		
		hasBanner = true;

		// Only the array's length reaches bindViewPager, where it sets the number of indicator
		// dots.
		String[] imgArray = new String[bannerList.size()];
		for(int i = 0; i < bannerList.size(); i++) {
			imgArray[i] = bannerList.get(i).Image;
		}
		final UserBannerAdapter adapter = new UserBannerAdapter(getActivity(), bannerList, 3013);
		banner.setAdapter(adapter);
		indicHead.bindViewPager(banner, imgArray.length, 0, true, new PointIndicateView.PageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		banner.startAutoScroll();
	}

	/**
	 * Set from outside. When true, the lifecycle pauses and resumes headerBanner; when false,
	 * mTopBanner.
	 */
	private boolean isDataEmpty;
	public void setIsDataEmpty(boolean empty) {
		isDataEmpty = empty;
	}

	/**
	 * On the first call it creates the adapter; later calls reload it with the same URL and page
	 * size. Each call inflates a new header copy and rebinds headerBanner and headerIndicator to
	 * it. It needs refreshListView to exist.
	 */
	private void setupListAdapter() {
		RequestParams rp = new RequestParams();
		rp.put("pageSize", Integer.valueOf(20));
		String requestUrl = ApiUrls.squareTrendsList;
		if(null == listAdapter) {
			listAdapter = new TrendsListAdapter(context, refreshListView, requestUrl, rp, 2);
		} else {
			listAdapter.reloadWithParams(requestUrl, rp);
		}
		refreshListView.setAdapter(listAdapter);
		listAdapter.setEmptyText(R.string.circle_square_empty);
		listAdapter.setEmptyImage(R.drawable.icon_circle_trends_product_empty);
		listAdapter.setEmptyHeight(ViewGroup.MarginLayoutParams.MATCH_PARENT);
		headerView = View.inflate(getActivity(), R.layout.layout_circle_square_head, null);
		headerBanner = (ScrollerViewPager) headerView.findViewById(R.id.circle_square_banner);
		headerIndicator = (PointIndicateView) headerView.findViewById(R.id.circle_square_banner_point);
		listAdapter.setHeaderView(headerView);
		listAdapter.setPullRefreshEnabled(false);

		listAdapter.setSquareFragment(this);
	}

	@Override
	public View getContainerView() {
		View view = super.getContainerView();
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// A blank, full-width view px220 high is added to contentLayout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelOffset(R.dimen.px220));
		View view = new View(context);
		contentLayout.addView(view, lp);
		listHeaderView = View.inflate(getActivity(), R.layout.layout_circle_square_head, null);
		// The header must be added before setupListAdapter runs, because setupBanner later removes
		// this same header when no banners arrive.
		refreshListView.getRefreshableView().addHeaderView(listHeaderView);
		ViewUtils.inject(this, listHeaderView);
		setupListAdapter();
	}

	@Override
	public void onActivityResult(int req, int r, Intent data) {

		super.onActivityResult(req, r, data);
		
		// Request 3 returns a TrendsReturnBean. Counts reach the adapter only when stateChanged is
		// set, and nothing happens before the adapter exists.
		switch (req) {
		case 3:
			if(r == Activity.RESULT_OK && data != null) {
				if(listAdapter == null) return;
				TrendsReturnBean returnBean = (TrendsReturnBean)data.getSerializableExtra("tag_personal_trends_return_bean");
				if(returnBean != null && returnBean.stateChanged) {
					listAdapter.updateCounts(returnBean.msgCode, returnBean.resultDiggNum, returnBean.resultCommentNum,
							returnBean.resultShareNum, returnBean.resultIsDigg);
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean hasBanner() {
		return hasBanner;
	}

	/**
	 * Fetches banner content with digestKey72. On success both copies are built from the same
	 * parsed list. An error is only logged and leaves hasBanner unchanged.
	 */
	public void getBanner() {
		ApiHelper.requestContent(getActivity(), DigestKeys.digestKey72, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int arg0, String arg1) {
				Logger.e("CategoryInfoHomeActivity", arg1);
			}

			@Override
			public void onSuccess(JSONObject arg0) {
				bannerList = ApiHelper.parseBannerList(arg0.toString());
				setupBanner(mTopBanner, mTopIndicate);
				setupBanner(headerBanner, headerIndicator);
			}
		});
	}

	/**
	 * Sets the header background once the list finishes loading; skipped if initData has not yet
	 * inflated the header.
	 */
	public void onListCompleted() {
		if(listHeaderView != null)
			listHeaderView.setBackgroundResource(R.drawable.icon_user_banner);
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseBanner();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pauseBanner();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeBanner();
	}

	private void pauseBanner() {
		if(hasBanner) {
			if(isDataEmpty) {
				if (headerBanner != null)
					headerBanner.stopAutoScroll();
			}else {
				if (mTopBanner != null)
					mTopBanner.stopAutoScroll();
			}
		}
	}

	private void resumeBanner() {
		if (hasBanner) {
			if (isDataEmpty) {
				if (headerBanner != null)
					headerBanner.startAutoScroll();
			}else {
				if (mTopBanner != null)
					mTopBanner.startAutoScroll();
			}
		}
	}

	/**
	 * Clears loaded items and redraws before reloading, so old rows are not shown while the
	 * request runs. Does nothing before setupListAdapter.
	 */
	public void refresh() {
		if(listAdapter != null) {
			listAdapter.resetData();
			listAdapter.notifyDataSetChanged();
			listAdapter.reload();
		}
	}

	/**
	 * When the first visible row is already 0, nothing happens, so no reload is made from the top.
	 */
	public void scrollToTopAndRefresh() {
		if(refreshListView != null) {
			final SwipeListView listView = refreshListView.getRefreshableView().getWrappedList();
			final int firstVisiblePosition = listView.getFirstVisiblePosition();
			if(firstVisiblePosition != 0) {
				// jump close to the top first so the smooth scroll stays short
				if(firstVisiblePosition < 3) {
					listView.smoothScrollToPosition(0);
				} else {
					// Example: from row 40 the list jumps to row 3 and smooth-scrolls only three
					// rows; from row 2 it smooth-scrolls straight to 0.
					listView.setSelection(3);
					listView.smoothScrollToPosition(0);
				}
				pendingScrollRefresh = true;
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Checked on every scroll-state change, so the reload fires on the first
						// change that finds row 0 visible while the flag is still set.
						if(listView.getFirstVisiblePosition() == 0 && pendingScrollRefresh) {
							if(listAdapter != null) {
								listAdapter.reload();
							}
							pendingScrollRefresh = false;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
			}
		}

	}

	/**
	 * Same count update as onActivityResult but without the stateChanged check, so a non-null bean
	 * is always applied.
	 */
	public void updateItem(TrendsReturnBean returnBean) {
		if(listAdapter != null && returnBean != null) {
			listAdapter.updateCounts(returnBean.msgCode, returnBean.resultDiggNum, returnBean.resultCommentNum,
					returnBean.resultShareNum, returnBean.resultIsDigg);
		}
	}

}
