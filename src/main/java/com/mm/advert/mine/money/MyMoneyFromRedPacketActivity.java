/*
 * Lists the user's balance income from red packets for one month, loaded through
 * MyMoneyRedPacketAdapter from MY_MONEY_FROM_RED_PACKET. setInitDataView builds the first request
 * from getParamSearchValue. Each later month change builds a fresh request with the same keys and
 * calls reload on that same adapter.
 */
package com.mm.advert.mine.money;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * 我的余额-来自抢红包
 * 
 */
public class MyMoneyFromRedPacketActivity extends AccountCommonListActivity {
	private MyMoneyRedPacketAdapter redPacketAdapter;
	/**
	 * Sent as pageSize in the first request and in every reload.
	 */
	private final int pageSize = 50;

	@OnClick(R.id.left_view)
	private void onClick(View view) {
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

		setTitle(R.string.my_money_from_red_packet);

		// Registered before the adapter exists, yet the listener dereferences redPacketAdapter, so
		// a condition change must come only after this method has assigned it below.
		setConditonChangeListener(new ConditionChangeListener() {
			@Override
			public void onConditionChanged(boolean needLoading,
					String searchValue) {
				RequestParams params = new RequestParams();
				params.put("searchMonth", searchValue);
				params.put("pageSize", pageSize);
				redPacketAdapter.reload(params);
			}
		});

		RequestParams params = new RequestParams();
		params.put("searchMonth", getParamSearchValue());
		params.put("pageSize", pageSize);

		redPacketAdapter = new MyMoneyRedPacketAdapter(this, listView,
				ApiUrls.MY_MONEY_FROM_RED_PACKET, params);
		redPacketAdapter.setEmptyIconRes(R.drawable.img_red_packet_no_money);
		redPacketAdapter.setEmptyTitleRes(-1);
		redPacketAdapter
				.setEmptyTipRes(R.string.my_money_from_red_packet_no_money);

		listView.setAdapter(redPacketAdapter);
	}
}
