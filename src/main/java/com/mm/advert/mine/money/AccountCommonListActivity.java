/*
 * Abstract activity that shows a list for one selected month under a header of key/value
 * summaries. addViewIntoContent inflates the shared layout, binds the views, anchors the selection
 * at today's year and month, shows the list and then hands over to the subclass through
 * setInitDataView. The previous and next buttons step the selected month by one, recompute which
 * buttons are enabled from the distance to the anchor month, restore the list layout and pass a
 * yyyy-MM-01 string to the registered ConditionChangeListener. Subclasses fill the header, list
 * and empty-state view through the public setters, which need the views bound first.
 */
package com.mm.advert.mine.money;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 账户交易明细基类
 *
 */
public abstract class AccountCommonListActivity extends BaseActivity {

	/**
	 * 账户交易明细列表
	 */
	protected PullToRefreshSwipeListView listView;
	/**
	 * 前一月按钮
	 */
	private Button previousButton;

	/**
	 * 后一月按钮
	 */
	private Button nextButton;

	/**
	 * 右上角图片
	 */
	private ImageView topRightImage;

	/**
	 * 条件（年月）
	 */
	private TextView conditionsText;

	/**
	 * 筛选按钮
	 */
	private Button filterButton;

	private TextView topDataKey;
	
	private TextView topDataValue;

	private TextView topTwoDataValue;
	
	private ImageView helpImage;

	private TextView topDataValueTipKey;

	private TextView topDataValueTipValue;
	private TextView topRightDataKey;
	private TextView topRightDataValue;
	/**
	 * 列表布局，和无数据布局集合，无数据时隐藏列表布局，显示无数据布局
	 */
	private FrameLayout listLayout;

	private LinearLayout noDataLayout;

	private ConditionChangeListener conditionChangeListener;

	private FilterListener filterListener;

	/**
	 * Selected year and month; every step changes them together, and they feed both the label and
	 * getParamSearchValue.
	 */
	private int year = 0;

	private int month = 0;

	/**
	 * Anchor month that setNextPreviousState measures the selection against; it is set from
	 * today's date or by setYearMonth, never by the step buttons.
	 */
	private int currentYear = 0;

	private int currentMonth = 0;

	/**
	 * Limits in months before the anchor, compared with deltaMonths; with the defaults 0 and 5 the
	 * selection can go back at most five months and never move past the anchor.
	 */
	private int maxNextMonths = 0;

	private int maxPreviousMonths = 5;

	/**
	 * Builds the header label from the numbers and the localized year and month suffix strings;
	 * the month is not zero-padded here.
	 */
	private String formatYearMonth(int year, int month) {
		return year + getString(R.string.year)
				+ month + getString(R.string.month);
	}

	/**
	 * Steps the selected month one forward (isNext true) or one back and rolls the year over at
	 * the ends: month 12 forward becomes month 1 of the next year, and month 1 back becomes month
	 * 12 of the previous year. It checks no limits and relies on setNextPreviousState having
	 * disabled the button.
	 */
	private void setTranslucentStatus(boolean isNext) {
		String time;
		if (isNext) {
			month += 1;
			if (month > 12) {
				year += 1;
				month = 1;
			}
			time = formatYearMonth(year, month);

		} else {
			month -= 1;
			if (month < 1) {
				year -= 1;
				month = 12;
			}
			time = formatYearMonth(year, month);
		}

		conditionsText.setText(time);
	}

