/*
 * Shows a city exchange order list as four tabs, each a CityExchangeFragment given its own status
 * argument. The 1-based orderStatus from the launching Intent picks both the first title and the
 * first selected tab, and later page changes update the title. When a child screen returns
 * RESULT_OK, the visible fragment's list is refreshed.
 */
package com.mm.advert.watch.order.city;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityExchangeActivity extends BaseTabActivity {
	/**
	 * Holds a 1-based status; a missing Intent or extra leaves it at 1, the first tab.
	 */
	private int orderStatus = 1;

	private void showStatusTitle(int status) {
		switch (status) {
		case 0:
			setTitle(R.string.waiting_payment);
			break;
		case 1:
			setTitle(R.string.waiting_exchange);
			break;
		case 2:
			setTitle(R.string.exchange_succeed);
			break;
		case 3:
			setTitle(R.string.exchange_cancel);
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
		Intent it = getIntent();
		if (it != null) {
			orderStatus = it.getIntExtra("orderStatus", 1);
		}
		// Converts to a 0-based index, e.g. orderStatus 3 gives index 2 and the exchange_succeed
		// title; values outside 1..4 hit the default branch and leave the title unchanged.
		showStatusTitle(orderStatus - 1);

		String[] strs = getResources().getStringArray(R.array.city_exchange_order);
		try {
			List<Class> clazzs = new ArrayList<Class>();
			clazzs.add(CityExchangeFragment.class);
			clazzs.add(CityExchangeFragment.class);
			clazzs.add(CityExchangeFragment.class);
			clazzs.add(CityExchangeFragment.class);

			// 每个标签页的参数，按标签页下标存放
			Map<Integer, Map<String, Object>> maps = new HashMap<Integer, Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Each tab's argument is its index plus one, matching the 1-based orderStatus.
			map.put("setArgumentStatus", 1);
			maps.put(0, map);

			map = new HashMap<String, Object>();
			map.put("setArgumentStatus", 2);
			maps.put(1, map);

			map = new HashMap<String, Object>();
			map.put("setArgumentStatus", 3);
			maps.put(2, map);

			map = new HashMap<String, Object>();
			map.put("setArgumentStatus", 4);
			maps.put(3, map);
			addViews(strs, clazzs, maps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCurrentTab(orderStatus - 1);
	}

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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) { // 刷新订单列表
			// Only the fragment at the current page position is refreshed.
			if (getFragment(getPos()) instanceof CityExchangeFragment) {
				((CityExchangeFragment) getFragment(getPos())).refreshMyAdapter();
			}
		}
	}

	@Override
	public void onPageChanged(int position) {
		super.onPageChanged(position);
		// Uses the same 0-based mapping as init, so the title follows the selected tab.
		showStatusTitle(position);
	};
}
