/*
 * List screen of ratings for a shop or a product, identified by the shop_id and product_id intent
 * extras. init reads the ids and sets the title. initList then builds an EvaluateListAdapter over
 * the rating list endpoint with ShopId and ProductCode parameters, allows only pull-from-start
 * refresh, and sets the empty-state icon and tip with no empty title.
 */
package com.mm.advert.watch.city;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;

public class EvaluateListActivity extends BaseListActivity{
	private long shopId;
	private long productCode;
	private EvaluateListAdapter evaluateAdapter;

	@Override
	public void init() {
		if (getIntent() != null) {
			// A missing extra defaults to -1, and initList sends both ids regardless.
			// GoodsDetailActivity passes only product_id, so ShopId is -1 from there.
			shopId = IntentUtils.getLongExtra(getIntent(), "shop_id", -1);
			productCode = IntentUtils.getLongExtra(getIntent(), "product_id", -1);
		}
		setTitle(R.string.user_score_title);
		initList();
	}
	
	private void initList() {
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RequestParams params = new RequestParams();
		params.put("ShopId", shopId);
		params.put("ProductCode", productCode);
		evaluateAdapter = new EvaluateListAdapter(this, mListView, ApiUrls.SHOP_RATE_LIST, params);
		mListView.setAdapter(evaluateAdapter);
		evaluateAdapter.setEmptyIconRes(R.drawable.city_shop_no_evaluate_tips);
		evaluateAdapter.setEmptyTipRes(R.string.user_score_empty);
		evaluateAdapter.setEmptyTitleRes(-1);
	}
	
	@OnClick({ R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}
}
