/*
 * Shows the product browsing history in a pull-to-refresh swipe list, with rows taken from a list
 * the caller passes to the constructor. Server responses are not used, because onResponseText does
 * nothing. Each row shows the picture, the name (or a fallback) and the formatted visit time. A
 * tap opens ProductDetailActivity for product types 1, 3 and 6. When the list is empty, a view on
 * the hosting ProductHistoryActivity is hidden, so the context must be that activity.
 */
package com.mm.advert.watch.store.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class ProductHistoryAdapter extends PullToRefreshListAdapter {

	private ImageLoader imageLoader;
	private ImageOptions imageOptions = ImageUtils.buildDisplayOptions(3005);
	
	/**
	 * Uses the super constructor that takes no action code or params, then seeds the rows directly
	 * from list.
	 */
	public ProductHistoryAdapter(Context context, PullToRefreshSwipeListView listView,List list) {
		super(context, listView);
		imageLoader = ImageLoader.getInstance(context);
		appendItems(list);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_product_history_item, null);
	}

	class HistoryViewHolder {
		public ImageView productIcon;
		public TextView productName;
		public TextView scanTimeText;
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

	protected HistoryViewHolder createViewHolder(View view) {
		HistoryViewHolder holder = new HistoryViewHolder();
		holder.productIcon = (ImageView) view.findViewById(R.id.product_icon);
		holder.productName = (TextView) view.findViewById(R.id.product_name);
		holder.scanTimeText = (TextView)view.findViewById(R.id.scan_time);
		return holder;
	}
	
	@Override
	protected void onEmpty() {
		((ProductHistoryActivity)context).mStoreHistoryIsShow.setVisibility(View.GONE);
	}

	@Override
	protected void onItemClick(int position,Object object){
		openProduct(position, (ProductHistoryItemBean)object);
	}
	
	/**
	 * Types 1, 6 and 3 each open the detail screen with ProductId as "productCode". Type 2 and
	 * unknown types leave intent null, so nothing opens.
	 */
	protected void openProduct(int position,ProductHistoryItemBean bean){
		Intent intent = null;
		if(bean.ProductType == 1){//银币商品
			intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductId);
		}else if(bean.ProductType == 2){
			
		}else if(bean.ProductType == 6){
			intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductId);
		} else if (bean.ProductType == 3) {
			intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductId);
		}
		if(intent != null){
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void bindView(Object holder,Object object,int position){
		fillItem((HistoryViewHolder)holder, (ProductHistoryItemBean)object,position);
	}
	
	protected void fillItem(HistoryViewHolder mHolder,ProductHistoryItemBean mData,int position){
		
		imageLoader.displayImage(mData.PictureUrl, mHolder.productIcon, imageOptions);
		
		if(TextUtils.isEmpty(mData.ProductName)){
			mHolder.productName.setText(R.string.exchange_product_no_name);
		}else{
			mHolder.productName.setText(mData.ProductName);
		}
		
		// Time is the stored millisecond timestamp of the visit, which DateUtils formats for
		// display.
		mHolder.scanTimeText.setText(DateUtils.formatDate(mData.Time));
	}
	
	@Override
	protected void onResponseText(String jsonStr) {
	}

}
