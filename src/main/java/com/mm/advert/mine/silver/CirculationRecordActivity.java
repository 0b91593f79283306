/*
 * Shows one month of circulation records, for gold when the "where_from" extra is 1 and for silver
 * otherwise, and lets the user narrow them to all, given or received through a bottom filter
 * dialog. setInitDataView fills the header with zero totals, registers the month and filter
 * listeners, stores the starting month and then calls loadRecords, which creates the adapter. A
 * month change or a confirmed filter sends new parameters to the same adapter through reload.
 * setTranslucentStatus swaps the adapter's empty view between a plain "no records" view and a
 * "filter again" view, so it may only run once recordAdapter exists.
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mm.advert.mine.money.CommonCheckBox;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * 
 * 我的流通红利，流通明细
 * 
 */
public class CirculationRecordActivity extends AccountCommonListActivity {
	/** 适配器 **/
	private CirculationRecordAdapter recordAdapter;
	/** 空view **/
	private View emptyView;
	/** 筛选后展示的view **/
	private View filterAgainView;
	/** 来自哪个界面 **/
	private int whereFrom = -1;
	/** 筛选条件类型类型[0全部，1赠送，2获得] **/
	private int filterType = 0;
	/** 查询月份 **/
	private String searchMonth = "";

	/**
	 * 加载流通列表
	 * 
	 * @param month
	 */
	private void loadRecords(String month) {
		// Builds the first request with Type 0 (all) and a page size of 50; searchMonth and
		// filterType play no part here because the month comes in as the argument.
		RequestParams params = new RequestParams();
		params.put("SearchMonth", month);
		params.put("Type", 0);// 默认为全部
		params.put("pageSize", 50);
		// Only 1 picks the gold endpoint; the default -1 and every other value use the silver one,
		// and the choice is fixed for the adapter's lifetime.
		if (whereFrom == 1) {
			recordAdapter = new CirculationRecordAdapter(this, listView,
					ApiUrls.GOLD_CIRCULATION_RECORD, params, whereFrom);
		} else {
			recordAdapter = new CirculationRecordAdapter(this, listView,
					ApiUrls.SILVER_CIRCULATION_RECORD, params, whereFrom);
		}
		// 设置状态view
		setTranslucentStatus(false);
		// The empty view is set on the adapter by the call just above, before the adapter is
		// attached to the list.
		listView.setAdapter(recordAdapter);
	}

