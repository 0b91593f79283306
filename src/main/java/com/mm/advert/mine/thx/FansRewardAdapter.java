/*
 * Loads paged fan-reward records through the pull-to-refresh base class, groups them under date
 * headers and shows a total in the hosting activity's top row. Each server response goes through
 * onResponseText, which parses a PageBean with Gson, appends its PageData and, on the first page,
 * reads Total from ExtraData. Rows are inflated by getItemView, given holders by createHolder and
 * filled by bindView. Each row shows only the clock time, because the day is shown by the header
 * that getHeaderId and getHeaderView build from the same date title. The isFans flag set at
 * construction only chooses which title the total is shown under.
 */
package com.mm.advert.mine.thx;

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
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FansRewardAdapter extends PullToRefreshListAdapter{
	
	private ImageLoader imageLoader;
	private ImageOptions imageOptions;
	/**
	 * Only changes the title string that showTotal uses.
	 */
	private boolean isFans;
	
	public FansRewardAdapter(Context context, PullToRefreshSwipeListView pullView, String requestKey, RequestParams requestParam,boolean isFans) {
		super(context, pullView, requestKey, requestParam);
		imageLoader = ImageLoader.getInstance(context);
		imageOptions = ImageUtils.buildDisplayOptions(3025);
		this.isFans = isFans;
	}
	
	/**
	 * Formats the total to two decimals and writes it into the host activity's top key-value row;
	 * if the context is not an AccountCommonListActivity, nothing is shown.
	 */
	private void showTotal(double total){
		int titleId = isFans? 
				R.string.thx_fans_reward_money: R.string.reward_month;
		if(context instanceof AccountCommonListActivity){
			AccountCommonListActivity accountCommonListActivity = (AccountCommonListActivity)context;
			accountCommonListActivity.setTopKeyValue(titleId, 
					ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(total, 2, false)));
		}
	}
	
	/**
	 * Returns the header text for the row at position, or null when getItem returns no bean;
	 * getHeaderView and getHeaderId both take their result from here.
	 */
	private String getDateTitle(int position){
		ThxFansRewardBean bean = (ThxFansRewardBean)this.getItem(position);
		if(bean != null){
			return formatDate(bean.Time);
		}
		return null;
	}
	
	// Shows today's and yesterday's dates as words, other dates as yyyy-MM-dd.
	private String formatDate(String date){
		// Server times arrive as yyyy-MM-dd'T'HH:mm:ss, and only the day part is kept so it can be
		// compared as a string with today and yesterday.
		String cTimeConvert = DateUtils.formatDate(date,"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd");
		Date cDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(cDate);
		// Calendar.add rolls over month and year boundaries, so on the first day of a month the
		// comparison uses the last day of the previous month.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		
		String data = DateUtils.formatDate(cDate.getTime(),"yyyy-MM-dd");
		String yesterday = DateUtils.formatDate(calendar.getTime().getTime(),"yyyy-MM-dd");
		
		if(data.equals(cTimeConvert)){
			cTimeConvert = "今天";
		}else if(yesterday.equals(cTimeConvert)){
			cTimeConvert = "昨天";
		}
		return cTimeConvert;
	}
	
	@Override
	protected View getItemView(int position) {
		// Inflated without a parent; the row's holder is built separately through createHolder.
		return LayoutInflater.from(context).inflate(R.layout.activity_thx_fans_reward, null);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A recycled header is reused only if it carries a HeaderViewHolder tag; otherwise a new
		// list_header view is inflated and tagged.
		HeaderViewHolder holder = null;
		if(convertView != null){
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if(convertView == null || holder == null){
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
			holder.dateTv = (TextView)convertView.findViewById(R.id.date_top_item_text);
			convertView.setTag(holder);
		}
		holder.dateTv.setText(getDateTitle(position));
		return convertView;
	}

	class ItemViewHolder{
		public RoundedImageView avatar;
		public TextView nameTv;
		public TextView levelTv;
		public TextView consumeTv;
		public TextView rewardTv;
		public TextView timeTv;
	}
	
	class HeaderViewHolder {
		TextView dateTv;
	}
	
	protected ItemViewHolder buildViewHolder(View view) {
		ItemViewHolder holder = new ItemViewHolder();
		
		holder.avatar = (RoundedImageView)view.findViewById(R.id.fans_head);
		holder.nameTv = (TextView)view.findViewById(R.id.fans_name);
		holder.levelTv = (TextView)view.findViewById(R.id.fans_level);
		holder.consumeTv = (TextView)view.findViewById(R.id.consume_money);
		holder.rewardTv = (TextView)view.findViewById(R.id.reward_money);
		holder.timeTv = (TextView)view.findViewById(R.id.time);
		
		return holder;
	}
	
	protected void bindItem(ItemViewHolder viewHolder,ThxFansRewardBean bean,int position) {
		imageLoader.displayImage(bean.PicUrl, viewHolder.avatar, imageOptions);
		
		viewHolder.nameTv.setText(bean.Name);
		viewHolder.levelTv.setText(bean.Level);
		viewHolder.consumeTv.setText(ResourceUtils.getFormattedString(R.string.fans_consumer_amount, NumberFormatter.format(bean.ConsumeAmount, 2, false)));
		// The reward line is RewardStr followed by the formatted string holding the amount to two
		// decimals.
		viewHolder.rewardTv.setText(bean.RewardStr + ResourceUtils.getFormattedString(R.string.fans_reward_amount, NumberFormatter.format(bean.RewardAmount, 2, false)));
		// Only the time of day is shown, since the row's header already gives the date.
		String convert = DateUtils.formatDate(bean.Time,"yyyy-MM-dd'T'HH:mm:ss","HH:mm:ss");
		viewHolder.timeTv.setText(convert);
	}
	
	@Override
	protected void bindView(Object viewHolder, Object target, int position) {
		// The casts assume the holder came from createHolder and the item is a ThxFansRewardBean
		// appended by onResponseText.
		bindItem((ItemViewHolder)viewHolder, (ThxFansRewardBean)target, position);
	}
	
	@Override
	protected void onResponseText(String text) {
		try {
			// Parses the whole response as one page; if Gson throws, the catch leaves both the
			// list and the total unchanged.
			PageBean<ThxFansRewardBean> pageBeans = new Gson().fromJson(text,
					new TypeToken<PageBean<ThxFansRewardBean>>() {
					}.getType());
			List<ThxFansRewardBean> pageData;
			if(pageBeans != null){
				pageData = pageBeans.PageData;
			}else{
				pageData = null;
			}
			// Items are appended before the total is read, so a later failure reading Total still
			// keeps the new page.
			appendItems(pageData);
			// A missing page or missing ExtraData resets the shown total to zero, while later
			// pages that carry ExtraData keep the total from page zero.
			if(pageBeans == null || pageBeans.ExtraData == null){
				showTotal(0);
			}else if(pageBeans != null && pageBeans.PageIndex == 0){
				// ExtraData is turned into a string and parsed again with org.json; a missing or
				// non-numeric Total throws, the catch swallows it, and the total is not updated.
				JSONObject totalJson = new JSONObject(pageBeans.ExtraData.toString());
				double total = totalJson.getDouble("Total");
				showTotal(total);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	// Items of the same day share one header.
	@Override
	public long getHeaderId(int position) {
		return getDateTitle(position).hashCode();
	}

	@Override
	protected Object createHolder(View view) {
		return buildViewHolder(view);
	}
}
