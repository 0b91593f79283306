/*
 * Paged list of purchase records fetched from apiUrl through the pull-to-refresh base adapter.
 * onResponseText turns each page of JSON into a PageBean and appends its rows. On the first page
 * it also sends ExtraData's "Total" to the hosting activity's top bar. Rows are grouped under
 * sticky headers keyed by the record's yyyy-MM-dd day: getHeaderId hashes that day string and
 * getHeaderView displays it. bindView fills each row with image, name, description, time of day
 * and a signed, formatted amount.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class BuyProductRecordAdapter extends PullToRefreshListAdapter<BuyProductRecordBean, BuyProductRecordAdapter.BuyProductRecordHolder>{

	public BuyProductRecordAdapter(Context mContext,
								   PullToRefreshSwipeListView listView, String apiUrl,
								   RequestParams params) {
		super(mContext, listView, apiUrl,params);
	}
	
	/**
	 * One holder type serves both rows and headers. Row holders fill the product fields, while
	 * header holders only set dateText.
	 */
	class BuyProductRecordHolder{
		View topItemView;
		TextView topItemText;
		RoundedImageView productImage;
		ImageView productTipImage;
		TextView productName;
		TextView productDesc;
		TextView productTime;
		TextView productMoney;
		/**
		 * The amount's original colours from the layout, saved so bindView can restore them on a
		 * recycled row.
		 */
		ColorStateList productMoneyColors;
		
		TextView dateText;
	}
	
	/**
	 * Updates the top bar only when the list is hosted by AccountCommonListActivity; with any
	 * other context the total is dropped.
	 */
	private void setTopValue(double totalValue){
		if(context instanceof AccountCommonListActivity){
			((AccountCommonListActivity)context).setTopKeyValue(R.string.my_money_buy_product_current_month, ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(totalValue,2,false)));
		}
	}
	
	/**
	 * Day string used both as the header text and as the source of the header id. Returns null
	 * when the base adapter has no bean at the position.
	 */
	private String getDateText(int position){
		BuyProductRecordBean bean = getItem(position);
		if(bean!=null){
			return DateUtils.formatDate(bean.Time,"yyyy-MM-dd");
		}
		return null;
	}
	
	@Override
	protected View getItemView(int index) {
		return LayoutInflater.from(context).inflate(R.layout.layout_buy_product_record_list_item, null);
	}

	@Override
	protected BuyProductRecordHolder createHolder(View v) {
		BuyProductRecordHolder holder = new BuyProductRecordHolder();
		holder.topItemView = v.findViewById(R.id.money_from_buy_product_top_item);
		holder.topItemText = (TextView) v.findViewById(R.id.money_from_buy_product_top_item_text);
		holder.productImage = (RoundedImageView) v.findViewById(R.id.money_from_buy_product_img);
		holder.productTipImage = (ImageView) v.findViewById(R.id.money_from_buy_product_img_tip);
		holder.productName = (TextView) v.findViewById(R.id.money_from_buy_product_name);
		holder.productDesc = (TextView) v.findViewById(R.id.money_from_buy_product_desc);
		holder.productTime = (TextView) v.findViewById(R.id.money_from_buy_product_time);
		holder.productMoney = (TextView) v.findViewById(R.id.money_from_buy_product_money);
		holder.productMoneyColors = holder.productMoney.getTextColors();
		return holder;
	}

	@Override
	protected void bindView(BuyProductRecordHolder viewHolder, BuyProductRecordBean item, int position) {
		String time = DateUtils.formatDate(item.Time, "yyyy-MM-dd HH:mm:ss");
		// The full pattern puts one space between date and time, so the split gives two parts and
		// element 1 is the HH:mm:ss part. If the result has no space, the time view is cleared.
		String[] timeArray = time.split(" ");
		
		ImageLoader.getInstance(context).displayImage(item.PictureUrl, viewHolder.productImage,
				ImageUtils.buildDisplayOptions(3006));
		viewHolder.productName.setText(item.SuperName);
		viewHolder.productDesc.setText(item.Desc+"");
		if (timeArray.length > 1) {
			viewHolder.productTime.setText(timeArray[1]);
		}else{
			viewHolder.productTime.setText("");
		}
		if (item.ProductType == 3) {
			viewHolder.productTipImage.setVisibility(View.GONE);
		}else{
			viewHolder.productTipImage.setVisibility(View.GONE);
		}

		// Colour is reset before every bind because rows are recycled; otherwise a red amount from
		// a type-9 record would stay on a row reused for another type.
		viewHolder.productMoney.setTextColor(viewHolder.productMoneyColors);
		// Only positive amounts of ProductType 9 turn red. Positive values get "+", negative ones
		// get "-" plus the absolute value, and zero gets no sign. For example, -12.5 shows "-"
		// followed by money_fans filled with 12.5 at two decimals.
		if (item.Amount > 0) {
			if(item.ProductType == 9)
				viewHolder.productMoney.setTextColor(ResourceUtils.getColor(R.color.red_font));

			viewHolder.productMoney.setText("+"+ ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(item.Amount,2,false)));
		} else if (item.Amount < 0) {
			viewHolder.productMoney.setText("-"+ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(Math.abs(item.Amount),2,false)));
		}else{
			viewHolder.productMoney.setText(ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(item.Amount,2,false)));
		}

	}

	@Override
	protected void onResponseText(String response) {
		// Any parsing or JSON failure is caught, and appendItems(null) is then called so the base
		// adapter still receives an append call for this load.
		try {
			Gson gson = new Gson();
			PageBean<BuyProductRecordBean> productRecord = gson.fromJson(response, new TypeToken<PageBean<BuyProductRecordBean>>() {
			}.getType());

			if (productRecord != null) {
				appendItems(productRecord.PageData);
			} else {
				appendItems(null);
			}
			// Only page index 0 updates the monthly total. ExtraData is turned back into a string
			// and read as a JSONObject for its "Total" number.
			if (productRecord != null && productRecord.PageIndex == 0) {
				JSONObject jsonObj = new JSONObject(productRecord.ExtraData.toString());
				setTopValue(jsonObj.getDouble("Total"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems(null);
		}
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same day string get the same id and so sit under one header.
		return getDateText(position).hashCode();
	}

	@Override
	public View getHeaderView(int position, View header, ViewGroup parent) {
		BuyProductRecordHolder holder = null;
		if(header != null){
			holder = (BuyProductRecordHolder) header.getTag();
		}
		
		// A passed-in header is reused only if its tag is a holder; otherwise a fresh list_header
		// view is inflated and tagged.
		if(header == null || holder == null){
			holder = new BuyProductRecordHolder();
			header = LayoutInflater.from(context).inflate(R.layout.list_header, parent,false);
			header.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
			holder.dateText = (TextView) header.findViewById(R.id.date_top_item_text);
			header.setTag(holder);
		}
		
		holder.dateText.setText(getDateText(position));
		
		return header;
	}
}
