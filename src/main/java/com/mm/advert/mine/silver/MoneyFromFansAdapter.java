/*
 * Pages the records of silver earned from fans into a pull-to-refresh list grouped under day
 * headers. The base adapter fetches each page and passes the raw JSON to onResponseText, which
 * parses a PageBean, appends its PageData and, on page 0, reads the month total from ExtraData.
 * That total is pushed into the detail fragment of SilverFansActivity after every response.
 * Headers and header ids both come from each record's RecordTime formatted to a day, so rows from
 * one day share a header. Rows are built through createHolder and bindView with avatar, name plus
 * VIP badge, level and amount.
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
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
 * 我的银币--粉丝给你带来的，可以简单看成是各个日期下的粉丝列表
 * 
 */
public class MoneyFromFansAdapter extends PullToRefreshListAdapter {

	/**
	 * Month total read from page 0; it is kept so later pages send the same value to the header
	 * again.
	 */
	private double totalIntegral;

	public MoneyFromFansAdapter(Context context, PullToRefreshSwipeListView listView, String api, RequestParams params) {
		super(context, listView, api, params);
	}

	/**
	 * Casts context straight to SilverFansActivity, so this adapter only works when created with
	 * that activity; any other context throws ClassCastException.
	 */
	private void updateTopText(double totalIntegral) {
		((SilverFansActivity)context).getMySilverFansDetailFragment().setTopText(totalIntegral);
	}

	/**
	 * Returns the record's day as yyyy-MM-dd, or null when getItem gives no record at that
	 * position.
	 */
	private String getRectDate(int position) {
		String date = null;
		MySilverFromFansBean product = (MySilverFromFansBean) getItem(position);
		if (product != null) {
			date = DateUtils.formatDate(product.RecordTime, "yyyy-MM-dd");
		}
		return date;
	}

	@Override
	@SuppressLint("InflateParams")
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_my_money_from_fans_item, null);
	}

	/**
	 * A view is reused only if its tag already holds a holder; with no view or a null tag, a fresh
	 * list_header is inflated and tagged.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		FansViewHolder holder = null;
		if (convertView != null) {
			holder = (FansViewHolder) convertView.getTag();
		}

		if (convertView == null || holder == null) {
			holder = new FansViewHolder();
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

	protected FansViewHolder createFansHolder(View convertView) {
		FansViewHolder holder = new FansViewHolder();
		holder.topItem = convertView.findViewById(R.id.money_from_fans_top_item);
		holder.topItemText = (TextView) convertView.findViewById(R.id.money_from_fans_top_item_text);
		holder.image = (RoundedImageView)convertView.findViewById(R.id.money_from_fans_img);
		holder.nameText = (TextView)convertView.findViewById(R.id.money_from_fans_name);
		holder.levelText = (TextView)convertView.findViewById(R.id.money_from_fans_level);
		holder.valueText = (TextView)convertView.findViewById(R.id.money_from_fans_value);
		return holder;
	}

	protected void bindHolder(FansViewHolder holder, MySilverFromFansBean item, int position) {
		ImageLoader.getInstance(context).displayImage(item.PictureUrl, holder.image, ImageUtils.buildDisplayOptions(3008));
		holder.nameText.setText(item.Name);
		Drawable vIcon = null;
		// VIP levels 1 to 7 each map to a badge; any other value leaves vIcon null, which clears
		// the badge a recycled row may still show.
		switch (item.VipLevel) {
		case 1:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip1);
			break;
		case 2:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip2);
			break;
		case 3:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip3);
			break;
		case 4:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip4);
			break;
		case 5:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip5);
			break;
		case 6:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip6);
			break;
		case 7:
			vIcon = ResourceUtils.getDrawable(R.drawable.icon_circle_vip7);
			break;
		}
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, vIcon, null);
		holder.levelText.setText(ResourceUtils.getFormattedString(R.string.my_money_from_fans_level, item.CampaignLevel));
		// The amount is shown with two decimals inside the add_balance_fans text.
		holder.valueText.setText(ResourceUtils.getFormattedString(R.string.add_balance_fans, NumberFormatter.format(item.Integral, 2)));
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		this.bindHolder((FansViewHolder) holder, (MySilverFromFansBean) item, position);
	}

	/**
	 * A null PageBean appends null so the base adapter sees a page with no data; any parse or JSON
	 * error appends null and resets the header to 0.
	 */
	@Override
	protected void onResponseText(String response) {
		try {
			Gson gson = new Gson();
			PageBean<MySilverFromFansBean> pageBean = gson.fromJson(response, new TypeToken<PageBean<MySilverFromFansBean>>() {
			}.getType());

			if (pageBean != null) {
				this.appendItems(pageBean.PageData);
				// Only page 0 carries the month total; later pages leave totalIntegral as it was.
				if (pageBean.PageIndex == 0) {
					JSONObject json = new JSONObject(pageBean.ExtraData.toString());
					this.totalIntegral = json.getDouble("MonthTotalIntegral");
				}
			} else {
				this.appendItems((List<?>) null);
			}
			this.updateTopText(this.totalIntegral);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.appendItems((List<?>) null);
			this.updateTopText(0.0);
		}
	}

	/**
	 * Rows whose RecordTime gives the same day string get the same id and so sit under one header.
	 */
	@Override
	public long getHeaderId(int position) {
		String date = getRectDate(position);
		return date.hashCode();
	}

	@Override
	protected Object createHolder(View convertView) {
		return this.createFansHolder(convertView);
	}

	class FansViewHolder {
		TextView dateText;
		View topItem;
		TextView topItemText;
		RoundedImageView image;
		TextView nameText;
		TextView levelText;
		TextView valueText;
	}

	
}
