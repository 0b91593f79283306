/*
 * Shows one month of withdrawal records and filters them by transfer state without another
 * request. loadRecords fetches the month, keeps it in recordBean, puts Total in the top row and
 * hands Details to showRecords, which either builds a new adapter or shows a no-data view.
 * registerNetworkReceiver opens a bottom dialog of four mutually exclusive checkboxes that set
 * filterState. Its OK button marks filterApplied and runs filterByState over recordBean. A month
 * change clears the list, resets filterApplied and loads again.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawCashRecordActivity extends AccountCommonListActivity {

	/**
	 * State codes compared with each detail's State in filterByState.
	 */
	public static final int UTILING = 0;// 转账中
	public static final int UTILSUCCESS = 1;// 转账成功
	public static final int UTILFAIL = 2;// 转账失败
	/**
	 * Not compared with any State; it means keep every record.
	 */
	public static final int ALL = 3;// 全部

	/**
	 * Last successful month response; null until the first load succeeds, and left unchanged when
	 * a request fails.
	 */
	private WithdrawCashRecordBean recordBean;
	private WithdrawCashRecordAdapter recordAdapter = null;

	/**
	 * Set by the checkbox listeners in the dialog and read when OK is pressed.
	 */
	private int filterState = ALL;
	/**
	 * Set on dialog OK and cleared on month change; decides whether an empty result offers the
	 * select-again button.
	 */
	private boolean filterApplied = false;

	/**
	 * Filters the last loaded month locally, with no new request. Without a successful load
	 * there is nothing to filter and the no-data view is shown.
	 */
	private void filterByState(int state) {
		reSetVisibility();
		if (state == ALL && recordAdapter != null) {
			// ALL reuses the current adapter, which exists only after a non-empty load. Otherwise
			// a new adapter or the no-data view comes from showRecords.
			recordAdapter.setRecords(recordBean.Details);
		} else {
			List<WithdrawCashRecordDetailBean> details = new ArrayList<WithdrawCashRecordDetailBean>();
			// Example: for Details with states 0, 1, 1, 2, state 1 keeps two rows; for state 2
			// against states 0, 1, 1 none are kept, which leads to the no-data view.
			for (int i = 0; recordBean != null && i < recordBean.Details.size(); i++) {
				WithdrawCashRecordDetailBean recordDetailBean = recordBean.Details.get(i);
				if (recordDetailBean.State == state) {
					details.add(recordDetailBean);
				}
			}
			showRecords(details);
		}
	}

	/**
	 * Only searchMonth is sent, and one response feeds both the total and the whole list.
	 */
	private void loadRecords(String monthKey) {
		RequestParams params = new RequestParams();
		params.put("searchMonth", monthKey);
		showProgress(MyMoneyRequests.requestMoneyDetail(this, params, new ApiRequestHandler<JSONObject>(this) {
			
			@Override
			public void onError(int errorCode, String message) {
				closeProgress();
				// On error the previous list and recordBean stay as they were.
				ToastUtils.show(WithdrawCashRecordActivity.this, ApiHelper.parseErrorDesc(message));
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				recordBean = MyMoneyRequests.parseWithdrawCashRecord(object.toString());
				// The top row shows Total with two decimals in the money_balance string.
				setTopKeyValue(R.string.withdraw_cash_record_current_totle_money, ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(recordBean.Total, 2, false)));
				showRecords(recordBean.Details);
			}
		}), false);
	}

	private void showRecords(List<WithdrawCashRecordDetailBean> details) {
		// Null and empty lists both lead here; which text is shown depends on whether a filter was
		// applied.
		if (details == null || details.size() == 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.layout_withdraw_cash_no_data, null);
			if (filterApplied) {
				((TextView)v.findViewById(R.id.no_data_tip)).setText(R.string.circulate_select_again_tip);
				v.findViewById(R.id.select_again_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.select_again_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Select again reopens the filter dialog over the same recordBean, with no
						// new request.
						registerNetworkReceiver();
					}
				});
				showNoDataView(v);
			} else {
				((TextView)v.findViewById(R.id.no_data_tip)).setText(R.string.withdraw_cash_record_no_data);
				v.findViewById(R.id.select_again_btn).setVisibility(View.GONE);
				showNoDataView(v);
			}
			
		} else {
			// Each non-empty result gets a new adapter, and pull mode is set to DISABLED for this
			// list.
			recordAdapter = new WithdrawCashRecordAdapter(WithdrawCashRecordActivity.this,
					details);
			listView.setAdapter(recordAdapter);
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	private void registerNetworkReceiver() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.layout_withdraw_cash_filter_view, null);

		final CommonCheckBox checkbox1 = (CommonCheckBox) dialogView.findViewById(R.id.withdraw_cash_filter_checkbox1);
		final CommonCheckBox checkbox2 = (CommonCheckBox) dialogView.findViewById(R.id.withdraw_cash_filter_checkbox2);
		final CommonCheckBox checkbox3 = (CommonCheckBox) dialogView.findViewById(R.id.withdraw_cash_filter_checkbox3);
		final CommonCheckBox checkbox4 = (CommonCheckBox) dialogView.findViewById(R.id.withdraw_cash_filter_checkbox4);

		// Each listener unchecks the other three and sets filterState only when its own box
		// becomes checked, so unchecking a box leaves filterState as it was.
		checkbox1.setLabel(R.string.unlimited, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if (checked) {
					checkbox2.setCheck(false);
					checkbox3.setCheck(false);
					checkbox4.setCheck(false);
					filterState = ALL;
				}
			}
		});

		checkbox2.setLabel(R.string.withdraw_cash_record_filter_checkbox2, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if (checked) {
					checkbox1.setCheck(false);
					checkbox3.setCheck(false);
					checkbox4.setCheck(false);
					filterState = UTILING;
				}
			}
		});

		checkbox3.setLabel(R.string.withdraw_cash_record_filter_checkbox3_tip, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if (checked) {
					checkbox1.setCheck(false);
					checkbox2.setCheck(false);
					checkbox4.setCheck(false);
					filterState = UTILSUCCESS;
				}
			}
		});

		checkbox4.setLabel(R.string.withdraw_cash_record_filter_checkbox4, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if (checked) {
					checkbox1.setCheck(false);
					checkbox2.setCheck(false);
					checkbox3.setCheck(false);
					filterState = UTILFAIL;
				}
			}
		});

		// Each time the dialog opens, it starts with the first box checked.
		checkbox1.setCheck(true);// 全部

		final BottomDialog dialog = new BottomDialog(dialogView);
		dialog.setTitle(R.string.advert_select);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// filterApplied is set before filtering so that an empty result shows the
				// select-again variant.
				filterApplied = true;
				filterByState(filterState);
				dialog.dismiss();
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

		setTitle(R.string.my_money_withdraw_cash_record);

		setConditonChangeListener(new ConditionChangeListener() {
			@Override
			public void onConditionChanged(boolean needLoading, String searchValue) {
				// recordAdapter is null until a non-empty load; clear empties the old list while
				// the new month loads.
				if (recordAdapter != null) {
					recordAdapter.clear();
				}
				filterApplied = false;
				loadRecords(searchValue);
			}
		});

		setFilterListener(new FilterListener() {
			@Override
			public void onFilterClick() {
				registerNetworkReceiver();
			}
		});

		loadRecords(getParamSearchValue());

	}
}
