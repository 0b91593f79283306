/*
 * Lists consumer-bank rewards by month. setInitDataView sets the title, a top label with a 0.00
 * amount and a condition listener, then loadRecords builds a paged adapter on
 * CONSUMER_BANK_REWARD_LIST with SearchMonth and pageSize 20. Later month changes reload that same
 * adapter rather than creating a new one.
 */
package com.mm.advert.mine.money;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class ConsumerBankRewardListActivity extends AccountCommonListActivity {
	
	private ConsumerBankRewardAdapter mRecordAdapter;
	
	@OnClick(R.id.left_view)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

	@Override
	public void setInitDataView() {
		setTitle(R.string.my_money_consumer_bank_record);
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean isSelectedRecord, String paramValue) {
				RequestParams params = new RequestParams();
				// A refresh sends only SearchMonth; reload puts back the default pageSize of 20.
				params.put("SearchMonth", paramValue);
				mRecordAdapter.reload(params);
			}
		});
		setTopKeyValue(R.string.reward_month, ResourceUtils.getFormattedString(R.string.money_balance, "0.00"));
		loadRecords(getParamSearchValue());
	}
	
	/**
	 * Each call replaces mRecordAdapter and the list's adapter. The condition listener relies on
	 * this having run once.
	 */
	private void loadRecords(String date) {
		RequestParams params = new RequestParams();
		params.put("SearchMonth", date);
		params.put("pageSize", 20);
		mRecordAdapter = new ConsumerBankRewardAdapter(this, listView, ApiUrls.CONSUMER_BANK_REWARD_LIST, params);
		mRecordAdapter.setEmptyIconRes(R.drawable.img_red_packet_no_money);
		mRecordAdapter.setEmptyTitleRes(R.string.my_money_consumer_bank_record_empty);
		listView.setAdapter(mRecordAdapter);
	}
}
