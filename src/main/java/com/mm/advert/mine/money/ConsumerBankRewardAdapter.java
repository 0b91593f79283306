/*
 * Paged list of reward entries fetched through the pull-to-refresh base adapter and grouped under
 * sticky per-day headers. onResponseText parses each page into a PageBean and appends its rows. On
 * page 0 it sets the hosting activity's monthly reward total from ExtraData's "Total", or 0.0 when
 * ExtraData is absent. getHeaderId and getHeaderView both rely on getDateText, so rows from the
 * same yyyy-MM-dd day share one header. bindView shows logo, title, time of day, Content text and
 * amount.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class ConsumerBankRewardAdapter extends PullToRefreshListAdapter<ConsumerBankRewardBean, ConsumerBankRewardAdapter.ConsumerBankRewardHolder>{

	public ConsumerBankRewardAdapter(Context context, PullToRefreshSwipeListView listView, String superTag, RequestParams requestParams) {
		super(context, listView, superTag, requestParams);
	}
	
	/**
	 * Pushes the total only when hosted by AccountCommonListActivity; other contexts ignore it.
	 */
	private void setTopValue(Double value) {
		if (context instanceof AccountCommonListActivity) {
			((AccountCommonListActivity) context).setTopKeyValue(R.string.reward_month, ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(value,2,false)));
		}
	}

	/**
	 * Returns the record's day as yyyy-MM-dd, or null when no bean exists at the position.
	 */
	private String getDateText(int position){
		ConsumerBankRewardBean rewardBean = getItem(position);
		if(rewardBean!=null){
			return DateUtils.formatDate(rewardBean.Time,"yyyy-MM-dd");
		}
		return null;
	}

	@Override
	protected View getItemView(int index) {
		return LayoutInflater.from(context).inflate(R.layout.layout_consumer_bank_reward_lsit_item, null);
	}

	@Override
	public View getHeaderView(int position, View header, ViewGroup parent) {
		ConsumerBankRewardHolder holder = null;
		if(header != null){
			holder = (ConsumerBankRewardHolder) header.getTag();
		}

		// Reuses a header only when it carries a holder tag; otherwise a new list_header view is
		// inflated and tagged for later reuse.
		if(header == null || holder == null){
			holder = new ConsumerBankRewardHolder();
			header = LayoutInflater.from(context).inflate(R.layout.list_header, parent,false);
			header.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
			holder.dateText = (TextView) header.findViewById(R.id.date_top_item_text);
			header.setTag(holder);
		}
		holder.dateText.setText(getDateText(position));
		return header;
	}

	@Override
	protected ConsumerBankRewardHolder createHolder(View v) {
		ConsumerBankRewardHolder holder = new ConsumerBankRewardHolder();
		holder.logo = (RoundedImageView) v.findViewById(R.id.consumer_logo);
		holder.rewardName = (TextView) v.findViewById(R.id.reward_name);
		holder.telephone = (TextView) v.findViewById(R.id.telephone_number);
		holder.rewardTime = (TextView) v.findViewById(R.id.reward_time);
		holder.rewardAmount = (TextView) v.findViewById(R.id.reward_amount);

		return holder;
	}

	@Override
	protected void bindView(ConsumerBankRewardHolder viewHolder, ConsumerBankRewardBean item, int position){
		ImageLoader.getInstance(context).displayImage(item.PicUrl,viewHolder.logo);
		String time = DateUtils.formatDate(item.Time, "yyyy-MM-dd HH:mm:ss");
		// With "yyyy-MM-dd HH:mm:ss" the split normally yields two parts, and the second, the
		// clock time, is shown. A single part clears the time view.
		String[] timeArray = time.split(" ");
		// Empty or null titles are shown as an empty string rather than passed through.
		if(TextUtils.isEmpty(item.Title)){
			viewHolder.rewardName.setText("");
		}else{
			viewHolder.rewardName.setText(item.Title);
		}
		if(timeArray.length>1)
			viewHolder.rewardTime.setText(timeArray[1]);
		else
			viewHolder.rewardTime.setText("");
		// The telephone view shows the Content field, with an empty string when it is null.
		viewHolder.telephone.setText(item.Content == null ? "" : item.Content+"");
		// The amount is always prefixed with "+" and formatted to two decimals inside the
		// money_fans string, whatever its sign.
		viewHolder.rewardAmount.setText("+"+ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(item.Amount,2,false)));
	}

	@Override
	protected void onResponseText(String response) {
		try{
			Gson gson = new Gson();
			PageBean<ConsumerBankRewardBean> rewardPage = gson.fromJson(response, new TypeToken<PageBean<ConsumerBankRewardBean>>() {}.getType());

			if (rewardPage != null && rewardPage.PageData != null && rewardPage.PageData.size() > 0) {

			}
			if (rewardPage != null) {
				appendItems(rewardPage.PageData);
			} else {
				appendItems(null);
			}
			// Only the first page sets the total. A missing ExtraData gives 0.0, while a present
			// one must hold a numeric "Total" or the catch block runs.
			if(rewardPage != null && rewardPage.PageIndex == 0){
				if(rewardPage!=null && rewardPage.ExtraData!=null) {
					JSONObject jsonObj = new JSONObject(rewardPage.ExtraData.toString());
					setTopValue(jsonObj.getDouble("Total"));
				}else{
					setTopValue(0.0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception ends in appendItems(null), so the base adapter is still given an
			// append call for this load.
			appendItems(null);
		}
	}

	@Override
	public long getHeaderId(int position) {
		// The same day string gives the same hash, so rows of one day share a header id.
		return getDateText(position).hashCode();
	}

	/**
	 * Shared by rows and headers: rows fill the first five views, and headers use only dateText.
	 */
	public class ConsumerBankRewardHolder{
		RoundedImageView logo;
		TextView rewardName;
		TextView telephone;
		TextView rewardTime;
		TextView rewardAmount;

		TextView dateText;
	}

}
