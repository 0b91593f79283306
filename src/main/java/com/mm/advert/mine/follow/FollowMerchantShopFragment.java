/*
 * Shows the followed merchant shops in a pull-to-refresh swipe list. The list is backed by an
 * adapter built from the FOLLOW_MERCHANT_SHOP_LIST endpoint. The hosting activity calls
 * setProductChange to reload it.
 */
package com.mm.advert.mine.follow;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class FollowMerchantShopFragment extends BaseFragment
{
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;

	private FollowMerchantShopAdapter adapter;

	@Override
	public View getContainerView()
	{
		View view = View.inflate(getActivity(), R.layout.fragment_follow_merchant,null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData()
	{
		// The adapter gets the list view and the endpoint and fills the list itself; the last
		// argument is passed as null.
		adapter = new FollowMerchantShopAdapter(context, mListView, ApiUrls.FOLLOW_MERCHANT_SHOP_LIST, null);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Does nothing until initData has created the adapter.
	 */
	public void setProductChange()
	{
		if(adapter != null)
			adapter.reload();
	}
}
