/*
 * Shows a list of DiscountBean rows, each with its content text and a price string built from
 * Amount and Silver, and lets a caller hide or restore the Type 2 entry. The constructor remembers
 * that entry and updateSpecialDiscount adds it to or removes it from the same list. getView reads
 * the list on every draw, so the row count follows these changes.
 */
package com.mm.advert.watch.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.order.DiscountBean;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

	/**
	 * This is the same List object the caller passed in, not a copy, so the add and remove in
	 * updateSpecialDiscount also change the caller's list.
	 */
	private List<DiscountBean> discounts;
	private Context context;
	/**
	 * Holds the last Type 2 entry found at construction. It stays null if there is none, and then
	 * updateSpecialDiscount does nothing.
	 */
	private DiscountBean specialDiscount;

	public DiscountAdapter(Context context, List<DiscountBean> productDetail) {
		super();
		this.context = context;
		this.discounts = productDetail;
		if (productDetail != null && productDetail.size() > 0) {
			for (int i = 0; i < productDetail.size(); i++) {
				if (productDetail.get(i).Type == 2) {
					specialDiscount = productDetail.get(i);
				}
			}
		}
	}

	public DiscountBean getDiscount(int position) {
		return discounts.get(position);
	}
	
	/**
	 * When is is true, appends the saved Type 2 entry only if no Type 2 entry is present. When is
	 * is false, removes the last Type 2 entry found. Either way, observers are then told through
	 * notifyDataSetInvalidated.
	 */
	public void updateSpecialDiscount(boolean is){
		if(specialDiscount != null){
			int index = -1;
			if (discounts != null && discounts.size() > 0) {
				for (int i = 0; i < discounts.size(); i++) {
					if (discounts.get(i).Type == 2) {
						index = i;
					}
				}
			}
			if(is){
				if(index < 0)
					discounts.add(specialDiscount);
			}else{
				if(index > -1)
					discounts.remove(index);
			}
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return discounts.size();
	}

	@Override
	public Object getItem(int position) {
		return getDiscount(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.discount_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.confirm_discount_content);
			holder.price = (TextView) convertView.findViewById(R.id.confirm_discount_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (TextUtils.isEmpty(discounts.get(position).Content)) {
			holder.content.setText("");
		} else {
			holder.content.setText(discounts.get(position).Content);
		}
		StringBuffer buffer1 = new StringBuffer();
		// The first row shows only a positive Amount or the include_postage string, and never
		// shows Silver.
		if(position == 0){
			if(discounts.get(position).Amount > 0.00){
				buffer1.append("￥");
				buffer1.append(NumberFormatter.format(discounts.get(position).Amount, 2, false));
			}else{
				buffer1.append(ResourceUtils.getStringById(R.string.include_postage));
			}
		}else {
			// On other rows a nonzero Amount shows its sign and absolute value. For example,
			// Amount -5.5, Silver 100.9 and Type 1 give "-￥", then the formatted 5.5, then "+100"
			// and the silver string, because the cast to long drops Silver's fraction.
			if(Math.abs(discounts.get(position).Amount) > 0.00){
				if(discounts.get(position).Amount < 0.00){
					buffer1.append("-");
				}
				buffer1.append("￥");
				buffer1.append(NumberFormatter.format(Math.abs(discounts.get(position).Amount), 2, false));
				
				// Type 2 rows never add Silver after a nonzero Amount.
				if (discounts.get(position).Type != 2) {
					if (discounts.get(position).Silver > 0.00) {
						buffer1.append("+");
						buffer1.append((long) discounts.get(position).Silver);
						buffer1.append(ResourceUtils
								.getStringById(R.string.silver));
					}
				}
			}else {
				// A zero Amount shows Silver alone, or nothing when Silver is also zero or less.
				if(discounts.get(position).Silver > 0.00){
					buffer1.append((long) discounts.get(position).Silver);
					buffer1.append(ResourceUtils
							.getStringById(R.string.silver));
				}
			}
		}   
		if (TextUtils.isEmpty(buffer1.toString())) {
			holder.price.setText("");
		} else {
			holder.price.setText(buffer1.toString());
		}
		return convertView;
	}
	
	public class ViewHolder {
		public TextView content;
		public TextView price;
	}

}
