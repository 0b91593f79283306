/*
 * Lists other income for one month through OtherIncomeAdapter against OTHER_INCOME, with a custom
 * empty view. setInitDataView sets the top total to 0.00 and registers a month-change listener
 * that reloads the adapter. It then calls loadMonthData, which builds the adapter for the starting
 * month from getParamSearchValue.
 */
package com.mm.advert.mine.money;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * 其他收入
 * 
 */
public class OtherIncomActivity extends AccountCommonListActivity {

	private OtherIncomeAdapter incomeAdapter;

	/**
	 * Request keys are Month and pageSize 20; the month listener below must send the same keys,
	 * since reload gets a fresh params object.
	 */
	private void loadMonthData(String monthKey) {
		RequestParams params = new RequestParams();
		params.put("Month", monthKey);
		params.put("pageSize", 20);

		// The empty view is inflated with a null parent and filled with the no-money icon and the
		// other-income tip before the adapter takes it.
		View view = LayoutInflater.from(this).inflate(
		R.layout.layout_send_advert_consume_empty, null);
		((ImageView) view.findViewById(R.id.gold_no_data_img))
		.setImageDrawable(getResources().getDrawable(
				R.drawable.img_red_packet_no_money));
		((TextView) view.findViewById(R.id.gold_no_data_tip)).setText(R.string.no_data_other_income_money);

		incomeAdapter = new OtherIncomeAdapter(this, listView,
				ApiUrls.OTHER_INCOME, params);
		incomeAdapter.setEmptyView(view);

		listView.setAdapter(incomeAdapter);
	}

	@OnClick(R.id.left_view)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setInitDataView() {
		setTitle(R.string.gold_other);

		// Uses incomeAdapter, which is assigned only by loadMonthData at the end of this method.
		setConditonChangeListener(new ConditionChangeListener() {
			@Override
			public void onConditionChanged(boolean needLoading,
					String searchValue) {
				RequestParams params = new RequestParams();
				params.put("Month", searchValue);
				params.put("pageSize", 20);
				incomeAdapter.reload(params);
			}
		});

		setTopKeyValue(R.string.month_total_money, ResourceUtils.getFormattedString(R.string.money_fans, "0.00"));

		loadMonthData(getParamSearchValue());
	}

}
