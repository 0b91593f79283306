/*
 * Lists one month of silver consumption records from the consumption endpoint and, when opened
 * with "where_from" 11, offers a five-way type filter: all, goods exchange, activity, category
 * information and sweepstakes. filterType holds the choice pending in the open dialog, while
 * advertType holds the confirmed one used in requests and in the empty-list tip. setInitDataView
 * fills the header, stores the starting month, registers the month and help listeners and then
 * calls loadConsumeRecords, which inflates the empty view and creates the adapter. Month changes
 * and confirmed filters reload that adapter with new parameters, and showEmptyTip rewrites the
 * shared empty view to match the confirmed type.
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mm.advert.mine.money.CommonCheckBox;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * 我的---银币---商品兑换消费
 */
public class ExchangeGoodsConsumeActivity extends AccountCommonListActivity {
	/** 适配器 **/
	private ExchangeConsumeAdapter consumeAdapter;
	/** 弹窗中选中的类型[0全部，1商品兑换，2活动消费，3分类信息，4银币抽奖] **/
	private int filterType;
	/** 空view **/
	private View emptyView;
	/** 商品兑换 **/
	private final int exchangeFilter = 1;
	/** 活动消费 **/
	private final int activityFilter = 2;
	/** 分类信息 **/
	private final int classificationFilter = 3;
	/** 银币抽奖 **/
	private final int sweepstakesFilter = 4;
	/** 已确认的消费类型 **/
	private int advertType = 0;
	/** 查询月份 **/
	private String searchMonth = "";
	/** 来自那个界面 **/
	private int whereFrom = -1;

