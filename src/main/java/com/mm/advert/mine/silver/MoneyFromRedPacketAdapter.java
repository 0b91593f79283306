/*
 * Pages red-packet income records into a pull-to-refresh list grouped under day headers, showing
 * avatar, name, time of day and amount per row. The base adapter passes each page's JSON to
 * onResponseText, which appends PageData and, on page 0, sends the month total from ExtraData to
 * the top of AccountCommonListActivity. Header ids come from hashing the same day string used for
 * the header text, so rows from one day share a header. Unlike the fan adapter, no total is
 * stored, and the header is left alone on later pages and on errors.
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的银币--红包收入
 * 
 */
public class MoneyFromRedPacketAdapter extends PullToRefreshListAdapter {

	public MoneyFromRedPacketAdapter(Context context, PullToRefreshSwipeListView listView, String api, RequestParams params) {
		super(context, listView, api, params);
	}

	/**
	 * Does nothing unless the adapter lives in an AccountCommonListActivity; the total is
	 * formatted with no decimals into the silver_balance text.
	 */
	private void updateTopMoney(double totalIntegral) {
		if (context instanceof AccountCommonListActivity) {
			((AccountCommonListActivity)context).setTopKeyValue(R.string.my_money_from_red_packet_earn_month, ResourceUtils.getFormattedString(R.string.silver_balance, NumberFormatter.format(totalIntegral, 0)));
		}
	}

	/**
	 * Returns the record's day as yyyy-MM-dd, or null when there is no record at that position.
	 */
	private String getRectDate(int position) {
		String date = null;
		MySilverFromLookBean product = (MySilverFromLookBean) getItem(position);
		if (product != null) {
			date = DateUtils.formatDate(product.RecordTime, "yyyy-MM-dd");
		}
		return date;
	}

	@Override
	@SuppressLint("InflateParams")
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_my_money_from_red_packet_item, null);
	}

	/**
	 * A view is reused only when its tag holds a holder; otherwise a new list_header is inflated
	 * with the shared header background.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		RedPacketViewHolder holder = null;
		if (convertView != null) {
			holder = (RedPacketViewHolder) convertView.getTag();
		}

		if (convertView == null || holder == null) {
			holder = new RedPacketViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent,
					false);
			convertView.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
			holder.dateText = (TextView) convertView.findViewById(R.id.date_top_item_text);
			convertView.setTag(holder);
		}

		String bs = this.getRectDate(position); // 格式为yyyy-MM-dd
		holder.dateText.setText(bs);

		return convertView;
	}

	protected RedPacketViewHolder createRedPacketHolder(View convertView) {
		RedPacketViewHolder holder = new RedPacketViewHolder();
		holder.topItem = convertView.findViewById(R.id.money_from_red_packet_top_item);
		holder.topItemText = (TextView) convertView.findViewById(R.id.money_from_red_packet_top_item_text);
		holder.image = (RoundedImageView)convertView.findViewById(R.id.money_from_red_packet_img);
		holder.nameText = (TextView)convertView.findViewById(R.id.money_from_red_packet_name);
		holder.timeText = (TextView)convertView.findViewById(R.id.money_from_red_packet_time);
		holder.moneyText = (TextView)convertView.findViewById(R.id.money_from_red_packet_money);
		return holder;
	}

	protected void bindHolder(RedPacketViewHolder holder, MySilverFromLookBean product, int position) {
		// The full timestamp is split at the space between date and time, so the row shows only
		// the time part, e.g. 08:30:00.
		String[] spliteTime = DateUtils.formatDate(product.RecordTime, "yyyy-MM-dd HH:mm:ss").split(" ");
		ImageLoader.getInstance(context).displayImage(product.PictureUrl,holder.image, ImageUtils.buildDisplayOptions(3006));
		holder.nameText.setText(product.Name);
		// If formatting gives no space-separated time part, the time text is cleared so a recycled
		// row shows nothing stale.
		if(spliteTime.length>1){
			holder.timeText.setText(spliteTime[1]);
		} else {
			holder.timeText.setText("");
		}
		holder.moneyText.setText(ResourceUtils.getFormattedString(R.string.add_balance_fans, NumberFormatter.format(product.Integral)));
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		this.bindHolder((RedPacketViewHolder) holder, (MySilverFromLookBean) item, position);
	}

	/**
	 * A null PageBean appends null so the base adapter sees an empty page; the header is set only
	 * when page 0 arrives.
	 */
	@Override
	protected void onResponseText(String response) {
		try {
			Gson gson = new Gson();
			PageBean<MySilverFromLookBean> pageBean = gson.fromJson(response, new TypeToken<PageBean<MySilverFromLookBean>>() {
			}.getType());
			
			if (pageBean != null) {
				this.appendItems(pageBean.PageData);
			} else {
				this.appendItems((List<?>) null);
			}
			if (pageBean != null && pageBean.PageIndex == 0) {
				// Missing ExtraData on page 0 shows a total of 0; a missing MonthTotalIntegral key
				// throws and is handled below.
				if (pageBean.ExtraData == null) {
					this.updateTopMoney(0);
				} else {
					JSONObject json = new JSONObject(pageBean.ExtraData.toString());
					this.updateTopMoney(json.getDouble("MonthTotalIntegral"));
				}
			}
		} catch (Exception ex) {
			// On any parse error, null is appended and the header keeps its last value.
			ex.printStackTrace();
			this.appendItems((List<?>) null);
		}
	}

	/**
	 * Rows with the same formatted day share one header id.
	 */
	@Override
	public long getHeaderId(int position) {
		String date = getRectDate(position);
		return date.hashCode();
	}

	@Override
	protected Object createHolder(View convertView) {
		return this.createRedPacketHolder(convertView);
	}

	class RedPacketViewHolder {
		TextView dateText;
		View topItem;
		TextView topItemText;
		RoundedImageView image;
		TextView nameText;
		TextView timeText;
		TextView moneyText;
	}

	
}
