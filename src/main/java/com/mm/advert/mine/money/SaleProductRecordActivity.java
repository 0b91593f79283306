/*
 * Lists product sales for one month through SaleProductRecordAdapter against SALE_PRODUCT_RECORD.
 * setInitDataView puts 0.00 as the month total and registers a listener that reloads the adapter
 * with a new SearchMonth. It then calls loadMonthData, which creates the adapter and its empty
 * view for the starting month.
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
 * 商品销售记录
 * 
 */
public class SaleProductRecordActivity extends AccountCommonListActivity {

	private SaleProductRecordAdapter saleAdapter;

	/**
	 * Keys are SearchMonth and pageSize 20, matched by the reload in the listener below.
	 */
	private void loadMonthData(String monthKey) {
		RequestParams params = new RequestParams();
		params.put("SearchMonth", monthKey);
		params.put("pageSize", 20);

		// The empty view reuses the consume-empty layout, with the no-money icon and the
		// surprise-redpacket no-data tip.
		View view = LayoutInflater.from(this).inflate(
		R.layout.layout_send_advert_consume_empty, null);
		((ImageView) view.findViewById(R.id.gold_no_data_img))
		.setImageDrawable(getResources().getDrawable(
				R.drawable.img_red_packet_no_money));
		((TextView) view.findViewById(R.id.gold_no_data_tip)).setText(R.string.no_data_other_surprise_redpacket);

		saleAdapter = new SaleProductRecordAdapter(this, listView,
				ApiUrls.SALE_PRODUCT_RECORD, params);
		saleAdapter.setEmptyView(view);

		listView.setAdapter(saleAdapter);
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
		setTitle(R.string.my_money_goods);

		// Reads saleAdapter, which is only assigned once loadMonthData has run.
		setConditonChangeListener(new ConditionChangeListener() {
			@Override
			public void onConditionChanged(boolean needLoading,
					String searchValue) {
				RequestParams params = new RequestParams();
				params.put("SearchMonth", searchValue);
				params.put("pageSize", 20);
				saleAdapter.reload(params);
			}
		});

		setTopKeyValue(R.string.month_total_money, ResourceUtils.getFormattedString(R.string.money_fans, "0.00"));

		loadMonthData(getParamSearchValue());
	}

}
