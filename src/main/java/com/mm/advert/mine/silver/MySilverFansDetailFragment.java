/*
 * Shows one month of fans silver rewards in a pull-to-refresh list, and lets the user step through
 * months with previous and next buttons. initData first reads today's month into both the current
 * and origin fields, then builds the list adapter, whose first request uses that month. Each
 * button click shifts the current month and re-checks which buttons are enabled against the origin
 * month. It then hands the new first-of-month string to the condition listener, which reloads the
 * adapter. Callers can replace the top key and value texts through setTopKeyValue and setTopText.
 */
package com.mm.advert.mine.silver;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.AccountCommonListActivity.ConditionChangeListener;
import com.mm.advert.mine.money.AccountCommonListActivity.FilterListener;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 粉丝奖励
 */
public class MySilverFansDetailFragment extends BaseFragment {
	@ViewInject(R.id.account_common_list)
	protected PullToRefreshSwipeListView mListView;
	@ViewInject(R.id.account_common_list_layout)
	private FrameLayout mListLayout;
	@ViewInject(R.id.account_common_conditions)
	private TextView mTvTopTime;
	@ViewInject(R.id.account_common_top_data_key)
	private TextView mTvTopKey;
	@ViewInject(R.id.account_common_top_data_value)
	private TextView mTvTopValue;
	@ViewInject(R.id.account_common_top_right_data_key)
	private TextView mTvTopRightKey;
	@ViewInject(R.id.account_common_top_right_data_value)
	private TextView mTvTopRightValue;
	@ViewInject(R.id.account_common_top_data_value_tip_layout)
	private LinearLayout mNoDataTipLayout;
	@ViewInject(R.id.account_common_top_data_value_tip_key)
	private TextView mTvTopValueTip;
	@ViewInject(R.id.account_common_top_data_value_tip_value)
	private TextView mTvTopValueTip2;
	@ViewInject(R.id.account_common_no_data_layout)
	private LinearLayout mNoDataLayout;
	@ViewInject(R.id.account_common_conditions_previous)
	private Button mBtnPrevious;
	@ViewInject(R.id.account_common_conditions_next)
	private Button mBtnNext;
	@ViewInject(R.id.account_common_top_data_help)
	private ImageView mImgHelp;
	@ViewInject(R.id.account_common_filter)
	private Button mBtnFilter;
	/**
	 * Set by setInitDataView to reload the adapter; the month buttons call it with the direction
	 * and the new search month.
	 */
	private ConditionChangeListener conditionListener;
	private FilterListener filterListener;
	/**
	 * Year and month shown in the header; both stay 0 until initMonthControls runs.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	/**
	 * Month the screen was opened in; refreshMonthButtons measures how far the current month has
	 * moved from it.
	 */
	private int originYear = 0;
	private int originMonth = 0;
	private MoneyFromFansAdapter adapter;

	private String formatMonth(int y, int m) {
		return y + "年" + m + "月";
	}

	/**
	 * Moves the current month one step and wraps the year: month 12 forward becomes month 1 of the
	 * next year, and month 1 back becomes month 12 of the previous year.
	 */
	private void shiftMonth(boolean next) {
		String value = "";
		if (next) {
			currentMonth++;
			if (currentMonth > 12) {
				currentYear++;
				currentMonth = 1;
			}
			value = formatMonth(currentYear, currentMonth);
		} else {
			currentMonth--;
			if (currentMonth < 1) {
				currentYear--;
				currentMonth = 12;
			}
			value = formatMonth(currentYear, currentMonth);
		}
		mTvTopTime.setText(value);
	}

