/*
 * Adapts pages of circulation records, requested through the pull-to-refresh base, into list rows
 * grouped under day headers. onResponseText parses each page with Gson, appends its rows and, for
 * page 0, reads the monthly sent and received totals from ExtraData. When the context is an
 * AccountCommonListActivity, the totals and the filter's visibility are pushed to that host. The
 * mode picked in the constructor decides whether amounts are read as gold (mode 1, decimal values)
 * or as integral counts (any other mode).
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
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
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 流通记录适配器
 *
 */
public class CirculationRecordAdapter extends
		PullToRefreshListAdapter<CirculationRecordBean, CirculationRecordAdapter.CirculationItemHolder> {
	/**
	 * Set only when the context is an AccountCommonListActivity, otherwise null; every use checks
	 * for null first.
	 */
	private AccountCommonListActivity activity;
	private ImageLoader imageLoader;
	private ImageOptions imageOptions;
	/**
	 * 1 selects GoldNumber with two decimals and the gold getters in ExtraData; any other value
	 * selects Integral and the integral getters.
	 */
	private int mode;

	// 设置顶部隐藏的汇总内容
	private void showGoldTotals(double monthTotal1, double monthTotal2) {
		if (activity != null) {
			// Left slot takes the first total and right slot the second, each formatted with 2 as
			// the decimal argument and followed by the gold unit string.
			activity.setTopKeyValue(R.string.month_give,
					NumberFormatter.format(monthTotal1, 2) + context.getString(R.string.gold));
			activity.setTopRightKeyValue(R.string.get,
					NumberFormatter.format(monthTotal2, 2) + context.getString(R.string.gold));
		}
	}

	private void showSilverTotals(long monthTotal1, long monthTotal2) {
		if (activity != null) {
			// Integral totals are whole numbers, so they are concatenated directly with the silver
			// unit string, e.g. 120 becomes "120" plus that string.
			activity.setTopKeyValue(R.string.month_give, monthTotal1 + context.getString(R.string.silver));
			activity.setTopRightKeyValue(R.string.get, monthTotal2 + context.getString(R.string.silver));
		}
	}

	@Override
	protected CirculationItemHolder createHolder(View itemView) {
		CirculationItemHolder holder = new CirculationItemHolder();
		holder.photoView = (RoundedImageView) itemView.findViewById(R.id.circulate_record_img);
		holder.typeText = (TextView) itemView.findViewById(R.id.circulate_record_type);
		holder.nameText = (TextView) itemView.findViewById(R.id.circulate_record_name);
		holder.endText = (TextView) itemView.findViewById(R.id.circulate_record_end);
		holder.numText = (TextView) itemView.findViewById(R.id.circulate_record_num);
		holder.timeText = (TextView) itemView.findViewById(R.id.circulate_record_time);
		return holder;
	}

	@Override
	@SuppressLint("InflateParams")
	protected View getItemView(int arg0) {
		// Inflated without a parent; the list supplies layout params when the row is attached.
		return inflater.inflate(R.layout.layout_silver_gold_circulate, null);
	}

	@Override
	public long getHeaderId(int arg0) {
		// Rows whose RecordTime falls on the same day produce the same yyyy-MM-dd string and hence
		// the same id, so consecutive rows of one day share a single header.
		return formatDate(arg0).hashCode();
	}

	/**
	 * 格式化时间
	 */
	private String formatDate(int arg0) {
		// Stays null when there is no item at the position.
		String date = null;
		CirculationRecordBean bean = getItem(arg0);
		if (null != bean) {
			date = DateUtils.formatDate(bean.RecordTime, "yyyy-MM-dd");
		}
		return date;
	}

	@Override
	public View getHeaderView(int arg0, View arg1, ViewGroup arg2) {
		CirculationHeaderHolder holder = null;

		// A recycled header is reused only when its tag holds a header holder; otherwise a fresh
		// one is inflated and tagged.
		if (arg1 != null) {
			holder = (CirculationHeaderHolder) arg1.getTag();
		}
		if (arg1 == null || holder == null) {
			holder = new CirculationHeaderHolder();
			LayoutInflater lf = LayoutInflater.from(context);
			// Passing the parent with attachToRoot false lets the header take layout params from
			// the list without being added to it here.
			arg1 = lf.inflate(R.layout.list_header, arg2, false);
			holder.dateText = (TextView) arg1.findViewById(R.id.date_top_item_text);
			holder.dateLayout = (LinearLayout) arg1.findViewById(R.id.date_top_item);
			holder.dateLayout.setBackgroundResource(R.color.top_cornor_bg);
			arg1.setTag(holder);
		}
		String date = formatDate(arg0);
		holder.dateText.setText(date);
		return arg1;
	}

	@Override
	protected void bindView(CirculationItemHolder holder,
			CirculationRecordBean item, int index) {
		String cirContent = "";
		if (!TextUtils.isEmpty(item.RecordTime)) {
			cirContent = DateUtils.formatDate(item.RecordTime, "yyyy-MM-dd HH:mm:ss");
		}
		// With the full "yyyy-MM-dd HH:mm:ss" string the split yields the date and the clock time,
		// and time[1] is shown; an empty RecordTime splits into one element, so the time text is
		// cleared below.
		String[] time = cirContent.split(" ");
		imageLoader.displayImage(item.PictureUrl, holder.photoView, imageOptions);

		if (item.Type == 1) {
			holder.typeText.setText(R.string.give_friends);
			holder.endText.setText("");
		} else if (item.Type == 2) {
			holder.typeText.setText(R.string.friends);
			holder.endText.setText(R.string.friens_give);
		}
		if (!TextUtils.isEmpty(item.Name)) {
			holder.nameText.setText(item.Name);
		}
		// Positive amounts get an explicit "+", while negative ones keep the minus from formatting
		// and zero shows no sign; e.g. 5 in silver mode shows "+5".
		if (mode == 1) {
			String gold = NumberFormatter.format(item.GoldNumber, 2);
			if (item.GoldNumber > 0) {
				gold = "+" + gold;
			}
			holder.numText.setText(gold);
		} else {
			String silver = Long.toString(item.Integral);
			if (item.Integral > 0) {
				silver = "+" + silver;
			}
			holder.numText.setText(silver);
		}
		if (time.length > 1) {
			holder.timeText.setText(time[1]);
		} else {
			holder.timeText.setText("");
		}
	}

	@Override
	protected void onEmpty() {
		// Hides the month filter when there are no records, then lets the base class show its
		// empty state.
		if (activity != null) {
			activity.setFilterVisible(View.GONE);
		}
		super.onEmpty();
	}

	@Override
	protected void onResponseText(String responseText) {
		List<CirculationRecordBean> l = null;
		PageBean<CirculationRecordBean> page = null;
		try {
			Gson gson = new Gson();
			Type t = new TypeToken<PageBean<CirculationRecordBean>>() {
			}.getType();
			// The TypeToken keeps the generic item type so PageData is parsed as
			// CirculationRecordBean objects.
			page = gson.fromJson(responseText, t);

			if (page != null) {
				l = page.PageData;
				if (l != null) {
					// The filter is made visible only when the page holds at least one record.
					if (l.size() > 0) {
						if (activity != null) {
							activity.setFilterVisible(View.VISIBLE);
						}
					}
				}
			}
			// Called even when the page or its list is null, so the base adapter always gets an
			// answer for the request.
			appendItems(l);
			// No page or no ExtraData shows zero totals; totals are read only on page 0, so later
			// pages keep the figures from the first page.
			if (page == null || page.ExtraData == null) {
				if (mode == 1) {
					showGoldTotals(0.00, 0.00);
				} else {
					showSilverTotals(0, 0);
				}

			} else if (page.PageIndex == 0) {

				// ExtraData is turned back into text and reparsed; getDouble and getLong throw
				// when a key is missing, which lands in the catch below.
				JSONObject oData = new JSONObject(page.ExtraData.toString());
				if (mode == 1) {
					double monthGiftToId = oData.getDouble("MonthGiftedToGold");
					double monthGiftFromId = oData.getDouble("MonthGiftedFromGold");
					showGoldTotals(monthGiftToId, monthGiftFromId);
				} else {
					long monthGiftToIntegral = oData.getLong("MonthGiftedToIntegral");
					long monthGiftFromIntegral = oData.getLong("MonthGiftedFromIntegral");
					showSilverTotals(monthGiftToIntegral, monthGiftFromIntegral);
				}

			}
		} catch (Exception e) {
			// Any parse or missing-key failure ends the load with a null list.
			e.printStackTrace();
			appendItems((List<CirculationRecordBean>)null);
		}
	}

	/**
	 * The super call runs first because it sets the context field that the host check below reads.
	 */
	public CirculationRecordAdapter(Context context, PullToRefreshSwipeListView listView, String apiUrl, RequestParams params, int mode) {
		super(context, listView, apiUrl, params);
		this.mode = mode;
		imageLoader = ImageLoader.getInstance(context);
		// Loader and options are built once here and reused for every row bound.
		imageOptions = ImageUtils.buildDisplayOptions(3008);
		if (this.context instanceof AccountCommonListActivity) {
			activity = (AccountCommonListActivity) this.context;
		}
	}

	/**
	 * Caches the six views of one row so bindView avoids repeated lookups.
	 */
	class CirculationItemHolder {
		RoundedImageView photoView;
		TextView typeText;
		TextView nameText;
		TextView endText;
		TextView numText;
		TextView timeText;

	}

	class CirculationHeaderHolder {
		TextView dateText;
		LinearLayout dateLayout;
	}
}
