/*
 * Paged list of money earned from fans, loaded by the pull-to-refresh base adapter and grouped
 * under sticky headers per yyyy-MM-dd day. onResponseText appends each parsed page. On page 0 it
 * passes ExtraData's "Total", or 0.0 when ExtraData is absent, to the detail fragment of the
 * hosting MyMoneyFromFansActivity. bindView shows the fan's avatar, name with a VIP badge, level
 * and earned amount.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class MyMoneyFromFansAdapter extends PullToRefreshListAdapter<MyMoneyFromFansBean, MyMoneyFromFansAdapter.MyMoneyFromFansHolder>{

	public MyMoneyFromFansAdapter(Context mContext,
			PullToRefreshSwipeListView listView, String apiUrl,
			RequestParams params) {
		super(mContext,listView,apiUrl,params);
	}
	
	/**
	 * Shared holder: rows fill the avatar, name, level and value views, and headers use only
	 * dateText.
	 */
	class MyMoneyFromFansHolder{
		View topItemView;
		TextView topItemText;
		ImageView fanImage;
		TextView fanName;
		TextView fanLevel;
		TextView fanValue;
		
		TextView dateText;
	}
	
	/**
	 * Formats the record's Time to its day. The header text and the header id both come from this
	 * string; it is null when no bean exists at the position.
	 */
	private String getDateText(int position){
		MyMoneyFromFansBean fansBean = getItem(position);
		if(fansBean!=null){
			return DateUtils.formatDate(fansBean.Time,"yyyy-MM-dd");
		}
		
		return null;
	}

	@Override
	protected View getItemView(int index) {
		return LayoutInflater.from(context).inflate(R.layout.layout_my_money_from_fans_item, null);
	}

	@Override
	public View getHeaderView(int position, View header, ViewGroup parent) {
		MyMoneyFromFansHolder holder = null;
		
		if(header != null){
			holder = (MyMoneyFromFansHolder) header.getTag();
		}
		
		// A header is reused only when its tag holds a holder; otherwise list_header is inflated,
		// coloured and tagged.
		if(header == null || holder == null){
			holder = new MyMoneyFromFansHolder();
			header = LayoutInflater.from(context).inflate(R.layout.list_header, parent,false);
			header.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
			holder.dateText = (TextView) header.findViewById(R.id.date_top_item_text);
			header.setTag(holder);
		}
		
		holder.dateText.setText(getDateText(position));
		
		return header;
	}

	@Override
	protected MyMoneyFromFansHolder createHolder(View v) {
		MyMoneyFromFansHolder holder = new MyMoneyFromFansHolder();
		holder.topItemView = v.findViewById(R.id.money_from_fans_top_item);
		holder.topItemText = (TextView) v.findViewById(R.id.money_from_fans_top_item_text);
		holder.fanImage = (ImageView) v.findViewById(R.id.money_from_fans_img);
		holder.fanName = (TextView) v.findViewById(R.id.money_from_fans_name);
		holder.fanLevel = (TextView) v.findViewById(R.id.money_from_fans_level);
		holder.fanValue = (TextView) v.findViewById(R.id.money_from_fans_value);
		return holder;
	}

	@Override
	protected void bindView(MyMoneyFromFansHolder viewHolder, MyMoneyFromFansBean item, int position) {
		ImageLoader.getInstance(context).displayImage(item.IconUrl, viewHolder.fanImage,
				ImageUtils.buildDisplayOptions(3008));
		viewHolder.fanName.setText(item.Name);
		// Vip values 1 to 7 pick a matching badge. Any other value leaves drawable null, and
		// passing null below removes a badge left over from a recycled row.
		Drawable drawable = null;

		if (item.Vip == 1) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip1);
		} else if (item.Vip == 2) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip2);
		} else if (item.Vip == 3) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip3);
		} else if (item.Vip == 4) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip4);
		} else if (item.Vip == 5) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip5);
		}else if(item.Vip == 6) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip6);
		}else if(item.Vip == 7) {
			drawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip7);
		}
		
		// The badge is drawn at the end side of the name, with its intrinsic size.
		viewHolder.fanName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		viewHolder.fanLevel.setText(ResourceUtils.getFormattedString(R.string.my_money_from_fans_level, item.Level));
		// Amounts use four decimals here, where the other money lists use two.
		viewHolder.fanValue.setText(ResourceUtils.getFormattedString(R.string.add_balance, NumberFormatter.format(item.Amount,4,false)));
	}

	@Override
	protected void onResponseText(String response) {
		try{
			Gson gson = new Gson();
			PageBean<MyMoneyFromFansBean> fansPage = gson.fromJson(response, new TypeToken<PageBean<MyMoneyFromFansBean>>() {}.getType());

			if(fansPage!=null)
				appendItems(fansPage.PageData);
			else
				appendItems(null);

			// The total is set only on the first page. The context must be a
			// MyMoneyFromFansActivity, because it is cast without a check. A failed cast or JSON
			// read lands in the catch block, which calls appendItems(null).
			if(fansPage!=null && fansPage.PageIndex == 0){
				if(fansPage.ExtraData==null){
					((MyMoneyFromFansActivity)context).getMyMoneyFansDetailFragment().setTopText(0.0);
				}else{
					JSONObject jsonObj = new JSONObject(fansPage.ExtraData.toString());
					((MyMoneyFromFansActivity)context).getMyMoneyFansDetailFragment().setTopText(jsonObj.getDouble("Total"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			appendItems(null);
		}
	}

	@Override
	public long getHeaderId(int position) {
		// Equal day strings give equal ids, so rows from the same day sit under one header.
		return getDateText(position).hashCode();
	}

}
