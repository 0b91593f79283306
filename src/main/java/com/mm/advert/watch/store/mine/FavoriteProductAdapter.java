/*
 * Shows the user's favorite products in a pull-to-refresh swipe list. Each JSON response is parsed
 * as a PageBean of FavoriteProductBean, and its PageData is appended to the rows already shown, so
 * pages build up. After that, a count listener, when set, receives the new total. fillItem loads
 * the product picture and chooses the price label and amount by ProductType, and a row tap opens
 * ProductDetailActivity for types 1 and 3 only.
 */
package com.mm.advert.watch.store.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class FavoriteProductAdapter extends PullToRefreshListAdapter {

	private ImageLoader imageLoader;
	/**
	 * One set of display options, built once per adapter, is shared by every row's picture load.
	 */
	private ImageOptions imageOptions = ImageUtils.buildDisplayOptions(3005);
	/**
	 * When non-null, this listener is told the total item count after every response, including
	 * one that failed to parse.
	 */
	private OnCountChangedListener countListener;
	
	public FavoriteProductAdapter(Context context, PullToRefreshSwipeListView listView, String actionCode, RequestParams params) {
		super(context, listView, actionCode, params);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_product_favorite_item, null);
	}

	class FavoriteViewHolder {
		public ImageView productIcon;
		public ImageView productTypeIcon;
		public TextView productName;
		public TextView amountText;
		public TextView priceDesText;
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

	protected FavoriteViewHolder createViewHolder(View view) {
		FavoriteViewHolder holder = new FavoriteViewHolder();
		holder.productIcon = (ImageView) view.findViewById(R.id.product_icon);
		holder.productName = (TextView) view.findViewById(R.id.product_name);
		holder.amountText = (TextView)view.findViewById(R.id.amount);
		holder.priceDesText = (TextView)view.findViewById(R.id.price_des);
		return holder;
	}
	
	@Override
	protected void onEmpty() {
	}

	@Override
	protected void onItemClick(int position,Object object){
		openProduct(position, (FavoriteProductBean)object);
	}
	
	/**
	 * Types 1 and 3 open the product detail screen with ProductId as "productCode". Type 2 and any
	 * other type leave intent null, so the tap does nothing.
	 */
	protected void openProduct(int position,FavoriteProductBean bean){
		Intent intent = null;
		if(bean.ProductType == 1 || bean.ProductType == 3){
			intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductId);
		}else if(bean.ProductType == 2){
		}
		if(intent != null){
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void bindView(Object holder,Object object,int position){
		fillItem((FavoriteViewHolder)holder, (FavoriteProductBean)object, position);
	}
	
	protected void fillItem(FavoriteViewHolder mHolder,FavoriteProductBean mData,int position){
		
		imageLoader.displayImage(mData.PictureUrl, mHolder.productIcon, imageOptions);
		
		if(mData.ProductType == 1){//银币商品
			// productTypeIcon is only set when not null, so a row without that view still binds.
			if (mHolder.productTypeIcon != null) {
				mHolder.productTypeIcon.setImageResource(R.drawable.silver_product);
			}
			mHolder.priceDesText.setText(ResourceUtils.getText(R.string.business_detail_dollar_required_silver));
			// Type 1 shows UnitPrice as a whole number, and the cast drops any fraction.
			mHolder.amountText.setText(String.valueOf((long)mData.UnitPrice));
		} else if (mData.ProductType == 3) {
			if (mHolder.productTypeIcon != null) {
				mHolder.productTypeIcon.setImageResource(R.drawable.brand_exchange_goods);
			}
			mHolder.priceDesText.setText(ResourceUtils.getText(R.string.business_detail_dollar_required_value));
			// Type 3 shows the text NumberFormatter builds from SecondPrice and the truncated
			// UnitPrice.
			mHolder.amountText.setText(NumberFormatter.format(mData.SecondPrice, (long)mData.UnitPrice));
		}
		// An empty or null name falls back to a fixed string resource.
		if(TextUtils.isEmpty(mData.ProductName)){
			mHolder.productName.setText(R.string.exchange_product_no_name);
		}else{
			mHolder.productName.setText(mData.ProductName);
		}
		
	}
	
	@Override
	protected void onResponseText(String jsonStr) {
		try {
			Gson gson = new Gson();
			PageBean<?> pageBean = gson.fromJson(jsonStr, new TypeToken<PageBean<FavoriteProductBean>>() {}.getType());
			if (pageBean != null) {
				// Appends without resetData, so the next page adds to the rows already loaded. A
				// null page or a parse exception passes null to appendItems instead.
				appendItems(pageBean.PageData);
			}else{
				appendItems((List)null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems((List)null);
		}
		// getCount() is read after appending, so the listener gets the total including this page.
		if(countListener != null){
			countListener.onCountChanged(getCount());
		}
	}
	
	public interface OnCountChangedListener{
		void onCountChanged(int productCount);
	}
	
}
