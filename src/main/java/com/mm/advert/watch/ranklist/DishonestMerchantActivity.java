/*
 * Shows a ranking list of merchants loaded from the dishonest-ranklist URL, with a back button and
 * a button that offers to dial a number held in resources. The title and ranking type come from
 * Intent extras.
 */
package com.mm.advert.watch.ranklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class DishonestMerchantActivity extends BaseActivity {

	@ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
	private RanklistAdapter adapter;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_ranklist_dishonest);
		// Runs after the layout is added, because it attaches the adapter to mListView from that
		// layout.
		registerNetworkReceiver();
	}

	private void registerNetworkReceiver() {
		Intent i = getIntent();
		String title = "";
		// Stays 0 only when there is no Intent; an Intent without a Type extra gives -1.
		int type = 0;
		if (i != null) {
			title = i.getStringExtra("Name");
			type = i.getIntExtra("Type", -1);
		}
		if (!TextUtils.isEmpty(title))
			setTitle(title);
		// Fixed request values, period 1 and 50 rows per page, are passed with the URL to
		// RanklistAdapter.
		RequestParams params = new RequestParams();
		params.put("Type", type);
		params.put("period", 1);
		params.put("date", "");
		params.put("pageSize", 50);
		adapter = new RanklistAdapter(this, mListView, ApiUrls.DISHONEST_RANKLIST_URL, params, type);
		mListView.setAdapter(adapter);
		
	}

	
	@OnClick(value={R.id.left_view , R.id.forbidden_dishonest_img })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.forbidden_dishonest_img:
			PhoneDialer.showDialDialog(this,ResourceUtils.getStringById(R.string.dishonest_merchant_phonenumber), -1);
			break;
		default:
			break;
		}
	}

}
