/*
 * Renders a paged, pull-to-refresh list of shops, each row showing the shop and up to two of its
 * discounted products. onResponseText parses the server JSON with Gson into a PageBean of
 * ShopSpecialBean and appends its PageData. getItemView inflates a row, createHolder caches the
 * row's child views in a ShopSpecialHolder, and bindView casts the holder and bean and passes them
 * to bindShop. Tapping the shop area opens ShopDetailActivity, and tapping a product slot opens
 * GoodsDetailActivity, each with the id passed as an extra. One ImageLoader and one set of display
 * options are shared by all rows.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class ShopSpecialAdapter extends PullToRefreshListAdapter {

	/**
	 * Shared by every row and created from the context in the constructor.
	 */
	private ImageLoader imageLoader;

	/**
	 * Built once per adapter and reused for both product images in every row.
	 */
	private ImageOptions imageOptions = ImageUtils
			.buildDisplayOptions(3005);

	public ShopSpecialAdapter(Context context,
			PullToRefreshSwipeListView listView, String url,
			RequestParams params) {
		super(context, listView, url, params);
		imageLoader = ImageLoader.getInstance(context);
	}

	/** 格式化现价 */
	private String formatPrice(double cashPrice, double silverPrice) {
		// Picks the price text by which currencies are positive. Cash 12.5 with silver 3 uses the
		// two-argument format. Cash 12.5 with silver 0 uses format(12.5). Cash 0 with silver 3
		// uses formatSilver(3). When neither is positive no branch matches and null is returned,
		// which TextView.setText shows as empty text.
		String _price = null;
		if (cashPrice > 0 && silverPrice > 0) {
			_price = NumberFormatter.format(cashPrice, silverPrice);
		} else if (cashPrice > 0 && silverPrice <= 0.0000001) {
			_price = NumberFormatter.format(cashPrice);
		} else if (cashPrice <= 0.0000001 && silverPrice > 0) {
			_price = NumberFormatter.formatSilver(silverPrice);
		}
		return _price;
	}

	/** 查看商家 */
	private void openShopDetail(long shopId) {
		// Starts the activity from the adapter's context, with the shop id in the shop_id extra.
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra("shop_id", shopId);
		context.startActivity(intent);
	}

	/** 查看商品 */
	private void openGoodsDetail(long goosID) {
		// The product code from the bean travels as the product_id extra.
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("product_id", goosID);
		context.startActivity(intent);
	}

	@Override
	protected View getItemView(int position) {
		// Inflated with a null root, so layout_ attributes on the row layout's root element are
		// not applied.
		return LayoutInflater.from(context).inflate(R.layout.layout_shop_special, null);
	}

	protected ShopSpecialHolder buildHolder(View convertView) {
		// Finds each child view once so that bindShop can reuse them without further findViewById
		// calls.
		ShopSpecialHolder mHolder = new ShopSpecialHolder();
		mHolder.shopName = (TextView) convertView
				.findViewById(R.id.special_shop_name);
		mHolder.shopType = (TextView) convertView
				.findViewById(R.id.special_shop_type);
		mHolder.shopDistance = (TextView) convertView
				.findViewById(R.id.special_shop_distance);
		mHolder.goodsImage1 = (ImageView) convertView
				.findViewById(R.id.shop_special_goods_image1);
		mHolder.goodsName1 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_name1);
		mHolder.goodsPrice1 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_price1);
		mHolder.goodsRealPrice1 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_realprice1);
		mHolder.goodsSell1 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_sell1);
		mHolder.goodsImage2 = (ImageView) convertView
				.findViewById(R.id.shop_special_goods_image2);
		mHolder.goodsName2 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_name2);
		mHolder.goodsPrice2 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_price2);
		mHolder.goodsRealPrice2 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_realprice2);
		mHolder.goodsSell2 = (TextView) convertView
				.findViewById(R.id.shop_special_goods_sell2);
		mHolder.shopWrapper = convertView.findViewById(R.id.shop_wrapper);
		mHolder.goodsWrapper1 = convertView.findViewById(R.id.goods_wrapper1);
		mHolder.goodsWrapper2 = convertView.findViewById(R.id.goods_wrapper2);
		return mHolder;
	}

	/**
	 * Fills a row from one shop: first its name, category and distance, then only the first two
	 * entries of Products; any further products are not shown. Rows are reused, so every branch
	 * sets the visibility of both product slots explicitly. A slot left visible by an earlier shop
	 * is therefore hidden when the new shop has fewer products.
	 */
	protected void bindShop(ShopSpecialHolder holder,
			final ShopSpecialBean shop, int position) {
		// 绑定商家
		holder.shopName.setText(shop.ShopName);
		holder.shopType.setText(shop.CateName);
		holder.shopDistance.setText(shop.Distance);
		// The listener is replaced on every bind, so a reused row always opens the shop bound
		// last.
		holder.shopWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openShopDetail(shop.ShopId);
			}
		});
		// 绑定特惠商品
		if (shop.Products != null && shop.Products.size() > 0) {
			holder.goodsWrapper1.setVisibility(View.VISIBLE);

			final ShopGoodsBean good1 = shop.Products.get(0);
			imageLoader.displayImage(good1.PictureUrl, holder.goodsImage1, imageOptions);
			holder.goodsName1.setText(good1.ProductName);
			// 现价
			holder.goodsPrice1.setText(formatPrice(good1.CashPrice,
					good1.SilverPrice));
			// 原价
			holder.goodsRealPrice1.setText(NumberFormatter
					.format(good1.ShopPrice));
			// Strike-through is added to the paint's existing flags.
			holder.goodsRealPrice1.getPaint().setFlags(holder.goodsRealPrice1.getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			// 销量
			holder.goodsSell1.setText(ResourceUtils.getFormattedString(
					R.string.product_sold, good1.SoldQty));
			holder.goodsWrapper1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openGoodsDetail(good1.ProductCode);
				}
			});

			// With one product only the first slot shows; with three or more, only two slots are
			// still filled.
			if (shop.Products.size() > 1) {
				holder.goodsWrapper2.setVisibility(View.VISIBLE);
				final ShopGoodsBean good2 = shop.Products.get(1);
				imageLoader.displayImage(good2.PictureUrl, holder.goodsImage2,
						imageOptions);
				holder.goodsName2.setText(good2.ProductName);
				// 现价
				holder.goodsPrice2.setText(formatPrice(good2.CashPrice,
						good2.SilverPrice));
				// 原价
				holder.goodsRealPrice2.setText(NumberFormatter
						.format(good2.ShopPrice));
				// ORing the flag again on a reused view leaves it set, so repeated binds change
				// nothing.
				holder.goodsRealPrice2.getPaint().setFlags(holder.goodsRealPrice2.getPaint().getFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				// 销量
				holder.goodsSell2.setText(ResourceUtils.getFormattedString(
						R.string.product_sold, good2.SoldQty));
				holder.goodsWrapper2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openGoodsDetail(good2.ProductCode);
					}
				});
			} else {
				holder.goodsWrapper2.setVisibility(View.GONE);
			}
		} else {
			// Reached for a null or empty Products list; both slots are hidden.
			holder.goodsWrapper1.setVisibility(View.GONE);
			holder.goodsWrapper2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindView(Object holder, Object bean, int position) {
		// The casts rely on createHolder building a ShopSpecialHolder and on onResponseText
		// appending ShopSpecialBean items.
		bindShop((ShopSpecialHolder) holder, (ShopSpecialBean) bean, position);
	}

	@Override
	protected void onResponseText(String responseText) {
		// An empty or null response appends nothing. A parse that yields null, or one that throws,
		// appends null instead, and the exception is printed.
		try {
			if (!TextUtils.isEmpty(responseText)) {
				PageBean<ShopSpecialBean> data = new Gson().fromJson(responseText,
						new TypeToken<PageBean<ShopSpecialBean>>() {
						}.getType());
				if (data != null) {
					// Only the PageData list of the parsed page is handed to the adapter.
					appendItems(data.PageData);
				} else {
					appendItems(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems(null);
		}
	}

	@Override
	protected Object createHolder(View convertView) {
		return buildHolder(convertView);
	}

	/**
	 * Per-row cache of the shop header views and the two product slots; each slot's wrapper view
	 * controls its visibility and receives its clicks.
	 */
	class ShopSpecialHolder {

		public TextView shopName;
		public TextView shopType;
		public TextView shopDistance;
		// 商品1
		public ImageView goodsImage1;
		public TextView goodsName1;
		public TextView goodsPrice1;
		public TextView goodsRealPrice1;
		public TextView goodsSell1;
		// 商品2
		public ImageView goodsImage2;
		public TextView goodsName2;
		public TextView goodsPrice2;
		public TextView goodsRealPrice2;
		public TextView goodsSell2;
		public View goodsWrapper1;
		public View goodsWrapper2;

		public View shopWrapper;
	}

}
