/*
 * Lists either the circles the user follows or the user's followers, depending on the type set
 * before initData. initData builds the paged adapter on first use and reloads it with new
 * parameters later, sets the empty-state texts and icons for the chosen type, and registers for
 * circle status events. A status-14 add event only marks the list for a reload, which runs on the
 * next onResume, so refreshing waits until the page is visible. Tapping an entry opens that
 * circle's details.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class MyCircleFollowFragment extends BaseFragment implements AdapterView.OnItemClickListener, CircleEventNotifier.StatusChangeListener {
	private CircleFollowListAdapter adapter;
	/**
	 * 1 selects the following list; any other value selects the followers list.
	 */
	private int followType;
	private boolean needsRefresh = false;

	@ViewInject(R.id.my_follow_list)
	private PullToRefreshSwipeListView mFollowList;

	@Override
	public View getContainerView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_circle_follow, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// 参数信息
		RequestParams params = new RequestParams();
		// --分页大小
		params.put("pageSize", 20);
		params.put("KeyWord", "");
		
		// URL信息
		String url;
		// 关注类型 1关注 其他粉丝
		if (followType == 1) {
			url = ApiUrls.URL_FOLLOWING_LIST;
		} else {
			url = ApiUrls.URL_FOLLOWER_LIST;
		}

		// Re-running initData reuses the adapter and reloads it with the new URL and parameters
		// instead of building a new one.
		if (adapter == null) {
			adapter = new CircleFollowListAdapter(context, mFollowList, url, params, followType, 1);
		} else {
			adapter.reloadWithParams(url, params);
		}

		mFollowList.setAdapter(adapter);
		mFollowList.setOnItemClickListener(this);
		mFollowList.setVisibility(View.VISIBLE);

		int resId = followType == 1 ? R.string.circle_no_following_tips : R.string.circle_no_followers_tips;
		int iconId = followType == 1 ? R.drawable.circle_no_following : R.drawable.circle_no_followers;
		adapter.setEmptyTipRes(resId);
		adapter.setEmptyIconRes(iconId);
		adapter.setEmptyTitleRes(-1);
		
		// Paired with removeStatusListener in onDestroy.
		CircleEventNotifier.getInstance().addStatusListener(this);
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CircleEventNotifier.getInstance().removeStatusListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			Object obj = adapter.getItem(position);
			if (obj != null) {
				MyCircleFollowBean bean = (MyCircleFollowBean) obj;
				Intent intent = new Intent(context, CircleDetailsActivity.class);
				// The person's user code is sent for every entry; the follow type is 2 when
				// organisation info is present and 1 otherwise.
				intent.putExtra("user_code", bean.PersonInfo.UserCode);
				// 个人为1，机构为2
				intent.putExtra("follow_type", bean.OrgInfo == null ? 1 : 2);
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (needsRefresh) {
			needsRefresh = false;
			refreshFragment();
		}
	}

	@Override
	public void onStatusChange(boolean isAdd, int status) {
		// Only an added status 14 marks the list stale; removals and other codes are ignored.
		if (!isAdd ) {
			return;
		}
		
		if (status == 14) {
			this.needsRefresh = isAdd;
		}
	}

	public void refreshFragment() {
		if (adapter != null) {
			adapter.reload();
		}
	}

	/**
	 * Must be called before initData, which reads followType to choose the URL and the empty-state
	 * resources.
	 */
	public void setType(Integer type) {
		this.followType = type;
	}
}
