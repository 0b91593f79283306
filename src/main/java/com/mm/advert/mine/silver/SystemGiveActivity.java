/*
 * List screen for received amounts of several kinds, chosen by the Intent's "where_from" value: 8,
 * 9, 2 or 10. setInitDataView reads that value, sets the title and a zero placeholder on the top
 * line, registers a month listener that reloads the adapter, and then builds the adapter with the
 * matching endpoint and empty view. The listener uses the adapter field, which initAdapter sets at
 * the end of the same setup.
 */
package com.mm.advert.mine.silver;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * 累计收到的系统赠送
 */
public class SystemGiveActivity extends AccountCommonListActivity {

	/**
	 * 0 until read; becomes -1 when the extra is absent, which gives the default title, no
	 * placeholder and an empty URL.
	 */
	private int whereFrom = 0;

	private SystemGiveAdapter adapter;

	@OnClick(R.id.left_view)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setInitDataView() {
		Intent intent = getIntent();
		if (intent != null) {
			whereFrom = intent.getIntExtra("where_from", -1);
		}
		if (whereFrom == 9) {
			setTitle(R.string.gold_other);
		} else if (whereFrom == 2) {
			setTitle(R.string.get_from_buy_gold);
		} else {
			setTitle(R.string.system_give);
		}

		// Each month change rebuilds the params with the selected month and a page size of 50;
		// isAsc is not used.
		setConditonChangeListener(new ConditionChangeListener() {
			@Override
			public void onConditionChanged(boolean isAsc, String selected) {
				RequestParams params = new RequestParams();
				params.put("SearchMonth", selected);
				params.put("pageSize", 50);
				adapter.reload(params);

			}
		});
		// Gold kinds start at "0.00" plus the gold string and kind 10 at "0" plus the silver
		// string; other values leave the top line unset.
		switch (whereFrom) {
		case 8:
			setTopKeyValue(R.string.month_get, "0.00" + getString(R.string.gold));
			break;
		case 9:
			setTopKeyValue(R.string.month_balance, "0.00" + getString(R.string.gold));
			break;
		case 2:
			setTopKeyValue(R.string.total_gold, "0.00" + getString(R.string.gold));
			break;
		case 10:
			setTopKeyValue(R.string.month_get, "0" + getString(R.string.silver));
			break;
		default:
			break;
		}

		// Starts with the month currently selected in the host's filter.
		initAdapter(getParamSearchValue(), whereFrom);

	}

	private void initAdapter(String date, int type) {
		RequestParams params = new RequestParams();
		params.put("SearchMonth", date);
		params.put("pageSize", 50);
		String apiUrl = "";
		// -1 means no tip was chosen, so the empty view keeps its layout text.
		int string = -1;
		// The empty view is inflated without a parent and handed to the adapter.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_send_advert_consume_empty, null);
		TextView tipText = (TextView) view.findViewById(R.id.gold_no_data_tip);
		ImageView iv = (ImageView) view.findViewById(R.id.gold_no_data_img);

		switch (type) {
		case 8:
			apiUrl = ApiUrls.SYSTEM_GIVE_GOLD;
			string = R.string.no_system_give;
			break;
		case 9:
			apiUrl = ApiUrls.OTHER_BALANCE_GOLD;
			string = R.string.no_other_banlance;
			break;
		case 2:
			apiUrl = ApiUrls.BUY_GOLD;
			string = R.string.no_get_from_buy_gold;
			break;
		case 10:
			apiUrl = ApiUrls.SYSTEM_GIVE_SILVER;
			// Only kind 10 swaps the empty image, to the silver icon.
			iv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.system_give_silver_icon));
			string = R.string.no_system_give_silver;
			break;
		default:
			break;
		}
		// The kind is passed on as the adapter's type, and the same params seed its first request.
		adapter = new SystemGiveAdapter(this, listView, apiUrl, params, type);
		if (string != -1) {
			tipText.setText(string);
		}
		adapter.setEmptyView(view);

		listView.setAdapter(adapter);

	}

}
