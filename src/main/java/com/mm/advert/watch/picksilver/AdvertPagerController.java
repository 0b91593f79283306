/*
 * Builds a pager with one WatchAdvertMainFragment page per favoured classify entry, and keeps
 * categoryId, currentFragment and a position-to-fragment map in step with it. Each created
 * fragment gets its position's category id and this controller as load listener, whose start and
 * finish events go on to an AdvertLoadCallback. Page changes update categoryId, report the index
 * and pick the current fragment; resetClassifies swaps in a new list and adapter and returns to
 * the remembered category's page.
 */
package com.mm.advert.watch.picksilver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mz.platform.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvertPagerController implements WatchAdvertMainFragment.AdvertFragmentListener {
	private FragmentActivity activity;
	private LazyViewPager viewPager;
	private AdvertPagerAdapter pagerAdapter;
	private WatchAdvertMainFragment currentFragment;
	private HashMap<Integer, WatchAdvertMainFragment> fragmentMap;
	private ArrayList<AdvertClassifyBean> classifyList;
	private long categoryId;
	private OnAdvertSelectedListener selectListener;
	private AdvertLoadCallback loadListener;

	/**
	 * fragmentMap and classifyList are assigned before the adapter is attached because getItem
	 * writes into the map and getCount walks the list.
	 */
	public AdvertPagerController(FragmentActivity activity,
			LazyViewPager viewPager, ArrayList<AdvertClassifyBean> classifyList,
			long categoryId) {
		this.viewPager = viewPager;
		this.activity = activity;
		this.classifyList = classifyList;
		this.categoryId = categoryId;
		fragmentMap = new HashMap<Integer, WatchAdvertMainFragment>();
		pagerAdapter = new AdvertPagerAdapter(activity.getSupportFragmentManager());
		this.viewPager.setOnPageChangeListener(new PageChangeListener());
		this.viewPager.setAdapter(pagerAdapter);
	}

	private class AdvertPagerAdapter extends FragmentStatePagerAdapter {

		public AdvertPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 每次刷新都重新创建页面
		@Override
		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, so every existing page is treated as gone when the
			// data set changes.
			return -2;
		}

		@Override
		public Fragment getItem(int position) {
			WatchAdvertMainFragment fragment = (WatchAdvertMainFragment) WatchAdvertMainFragment
					.instantiate(activity, WatchAdvertMainFragment.class.getName());
			fragment.setOnAdvertLoadFinishListener(AdvertPagerController.this);
			Bundle args = new Bundle();
			// currentFragment follows the most recently created page, which may be an offscreen
			// neighbour, until onPageSelected sets it from fragmentMap.
			currentFragment = fragment;
			args.putBoolean(WatchAdvertMainFragment.REQUEST_INFO_KEY, true);
			fragment.setArguments(args);
			fragment.setCategoryId(getCategoryIdAt(position));
			fragmentMap.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			int count = 0;
			for (AdvertClassifyBean item : classifyList) {
				if (item.IsFavored) {
					count++;
				}
			}
			return count;
		}

	}

	private class PageChangeListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			categoryId = getCategoryIdAt(position);
			if (selectListener != null) {
				selectListener.onAdvertSelected(position);
			}
			currentFragment = fragmentMap.get(position);
		}
	}

	private boolean isCurrentUnfavored() {
		for (AdvertClassifyBean item : classifyList) {
			if (item.Id == categoryId && !item.IsFavored) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts favoured entries before the one whose Id equals categoryId. With [A favoured, B not,
	 * C favoured] and categoryId = C.Id, A raises index to 1 and B adds nothing, so 1 is returned;
	 * an unmatched id gives 0.
	 */
	private int findCurrentIndex() {
		int index = 0;
		for (AdvertClassifyBean item : classifyList) {
			if (item.Id == categoryId) {
				return index;
			}
			if (item.IsFavored) {
				index++;
			}
		}
		return 0;
	}

	@Override
	public void onLoadStart(long categoryId) {
		if (loadListener != null) {
			loadListener.onAdvertLoadStart(categoryId);
		}
	}

	@Override
	public void onLoadFinished(long categoryId) {
		if (loadListener != null) {
			loadListener.onAdvertLoadFinished(categoryId);
		}
	}

	public long getCategoryIdAt(int index) {
		// Page i shows the i-th favoured classify, as getCount and the tabs count them.
		if (classifyList != null) {
			for (AdvertClassifyBean item : classifyList) {
				// The post-decrement runs only for favoured items: with index 1, A compares 1 and
				// leaves 0, an unfavoured B is skipped, and the next favoured item compares 0 and
				// is returned.
				if (item.IsFavored && index-- == 0) {
					return item.Id;
				}
			}
		}
		// -1 is returned for a position past the favoured entries or when there is no list.
		return -1;
	}

	public void openAdvertDetail() {
		if (currentFragment != null) {
			currentFragment.gotoAdvertDetail();
		}
	}

	public void setLoadListener(AdvertLoadCallback listener) {
		loadListener = listener;
	}

	public void setSelectListener(OnAdvertSelectedListener listener) {
		selectListener = listener;
	}

	public interface AdvertLoadCallback {
		public void onAdvertLoadStart(long categoryId);

		public void onAdvertLoadFinished(long categoryId);
	}

	public interface OnAdvertSelectedListener {
		public void onAdvertSelected(int index);
	}

	/**
	 * A fresh adapter replaces the old one. The pager then moves to page 0 if the remembered
	 * category is unfavoured, otherwise to its favoured index, and the selection listener gets the
	 * same index.
	 */
	public void resetClassifies(ArrayList<AdvertClassifyBean> classifyList,
			long categoryId) {
		this.classifyList = classifyList;
		this.categoryId = categoryId;
		pagerAdapter = new AdvertPagerAdapter(activity.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		if (isCurrentUnfavored()) {
			viewPager.setCurrentItem(0, false);
			if (selectListener != null) {
				selectListener.onAdvertSelected(0);
			}
		} else {
			viewPager.setCurrentItem(findCurrentIndex(), false);
			if (selectListener != null) {
				selectListener.onAdvertSelected(findCurrentIndex());
			}
		}
	}
}
