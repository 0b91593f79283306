/*
 * Loads pages of followed shops through the pull-to-refresh base adapter, parses each JSON
 * response with Gson into a PageBean and appends its PageData as rows. The overridden hooks
 * inflate the item layout, cache its child views in a MerchantViewHolder and fill them from one
 * FollowMerchantShopBean. Each row shows the shop name, follower count and goods update date, plus
 * exactly one of three product areas: a horizontally scrolling grid for several new goods, a
 * single product card for one, or an empty view for none. Shop taps cast the context to
 * FollowMainActivity and start a detail screen for result, so the adapter must be built with that
 * activity.
 */
package com.mm.advert.mine.follow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.city.ShopDetailActivity;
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

public class FollowMerchantShopAdapter extends PullToRefreshListAdapter<FollowMerchantShopBean,FollowMerchantShopAdapter.MerchantViewHolder> {

	/**
	 * Overwritten on every bind of a multi-goods row, so it only refers to the adapter of the last
	 * such row filled.
	 */
	private MerchantProductAdapter productAdapter;
	private Context context;
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;
	
	public FollowMerchantShopAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params) {
		super(context, listView, url, params);
		this.context=context;
		imageLoader = ImageLoader.getInstance(context);
		// One shared option set for every product picture this adapter loads.
		displayOptions = ImageUtils.buildDisplayOptions(3005);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_follow_merchant_shop_item, null);
	}

	@Override
	protected MerchantViewHolder createHolder(View v) {
		return newViewHolder(v);
	}

	public class MerchantViewHolder {
		LinearLayout goToMerchant;//去商家
		TextView merchantName;//商家名称
		TextView followPerson;//关注人数
		TextView time;//时间
		LinearLayout productType1;//商品一个的时候
		HorizontalScrollView productType2;//一个以上要横滑
		ImageView productPic;
		TextView isSaleOver;//售罄
		TextView isHowManyPieces;//还有几件
		TextView productName;//商品名称
		TextView productValue;//商品价值
		TextView productMaxPrice;//原价
		LinearLayout productEmpty;//没有商品
		GridView followProducts;//多个商品
	}

	/**
	 * Looks up every child view once per inflated row so that later binds avoid repeated
	 * findViewById calls.
	 */
	protected MerchantViewHolder newViewHolder(View v) {
		MerchantViewHolder holder = new MerchantViewHolder();
		holder.productType1=(LinearLayout)v.findViewById(R.id.product_type1);
		holder.productType2=(HorizontalScrollView)v.findViewById(R.id.product_type2);
		holder.goToMerchant = (LinearLayout) v.findViewById(R.id.go_to_merchant);
		holder.merchantName = (TextView) v.findViewById(R.id.merchant_name);
		holder.followPerson = (TextView) v.findViewById(R.id.follow_person);
		holder.time= (TextView) v.findViewById(R.id.time);
		holder.productPic = (ImageView) v.findViewById(R.id.product_pic);
		holder.isSaleOver = (TextView) v.findViewById(R.id.is_sale_over);
		holder.isHowManyPieces = (TextView) v.findViewById(R.id.is_how_many_pieces);
		holder.productName = (TextView) v.findViewById(R.id.product_name);
		holder.productValue = (TextView) v.findViewById(R.id.product_value);
		holder.productMaxPrice = (TextView) v.findViewById(R.id.product_max_price);
		holder.followProducts = (GridView) v.findViewById(R.id.follow_products);
		holder.productEmpty = (LinearLayout) v.findViewById(R.id.product_empty);
		return holder;
	}
	/**
	 * The bean is final so the click listeners created here use this row's bean at bind time, not
	 * whichever bean the recycled view later shows.
	 */
	protected void fillViewHolder(MerchantViewHolder holder, final FollowMerchantShopBean bean, int position) {
		holder.goToMerchant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ShopType 1 opens BusinessDetailActivity and any other value opens
				// ShopDetailActivity, both keyed by "shop_id" with request code FOLLOW_SHOP so
				// FollowMainActivity receives the result.
				if(bean.ShopType==1){
					Intent intent=new Intent(context, BusinessDetailActivity.class);
					intent.putExtra("shop_id", bean.ShopId);
					((FollowMainActivity)context).startActivityForResult(intent, FollowMainActivity.FOLLOW_SHOP);
				}else{
					Intent intent=new Intent(context, ShopDetailActivity.class);
					intent.putExtra("shop_id", bean.ShopId);
					((FollowMainActivity)context).startActivityForResult(intent,FollowMainActivity.FOLLOW_SHOP);
				}
			}
		});
		holder.merchantName.setText(bean.ShopName);//商家名称
		// Counts from 10000 up are divided into units of ten thousand, e.g. 12345 gives 1.2345,
		// passed to NumberFormatter with 1 as the digit argument; smaller counts are shown as the
		// plain integer.
		if(bean.FollowerNum>=10000){//关注人数
			double d=bean.FollowerNum/10000.0;
			holder.followPerson.setText(ResourceUtils.getFormattedString(R.string.follow_ten_thounds_counts, NumberFormatter.format(d,1,false)));//后面注意下，格式化的数注意
		}else{
			holder.followPerson.setText(ResourceUtils.getFormattedString(R.string.follow_counts,bean.FollowerNum));
		}
		holder.time.setText(bean.GoodsUpdateDate);
		
		// Every branch sets all three product areas' visibility, because a recycled row can still
		// show the layout of the shop it displayed before.
		if(bean.NewGoodsList!=null&&bean.NewGoodsList.size()>0){//商品
			if(bean.NewGoodsList.size()>1){//多个图片
				holder.productType2.setVisibility(View.VISIBLE);
				holder.productType1.setVisibility(View.GONE);
				holder.productEmpty.setVisibility(View.GONE);
				
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;//屏幕的宽度  
				int horizontalSpacing=ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.px30);
				int widthVertical =ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.px30)*(bean.NewGoodsList.size()-1);//GridView竖着的间隔的总长度
				// Each cell is (screen width minus three spacings) / 2.5, so about two and a half
				// cells fit on screen. With a 1080 px screen, 30 px spacing and 3 goods: 60 + 396
				// * 3 = 1248 px, wider than the screen, so the HorizontalScrollView scrolls.
				int gridviewWidth=widthVertical+(int)((screenWidth- horizontalSpacing*3)/2.5)*bean.NewGoodsList.size();
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin=ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.px30);
				layoutParams.rightMargin=ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.px30);
				holder.followProducts.setLayoutParams(layoutParams);  
				holder.followProducts.setHorizontalSpacing(horizontalSpacing);    
				// One column per item keeps every product in a single row of the grid.
				holder.followProducts.setNumColumns(bean.NewGoodsList.size());
				
				// A fresh adapter per bind, because each shop has its own goods list and ShopType.
				productAdapter = new MerchantProductAdapter(bean.NewGoodsList,context,bean.ShopType);
				holder.followProducts.setAdapter(productAdapter);
			}else{//只有一个图片
				holder.productType2.setVisibility(View.GONE);
				holder.productType1.setVisibility(View.VISIBLE);
				holder.productEmpty.setVisibility(View.GONE);
				
				imageLoader.displayImage(bean.NewGoodsList.get(0).PictureUrl, holder.productPic, displayOptions);
				// Stock of 0 shows the sold-out badge; 1 to 10 shows the remaining count; more
				// than 10, or a negative value, hides both badges.
				if(bean.NewGoodsList.get(0).OnhandQty==0){
					holder.isSaleOver.setVisibility(View.VISIBLE);
					holder.isHowManyPieces.setVisibility(View.GONE);
				}else if(bean.NewGoodsList.get(0).OnhandQty>0&&bean.NewGoodsList.get(0).OnhandQty<=10){
					holder.isHowManyPieces.setVisibility(View.VISIBLE);
					holder.isSaleOver.setVisibility(View.GONE);
					holder.isHowManyPieces.setText(ResourceUtils.getFormattedString(R.string.just_have_how_many_pieces, bean.NewGoodsList.get(0).OnhandQty));
				}else{
					holder.isSaleOver.setVisibility(View.GONE);
					holder.isHowManyPieces.setVisibility(View.GONE);
				}
				holder.productName.setText(bean.NewGoodsList.get(0).ProductName);
				// A silver price of 0 or less shows the cash price alone, even when that is also
				// 0; a positive silver price shows silver alone when cash is 0 or less, or both
				// prices joined with "+".
				if (bean.NewGoodsList.get(0).SilverPrice <= 0) {
					holder.productValue.setText(ResourceUtils.getFormattedString(R.string.money_balance, (NumberFormatter.format(bean.NewGoodsList.get(0).CashPrice,0,false))));
				} else {
					if (bean.NewGoodsList.get(0).CashPrice <= 0) {
						holder.productValue.setText(ResourceUtils.getFormattedString(R.string.need_silver,(NumberFormatter.format(bean.NewGoodsList.get(0).SilverPrice,0,false))));
					} else {
						holder.productValue.setText(ResourceUtils.getFormattedString(R.string.money_balance, (NumberFormatter.format(bean.NewGoodsList.get(0).CashPrice,0,false)))+"+"+ResourceUtils.getFormattedString(R.string.need_silver,(NumberFormatter.format(bean.NewGoodsList.get(0).SilverPrice,0,false))));
					}
				}

				// OR-ing the strike-through flag into the existing paint flags keeps the other
				// flags, and repeating it on a recycled view has no further effect.
				holder.productMaxPrice.getPaint().setFlags(holder.productMaxPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
				holder.productMaxPrice.setText(ResourceUtils.getFormattedString(R.string.money_balance, (NumberFormatter.format(bean.NewGoodsList.get(0).OldPrice,0,false))));
				
				// This listener is set only when there is exactly one good, so the click always
				// refers to element 0.
				holder.productType1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ShopType 1 goes to ProductDetailActivity under "productCode" and other
						// types to GoodsDetailActivity under "product_id"; both start without a
						// result, unlike the shop tap.
						if(bean.ShopType==1){
							Intent intent=new Intent(context, ProductDetailActivity.class);
							intent.putExtra("productCode", bean.NewGoodsList.get(0).ProductCode);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("product_id", bean.NewGoodsList.get(0).ProductCode);
							context.startActivity(intent);
						}
					}
				});
			}
		}else{//没有商品 
			holder.productEmpty.setVisibility(View.VISIBLE);
			holder.productType2.setVisibility(View.GONE);
			holder.productType1.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindView(MerchantViewHolder holder, FollowMerchantShopBean bean, int position) {
		fillViewHolder(holder, bean, position);
	}

	@Override
	protected void onResponseText(String text) {
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the generic element type, so Gson builds
			// FollowMerchantShopBean items instead of untyped maps.
			PageBean<FollowMerchantShopBean> pageBean = gson.fromJson(text, new TypeToken<PageBean<FollowMerchantShopBean>>(){}.getType());
			if (null != pageBean) {
				appendItems(pageBean.PageData);
			} else {
				// A null parse result, such as from an empty body, is still passed on as null; a
				// malformed body throws instead, is caught below and appends nothing.
				appendItems(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
