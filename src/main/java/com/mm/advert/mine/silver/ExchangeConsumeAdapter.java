/*
 * Adapts pages of exchange consumption records into list rows grouped under day headers. Each
 * response is parsed with Gson into a PageBean, its rows are appended, and on page 0 the monthly
 * consumed and frozen integral totals are sent to the host's top line. The host is reached by
 * casting the context to AccountCommonListActivity at each use, so nothing is pushed for other
 * hosts. Rows show a signed integral with return or deduction text, which mode 11 can replace with
 * SuperName.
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
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ExchangeConsumeAdapter extends
		PullToRefreshListAdapter<ExchangeConsumeBean, ExchangeConsumeAdapter.ConsumeItemHolder> {
	/**
	 * Only compared against 11 in bindView.
	 */
	private int mode;

	// 设置顶部隐藏的汇总内容
	private void showConsumeTotals(long monthTotal1, long monthTotal2) {
		// Uses the four-argument top line: month consumed label and total, then the
		// frozen-included label and the frozen total, each with the silver unit appended.
		if (context instanceof AccountCommonListActivity) {
			((AccountCommonListActivity) context)
					.setTopKeyValue(R.string.month_consume,
							monthTotal1 + context.getString(R.string.silver),
							context.getString(R.string.include_freeze_gold),
							monthTotal2 + context.getString(R.string.silver));
		}
	}

	@Override
	protected ConsumeItemHolder createHolder(View itemView) {
		ConsumeItemHolder holder = new ConsumeItemHolder();
		holder.itemText = (TextView) itemView
				.findViewById(R.id.gold_exchange_goods_consume_item);
		holder.typeText = (TextView) itemView
				.findViewById(R.id.gold_exchange_goods_consume_type);
		holder.timeText = (TextView) itemView
				.findViewById(R.id.gold_exchange_goods_consume_time);
		holder.numText = (TextView) itemView
				.findViewById(R.id.gold_exchange_goods_consume_num);
		holder.photoView = (RoundedImageView) itemView
				.findViewById(R.id.gold_exchange_goods_consume_img);
		return holder;
	}

	@Override
	protected View getItemView(int arg0) {
		// Inflated without a parent; the list assigns layout params on attach.
		return LayoutInflater.from(context).inflate(
				R.layout.layout_exchange_goods_consumer, null);
	}

	@Override
	public long getHeaderId(int arg0) {
		// Same day string gives the same id, so rows of one day sit under one header.
		return formatDate(arg0).hashCode();
	}

	/**
	 * 格式化时间
	 */
	private String formatDate(int i) {
		// Null when there is no item at the position.
		String date = null;
		ExchangeConsumeBean bean = getItem(i);
		if (null != bean) {
			date = DateUtils.formatDate(bean.RecordTime, "yyyy-MM-dd");
		}
		return date;
	}

	@Override
	public View getHeaderView(int arg0, View arg1, ViewGroup arg2) {
		ConsumeHeaderHolder holder = null;
		// A recycled header view is reused only when its tag is a header holder.
		if (arg1 != null) {
			holder = (ConsumeHeaderHolder) arg1.getTag();
		}
		if (arg1 == null || holder == null) {
			holder = new ConsumeHeaderHolder();
			LayoutInflater lf = LayoutInflater.from(context);
			arg1 = lf.inflate(R.layout.list_header, arg2, false);
			holder.dateText = (TextView) arg1
					.findViewById(R.id.date_top_item_text);
			holder.dateLayout = (LinearLayout) arg1
					.findViewById(R.id.date_top_item);
			holder.dateLayout.setBackgroundResource(R.color.top_cornor_bg);
			arg1.setTag(holder);
		}
		String date = formatDate(arg0);
		holder.dateText.setText(date);
		return arg1;
	}

	class ConsumeHeaderHolder {
		TextView dateText;
		LinearLayout dateLayout;
	}

	@Override
	protected void bindView(ConsumeItemHolder holder, ExchangeConsumeBean item,
			int index) {
		String consume = "";
		if (!TextUtils.isEmpty(item.RecordTime)) {
			consume = DateUtils.formatDate(item.RecordTime, "yyyy-MM-dd HH:mm:ss");
		}
		// A full timestamp splits into date and clock time, and only the time is shown; an empty
		// RecordTime gives one element and clears the time text.
		String[] time = consume.split(" ");
		// Loader and display options are fetched for every row bound rather than kept in fields.
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		ImageOptions imageOptions = ImageUtils
				.buildDisplayOptions(3008);
		imageLoader.displayImage(item.PictureUrl, holder.photoView, imageOptions);
		if (!TextUtils.isEmpty(item.Name)) {
			holder.typeText.setText(item.Name);
		} else {
			holder.typeText.setText("");
		}
		// Positive values show "+" and the return text, e.g. 30 shows "+30"; zero and negatives
		// print as-is, e.g. "-30", with the deduction text.
		if (item.Integral > 0) {
			holder.numText.setText("+" + item.Integral);
			holder.itemText.setText(context.getString(R.string.silver_return));
		} else {
			holder.numText.setText(item.Integral + "");
			holder.itemText.setText(context
					.getString(R.string.deduct_silver_from_account));
		}
		// In mode 11 a non-empty SuperName replaces the text chosen above; an empty one keeps it.
		if (mode == 11) {
			if (!TextUtils.isEmpty(item.SuperName)) {
				holder.itemText.setText(item.SuperName);
			}
		}

		if (time.length > 1) {
			holder.timeText.setText(time[1]);
		} else {
			holder.timeText.setText("");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResponseText(String responseText) {
		PageBean<ExchangeConsumeBean> page = null;
		List<ExchangeConsumeBean> l = null;
		try {
			Gson gson = new Gson();
			Type t = new TypeToken<PageBean<ExchangeConsumeBean>>() {
			}.getType();

			page = gson.fromJson(responseText, t);

			if (page != null) {
				l = page.PageData;
				// The filter is turned on only when the page carries records.
				if (l != null && l.size() > 0) {
					if (context instanceof AccountCommonListActivity) {
						((AccountCommonListActivity) context)
								.setFilterVisible(View.VISIBLE);
					}
				}
			}

			if (page != null) {
				// A null page still ends the load, with a null list.
				appendItems(l);
			} else {
				appendItems((List<ExchangeConsumeBean>) null);
			}
			// Totals are set only for page index 0. A missing ExtraData shows zeros. The keys are
			// MonthTotalIntegral and MonthFrozenIntegral, and a missing key shows zero.
			if (page != null && page.PageIndex == 0) {
				if (null != page && null != page.ExtraData) {
					JSONObject oData = new JSONObject(page.ExtraData.toString());
					long monthTotal = oData.optLong("MonthTotalIntegral", 0);
					long monthFrozen = oData.optLong("MonthFrozenIntegral", 0);
					showConsumeTotals(monthTotal, monthFrozen);

				} else {
					showConsumeTotals(0, 0);
				}
			}
		} catch (Exception e) {
			// Any parse failure, including a bad ExtraData string, ends the load with a null list.
			e.printStackTrace();
			appendItems((List<ExchangeConsumeBean>) null);
		}
	}

	/**
	 * Stores only the mode; the host activity is checked again each time totals or the filter
	 * change.
	 */
	public ExchangeConsumeAdapter(Context context, PullToRefreshSwipeListView listView, String apiUrl, RequestParams params, int mode) {

		super(context, listView, apiUrl, params);
		this.mode = mode;
	}

	/**
	 * Caches the five views of one row between binds.
	 */
	public class ConsumeItemHolder {
		TextView itemText;
		TextView typeText;
		TextView timeText;
		TextView numText;
		RoundedImageView photoView;
	}
}
