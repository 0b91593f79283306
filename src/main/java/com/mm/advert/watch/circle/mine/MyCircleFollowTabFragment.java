/*
 * Hosts two follow-list tabs, following and followers, inside a tab container, and adds a search
 * bar that hands off to the search fragment. init builds the tabs and hides the root view until
 * the follow-status request answers; the titles are then filled with counts and a new-follower
 * badge. CircleEventNotifier callbacks record per-tab load results in loadedFlags and trigger
 * status reloads or refreshes of the other tabs. These listeners are registered in init and
 * removed in onDestroy. currentTab, updated on page scroll, decides which title is emphasised and
 * which tab is refreshed.
 */
package com.mm.advert.watch.circle.mine;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.BaseTabFragment;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCircleFollowTabFragment extends BaseTabFragment implements
		CircleEventNotifier.DataLoadListener, CircleEventNotifier.StatusChangeListener {

	/**
	 * Tab to select when init runs; it is set through setTabIndex, which accepts only 0 or 1.
	 */
	private int initialTab;

	private int currentTab = 0;

	private SwitchListener switcher;

	private TextView searchButton;

	private View searchContainer;

	private View rootView;

	/**
	 * One entry per tab, holding whether that tab's latest load succeeded.
	 */
	private boolean[] loadedFlags;

	private CircleFollowStatusBean followStatus;

	/**
	 * Inserts the search bar as the second child of the root layout, hidden until refreshTab shows
	 * it. Tab position 0 opens the search as type 1 and position 1 as type 2. If the root is not a
	 * LinearLayout, nothing is added and both fields stay null; any exception here is swallowed.
	 */
	private void addSearchEntry(View rootView) {
		try {
			if (rootView instanceof LinearLayout) {
				// 添加搜索按钮
				searchContainer = LayoutInflater.from(context).inflate(
						R.layout.layout_circle_follow_search_textview, null);
				searchButton = (TextView) searchContainer
						.findViewById(R.id.search);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				((LinearLayout) rootView).addView(searchContainer, 1, params);
				searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (switcher != null) {
							int type = getCurrentPosition() == 0 ? 1 : 2;
							switcher.onSwitch(MyCircleFollowSearchFragment.class,
									type);
						}
					}
				});
				searchContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	private void loadFollowStatus(boolean showLoading) {
		// Both outcomes close the progress and reveal the root view that init hid, so the page
		// appears even when the request fails.
		String requestTag = CircleApi.requestCircleMenu(context, new ApiRequestHandler<JSONObject>(context) {
			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				rootView.setVisibility(View.VISIBLE);

				try {
					Object data = response.opt("Data");

					Gson gson = new Gson();

					followStatus = gson
							.fromJson(data.toString(),
									new TypeToken<CircleFollowStatusBean>() {
									}.getType());
					// The following tab never shows a badge; the followers tab shows one when the
					// response reports a new follower.
					boolean newFollower = followStatus != null
							&& followStatus.HasNewFollower;
					List<Boolean> list = new ArrayList<Boolean>();
					list.add(false);
					list.add(newFollower);

					setTabBadges(list);
					updateTabTitles(currentTab);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				closeProgress();
				rootView.setVisibility(View.VISIBLE);
			}
		});

		if (showLoading) {
			showProgress(requestTag, true);
		}
	}

	/**
	 * Does nothing until follow status has loaded. Counts of 100000 or more are shown in units of
	 * ten thousand plus a suffix, so 123456 becomes 12 plus the suffix, while 99999 stays as is.
	 * The bracketed count uses the small size. The selected tab's label gets the focus size and
	 * the other label gets the unfocus size.
	 */
	private void updateTabTitles(int currentTab) {
		if (followStatus == null) {
			return;
		}

		String tempFollow = ResourceUtils.getStringById(R.string.circle_following);
		String tempFollower = ResourceUtils.getStringById(R.string.circle_followers);
		String tempFollowSize = String.valueOf(followStatus.FollowingCount);
		String tempFollowerSize = String.valueOf(followStatus.FollowerCount);
		String finalFollowSize = followStatus.FollowingCount >= 100 * 1000L ? String
				.valueOf(followStatus.FollowingCount / 10000L)
				+ getString(R.string.circle_follow_exceed_suffix)
				: tempFollowSize;
		String finalFollowerSize = followStatus.FollowerCount >= 100 * 1000L ? String
				.valueOf(followStatus.FollowerCount / 10000L)
				+ getString(R.string.circle_follow_exceed_suffix)
				: tempFollowerSize;

		List<SpannableString> list = new ArrayList<SpannableString>();
		SpannableString s1 = new SpannableString(tempFollow + "("
				+ finalFollowSize + ")");
		SpannableString s2 = new SpannableString(tempFollower + "("
				+ finalFollowerSize + ")");
		int normalSize = ResourceUtils.getDimensionPixelSize(R.dimen.font_24px);
		int focusSize = ResourceUtils.getDimensionPixelSize(R.dimen.font_34px);
		int unfocusSize = ResourceUtils.getDimensionPixelSize(R.dimen.font_28px);
		s1.setSpan(new AbsoluteSizeSpan(normalSize), tempFollow.length(),
				s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s2.setSpan(new AbsoluteSizeSpan(normalSize), tempFollower.length(),
				s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (currentTab == 0) {
			s1.setSpan(new AbsoluteSizeSpan(focusSize), 0, tempFollow.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s2.setSpan(new AbsoluteSizeSpan(unfocusSize), 0,
					tempFollower.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			s1.setSpan(new AbsoluteSizeSpan(unfocusSize), 0,
					tempFollow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s2.setSpan(new AbsoluteSizeSpan(focusSize), 0,
					tempFollower.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		list.add(s1);
		list.add(s2);

		changeText(currentTab, list);
	}

	/**
	 * A tab whose last load succeeded has its list notified of changes. The search bar is shown
	 * only while that tab's latest load reported failure.
	 */
	private void refreshTab(int position) {
		if (loadedFlags[position]) {
			Fragment fragment = getFragment(position);
			if (fragment instanceof MyCircleFollowFragment) {
				((MyCircleFollowFragment) fragment).notifyDataSetChanged();
			}
		}

		searchContainer.setVisibility(loadedFlags[position] ? View.GONE : View.VISIBLE);
	}

	/**
	 * Maps tab index 0 to setType 1 and index 1 to setType 2.
	 */
	private HashMap<Integer, Map<String, Object>> buildTabSettings() {
		HashMap<Integer, Map<String, Object>> map = new HashMap<Integer, Map<String, Object>>();
		Map<String, Object> setting = new HashMap<String, Object>();
		setting.put("setType", 1);
		map.put(0, setting);
		setting = new HashMap<String, Object>();
		setting.put("setType", 2);
		map.put(1, setting);
		return map;
	}

	@Override
	public View getContainerView() {
		rootView = super.getContainerView();
		addSearchEntry(rootView);
		rootView.setBackgroundColor(getResources().getColor(
				R.color.layout_white));
		return rootView;
	}

	@Override
	public void init() {
		// All flags start true, so the search bar stays hidden before any tab reports a load.
		loadedFlags = new boolean[2];
		for (int i = 0; i < loadedFlags.length; i++) {
			loadedFlags[i] = true;
		}

		// Stays hidden until loadFollowStatus gets a response.
		rootView.setVisibility(View.GONE);

		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(MyCircleFollowFragment.class);
		list.add(MyCircleFollowFragment.class);

		String[] titles = new String[] { ResourceUtils.getStringById(R.string.circle_following),
				ResourceUtils.getStringById(R.string.circle_followers) };

		try {
			setTabMode(1);
			addViews(titles, list, buildTabSettings(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadFollowStatus(true);

		setCurrentTab(initialTab);

		CircleEventNotifier.getInstance().addStatusListener(this);
		CircleEventNotifier.getInstance().addDataListener(this);
	}

	@Override
	public void onDataLoadFinished(boolean success, int which) {
		// Records the result under the reporting tab's index, but refreshes the tab currently
		// shown.
		loadedFlags[which] = success;
		refreshTab(currentTab);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CircleEventNotifier.getInstance().removeStatusListener(this);
		CircleEventNotifier.getInstance().removeDataListener(this);
	}

	@Override
	public void onPageScroll(int position) {
		this.currentTab = position;

		int searchHint = position == 0 ? R.string.circle_following_search
				: R.string.circle_followers_search;
		if (searchButton != null) {
			searchButton.setHint(searchHint);
		}
		// Viewing the followers tab clears its new-follower badge.
		if (position == 1) {
			clearTabBadge();
		}
		updateTabTitles(position);
		refreshTab(position);
	}

	@Override
	public void onStatusChange(boolean success, int statusType) {
		if (success) {
			// Bit 2 reloads the follow status without a progress dialog.
			if ((statusType & 2) != 0) {
				loadFollowStatus(false);
			}

			// Bit 0x10 refreshes every tab except the visible one.
			if ((statusType & 0x10) != 0) {
				int count = mTabContainer.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i == currentTab) {
						continue;
					}
					Fragment fragment = getFragment(i);
					if (fragment instanceof MyCircleFollowFragment) {
						((MyCircleFollowFragment) fragment).refreshFragment();
					}
				}
			}
		}
	}

	public void refreshFollowList() {
		Fragment fragment = getFragment(currentTab);
		if (fragment instanceof MyCircleFollowFragment) {
			((MyCircleFollowFragment) fragment).refreshFragment();
		}
	}

	public void setFragmentSwitchListener(SwitchListener l) {
		this.switcher = l;
	}

	/**
	 * Out-of-range indexes are ignored. Before the view exists, the index is only stored for init.
	 * Afterwards, the tab is switched at once if it differs from the current one.
	 */
	public void setTabIndex(int tabIndex) {
		if (tabIndex > 1 || tabIndex < 0)
			return;

		this.initialTab = tabIndex;
		if (rootView != null && tabIndex != currentTab) {
			setCurrentTab(tabIndex);
		}
	}
}
