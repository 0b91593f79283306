/*
 * Loads pages of followed products through the same pull-to-refresh base adapter, parsing each
 * JSON response into a PageBean and appending its PageData. Each row is inflated, its views cached
 * in a ProductViewHolder and filled with picture, name, price, struck-through original price and a
 * stock badge. Tapping a row casts the context to FollowMainActivity and opens
 * ProductDetailActivity for result with FOLLOW_SHOP_PRODUCT, so the adapter must be built with
 * that activity.
 */
package com.mm.advert.mine.follow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class FollowProductAdapter extends PullToRefreshListAdapter<FollowProductBean,FollowProductAdapter.ProductViewHolder> {

	private Context context;
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;

	public FollowProductAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params) {
		super(context, listView, url, params);
		this.context=context;
		imageLoader = ImageLoader.getInstance(context);
		// One shared option set for every product picture this adapter loads.
		displayOptions = ImageUtils.buildDisplayOptions(3005);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_follow_product_item, null);
	}

	@Override
	protected ProductViewHolder createHolder(View v) {
		return newViewHolder(v);
	}

	public class ProductViewHolder {
		ImageView productPic;
		TextView productName;
		TextView isSaleOver;//售罄
		TextView isHowManyPieces;//还有几件
		TextView price;//价格
		TextView priceMax;//原价
	}

	/**
	 * Looks up each child view once per inflated row so that later binds reuse them.
	 */
	protected ProductViewHolder newViewHolder(View v) {
		ProductViewHolder holder = new ProductViewHolder();
		holder.productPic = (ImageView) v.findViewById(R.id.product_pic);
		holder.productName = (TextView) v.findViewById(R.id.product_name);
		holder.isSaleOver = (TextView) v.findViewById(R.id.is_sale_over);
		holder.isHowManyPieces = (TextView) v.findViewById(R.id.is_how_many_pieces);
		holder.price = (TextView) v.findViewById(R.id.price);
		holder.priceMax = (TextView) v.findViewById(R.id.price_max);
		return holder;
	}
	
	@Override
	protected void onItemClick(int position, FollowProductBean bean) {
		// The base handling runs first, then the detail screen opens keyed by "productCode".
		super.onItemClick(position, bean);
		Intent intent=new Intent(context, ProductDetailActivity.class);
		intent.putExtra("productCode", bean.ProductCode);
		((FollowMainActivity)context).startActivityForResult(intent,FollowMainActivity.FOLLOW_SHOP_PRODUCT);
	}

	protected void fillViewHolder(ProductViewHolder holder, FollowProductBean bean, int position) {
		imageLoader.displayImage(bean.PictureUrl, holder.productPic, displayOptions);
		holder.productName.setText(bean.ProductName);//名称
		// Cash is formatted with 2 as the digit argument here, where the merchant adapter passes
		// 0. A silver price of 0 or less shows cash alone; otherwise silver alone when cash is 0
		// or less, or both joined with "+".
		if (bean.SilverPrice <= 0) {//只有现金价
			holder.price.setText(ResourceUtils.getFormattedString(R.string.money_balance, (NumberFormatter.format(bean.CashPrice,2,false))));
		} else {
			if (bean.CashPrice <= 0) {//只有银币价
				holder.price.setText(ResourceUtils.getFormattedString(R.string.need_silver,(NumberFormatter.format(bean.SilverPrice,0,false))));
			} else {//现金加银币
				holder.price.setText(ResourceUtils.getFormattedString(R.string.money_balance, (NumberFormatter.format(bean.CashPrice,2,false)))+"+"+ResourceUtils.getFormattedString(R.string.need_silver, (NumberFormatter.format(bean.SilverPrice,0,false))));
			}
		}
		// OR-ing the flag keeps the paint's other flags, and reapplying it on a recycled view has
		// no further effect.
		holder.priceMax.getPaint().setFlags(holder.priceMax.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		holder.priceMax.setText(ResourceUtils.getFormattedString(R.string.money_balance,NumberFormatter.format(bean.OldPrice,2,false)));
		// Stock of 0 shows sold out; 1 to 10 shows the remaining count; above 10 or negative hides
		// both, and every branch sets both badges so a recycled row drops its old state.
		if(bean.OnhandQty==0){
			holder.isSaleOver.setVisibility(View.VISIBLE);
			holder.isHowManyPieces.setVisibility(View.GONE);
		}else if(bean.OnhandQty>0&&bean.OnhandQty<=10){
			holder.isHowManyPieces.setVisibility(View.VISIBLE);
			holder.isSaleOver.setVisibility(View.GONE);
			holder.isHowManyPieces.setText(ResourceUtils.getFormattedString(R.string.just_have_how_many_pieces, bean.OnhandQty));
		}else{
			holder.isSaleOver.setVisibility(View.GONE);
			holder.isHowManyPieces.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindView(ProductViewHolder holder, FollowProductBean bean, int position) {
		fillViewHolder(holder, bean, position);
	}

	@Override
	protected void onResponseText(String text) {
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the generic type, so PageData holds FollowProductBean
			// items.
			PageBean<FollowProductBean> pageBean = gson.fromJson(text, new TypeToken<PageBean<FollowProductBean>>(){}.getType());
			if (null != pageBean) {
				appendItems(pageBean.PageData);
			} else {
				// A null parse result is passed on as null; a malformed body throws, is caught
				// below and appends nothing.
				appendItems(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