	/**
	 * Requires emptyView to be inflated already. Type 0 shows the "no consumption" tip and hides
	 * the reset button; any other type, such as 3 for category information, shows the "select
	 * again" tip with a visible button that reopens the filter dialog.
	 */
	private void showEmptyTip(int type) {
		TextView tips = (TextView) emptyView.findViewById(R.id.gold_no_data_tip);
		switch (type) {
		case 0:
			tips.setText(R.string.no_consume_silver);
			emptyView.findViewById(R.id.reset_mysilver).setVisibility(View.GONE);
			break;
		default:
			tips.setText(R.string.circulate_select_again_tip);
			emptyView.findViewById(R.id.reset_mysilver).setVisibility(View.VISIBLE);
			// The listener is replaced on each call, so repeated filters leave only one handler on
			// the button.
			emptyView.findViewById(R.id.reset_mysilver).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					applyStatusBarStyle();
				}
			});
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void loadConsumeRecords(String time) {
		// The request carries only the month and a page size of 50 unless the entry code below
		// adds a Type.
		RequestParams params = new RequestParams();
		params.put("SearchMonth", time);
		params.put("pageSize", 50);
		// A new empty view is inflated on every call and replaces the field, so showEmptyTip and
		// the adapter always work on the same instance.
		emptyView = LayoutInflater.from(this).inflate(R.layout.layout_send_advert_consume_empty, null);
		ImageView image = (ImageView) emptyView.findViewById(R.id.gold_no_data_img);
		image.setImageDrawable(ResourceUtils.getDrawable(R.drawable.system_give_silver_icon));
		// advertType starts at 0, so the first empty view shows the plain no-consumption tip.
		showEmptyTip(advertType);
		consumeAdapter = new ExchangeConsumeAdapter(this, listView, ApiUrls.SILVER_CONSUMPTION_LIST, params, whereFrom);
		// 11 is the goods-exchange code MySilverActivity sends; only that entry gets a Type
		// parameter and the filter button.
		if (whereFrom == 11) {
			// 从兑换商品入口进入
			params.put("Type", advertType);
			setFilterListener(new FilterListener() {

				@Override
				public void onFilterClick() {
					applyStatusBarStyle();
				}
			});
		}
		consumeAdapter.setEmptyView(emptyView);
		listView.setAdapter(consumeAdapter);
	}

	/**
	 * 显示说明弹窗
	 */
	private void registerNetworkReceiver() {
		// 弹窗提示
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.i_know_content_silver_consume,
				0);
		// Opened from the header help icon; its single button only dismisses it.
		dialog.setPositiveButton(R.string.i_know, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 弹出消费类型筛选对话框
	 */
	private void applyStatusBarStyle() {
		// Builds a new dialog on each call from the same filter layout the circulation screen
		// uses, but reveals the second row and its two extra boxes and adds a bottom margin to the
		// first row.
		View selectView = View.inflate(this, R.layout.popwindow_silver_consum_filter, null);
		LinearLayout ll1 = (LinearLayout) selectView.findViewById(R.id.silver_consume_ll1);
		LinearLayout ll2 = (LinearLayout) selectView.findViewById(R.id.silver_consume_ll2);
		final CommonCheckBox unlimited = (CommonCheckBox) selectView.findViewById(R.id.silver_consume_unlimited);
		final CommonCheckBox exchange = (CommonCheckBox) selectView.findViewById(R.id.silver_consume_exchange);
		final CommonCheckBox activity = (CommonCheckBox) selectView.findViewById(R.id.silver_consume_activity);
		final CommonCheckBox classification = (CommonCheckBox) selectView.findViewById(R.id.silver_consume_classification);
		final CommonCheckBox sweepstakes = (CommonCheckBox) selectView.findViewById(R.id.silver_consume_sweepstakes);
		LinearLayout.LayoutParams lpls1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
		lpls1.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px10);
		ll1.setLayoutParams(lpls1);
		ll2.setVisibility(View.VISIBLE);
		classification.setVisibility(View.VISIBLE);
		sweepstakes.setVisibility(View.VISIBLE);
		// The five boxes act as a radio group: checking one unchecks the other four and sets
		// filterType, while unchecking leaves filterType unchanged.
		unlimited.setLabel(R.string.unlimited, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				if (isChecked) {
					exchange.setCheck(false);
					activity.setCheck(false);
					classification.setCheck(false);
					sweepstakes.setCheck(false);
					filterType = 0;
				}
			}
		});
		exchange.setLabel(R.string.exchange_product, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				if (isChecked) {
					unlimited.setCheck(false);
					activity.setCheck(false);
					classification.setCheck(false);
					sweepstakes.setCheck(false);
					filterType = exchangeFilter;
				}
			}
		});
		activity.setLabel(R.string.activity_consume, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				if (isChecked) {
					unlimited.setCheck(false);
					exchange.setCheck(false);
					classification.setCheck(false);
					sweepstakes.setCheck(false);
					filterType = activityFilter;
				}
			}
		});
		classification.setLabel(R.string.category_information, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				if (isChecked) {
					unlimited.setCheck(false);
					exchange.setCheck(false);
					activity.setCheck(false);
					sweepstakes.setCheck(false);
					filterType = classificationFilter;
				}
			}
		});
		sweepstakes.setLabel(R.string.silver_sweepstakes, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				if (isChecked) {
					unlimited.setCheck(false);
					exchange.setCheck(false);
					activity.setCheck(false);
					classification.setCheck(false);
					filterType = sweepstakesFilter;
				}
			}
		});
		// 都不选
		unlimited.setCheck(false);
		exchange.setCheck(false);
		activity.setCheck(false);
		classification.setCheck(false);
		sweepstakes.setCheck(false);
		// Restores the check mark from filterType. Cancelling does not reset it, so the dialog
		// reopens with the last box checked whether or not it was confirmed.
		switch (filterType) {
		case 0:
			// 未限定
			unlimited.setCheck(true);
			break;
		case exchangeFilter:
			// 商品兑换
			exchange.setCheck(true);
			break;
		case activityFilter:
			// 活动消费
			activity.setCheck(true);
			break;
		case classificationFilter:
			// 分类信息
			classification.setCheck(true);
			break;
		case sweepstakesFilter:
			// 银币抽奖
			sweepstakes.setCheck(true);
			break;
		// A value outside 0 to 4 leaves every box unchecked.
		default:
			break;
		}
		final BottomDialog dialog = new BottomDialog(selectView);
		dialog.setTitle(R.string.advert_select);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only OK commits the pending choice. It updates the empty tip first so an empty
				// result already shows the matching text, then reloads with the code sent as both
				// AdvertType and Type.
				advertType = filterType;
				showEmptyTip(advertType);
				RequestParams params = new RequestParams();
				params.put("SearchMonth", searchMonth);
				params.put("AdvertType", advertType);
				params.put("Type", advertType);
				params.put("pageSize", 50);
				consumeAdapter.reload(params);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

	@Override
	public void setInitDataView() {
		setTitle(R.string.my_silver_consume);
		Intent intent = getIntent();
		if (intent != null) {
			// Any other entry, including a missing extra (-1), shows the list without a Type
			// filter or filter button.
			whereFrom = intent.getIntExtra("where_from", -1);
		}
		// The header starts at zero for both the month's consumption and the frozen amount, shown
		// in silver units.
		setTopKeyValue(R.string.month_consume, "0" + getString(R.string.silver),
				getString(R.string.include_freeze_gold), "0" + getString(R.string.silver));
		searchMonth = getParamSearchValue();
		setConditonChangeListener(new ConditionChangeListener() {

			@Override
			public void onConditionChanged(boolean refresh, String time) {
				searchMonth = time;
				RequestParams params = new RequestParams();
				params.put("SearchMonth", time);
				params.put("pageSize", 50);
				// The confirmed filter survives a month change only for the goods-exchange entry;
				// other entries reload with the month alone.
				if (whereFrom == 11) {
					// 从兑换商品入口进入
					params.put("AdvertType", advertType);
					params.put("Type", advertType);
				}
				consumeAdapter.reload(params);
			}
		});
		setImgHelpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerNetworkReceiver();
			}
		});
		// Runs last because it creates consumeAdapter, which the month listener and the filter
		// dialog both reload.
		loadConsumeRecords(searchMonth);
	}

}