	/**
	 * Binds the views from the inflated layout, so it must run after addView, and installs the two
	 * step handlers.
	 */
	private void registerNetworkReceiver() {
		listView = (PullToRefreshSwipeListView) findViewById(R.id.account_common_list);
		previousButton = (Button) findViewById(R.id.account_common_conditions_previous);
		nextButton = (Button) findViewById(R.id.account_common_conditions_next);
		topRightImage = (ImageView) findViewById(R.id.account_common_flag);
		conditionsText = (TextView) findViewById(R.id.account_common_conditions);
		topDataKey = (TextView) findViewById(R.id.account_common_top_data_key);
		topDataValue = (TextView) findViewById(R.id.account_common_top_data_value);
		topTwoDataValue = (TextView) findViewById(R.id.account_common_top_two_data_value);
		topDataValueTipKey = (TextView) findViewById(R.id.account_common_top_data_value_tip_key);
		topDataValueTipValue = (TextView) findViewById(R.id.account_common_top_data_value_tip_value);
		topRightDataKey = (TextView) findViewById(R.id.account_common_top_right_data_key);
		topRightDataValue = (TextView) findViewById(R.id.account_common_top_right_data_value);
		helpImage = (ImageView) findViewById(R.id.account_common_top_data_help);
		filterButton = (Button) findViewById(R.id.account_common_filter);
		listLayout = (FrameLayout) findViewById(R.id.account_common_list_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.account_common_no_data_layout);

		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The month is shifted first so that the enabled states and the search value
				// handed to the listener both reflect the new month; the list layout is shown
				// again in case the previous month showed the empty view.
				setTranslucentStatus(false);
				setNextPreviousState();
				reSetVisibility();

				// The listener is optional; without one, the label and buttons still change but no
				// one is told of the new month.
				if (conditionChangeListener != null) {
					conditionChangeListener.onConditionChanged(false,
							getParamSearchValue());
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTranslucentStatus(true);
				setNextPreviousState();
				reSetVisibility();

				if (conditionChangeListener != null) {
					conditionChangeListener.onConditionChanged(true,
							getParamSearchValue());
				}
			}
		});
	}

	private void applyStatusBarStyle() {
		// Takes today's year and month by formatting the current time and splitting on '-', so
		// index 0 is the year and index 1 the month; the selection and the anchor start equal,
		// which gives a delta of 0.
		final String date = DateUtils.formatDate(System.currentTimeMillis(),
				"yyyy-MM-dd");
		String[] str = date.split("-");

		year = Integer.parseInt(str[0]);
		month = Integer.parseInt(str[1]);
		currentYear = year;
		currentMonth = month;
		String time = formatYearMonth(year, month);
		conditionsText.setText(time);
		setNextPreviousState();
	}

	/**
	 * Order matters: the layout must exist before views are bound, the views must exist before the
	 * label and button states are set, and setInitDataView runs last so the subclass sees the
	 * initialized month.
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_account_common_list);
		registerNetworkReceiver();
		applyStatusBarStyle();
		reSetVisibility();
		setInitDataView();
	}

	/**
	 * 默认加载界面
	 */
	public abstract void setInitDataView();

	/**
	 * 下个月，前一个月的查询条件
	 *
	 * @return
	 */
	public String getParamSearchValue() {
		// Pads single-digit months, so month 3 of year Y yields 'Y-03-01' while month 11 yields
		// 'Y-11-01'; the day is always the first.
		if (month < 10) {
			return year + "-0" + month + "-01";
		} else {
			return year + "-" + month + "-01";
		}
	}

	/**
	 * Shows the list and hides the empty-state layout; each step handler calls it, which undoes an
	 * earlier showNoDataView.
	 */
	public void reSetVisibility() {
		listLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置条件改变监听器
	 *
	 * @param conditionChangeListener
	 */
	public void setConditonChangeListener(
			ConditionChangeListener conditionChangeListener) {
		this.conditionChangeListener = conditionChangeListener;
	}

	/**
	 * 设置筛选监听器
	 *
	 * @param filterListener
	 */
	public void setFilterListener(FilterListener filterListener) {
		// filterButton is only bound in addViewIntoContent, so this must be called after it; the
		// handler reads the field when clicked, so a listener later set to null makes the button
		// do nothing.
		this.filterListener = filterListener;
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountCommonListActivity.this.filterListener != null) {
					AccountCommonListActivity.this.filterListener.onFilterClick();
				}
			}
		});
	}

	/**
	 * 设置筛选按钮可见
	 */
	public void setFilterVisible(int visible) {
		// Takes a View visibility constant such as View.GONE.
		filterButton.setVisibility(visible);
	}


	/**
	 * 帮助按钮
	 *
	 * @param listener
	 */
	public void setImgHelpListener(View.OnClickListener listener) {
		helpImage.setVisibility(View.VISIBLE);
		helpImage.setOnClickListener(listener);
	}

	/**
	 * 设置下一个月按钮可点击月份
	 *
	 * @param maxNextMonths
	 */
	public void setMaxNextMonths(int maxNextMonths) {
		this.maxNextMonths = maxNextMonths;
	}

	/**
	 * 设置之前月份按钮可点击月份
	 *
	 * @param maxPreviousMonths
	 */
	public void setMaxPreviousMonths(int maxPreviousMonths) {
		this.maxPreviousMonths = maxPreviousMonths;
	}

	public void setNextPreviousState() {
		// 当前选中月份距初始月份之前的月数
		int deltaMonths = (currentYear - year) * 12 + (currentMonth - month);
		// Branches are checked in order, so next is disabled whenever the delta is at or below
		// maxNextMonths, even if the delta also reaches maxPreviousMonths.
		if (deltaMonths <= maxNextMonths) {
			nextButton.setEnabled(false);
			previousButton.setEnabled(true);
		} else if (deltaMonths >= maxPreviousMonths) {
			nextButton.setEnabled(true);
			previousButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
			previousButton.setEnabled(true);
		}

		// 无月份可点击
		if (maxPreviousMonths == maxNextMonths && maxPreviousMonths == 0) {
			nextButton.setEnabled(false);
			previousButton.setEnabled(false);
		}
	}

	/**
	 * 设置顶部key，value的值
	 *
	 * @param key
	 * @param value
	 */
	public void setTopKeyValue(int key, CharSequence value) {
		// key is a string resource id passed to setText(int); value is shown as given.
		topDataKey.setText(key);
		topDataValue.setText(value);
	}

	/**
	 * 设置顶部key，value的值及提示
	 *
	 * @param key
	 * @param value
	 */
	public void setTopKeyValue(int key, String value, String tipKey, String tipValue) {
		topDataKey.setText(key);
		topDataValue.setText(value);
		// Shows the tip row; nothing in this class hides it again.
		findViewById(R.id.account_common_top_data_value_tip_layout).setVisibility(View.VISIBLE);
		topDataValueTipKey.setText(tipKey);
		topDataValueTipValue.setText(tipValue);
	}

	/**
	 * 设置右上角的图片
	 *
	 * @param resId
	 */
	public void setTopRightImage(int resId) {
		topRightImage.setImageResource(resId);
		topRightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右上角的图片是否可见
	 *
	 * @param visibility
	 */
	public void setTopRightImageVisible(int visibility) {
		topRightImage.setVisibility(visibility);
	}

	/**
	 * 设置右上角key，value的值
	 *
	 * @param key
	 * @param value
	 */
	public void setTopRightKeyValue(int key, String value) {
		topRightDataKey.setText(key);
		topRightDataValue.setText(value);
	}

	public void setTopTwoKeyValue(String value) {
		topTwoDataValue.setText(value);
	}

	/**
	 * 重置筛选条件
	 *
	 * @param year
	 * @param month
	 */
	public void setYearMonth(int year, int month) {
		// Resets the selection and the anchor together, so the delta returns to 0; it neither
		// recomputes the button states nor notifies the listener, so the buttons keep their old
		// enabled state until setNextPreviousState runs.
		this.year = year;
		this.month = month;
		currentYear = year;
		currentMonth = month;
		String time = formatYearMonth(year, month);
		conditionsText.setText(time);
	}

	/**
	 * 显示无数据view
	 *
	 * @param noDataView
	 */
	public void showNoDataView(View noDataView) {
		// Replaces any earlier empty-state view so only the latest one is shown; the next month
		// step brings the list back through reSetVisibility.
		listLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noDataLayout.removeAllViews();
		noDataLayout.addView(noDataView);
	}

	/**
	 * 时间条件改变监听器
	 */
	public interface ConditionChangeListener {
		/**
		 * 当时间条件改变时，参数为是否增加了月份
		 *
		 * @param value 最新的查询条件
		 */
		void onConditionChanged(boolean increase, String value);
	}

	/**
	 * 筛选监听器
	 */
	public interface FilterListener {
		/**
		 * 点击筛选按钮时
		 */
		void onFilterClick();
	}
}