	/**
	 * 控制是否是筛选后的界面
	 * 
	 * @param isFiltered
	 */
	@SuppressLint("InflateParams")
	private void setTranslucentStatus(boolean isFiltered) {
		// Picks which empty view the adapter shows: true gives the view with a button that reopens
		// the filter, false gives the plain no-records view. Each view is inflated on first use
		// and cached in its field, so later reloads reuse the same instance.
		View v = null;
		if (isFiltered) {
			if (filterAgainView == null) {
				// Inflated without a parent because the adapter, not this method, places it in the
				// layout.
				filterAgainView = LayoutInflater.from(this).inflate(
						R.layout.layout_filter_again, null);
				TextView tips = (TextView) filterAgainView
						.findViewById(R.id.filter_again_tip);
				tips.setText(R.string.circulate_select_again_tip);
				Button filterAgain = (Button) filterAgainView
						.findViewById(R.id.select_again_btn);
				filterAgain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reopens the filter dialog so the user can pick a different type after an
						// empty filtered result.
						registerNetworkReceiver();
					}
				});
			}
			v = filterAgainView;
		} else {
			if (emptyView == null) {
				emptyView = LayoutInflater.from(this).inflate(
						R.layout.layout_send_advert_consume_empty, null);
				TextView tips = (TextView) emptyView
						.findViewById(R.id.gold_no_data_tip);
				tips.setText(R.string.no_circulate_record);
				ImageView image = (ImageView) emptyView
						.findViewById(R.id.gold_no_data_img);
				image.setImageDrawable(ResourceUtils
						.getDrawable(R.drawable.merchant_no_consult_list_icon));
			}
			v = emptyView;
		}
		recordAdapter.setEmptyView(v);
	}

	/**
	 * 弹出筛选对话框
	 */
	private void registerNetworkReceiver() {
		// Builds a new filter dialog on each call. The three boxes act as a radio group: checking
		// one unchecks the other two and sets filterType, while unchecking does nothing, so
		// filterType keeps the last checked choice.
		View selectView = View.inflate(this,
				R.layout.popwindow_silver_consum_filter, null);
		final CommonCheckBox unlimited = (CommonCheckBox) selectView
				.findViewById(R.id.silver_consume_unlimited);
		final CommonCheckBox startupGift = (CommonCheckBox) selectView
				.findViewById(R.id.silver_consume_exchange);
		final CommonCheckBox vipCharges = (CommonCheckBox) selectView
				.findViewById(R.id.silver_consume_activity);
		unlimited.setLabel(R.string.unlimited,
				new CommonCheckBox.OnCheckListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						if (isChecked) {
							startupGift.setCheck(false);
							vipCharges.setCheck(false);
							filterType = 0;
						}
					}
				});
		// This box is labelled "get" and maps to 2, matching the field's [0 all, 1 give, 2 get]
		// codes.
		startupGift.setLabel(R.string.get,
				new CommonCheckBox.OnCheckListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						if (isChecked) {
							unlimited.setCheck(false);
							vipCharges.setCheck(false);
							filterType = 2;
						}
					}
				});
		// Labelled "give", so it maps to 1.
		vipCharges.setLabel(R.string.give,
				new CommonCheckBox.OnCheckListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						if (isChecked) {
							unlimited.setCheck(false);
							startupGift.setCheck(false);
							filterType = 1;
						}
					}
				});
		// The dialog always opens with "unlimited" checked, whatever was chosen last time.
		unlimited.setCheck(true);
		final BottomDialog dialog = new BottomDialog(selectView);
		dialog.setTitle(R.string.advert_select);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sends the chosen code as both AdvertType and Type, along with the month kept in
				// searchMonth. For example, choosing "give" in month M gives SearchMonth M,
				// AdvertType 1, Type 1 and pageSize 50.
				RequestParams params = new RequestParams();
				params.put("SearchMonth", searchMonth);
				params.put("AdvertType", filterType);
				params.put("Type", filterType);
				params.put("pageSize", 50);
				// Switches to the "filter again" empty view before reloading, so an empty filtered
				// result offers the filter button.
				setTranslucentStatus(true);
				recordAdapter.reload(params);

			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@OnClick({ R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

	@Override
	public void setInitDataView() {
		setTitle(R.string.circlute_record);
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, whereFrom stays -1 and the screen works in silver mode.
			whereFrom = intent.getIntExtra("where_from", -1);
		}
		// The header starts with zero given and received amounts, shown in gold or silver units to
		// match the endpoint loadRecords picks.
		if (whereFrom == 1) {
			// 赠送
			setTopKeyValue(R.string.month_give,
					getString(R.string.mine_silver_zero)
							+ getString(R.string.gold));
			// 获得
			setTopRightKeyValue(R.string.get,
					getString(R.string.mine_silver_zero)
							+ getString(R.string.gold));
		} else {
			// 赠送
			setTopKeyValue(R.string.month_give, "0"
					+ getString(R.string.silver));
			// 获得
			setTopRightKeyValue(R.string.get, "0"
					+ getString(R.string.silver));
		}
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean refresh, String time) {
				// A month change records the new month for later filter requests and reloads with
				// Type 0, so the list goes back to all records and the plain empty view, whatever
				// filterType holds.
				RequestParams params = new RequestParams();
				searchMonth = time;
				params.put("Type", 0);
				params.put("SearchMonth", time);
				params.put("pageSize", 50);
				setTranslucentStatus(false);
				recordAdapter.reload(params);
			}
		});
		setFilterListener(new FilterListener() {
			@Override
			public void onFilterClick() {
				registerNetworkReceiver();
			}
		});
		// The starting month comes from the base class and is stored so that filter requests made
		// before any month change still send it.
		searchMonth = getParamSearchValue();
		loadRecords(searchMonth);
	}

}
