/*
 * Shows the user's purchase records by month in the shared account list screen. setInitDataView
 * builds a paged adapter on BUY_PRODUCT_RECORD with the current Month, and each condition change
 * reloads that adapter with the newly chosen Month.
 */
package com.mm.advert.mine.money;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class BuyProductRecordActivity extends AccountCommonListActivity {
	
	private BuyProductRecordAdapter mRecordAdapter;
	
	@OnClick(R.id.left_view)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

	@Override
	public void setInitDataView() {
		setTitle(R.string.my_money_buy_product_record);
		// The listener uses mRecordAdapter, which is assigned below, so it must not fire before
		// setInitDataView returns.
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean isSelectedRecord, String paramValue) {
				RequestParams params = new RequestParams();
				params.put("Month", paramValue);
				mRecordAdapter.reload(params);
			}
		});
		RequestParams params = new RequestParams();
		params.put("Month", getParamSearchValue());
		mRecordAdapter = new BuyProductRecordAdapter(this, listView, ApiUrls.BUY_PRODUCT_RECORD, params);
		mRecordAdapter.setEmptyIconRes(R.drawable.img_red_packet_no_money);
		mRecordAdapter.setEmptyTitleRes(R.string.my_money_buy_product_record_no_data);
		listView.setAdapter(mRecordAdapter);
	}
}
