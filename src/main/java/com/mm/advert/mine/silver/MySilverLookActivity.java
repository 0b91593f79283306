/*
 * Lists silver records month by month on the shared account list screen, fetched from the look
 * endpoint with 50 rows per page. setInitDataView limits browsing to three previous months, picks
 * the title from the status_key extra and shows a zero monthly value. It then creates the adapter
 * for the current month, and month changes reload the adapter with the new search month.
 */
package com.mm.advert.mine.silver;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class MySilverLookActivity extends AccountCommonListActivity {
	private MoneyFromRedPacketAdapter recordAdapter;
	/**
	 * Read from the status_key extra; 1, 2 and 3 each choose a title, and any other value,
	 * including the default 0, leaves the title unset.
	 */
	private int statusType;

	@OnClick({R.id.left_view})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

	@Override
	public void setInitDataView() {
		setMaxPreviousMonths(3);
		statusType = getIntent().getIntExtra("status_key", 0);
		switch (statusType) {
		case 1:
			this.setTitle(R.string.my_silver_consume);
			// 0.0 plus the string concatenates to "0.0" followed by the silver text, so the top
			// value starts at 0.0.
			this.setTopKeyValue(R.string.month_do, 0.0 + this.getString(R.string.silver));
			break;
		case 2:
			this.setTitle(R.string.my_silver_sys);
			this.setTopKeyValue(R.string.month_do, 0.0 + this.getString(R.string.silver));
			break;
		case 3:
			this.setTitle(R.string.my_silver_look);
			this.setTopKeyValue(R.string.month_do, 0.0 + this.getString(R.string.silver));
			break;
		}
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean isNext, String searchMonth) {
				switch (statusType) {
				case 1:
					MySilverLookActivity.this.setTopKeyValue(R.string.month_do, 0.0 + MySilverLookActivity.this.getString(R.string.silver));
					break;

				case 2:
					MySilverLookActivity.this.setTopKeyValue(R.string.month_do, 0.0 + MySilverLookActivity.this.getString(R.string.silver));
					break;
				case 3:
					MySilverLookActivity.this.setTopKeyValue(R.string.month_do, 0.0 + MySilverLookActivity.this.getString(R.string.silver));
					break;
				}
			}
		});
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean isNext, String searchMonth) {
				RequestParams params = new RequestParams();
				params.put("searchMonth", searchMonth);
				params.put("pageSize", 50);
				recordAdapter.reload(params);
			}
		});
		RequestParams params = new RequestParams();
		params.put("searchMonth", getParamSearchValue());
		params.put("pageSize", 50);
		// The same endpoint is used for every statusType; only the title differs.
		recordAdapter = new MoneyFromRedPacketAdapter(this, listView,ApiUrls.MY_SILVER_FROM_LOOK, params);
		recordAdapter.setEmptyIconRes(R.drawable.system_give_silver_icon);
		recordAdapter.setEmptyTitleRes(-1);
		recordAdapter.setEmptyTipRes(R.string.my_silver_from_look_no_silver);
		listView.setAdapter(recordAdapter);
	}

}
