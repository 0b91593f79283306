/*
 * Runs the follow-find screen by swapping a category fragment and a search-result fragment inside
 * main_content, hiding and showing them rather than replacing them. initData adds the category
 * fragment and makes it current. Every later change goes through onSwitch, which creates each
 * fragment once, caches it in the map and hands it to switchFragment. If the launching intent
 * carries a follow-search keyword, the screen opens straight on the result fragment, and back then
 * closes the activity instead of returning to categories. Activity results for request 666 with
 * RESULT_OK are passed on to the cached result fragment.
 */
package com.mm.advert.watch.circle.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.HideInputFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class MyCircleFindActivity extends BaseActivity implements SwitchListener {

	@ViewInject(R.id.main_content)
	private HideInputFrameLayout mContentView;

	/**
	 * Keyed by TAG_CATEGORY or TAG_RESULT; each fragment is built at most once and reused on later
	 * switches.
	 */
	private Map<String, Fragment> fragments;
	/**
	 * switchFragment hides this fragment, so it has to be set before any switch; initData sets it
	 * to the category fragment.
	 */
	private Fragment currentFragment;
	private FragmentManager fragmentManager;

	private final String TAG_CATEGORY = "tag_category";
	private final String TAG_RESULT = "tag_result";

	/**
	 * True when the screen was opened with a search keyword; the left button and back key then
	 * finish the activity instead of going back to categories.
	 */
	private boolean fromFollowSearch = false;
	private String followSearchKeyword;
	
	private void switchFragment(Fragment fragment) {
		// A null target or a switch to the already visible fragment does nothing.
		if (fragment != null && currentFragment != fragment) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The first switch to a fragment attaches it to the container; later switches only
			// toggle visibility, so its list and input state survive.
			if (!fragment.isAdded()) {
				transaction.hide(currentFragment).add(R.id.main_content, fragment).commit();
			} else {
				transaction.hide(currentFragment).show(fragment).commit();
				// 因为只有一个Fragment在页面内可见，如果隐藏的Fragment存在adapter数据更新, 需要在当前Fragment可见的情况下通知刷新
				fragment.onResume();
			}
			currentFragment = fragment;
		}
	}

	@OnClick({ R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		// 返回关闭当前页
		case R.id.left_view:
			// Returns to categories only when the user reached the results from the category page;
			// otherwise the left button closes the screen.
			if (!fromFollowSearch && currentFragment instanceof MyCircleFindResultFragment) {
				onSwitch(MyCircleFindCategoryFragment.class, 0);
				ViewUtils2.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
			} else {
				finish();
			}
			break;

		}
	}

	@Override
	public void addViewIntoContent() {
		MyCircleFindActivity.this.addView(R.layout.layout_circle_follow_find_main);
		MyCircleFindActivity.this.setTitle(R.string.circle_follow_find);
		initData();
	}

	public void initData() {
		mContentView.setActivity(this);
		// 初始化fragment管理器
		fragmentManager = getSupportFragmentManager();
		fragments = new HashMap<String, Fragment>();
		Fragment fragment = new MyCircleFindCategoryFragment();
		((MyCircleFindCategoryFragment) fragment).setFragmentSwitchListener(this);
		fragmentManager.beginTransaction().add(R.id.main_content, fragment).commit();
		fragments.put(TAG_CATEGORY, fragment);
		currentFragment = fragment;
		
		fromFollowSearch = false;
		// A missing or empty "key_follow_search" extra means a normal start on the category page.
		followSearchKeyword = getIntent().getStringExtra("key_follow_search");
		if (!TextUtils.isEmpty(followSearchKeyword)) {
			fromFollowSearch = true;
			onSwitch(MyCircleFindResultFragment.class, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 666:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only the result fragment handles request 666; the lookup is by tag, so it works
				// even while that fragment is hidden.
				Fragment resultFragment = fragments.get(TAG_RESULT);
				if (resultFragment instanceof MyCircleFindResultFragment)  {
					resultFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
			break;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed only when the results were reached from categories; every
			// other case falls through to the default handling.
			if (!fromFollowSearch && currentFragment instanceof MyCircleFindResultFragment) {
				handled = true;
				onSwitch(MyCircleFindCategoryFragment.class, 0);
			}
		}
		
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	@Override
	public void onSwitch(Class<?> position, int flags) {
		Fragment fragment = null;
		// Targets are chosen by comparing Class objects, so only these two fragment classes switch
		// anything; any other class passes null and is ignored.
		if (position == MyCircleFindCategoryFragment.class) {
			fragment = fragments.get(TAG_CATEGORY);
			if (fragment == null) {
				fragment = new MyCircleFindCategoryFragment();
				((MyCircleFindCategoryFragment) fragment).setFragmentSwitchListener(this);
				fragments.put(TAG_CATEGORY, fragment);
			}
		} else if (position == MyCircleFindResultFragment.class) {
			fragment = fragments.get(TAG_RESULT);
			if (fragment == null) {
				fragment = new MyCircleFindResultFragment();
				fragments.put(TAG_RESULT, fragment);
			}
			((MyCircleFindResultFragment) fragment).onPrepareSwitchFragment(followSearchKeyword);
			// The keyword is passed on only once: later switches from the category search box pass
			// an empty keyword, so the results page does not repeat the launch search.
			followSearchKeyword = "";
		}
		switchFragment(fragment);
	}
}
