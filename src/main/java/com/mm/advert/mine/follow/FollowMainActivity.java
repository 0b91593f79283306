/*
 * Hosts two tabs: followed products at index 0 and followed merchant shops at index 1. The tab to
 * open first comes from an int extra. Results from screens launched with FOLLOW_SHOP_PRODUCT or
 * FOLLOW_SHOP reload the matching tab's list.
 */
package com.mm.advert.mine.follow;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowMainActivity extends BaseTabActivity
{
	/**
	 * Intent extra that picks the first tab shown: 0 for products, 1 for shops. It defaults to 0
	 * when absent.
	 */
	public static final String FOLLOW_MERCHANT_POSITION = "follow_merchant_position";
	public static final int FOLLOW_SHOP_PRODUCT = 9528;
	public static final int FOLLOW_SHOP = 9529;
	
	private int position=0;
	private List<Class<? extends Fragment>> classList;

	@OnClick({R.id.left_view})
	public void OnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_view:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void init()
	{
		ViewUtils.inject(this);
		setTitle(R.string.product_favorite_title);
		// This must run before initView, because setCurrentTab reads the position it sets.
		initPosition();
		initView();
	}
	
	private void initPosition()
	{
		Intent intent = getIntent();
		position = intent.getIntExtra(FOLLOW_MERCHANT_POSITION, 0);
	}
	
	private void initView()
	{
		setTabStyle(3);
		classList = new ArrayList<Class<? extends Fragment>>();
		// The order here must match the titles array and the getFragment indexes 0 and 1 used in
		// onActivityResult.
		classList.add(FollowProductFragment.class);
		classList.add(FollowMerchantShopFragment.class);
		try
		{
			addViews(new String[] { ResourceUtils.getStringById(R.string.follow_product_title), ResourceUtils.getStringById(R.string.follow_merchant_shop_title) }, classList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		setCurrentTab(position);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The product tab reloads when its screen returns RESULT_CANCELED. The shop tab reloads
		// only on RESULT_OK.
		if(resultCode == RESULT_CANCELED && requestCode == FOLLOW_SHOP_PRODUCT)
		{	
			FollowProductFragment fragment = (FollowProductFragment) getFragment(0);
			fragment.setProductChange();
		}
		if(resultCode == RESULT_OK && requestCode == FOLLOW_SHOP)
		{
			FollowMerchantShopFragment fragment = (FollowMerchantShopFragment) getFragment(1);
			fragment.setProductChange();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