	private void showListLayout() {
		mListLayout.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void initMonthControls() {
		mBtnPrevious.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shiftMonth(false);
				refreshMonthButtons();
				showListLayout();
				if (conditionListener != null) {
					conditionListener.onConditionChanged(false, getParamSearchValue());
				}
			}
		});
		mBtnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shiftMonth(true);
				refreshMonthButtons();
				showListLayout();
				if (conditionListener != null) {
					conditionListener.onConditionChanged(true, getParamSearchValue());
				}
			}
		});
		// Today's date is formatted as yyyy-MM-dd, so splitting on '-' yields year, month and day
		// parts; a month part such as "03" parses to 3.
		String date = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		String[] dates = date.split("-");
		currentYear = Integer.parseInt(dates[0]);
		currentMonth = Integer.parseInt(dates[1]);
		// The origin must be fixed before refreshMonthButtons runs, since the button state is
		// derived from it.
		originYear = currentYear;
		originMonth = currentMonth;
		String value = formatMonth(currentYear, currentMonth);
		mTvTopTime.setText(value);
		refreshMonthButtons();
	}

	// Allows stepping back at most five months from the month the screen was opened in
	private void refreshMonthButtons() {
		// Months are turned into one running count so year boundaries need no special case: origin
		// year Y month 2 against current year Y-1 month 9 gives (12Y+2)-(12Y-3) = 5, which
		// disables previous.
		int startValue = originYear * 12 + originMonth;
		int currentValue = currentYear * 12 + currentMonth;
		int add = startValue - currentValue;
		// add below 1 means the current month is not before the origin month, so next is disabled.
		if (add < 1) {
			mBtnNext.setEnabled(false);
			mBtnPrevious.setEnabled(true);
		} else if (add < 5) {
			mBtnNext.setEnabled(true);
			mBtnPrevious.setEnabled(true);
		} else {
			mBtnNext.setEnabled(true);
			mBtnPrevious.setEnabled(false);
		}
	}

	@Override
	public View getContainerView() {
		View view = View.inflate(getActivity(), R.layout.activity_account_common_list, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Builds the first-of-month string sent as searchMonth and zero-pads single-digit months: year
	 * Y month 3 gives Y-03-01, while month 11 gives Y-11-01.
	 */
	public String getParamSearchValue() {
		if (currentMonth < 10) {
			return currentYear + "-0" + currentMonth + "-01";
		} else {
			return currentYear + "-" + currentMonth + "-01";
		}
	}

	@Override
	public void initData() {
		// Month controls must be set up first so that the first request in setInitDataView carries
		// the current month instead of month 0.
		initMonthControls();
		showListLayout();
		setInitDataView();
	}

	public void setConditonChangeListener(ConditionChangeListener l) {
		this.conditionListener = l;
	}

	/**
	 * Registering a filter listener also reveals the filter button; a click is forwarded only
	 * while the listener is non-null.
	 */
	public void setFilterListener(FilterListener l) {
		this.filterListener = l;
		mBtnFilter.setVisibility(View.VISIBLE);
		mBtnFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filterListener != null) {
					filterListener.onFilterClick();
				}
			}
		});
	}

	public void setFilterVisible(int visible) {
		mBtnFilter.setVisibility(visible);
	}

	public void setImgHelpListener(OnClickListener l) {
		mImgHelp.setVisibility(View.VISIBLE);
		mImgHelp.setOnClickListener(l);
	}

	public void setInitDataView() {
		setTopText(0);
		// The listener reads adapter, which is created further down; this works because the
		// listener only fires on a later button click.
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean isNext, String searchMonth) {
				RequestParams params = new RequestParams();
				params.put("searchMonth", searchMonth);
				params.put("pageSize", 50);
				adapter.reload(params);
			}
		});
		RequestParams params = new RequestParams();
		params.put("searchMonth", getParamSearchValue());
		params.put("pageSize", 50);
		// The first request uses the same parameter keys as later reloads, with 50 rows per page.
		adapter = new MoneyFromFansAdapter(getActivity(), mListView, ApiUrls.MY_SILVER_FROM_FANS, params);
		adapter.setEmptyIconRes(R.drawable.system_give_silver_icon);
		adapter.setEmptyTitleRes(-1);
		adapter.setEmptyTipRes(R.string.my_silver_from_fans_no_silver);
		mListView.setAdapter(adapter);
	}

	public void setTopKeyValue(int strKey, String value) {
		mTvTopKey.setText(strKey);
		mTvTopValue.setText(value);
	}

	/**
	 * Same as the two-argument version, but also reveals the tip layout under the value and fills
	 * its two texts.
	 */
	public void setTopKeyValue(int strKey, String value, String kTip, String vTip) {
		mTvTopKey.setText(strKey);
		mTvTopValue.setText(value);
		mNoDataTipLayout.setVisibility(View.VISIBLE);
		mTvTopValueTip.setText(kTip);
		mTvTopValueTip2.setText(vTip);
	}

	public void setTopRightKeyValue(int strKey, String value) {
		mTvTopRightKey.setText(strKey);
		mTvTopRightValue.setText(value);
	}

	/**
	 * Shows the monthly total under a fixed key, formatted to two decimals and inserted into the
	 * need_silver string resource; setInitDataView starts it at 0.
	 */
	public void setTopText(double value) {
		mTvTopKey.setText(R.string.my_money_from_red_packet_earn_month);
		mTvTopValue.setText(ResourceUtils.getFormattedString(R.string.need_silver, NumberFormatter.format(value, 2)));
	}

	public void setTopText(String text) {
		mTvTopValue.setText(text);
	}
}
