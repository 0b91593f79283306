/*
 * Fragment base that inflates layout_fragment_list without a parent and keeps its refresh list,
 * page-top button and space holder in protected fields for subclasses. The fields stay null until
 * getContainerView has run.
 */
package com.mz.platform.base;

import android.view.View;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public abstract class BaseListFragment extends BaseFragment {

	protected PullToRefreshSwipeListView refreshListView;
	protected ImageView pageTopButton;
	protected View spaceHolder;
	
	@Override
	public View getContainerView() {
		View contentView = View.inflate(getActivity(), R.layout.layout_fragment_list, null);
		refreshListView = (PullToRefreshSwipeListView) contentView.findViewById(R.id.pull_to_refresh_list);
		pageTopButton = (ImageView) contentView.findViewById(R.id.page_top);
		spaceHolder = contentView.findViewById(R.id.space_holder);
		return contentView;
	}
	
}
