/*
 * Shows the money received from fans one month at a time, with previous and next buttons that move
 * the selected month. initData first sets year and month from the current date, then builds the
 * list adapter with a searchMonth value derived from them. Each button press shifts the month,
 * shows the list layout again and hands the new month string to the condition listener, which
 * reloads the adapter. The navigation window runs from the current month back to five months
 * earlier, and the hosting activity fills the top summary, filter, help and no-data areas through
 * setters.
 */
package com.mm.advert.mine.money;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class MyMoneyFansDetailFragment extends BaseFragment {

    @ViewInject(R.id.account_common_list_layout)
    private FrameLayout mListLayout;
    @ViewInject(R.id.account_common_no_data_layout)
    private LinearLayout mNoDataLayout;

    @ViewInject(R.id.account_common_conditions)
    private TextView mTvTopTime;
    @ViewInject(R.id.account_common_top_data_key)
    private TextView mTvTopKey;
    @ViewInject(R.id.account_common_top_data_value)
    private TextView mTvTopValue;
    @ViewInject(R.id.account_common_filter)
    private Button mBtnFilter;

    @ViewInject(R.id.account_common_top_right_data_key)
    private TextView mTvTopRightKey;
    @ViewInject(R.id.account_common_top_right_data_value)
    private TextView mTvTopRightValue;
    @ViewInject(R.id.account_common_top_data_help)
    private ImageView mImgHelp;
    @ViewInject(R.id.account_common_top_data_value_tip_layout)
    private LinearLayout mNoDataTipLayout;
    @ViewInject(R.id.account_common_top_data_value_tip_key)
    private TextView mTvTopValueTip;
    @ViewInject(R.id.account_common_top_data_value_tip_value)
    private TextView mTvTopValueTip2;

    @ViewInject(R.id.account_common_conditions_previous)
    private Button mBtnPrevious;
    @ViewInject(R.id.account_common_conditions_next)
    private Button mBtnNext;
    @ViewInject(R.id.account_common_list)
    protected PullToRefreshSwipeListView mListView;

    /**
     * setInitDataView sets this to a listener that reloads the adapter; the month buttons read it
     * only when clicked, so it can be assigned after their click listeners exist.
     */
    private AccountCommonListActivity.ConditionChangeListener conditionChangeListener;
    private AccountCommonListActivity.FilterListener filterListener;

    /**
     * Sent as pageSize with the first list request and with every reload.
     */
    private final int pageSize = 50;

    /**
     * Selected month, 1 to 12, kept in step with the title text by shiftMonth.
     */
    private int year = 0;
    private int month = 0;
    /**
     * Month at setup time; the next button stops here.
     */
    private int currentYear = 0;
    private int currentMonth = 0;

    private MyMoneyFromFansAdapter adapter;

    /**
     * Format year-month string e.g. "2017年3月"
     */
    private String formatYearMonth(int year, int month) {
        return year + "年" + month + "月";
    }

    /**
     * Shift month: forward (next) or backward (previous)
     */
    private void shiftMonth(boolean forward) {
        // Wraps across years: month 12 forward gives month 1 of year+1, and month 1 backward gives
        // month 12 of year-1.
        if (forward) {
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        } else {
            month--;
            if (month < 1) {
                month = 12;
                year--;
            }
        }
        mTvTopTime.setText(formatYearMonth(year, month));
    }

    /**
     * Set up month navigation buttons
     */
    private void setupMonthNavigation() {
        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftMonth(false);
                updateNavigationButtons();
                reSetVisibility();
                if (conditionChangeListener != null) {
                    // isNext tells the listener the direction, but the listener installed by
                    // setInitDataView uses only the month string.
                    conditionChangeListener.onConditionChanged(false, getParamSearchValue());
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftMonth(true);
                updateNavigationButtons();
                reSetVisibility();
                if (conditionChangeListener != null) {
                    conditionChangeListener.onConditionChanged(true, getParamSearchValue());
                }
            }
        });

        // Initialize with current month
        String currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // With the yyyy-MM-dd pattern, parts[0] is the year and parts[1] the month; parseInt turns
        // a padded month such as 03 into 3.
        String[] parts = currentDate.split("-");
        year = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
        currentYear = year;
        currentMonth = month;
        mTvTopTime.setText(formatYearMonth(year, month));

        updateNavigationButtons();
    }

    /**
     * Update navigation button states based on current month
     * - Next button disabled at current month
     * - Previous button disabled once more than four months back
     */
    private void updateNavigationButtons() {
        // Calculate months difference from current month
        int monthsDiff = (currentYear - year) * 12 + (currentMonth - month);

        // Next button: disabled when at current month (monthsDiff <= 0)
        if (monthsDiff < 1) {
            // monthsDiff is (currentYear - year) * 12 + (currentMonth - month). For example,
            // current month 3 with month 11 of the previous year selected gives 12 + (3 - 11) = 4.
            // At 0 the user can only go back.
            mBtnNext.setEnabled(false);
            mBtnPrevious.setEnabled(true);
        } else if (monthsDiff > 4) {
            mBtnNext.setEnabled(true);
            // Reached at 5 months back: previous is still enabled at 4, and one more press gives
            // 5, so 5 is the earliest month that can be selected.
            mBtnPrevious.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
            mBtnPrevious.setEnabled(true);
        }
    }

    @Override
    public View getContainerView() {

        // Inflates the shared account list layout and binds the annotated fields, so every setter
        // here needs this to have run first.
        View view = View.inflate(getActivity(), R.layout.activity_account_common_list, null);
        ViewUtils.inject(this, view);
        return view;
    }

    public String getParamSearchValue() {

        // Pads single-digit months so the value reads year-MM-01. Month 3 gives year-03-01, and
        // month 11 gives year-11-01.
        if (month < 10) {
            return year + "-0" + month + "-01";
        }
        return year + "-" + month + "-01";
    }

    @Override
    public void initData() {

        // Must run before setInitDataView, which reads year and month for the first request;
        // otherwise both would still be 0 and the month string would be 0-00-01.
        setupMonthNavigation();
        reSetVisibility();
        setInitDataView();
    }

    public void reSetVisibility() {

        mListLayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    public void setConditonChangeListener(AccountCommonListActivity.ConditionChangeListener conditionChangeListener) {

        this.conditionChangeListener = conditionChangeListener;
    }

    public void setFilterListener(AccountCommonListActivity.FilterListener filter) {

        this.filterListener = filter;
        // Setting a filter listener is also what makes the filter button visible.
        mBtnFilter.setVisibility(View.VISIBLE);
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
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

    public void setImgHelpListener(View.OnClickListener listener) {

        mImgHelp.setVisibility(View.VISIBLE);
        mImgHelp.setOnClickListener(listener);
    }

    public void setInitDataView() {

        // Starts the monthly total at 0 until a caller overwrites it through setTopKeyValue.
        setTopText(0);

        setConditonChangeListener(new AccountCommonListActivity.ConditionChangeListener() {
            @Override
            public void onConditionChanged(boolean isNext, String monthStr) {

                RequestParams params = new RequestParams();
                params.put("searchMonth", monthStr);
                params.put("pageSize", pageSize);
                // Reloads the list with results for the new month and the same page size.
                adapter.reload(params);
            }
        });

        RequestParams params = new RequestParams();
        params.put("searchMonth", getParamSearchValue());
        params.put("pageSize", pageSize);
        // The adapter fetches MY_MONEY_FROM_FANS_LIST itself with these params, and it shows the
        // given icon and title when the result is empty.
        adapter = new MyMoneyFromFansAdapter(getActivity(), mListView, ApiUrls.MY_MONEY_FROM_FANS_LIST, params);
        adapter.setEmptyIconRes(R.drawable.img_red_packet_no_money);
        adapter.setEmptyTitleRes(R.string.my_money_from_fans_no_money);
        mListView.setAdapter(adapter);
    }

    /**
     * set top data
     */
    public void setTopKeyValue(int topKey, String topValue) {
        mTvTopKey.setText(topKey);
        mTvTopValue.setText(topValue);
    }

    public void setTopKeyValue(int topKey, String topValue, String topValueTip, String topValueTip2) {

        mTvTopKey.setText(topKey);
        mTvTopValue.setText(topValue);

        // Unlike the two-argument form, this one also shows the tip layout under the value.
        mNoDataTipLayout.setVisibility(View.VISIBLE);
        mTvTopValueTip.setText(topValueTip);
        mTvTopValueTip2.setText(topValueTip2);
    }

    public void setTopRightKeyValue(int topRightKey, String topRightValue) {
        mTvTopRightKey.setText(topRightKey);
        mTvTopRightValue.setText(topRightValue);
    }

    public void setTopText(double value) {
        // The value is passed through NumberFormatter with precision 4, placed in the money_fans
        // template, and shown under the monthly-earnings label.
        setTopKeyValue(R.string.my_money_from_red_packet_earn_month, ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(value, 4, false)));
    }

    public void showNoDataView(View view) {

        mListLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking no-data views.
        mNoDataLayout.removeAllViews();
        mNoDataLayout.addView(view);
    }
}
