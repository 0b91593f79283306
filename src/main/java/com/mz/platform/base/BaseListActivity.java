/*
 * Activity base that adds activity_list to the content, exposes the pull-to-refresh list as
 * mListView, then calls the subclass init.
 */
package com.mz.platform.base;

import com.mm.advert.R;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public abstract class BaseListActivity extends BaseActivity {

	@ViewInject(R.id.pull_to_refresh_list)
	public PullToRefreshSwipeListView mListView;
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_list);
		init();
	}
	
	public abstract void init();

}
