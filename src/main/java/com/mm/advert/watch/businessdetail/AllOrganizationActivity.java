/*
 * Shows one organisation's adverts as a paged list. init injects the views and then builds the
 * list. The list is built from the "enterprise_id" intent extra and the ORG_ADVERTS endpoint. The
 * header's right image opens BusinessDetailMenu and the left view closes the screen.
 */
package com.mm.advert.watch.businessdetail;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

/**
 * 全部广告 activity
 */

public class AllOrganizationActivity extends BaseListActivity {
	private AdvertListAdapter adapter;
	private long enterpriseId;

	private void registerNetworkReceiver() {
		setTitle(R.string.business_detail_all_put);
		setRightDrawable(R.drawable.more_selector);
		// A missing extra gives 0, which is still sent as PublicServiceOrgId.
		enterpriseId = IntentUtils.getLongExtra(getIntent(), "enterprise_id", 0L);
		RequestParams params = new RequestParams();
		params.put("PublicServiceOrgId", enterpriseId);
		params.put("pageSize", 30);
		// The adapter owns loading: it gets the endpoint, the request parameters with a page size
		// of 30, and the list view it fills.
		adapter = new AdvertListAdapter(this, mListView, ApiUrls.ORG_ADVERTS, params, true);
		mListView.setAdapter(adapter);
	}

	@Override
	public void init() {
		// Views must be injected before the adapter is built, because mListView and rightImage are
		// used after this.
		ViewUtils.inject(this);
		registerNetworkReceiver();
	}

	/**
	 * 按钮的点击
	 * 
	 * @param v
	 */
	@OnClick({ R.id.right_image, R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image:
			BusinessDetailMenu.showMenu(this, rightImage);
			break;
		case R.id.left_view:
			finish();
			break;

		}
	}
}
