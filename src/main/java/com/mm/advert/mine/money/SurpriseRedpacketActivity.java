/*
 * Lists surprise red packets for one month through SurpriseRedpacketAdapter against
 * SURPRISE_REDPACKET. setInitDataView sets the month total to 0.00 and registers the month
 * listener. It then calls loadMonthData, which builds the first request, the empty view and the
 * adapter.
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
 * 惊喜红包
 *
 */
public class SurpriseRedpacketActivity extends AccountCommonListActivity {

	private SurpriseRedpacketAdapter surpriseAdapter;

	/**
	 * The first request carries SearchMonth and pageSize 20, and each call replaces the adapter on
	 * the list.
	 */
	private void loadMonthData(String monthKey) {
		RequestParams params = new RequestParams();
		params.put("SearchMonth", monthKey);
		params.put("pageSize", 20);

		// The empty view uses the surprise-specific icon with the shared no-data tip and is
		// inflated without a parent.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_send_advert_consume_empty, null);
		
		((ImageView) view.findViewById(R.id.gold_no_data_img))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.no_surprise_redpacket_icon));
		((TextView) view.findViewById(R.id.gold_no_data_tip)).setText(R.string.no_data_other_surprise_redpacket);
		
		surpriseAdapter = new SurpriseRedpacketAdapter(this, listView,
				ApiUrls.SURPRISE_REDPACKET, params);
		surpriseAdapter.setEmptyView(view);

		listView.setAdapter(surpriseAdapter);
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
		setTitle(R.string.my_money_from_surprise);

		// The listener calls reload on surpriseAdapter, so it needs loadMonthData below to have
		// run first.
		setConditonChangeListener(new ConditionChangeListener() {
			@Override
			public void onConditionChanged(boolean needLoading,
					String searchValue) {
				RequestParams params = new RequestParams();
				params.put("SearchMonth", searchValue);
				surpriseAdapter.reload(params);
			}
		});

		setTopKeyValue(R.string.month_total_money, ResourceUtils.getFormattedString(R.string.money_fans, "0.00"));

		loadMonthData(getParamSearchValue());
	}

}
