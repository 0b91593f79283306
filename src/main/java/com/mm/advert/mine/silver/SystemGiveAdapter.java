/*
 * Pages balance records into a pull-to-refresh list grouped under day headers, with giveType
 * deciding the unit and the header label. Type 10 shows silver as whole numbers, and every other
 * type shows gold with two decimals. onResponseText appends each page and, on page 0 or a null
 * response, pushes the month total into AccountCommonListActivity through updateTopGold or
 * updateTopSilver. Header text and header ids both come from each record's RecordTime formatted to
 * a day.
 */
package com.mm.advert.mine.silver;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的余额--系统赠送
 * 
 */
public class SystemGiveAdapter extends PullToRefreshListAdapter {

	/**
	 * 10 selects silver amounts; 12, 9 and 2 select their own gold header labels; any other value
	 * uses the month_get label.
	 */
	private int giveType;

	public SystemGiveAdapter(Context context, PullToRefreshSwipeListView listView, String api, RequestParams params, int type) {
		super(context, listView, api, params);
		this.giveType = type;
	}

	/**
	 * e.g. giveType 9 labels the header month_balance and shows the value with two decimals
	 * followed by the gold unit text.
	 */
	private void updateTopGold(double gold) {
		if (context instanceof AccountCommonListActivity) {
			int res;
			if (giveType == 12) {// 本月消耗
				res = R.string.month_consume;
			} else if (giveType == 9) {
				res = R.string.month_balance;
			} else if (giveType == 2) {
				res = R.string.total_gold;
			} else {
				res = R.string.month_get;
			}
			((AccountCommonListActivity)context).setTopKeyValue(res, 
					NumberFormatter.format(gold, 2, false) + context.getString(R.string.gold));
		}
	}

	/**
	 * Silver always uses the month_get label, with the whole number followed by the silver unit
	 * text.
	 */
	private void updateTopSilver(long totalIntegral) {
		if (context instanceof AccountCommonListActivity) {
			((AccountCommonListActivity)context).setTopKeyValue(R.string.month_get, totalIntegral + context.getString(R.string.silver));
		}
	}

	/**
	 * Returns the record's day as yyyy-MM-dd, or null when there is no record at that position.
	 */
	private String getRectDate(int position) {
		String date = null;
		SystemGiveBean give = (SystemGiveBean) getItem(position);
		if (give != null) {
			date = DateUtils.formatDate(give.RecordTime, "yyyy-MM-dd");
		}
		return date;
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_system_give, null);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		SystemGiveHeaderHolder holder = null;
		if (convertView != null) {
			holder = (SystemGiveHeaderHolder) convertView.getTag();
		}

		// A view is reused only when its tag holds a header holder; the background is set on the
		// inner date layout, not on the root view.
		if (convertView == null || holder == null) {
			holder = new SystemGiveHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_header,
					parent, false);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_top_item_text);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_top_item);
			holder.dateLayout.setBackgroundResource(R.color.top_cornor_bg);
			convertView.setTag(holder);
		}

		String bs = this.getRectDate(position); // 格式为yyyy-MM-dd
		holder.dateText.setText(bs);

		return convertView;
	}

	protected SystemGiveItemHolder createGiveHolder(View convertView) {
		SystemGiveItemHolder holder = new SystemGiveItemHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.system_give_item);
		holder.timeText = (TextView) convertView.findViewById(R.id.system_give_time);
		holder.numText = (TextView) convertView.findViewById(R.id.system_give_num);
		return holder;
	}

	protected void bindHolder(SystemGiveItemHolder holder, SystemGiveBean product, int position) {
		String recordTime = "";
		// An empty RecordTime leaves recordTime as "", which splits into one element, so the time
		// text below is cleared.
		if (!TextUtils.isEmpty(product.RecordTime)) {
			recordTime = DateUtils.formatDate(product.RecordTime, "yyyy-MM-dd HH:mm:ss");
		}
		String[] spliteTime = recordTime.split(" ");
		if (!TextUtils.isEmpty(product.Name)) {
			holder.nameText.setText(product.Name);
		} else {
			holder.nameText.setText("");
		}
		// Positive amounts get a leading "+", while zero and negatives show as they are; e.g.
		// silver Integral 3 shows "+3", -3 shows "-3", and 0 shows "0".
		if (giveType != 10) {
			if (product.GoldNumber > 0) {
				holder.numText.setText("+"+ NumberFormatter.format(product.GoldNumber, 2, false));
			} else {
				holder.numText.setText(""+ NumberFormatter.format(product.GoldNumber, 2, false));
			}
		} else {
			if (product.Integral > 0) {
				holder.numText.setText("+" + product.Integral);
			} else {
				holder.numText.setText("" + product.Integral);
			}
		}
		if (spliteTime.length > 1) {
			holder.timeText.setText(spliteTime[1]);
		} else {
			holder.timeText.setText("");
		}
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		this.bindHolder((SystemGiveItemHolder) holder, (SystemGiveBean) item, position);
	}

	@Override
	protected void onResponseText(String response) {
		try {
			Gson gson = new Gson();
			PageBean<SystemGiveBean> pageBean = gson.fromJson(response, new TypeToken<PageBean<SystemGiveBean>>() {}.getType());
			
			if (pageBean != null) {
				this.appendItems(pageBean.PageData);
			} else {
				this.appendItems((List<?>) null);
			}
			// Only the first page, or an empty response, sets the header. Missing ExtraData shows 0
			// in the unit that matches giveType.
			if (pageBean == null || pageBean.PageIndex == 0) {
				if (pageBean == null || pageBean.ExtraData == null) {
					if (giveType != 10) {
						this.updateTopGold(0);
					} else {
						this.updateTopSilver(0);
					}
				} else {
					// A missing MonthTotalGold or MonthTotalIntegral key throws a JSONException,
					// which the catch below handles by appending null without touching the header.
					JSONObject json = new JSONObject(pageBean.ExtraData.toString());
					if (giveType != 10) {
						this.updateTopGold(json.getDouble("MonthTotalGold"));
					} else {
						this.updateTopSilver(json.getLong("MonthTotalIntegral"));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.appendItems((List<?>) null);
		}
	}

	/**
	 * Rows with the same formatted day share one header id, so they are grouped under one date
	 * header.
	 */
	@Override
	public long getHeaderId(int position) {
		String date = getRectDate(position);
		return date.hashCode();
	}

	@Override
	protected Object createHolder(View convertView) {
		return this.createGiveHolder(convertView);
	}

	class SystemGiveHeaderHolder {
		TextView dateText;
		LinearLayout dateLayout;
	}
	
	public class SystemGiveItemHolder {
		TextView nameText;
		TextView timeText;
		TextView numText;
	}
}
