/*
 * Renders a merchant's products as items with a square picture, a stock badge, the current price
 * and a struck-through old price. The price text depends on which of the cash and silver prices
 * are positive. Tapping an item opens a detail screen chosen by fromType.
 */
package com.mm.advert.mine.follow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.main.home.MallRouter;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 商户中商品列表
 */
public class MerchantProductAdapter extends BaseAdapter
{
	private List<MerchantProductBean> products;
	private LayoutInflater inflater;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;
	private Context context;
	private int fromType;
	/**
	 * A single instance is shared by every inflated picture view, so all pictures get the same
	 * square size.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	public MerchantProductAdapter(List<MerchantProductBean> products, Context context, int fromType)
	{
		this.products = products;
		inflater = LayoutInflater.from(context);
		this.imageOptions = ImageUtils.buildDisplayOptions(3005);
		imageLoader = ImageLoader.getInstance(context);
		this.context = context;
		this.fromType = fromType;
	}

	@Override
	public int getCount()
	{
		return products.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return products.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		ViewHolder viewholder;

		if (convertView == null)
		{
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_follow_product_item, null);
			viewholder.picture = (ImageView) convertView.findViewById(R.id.product_pic);
			viewholder.piecesLeft = (TextView) convertView.findViewById(R.id.is_how_many_pieces);
			viewholder.soldOut = (TextView) convertView.findViewById(R.id.is_sale_over);
			viewholder.price = (TextView) convertView.findViewById(R.id.product_price);
			viewholder.oldPrice = (TextView) convertView.findViewById(R.id.product_max_price);
			viewholder.contentLayout = (LinearLayout) convertView.findViewById(R.id.product_content_ly);
			int image_width = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.px30);
			// Picture side = (screen width − 3 × px30) / 2.5. For example, a 1080 px screen with
			// px30 = 30 px gives (1080 − 90) / 2.5 = 396 px.
			int width = (int) ((ResourceUtils.getScreenWidth() - image_width * 3) / 2.5);
			// The size is fixed by the first inflation; later rows reuse that size.
			if(layoutParams == null)
				layoutParams = new RelativeLayout.LayoutParams(width, width);
			viewholder.picture.setLayoutParams(layoutParams);
			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(products.get(position).PictureUrl, viewholder.picture, imageOptions);

		// Stock of 0 shows only "sold out", 1 to 10 shows only the pieces-left count, and anything
		// else hides both badges.
		if (products.get(position).OnhandQty == 0)
		{
			viewholder.soldOut.setVisibility(View.VISIBLE);
			viewholder.piecesLeft.setVisibility(View.GONE);
		}
		else if (products.get(position).OnhandQty > 0 && products.get(position).OnhandQty <= 10)
		{
			viewholder.piecesLeft.setVisibility(View.VISIBLE);
			viewholder.soldOut.setVisibility(View.GONE);
			viewholder.piecesLeft.setText(ResourceUtils.getFormattedString(R.string.just_have_how_many_pieces, products.get(position).OnhandQty));
		}
		else
		{
			viewholder.soldOut.setVisibility(View.GONE);
			viewholder.piecesLeft.setVisibility(View.GONE);
		}

		// If there is no silver price, only the cash price is shown (2 decimals). If there is no
		// cash price, only the silver price is shown (0 decimals). Otherwise it shows cash + "+" +
		// silver.
		if (products.get(position).SilverPrice <= 0)
			viewholder.price.setText(MallRouter.formatPriceText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(products.get(position).CashPrice, 2, false))));
		else
		{
			if (products.get(position).CashPrice <= 0)
				viewholder.price.setText(ResourceUtils.getFormattedString(R.string.need_silver, NumberFormatter.format(products.get(position).SilverPrice, 0, false)));
			else
				viewholder.price.setText(MallRouter.formatPriceText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(products.get(position).CashPrice, 2, false)))
						+ "+" + ResourceUtils.getFormattedString(R.string.need_silver, NumberFormatter.format(products.get(position).SilverPrice, 0, false)));
		}
		
		// ORing in the strike-through flag keeps the paint's existing flags. Repeating it on
		// rebind has no further effect.
		viewholder.oldPrice.getPaint().setFlags(viewholder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		viewholder.oldPrice.setText(MallRouter.formatPriceText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(products.get(position).OldPrice, 2, false))));

		// A new listener is made on each bind so it captures this bind's final position, not a
		// recycled view's earlier one.
		viewholder.contentLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// When fromType is 1, ProductCode is sent as "productCode" to
				// ProductDetailActivity. Any other value sends it as "product_id" to
				// GoodsDetailActivity.
				if (fromType == 1)
				{
					Intent intent = new Intent(context, ProductDetailActivity.class);
					intent.putExtra("productCode", products.get(position).ProductCode);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("product_id", products.get(position).ProductCode);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder
	{
		ImageView picture;
		TextView piecesLeft;
		TextView soldOut;
		TextView price;
		TextView oldPrice;
		LinearLayout contentLayout;
	}
}
